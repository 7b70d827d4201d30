/*
 * Serializable holder that bundles what one legacy call needs: the listener's legacy info, the
 * transaction request, the gateway, the commarea formatter and the open connection. It has no
 * logic, and every field starts null until a setter fills it, so callers must populate each part
 * they later read.
 */
package br.com.elnoza.conector.legacy.bean;

import br.com.elnoza.conector.commarea.formatter.ICommareaFormatter;
import br.com.elnoza.conector.legacy.IGateway;
import br.com.elnoza.conector.listener.LegacyInfoBean;
import br.com.elnoza.conector.pdc.integrator.TransactionRequest;

import java.io.Serializable;

public class ConnectorInfoBean implements Serializable {

	private static final long serialVersionUID = -6101242546665393400L;
	private LegacyInfoBean legacyInfoBean = null; 
	private TransactionRequest transactionRequest = null;
	private IGateway gateway = null;
	private ICommareaFormatter commareaFormatter = null;
	/**
	 * Typed Object to match the connection parameters of IGateway, so whatever object a gateway's
	 * getConnection returns can be stored here.
	 */
	private Object connection = null;
	
	public ConnectorInfoBean(){
	}
	
	public ICommareaFormatter getCommareaFormatter() {
		return commareaFormatter;
	}
	public void setCommareaFormatter(ICommareaFormatter commareaFormatter) {
		this.commareaFormatter = commareaFormatter;
	}
	public Object getConnection() {
		return connection;
	}
	public void setConnection(Object connection) {
		this.connection = connection;
	}
	public IGateway getGateway() {
		return gateway;
	}
	public void setGateway(IGateway gateway) {
		this.gateway = gateway;
	}
	public LegacyInfoBean getLegacyInfoBean() {
		return legacyInfoBean;
	}
	public void setLegacyInfoBean(LegacyInfoBean legacyInfoBean) {
		this.legacyInfoBean = legacyInfoBean;
	}
	public TransactionRequest getTransactionRequest() {
		return transactionRequest;
	}
	public void setTransactionRequest(TransactionRequest transactionRequest) {
		this.transactionRequest = transactionRequest;
	}
}
