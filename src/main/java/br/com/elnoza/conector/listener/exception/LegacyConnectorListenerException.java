/*
 * Technical-error exception raised by the connector listener, carrying a code such as
 * EXECUTE_TRANSACTION and a message. Its four constructors hand everything straight to
 * CommareaException, optionally with a process name and a cause.
 */
package br.com.elnoza.conector.listener.exception;

import br.com.elnoza.conector.exception.CommareaException;

/**
 * Exception para conectores 
 * 
 */
public class LegacyConnectorListenerException extends CommareaException {

	private static final long serialVersionUID = -3030809088596546930L;

	public LegacyConnectorListenerException(String processNameArg,
			String code, String message, Throwable th) {
		super(processNameArg, code, message, th);
	}

	public LegacyConnectorListenerException(String processNameArg,
			String code, String message) {
		super(processNameArg, code, message);
	}

	/**
	 * Passes no process name, unlike the first two constructors.
	 */
	public LegacyConnectorListenerException(String code, String message,
			Throwable th) {
		super(code, message, th);
	}

	public LegacyConnectorListenerException(String code, String message) {
		super(code, message);
	}

}
