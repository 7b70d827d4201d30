/*
 * Translates CICS ECI result codes into their constant names for logs and error messages; 0 maps
 * to OK and unrecognised codes map to UNKNOWN ERROR.
 */
package br.com.elnoza.conector.legacy.cics;

public final class CICSUtils {
	
	private static final int EXECUCAO_OK = 0;
	private static final int ERRO_CICS = -3;
	private static final int ERRO_REQUEST_TIMEOUT = -5;
	private static final int ERRO_TRANSACTION_ABEND = -7;
	private static final int ERRO_SISTEMA = -9;
	private static final int ERRO_RESOURCE_SHORTAGE = -16;
	private static final int ERRO_SEGURANCA = -27;
	/**
	 * Private constructor blocks instantiation, since the class only offers a static lookup.
	 */
	private CICSUtils(){
	}
	
	/**
	 * Switches over the seven known codes, e.g. -27 returns ECI_ERR_SECURITY_ERROR while -1 falls
	 * to the default, so it never returns null.
	 */
	public static String getResultDescrição( int resultCode )
	{
	   String resDesc = null;
 
	   switch ( resultCode )
	   {
	   case EXECUCAO_OK:
	        resDesc = "OK";
		 break;
	   
	   case ERRO_CICS:
	        resDesc = "ECI_ERR_NO_CICS";
		 break;
	   
	   case ERRO_REQUEST_TIMEOUT:
	        resDesc = "ECI_ERR_REQUEST_TIMEOUT";
		 break;
	   
	   case ERRO_TRANSACTION_ABEND:
	        resDesc = "ECI_ERR_TRANSACTION_ABEND";
		 break;

	   case ERRO_SISTEMA:
	        resDesc = "ECI_ERR_SYSTEM_ERROR";
	     break;

	   case ERRO_RESOURCE_SHORTAGE:
	        resDesc = "ECI_ERR_RESOURCE_SHORTAGE";
	     break;
	     
	   case ERRO_SEGURANCA:
	        resDesc = "ECI_ERR_SECURITY_ERROR";
	     break;
	   default:
		   resDesc = "UNKNOWN ERROR";
		   break;
	   }

	   return( resDesc );
	} 
}
