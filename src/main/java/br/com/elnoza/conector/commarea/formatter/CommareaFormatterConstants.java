/*
 * Holds shared constants: the names of the three field types, integer literals under fixed names,
 * and error codes that all share one prefix.
 */
package br.com.elnoza.conector.commarea.formatter;

/**
 * Classe onde sao concentradas todas as String
 * utilizadas no pacote. 
 * 
 */

public class CommareaFormatterConstants {
	
	public static final String TYPE_NUMERIC = "NUMERIC";
	public static final String TYPE_ALPHABETIC = "ALPHABETIC";
	public static final String TYPE_ALPHANUMERIC = "ALPHANUMERIC";
	
	public static final int NUMERO_UM = 1; 
	public static final int NUMERO_DOIS = 2;
	public static final int NUMERO_TRES = 3;
	public static final int NUMERO_QUATRO = 4;
	public static final int NUMERO_CINCO = 5;
	public static final int NUMERO_SETE = 7;
	public static final int NUMERO_OITO = 8;
	public static final int NUMERO_NOVE = 9;
	public static final int NUMERO_DEZ = 10;
	/**
	 * Double counterpart of NUMERO_DEZ, so arithmetic done with it runs in floating point rather
	 * than as integer division.
	 */
	public static final double NUMERO_DEZ_DOUBLE = 10;
	public static final int NUMERO_TREZE = 13;
	public static final int NUMERO_15_HEXA = 15;
	public static final int NUMERO_DEZESSEIS = 16;
	public static final int NUMERO_DEZENOVE = 19;
	public static final int NUMERO_QUARENTA_OITO = 48;
	public static final int NUMERO_CINQUENTA_SETE = 57;
	public static final int NUMERO_SESSENTA_QUATRO = 64;
	public static final int NUMERO_CENTO_VINTE_OITO = 128;
	public static final int NUMERO_HEXA_DUZENTOS_QUARENTA = 240;
	public static final int NUMERO_255_HEXA = 255;
	public static final int NUMERO_DUZENTOS_CINQUENTA_SEIS = 256;
	
	/**
	 * Protected, so code outside this package can reach the constructor only through a subclass;
	 * every member is static, so no instance is needed.
	 */
	protected CommareaFormatterConstants(){}
	
	/**
	 * Each error code below is this prefix plus a key; for example, LOAD_PROPERTY_ERROR becomes
	 * "commarea.formatter.loadPropertiesFile".
	 */
	private static final String PREFIX_COMMAREA_FORMATTER = "commarea.formatter.";
    public static final String LOAD_PROPERTY_ERROR = PREFIX_COMMAREA_FORMATTER + "loadPropertiesFile";
    public static final String XML_COPY_ERROR = PREFIX_COMMAREA_FORMATTER + "loadXmlCopy";
    public static final String DOCUMENT_NULL = PREFIX_COMMAREA_FORMATTER + "documentNull";
    public static final String RETURN_CODE_NULL = PREFIX_COMMAREA_FORMATTER + "returnCodeNull";



}
