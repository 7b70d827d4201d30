/*
 * Serializable holder for the outcome of one IMS transaction call. The IMS connector's flow fills
 * it while receiving, setting the error flag and layout, the restart flag and area, or the
 * more-data flag. It attaches the received buffers only after its receive loop ends, so
 * bytesRecebidos stays null until then.
 */
package br.com.elnoza.conector.legacy.ims.bean;

import java.io.Serializable;
import java.util.List;

public class ISDIMSDataBean implements Serializable{

	private static final long serialVersionUID = -7453498599173439038L;
	
	/**
	 * Each element is the buffer from one receive, kept in arrival order.
	 */
	private List<byte[]> bytesRecebidos = null;
	private byte[] bytesRestart = null;
	private boolean restart = false;
	private boolean moreData = false;
	private String layoutErro = null;
	private boolean erro = false;
	
	public List<byte[]> getBytesRecebidos() {
		return bytesRecebidos;
	}
	public void setBytesRecebidos(List<byte[]> bytesRecebidosArg) {
		this.bytesRecebidos = bytesRecebidosArg;
	}
	public byte[] getBytesRestart() {
		return bytesRestart;
	}
	public void setBytesRestart(byte[] bytesRestartArg) {
		this.bytesRestart = bytesRestartArg;
	}
	public boolean isRestart() {
		return restart;
	}
	public void setRestart(boolean restartArg) {
		this.restart = restartArg;
	}
	public boolean hasMoreData() {
		return moreData;
	}
	public void setMoreData(boolean moreDataArg) {
		this.moreData = moreDataArg;
	}
	public boolean isErro() {
		return this.erro;
	}
	public void setErro(boolean erro) {
		this.erro = erro;
	}
	/**
	 * @return the layoutErro
	 */
	public String getLayoutErro() {
		return layoutErro;
	}
	/**
	 * @param pLayoutErro the layoutErro to set
	 */
	public void setLayoutErro(String pLayoutErro) {
		layoutErro = pLayoutErro;
	}

}
