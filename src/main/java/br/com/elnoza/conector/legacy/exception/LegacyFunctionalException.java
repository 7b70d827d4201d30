/*
 * Unchecked exception for functional errors reported by a legacy call, carrying a process name and
 * a code besides the message and optional cause.
 */
package br.com.elnoza.conector.legacy.exception;

public class LegacyFunctionalException extends RuntimeException {

	private static final long serialVersionUID = -6569661060209701371L;

	private String processName = null;
	
	private String code = null;
	
	private String message = null;
	
    public LegacyFunctionalException(String argProcessName, String argCode, String argMessage, Throwable th) {
        super(argMessage, th);
        this.setProcessName(argProcessName);
        this.setCode(argCode);
        this.setMessage(argMessage);
    }

	public LegacyFunctionalException(String argProcessName, String argCode, String argMessage) {
		this(argProcessName, argCode, argMessage, null);
	}
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Returns its own field rather than the superclass message; both start equal, but setMessage
	 * changes only what this method reports.
	 */
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}
}
