package br.com.elnoza.conector.commarea.formatter.exception;

import br.com.elnoza.conector.exception.CommareaException;

/**
 * Classe que representa uma CommareaFormatterException.
 */
public class CommareaFormatterException extends CommareaException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -1500186082493060687L;

	/**
	 * Instantiates a new commarea formatter exception.
	 * 
	 * @param processNameArg the process name arg
	 * @param code the code
	 * @param message the message
	 * @param th the th
	 */
	public CommareaFormatterException(String processNameArg, String code, String message, Throwable th) {
		// Constructors that take processNameArg carry the transaction name, as CopyProvider does,
		// so the error identifies which transaction failed.
		super(processNameArg, code, message, th);
	}

	/**
	 * Instantiates a new commarea formatter exception.
	 * 
	 * @param processNameArg the process name arg
	 * @param code the code
	 * @param message the message
	 */
	public CommareaFormatterException(String processNameArg, String code, String message) {
		super(processNameArg, code, message);
	}

	/**
	 * Instantiates a new commarea formatter exception.
	 * 
	 * @param code the code
	 * @param message the message
	 * @param th the th
	 */
	public CommareaFormatterException(String code, String message, Throwable th) {
		// Constructors without a process name are for failures that belong to no single
		// transaction, such as loading the properties file in CopyProviderFactory.
		super(code, message, th);
	}

	/**
	 * Instantiates a new commarea formatter exception.
	 * 
	 * @param code the code
	 * @param message the message
	 */
	public CommareaFormatterException(String code, String message) {
		super(code, message);
	}
}
