package br.com.elnoza.conector.pdc.integrator;

import java.io.Serializable;

/**
 * Guarda o objeto Request do PdC
 * 
 *
 */
public class TransactionRequest  extends TransactionContainer implements Serializable {

	/** Serial */
	private static final long serialVersionUID = -8583126907715294447L;
	
	/** Objeto Request */
	private TransactionMessage request;

	/** Construtor */
	public TransactionRequest(TransactionMessage tm) {
		// Stores the given message itself, not a copy, so later changes to tm are seen here. name
		// and backEnd stay null until set.
		super();
		request = tm;
	}

	/**
	 * Obtem o objeto Request.
	 * @return the request
	 */
	public TransactionMessage getRequest() {
		return request;
	}

	/**
	 * Seta o objeto Request.
	 * @param requestArg the request to set
	 */
	public void setRequest(TransactionMessage requestArg) {
		this.request = requestArg;
	}
	
	

}
