/*
 * Unchecked exception that carries an error code and the name of the failing process, alongside
 * the usual message and optional cause. Constructors without a process name fill in the
 * DEFAULT_PROCESS_NAME literal, so getProcessName is never null unless a caller passes null
 * explicitly.
 */
package br.com.elnoza.conector.exception;

public class CommareaException 
 extends RuntimeException {
	
	public final static String PREFIX_EXCEPTION_CODE = "error.commarea.";

	public final static String DEFAULT_PROCESS_NAME = "processName";
	
	private static final long serialVersionUID = 6615841894106162791L;

	private String code = null;
	
	private String processName;

	public CommareaException(String processNameArg, String codeArg, String message, Throwable th) {
		super(message, th);
		this.setProcessName(processNameArg);
		this.setCode(codeArg);
	}
	
	public CommareaException(String processNameArg, String codeArg, String message) {
		this(processNameArg, codeArg, message, null);
	}

	public CommareaException(String codeArg, String message, Throwable th) {
		this(DEFAULT_PROCESS_NAME, codeArg, message, th);
	}

	public CommareaException(String codeArg, String message) {
		this(DEFAULT_PROCESS_NAME, codeArg, message, null);
	}
	
	public String getProcessName() {
	    return this.processName;
	}
	
	/**
	 * Protected, so only subclasses and this package can change the process name after
	 * construction, while the code setter is public.
	 */
	protected void setProcessName(String processNameArg) {
	    this.processName = processNameArg;
	}
	
	public String getCode() {
		return this.code;
	}
	
	public void setCode(String codeArg) {
		this.code = codeArg;
	}

}
