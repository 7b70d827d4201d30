package br.com.elnoza.conector.listener;

import br.com.elnoza.conector.legacy.exception.LegacyFunctionalException;
import br.com.elnoza.conector.listener.exception.LegacyConnectorListenerException;
import br.com.elnoza.conector.pdc.integrator.TransactionRequest;

import java.util.List;

/**
 * Interface para o conector do Legacy
 * 
 */
public interface ILegacyConnectorListener {

	/**
	 * Executa o COMMMAREA no Legado
	 * 
	 * @param programName
	 *            Nome da mensagem no ID (PDC Data Container)
	 * @param transactionName
	 *            Nome da transacao a ser executada
	 * @param request
	 *            Mensagens do ID (PDC Data Container)
	 * @param legacyInfoBean
	 *            Informacoes sobre paginacao e restart
	 * @param filler
	 *            Byte de preenchimento
	 * @param size
	 *            Tamanho
	 * @return Lista containendo as mensagens de retorno da transacao.
	 * @throws LegacyFunctionalException
	 *             Erro de negocio.
	 * @throws LegacyConnectorListenerException
	 *             ERro tecnico.
	 */
	public List executeTransaction(String programName, String transactionName,
			TransactionRequest request, LegacyInfoBean legacyInfoBean,
			byte filler, int size)
			throws LegacyFunctionalException, LegacyConnectorListenerException;

	/**
	 * Executa o COMMMAREA no Legado
	 * 
	 * @param legacyType
	 *            Tipo do legacy que sera utilizado para executar a mensagem.
	 * @param programName
	 *            Nome da mensagem no ID (PDC Data Container)
	 * @param transactionName
	 *            Nome da transacao a ser executada
	 * @param request
	 *            Mensagens do ID (PDC Data Container)
	 * @param legacyInfoBean
	 *            Informacoes sobre paginacao e restart
	 * @param filler
	 *            Byte de preenchimento
	 * @param size
	 *            Tamanho
	 * @return Lista containendo as mensagens de retorno da transacao.
	 * @throws LegacyFunctionalException
	 *             Erro de negocio.
	 * @throws LegacyConnectorListenerException
	 *             Erro tecnico.
	 */
	public List executeTransaction(String legacyType, String programName,
			String transactionName, TransactionRequest request,
			LegacyInfoBean legacyInfoBean, byte filler, int size)
			throws LegacyFunctionalException, LegacyConnectorListenerException;

}
