package br.com.elnoza.conector.commarea.formatter.copys;

import br.com.elnoza.conector.commarea.formatter.CommareaFormatterConstants;
import br.com.elnoza.conector.commarea.formatter.exception.CommareaFormatterException;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import org.springframework.util.Assert;

/**
 * Classe que representa uma CopyProviderFactory.
 */
public class CopyProviderFactory implements ICopyProviderFactory {
    
	/** The properties. */
	private Properties properties = null;
	
	/** The properties file. */
	private String propertiesFile = "xmlCopys.properties";
	
	/** The copy provider hash. */
	private Hashtable copyProviderHash = new Hashtable();

	/**
	 * Gets the copy provider.
	 * 
	 * @param txName the tx name
	 * 
	 * @return the copy provider
	 * 
	 * @see br.com.elnoza.conector.commarea.formatter.copys.ICopyProviderFactory#getCopyProvider(java.lang.String)
	 */
	public CopyProvider getCopyProvider(String txName) throws CommareaFormatterException {
		
		// Providers are cached per transaction name, so each XML copy is parsed only on the first
		// request.
		if (!copyProviderHash.containsKey(txName)) {

			// Without setPropertiesFile or setProperties, the default propertiesFile is loaded here.
			if (properties == null) {
				setPropertiesFile(propertiesFile);
			}
			String xmlCopyPath = properties.getProperty(txName);

			CopyProvider copyProvider = new CopyProvider(txName, xmlCopyPath);

			copyProviderHash.put(txName, copyProvider);
		}
		return (CopyProvider)copyProviderHash.get(txName);
	}
	
	/**
	 * Gets the properties.
	 * 
	 * @return the properties
	 */
	public Properties getProperties() {
		return properties;
	}
	
	/**
	 * Gets the properties file.
	 * 
	 * @return the properties file
	 */
	public String getPropertiesFile() {
		return propertiesFile;
	}
	
	private Properties recuperaProperties(String propertiesFileArg) {
		Properties props = new Properties();
		try {
			// A missing file makes load fail. Catching Throwable turns that failure into
			// LOAD_PROPERTY_ERROR.
			InputStream is = this.getClass().getClassLoader().getResourceAsStream(propertiesFileArg);
			props.load(is);
			is.close();
		} catch(Throwable error) {
			throw new CommareaFormatterException( CommareaFormatterConstants.LOAD_PROPERTY_ERROR
					,"Erro ao ler arquivo de propriedades com a localização dos arquivos xml de mapeamento de transações "
					 + " do connector. ["+ propertiesFileArg + "]");
		}
		return props;
	}    
	
	/**
	 * Sets the properties.
	 * 
	 * @param propertiesArg the properties
	 */
	public void setProperties(Properties propertiesArg) {
		properties = propertiesArg;
	}
	
	/**
	 * Sets the properties file.
	 * 
	 * @param propertiesFileArg the properties file
	 */
	public void setPropertiesFile(String propertiesFileArg) {
		// Loads the file immediately and replaces any properties set earlier.
		this.propertiesFile = propertiesFileArg;
		setProperties(recuperaProperties(propertiesFile));
	}
	/**
	 * Valida se o arquivo de propriedades foi especificado.
	 */
	public void afterPropertiesSet() throws Exception {
		// Only the file name is checked here, not whether its properties loaded.
		Assert.notNull(propertiesFile, "atributo 'propertiesFile' precisa estar especificado");
	}
}
