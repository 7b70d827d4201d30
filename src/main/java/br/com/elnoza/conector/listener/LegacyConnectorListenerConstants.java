/*
 * Shared string constants: three gateway identifiers, the DEFAULT key that LegacyConnectorListener
 * falls back to when picking legacy and formatter entries, and error codes built as one common
 * prefix plus an operation name, e.g. "commarea.legacy.connector.executeTransaction".
 */
package br.com.elnoza.conector.listener;

/** Constantes */
public class LegacyConnectorListenerConstants {

	/**
	 * Gateway identifiers; the listener itself picks gateways by the request's back-end string,
	 * not through these constants.
	 */
	public static final String CTG_GATEWAY_ID = "CTG";
	public static final String ISD_GATEWAY_ID = "ISD";
	public static final String IMS_GATEWAY_ID = "IMS";

	public static final String DEFAULT = "DEFAULT";

	/**
	 * Private so that every error code shares one prefix.
	 */
	private static final String PREFIX_COMMAREA_LEGACY = "commarea.legacy.connector.";

	public static final String LOAD_PROPERTY_FILE_ERROR = PREFIX_COMMAREA_LEGACY
			+ "loadPropertiesFile";

	public static final String EXECUTE_TRANSACTION = PREFIX_COMMAREA_LEGACY
			+ "executeTransaction";

	public static final String COMMAREA_NOT_FOUND = PREFIX_COMMAREA_LEGACY
			+ "commareaNotFound";

	public static final String OBJECT_NOT_TRANSACTION_MESSAGE = PREFIX_COMMAREA_LEGACY
			+ "objectToTm";

}
