package br.com.elnoza.conector.pdc.integrator;

import java.io.Serializable;

/**
 * Guarda o objeto Response do PdC
 * 
 *
 */
public class TransactionResponse extends TransactionContainer implements Serializable {

	/** Serial */
	private static final long serialVersionUID = -7949589826578446288L;
	
	/** Objeto Response */
	private TransactionMessage response;

	/** Construtor */
	public TransactionResponse(TransactionMessage tm) {
		// Stores the given message itself, not a copy, so later changes to tm are seen here. name
		// and backEnd stay null until set.
		super();
		response = tm;
	}

	/**
	 * Obtem o objeto Response.
	 * @return the response
	 */
	public TransactionMessage getResponse() {
		return response;
	}

	/**
	 * Seta o objeto Response.
	 * @param responseArg the response to set
	 */
	public void setResponse(TransactionMessage responseArg) {
		this.response = responseArg;
	}
	

}
