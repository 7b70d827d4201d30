/*
 * Unchecked exception signalling that an expected child was not found, with an optional message.
 */
package br.com.elnoza.conector.exception;

public class ChildNotFoundException extends RuntimeException {
	
	private static final long serialVersionUID = -7192512410435295728L;
	
	public ChildNotFoundException() {
		super();
	}

	public ChildNotFoundException(String message) {
		super(message);
	}
	
}
