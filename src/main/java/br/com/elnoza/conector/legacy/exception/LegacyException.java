/*
 * Checked exception for legacy gateway failures, with an optional numeric code that prefixes the
 * message.
 */
package br.com.elnoza.conector.legacy.exception;

public class LegacyException extends Exception {

	private static final long serialVersionUID = 1939110654789213742L;
	
    private int codigo = 0;

    public LegacyException() {
        super();
    }
	
	public LegacyException( String reason) {
		super(reason);
	}	

	public LegacyException( int codigo, String reason) {
		super(reason);
		this.codigo = codigo;
	}	
	 

	    /**
	     * A code of 0 counts as no code; otherwise code 12 with reason "timeout" reads "12 -
	     * timeout".
	     */
	    public String getMessage() {
	        return (codigo != 0)?(codigo + " - " +super.getMessage()):super.getMessage();
	    }
 
    public int getCodigo() {
        return codigo;
    }
    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }
	
}
