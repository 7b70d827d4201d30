package br.com.elnoza.conector.commarea.formatter;

import br.com.elnoza.conector.pdc.integrator.TransactionRequest;

import org.jdom.Element;

/**
 * interface do formatador de commarea
 * 
 */
public interface ICommareaFormatter  {
    
	/**
	 * metodo para concatenar a commarea. Metodo recebe 2 parametros, o nome da transa&ccedil;&atilde;o e
	 * o objeto {@link TransactionRequest}. Nesse objeto que segue a estrutura do pacote 
	 * de inputOutput, esta contida as informa&ccedil;&otilde;es a serem colocas na commarea
	 * 
	 * @param transactionName nome da transa&ccedil;&atilde;o
	 * @param transactionRequest pedido de transa&ccedil;&atilde;o (segue o pacote de inputOutput)
	 * @return commarea montada atrav&eacute;s do copybook passado por argumento
	 * 
	 * @see TransactionRequest
	 */
    public byte[] tmToCommarea( String transactionName, TransactionRequest transactionRequest );
    
    /**
     * metodo para tratar a commarea pelo arquivo xml. Metodo recebe o nome da transa&ccedil;&atilde;o,
     * a commarea que sera tratada e o element do copybook. 
     *  
     * @param transactionName nome da transacao
     * @param commarea commarea a ser tratada (byte [])
     * @param copy arquivo xmlCopy
     * @param idx indice
     * @return objeto resultante do processamento
     */
    public Object processCommarea( String transactionName, byte[] commarea, Element copy, int idx );
    
}
