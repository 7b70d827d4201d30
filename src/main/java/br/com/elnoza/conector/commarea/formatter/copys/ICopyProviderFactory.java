package br.com.elnoza.conector.commarea.formatter.copys;

import br.com.elnoza.conector.commarea.formatter.exception.CommareaFormatterException;

/**
 * Factory que retorna a classe que contem as informacoes sobre cada transacao.
 *   
 */

public interface ICopyProviderFactory {
	
	/**
	 * Returns the same provider on every call for the same transaction name.
	 */
	public CopyProvider getCopyProvider(String txName) throws CommareaFormatterException;
	
}
