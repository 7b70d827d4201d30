/*
 * Routes one legacy transaction call to configured collaborators. Per call it picks a gateway by
 * the request's back end, an ILegacy by program name, then legacy type, then DEFAULT, and a
 * commarea formatter by program name or DEFAULT. It then opens a gateway connection, bundles
 * everything into a ConnectorInfoBean and lets the ILegacy execute it. The three maps come in
 * through setters and afterPropertiesSet checks them for null, so they must be set before the
 * first call. The connection is closed on every outcome, and unexpected exceptions are turned into
 * LegacyConnectorListenerException.
 */
package br.com.elnoza.conector.listener.impl;

import br.com.elnoza.conector.commarea.formatter.ICommareaFormatter;
import br.com.elnoza.conector.exception.CommareaException;
import br.com.elnoza.conector.legacy.IGateway;
import br.com.elnoza.conector.legacy.ILegacy;
import br.com.elnoza.conector.legacy.bean.ConnectorInfoBean;
import br.com.elnoza.conector.legacy.exception.LegacyException;
import br.com.elnoza.conector.legacy.exception.LegacyFunctionalException;
import br.com.elnoza.conector.listener.ILegacyConnectorListener;
import br.com.elnoza.conector.listener.LegacyConnectorListenerConstants;
import br.com.elnoza.conector.listener.LegacyInfoBean;
import br.com.elnoza.conector.listener.exception.LegacyConnectorListenerException;
import br.com.elnoza.conector.pdc.integrator.TransactionRequest;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * <p>
 * Listener para qualquer tipo de legado
 * </p>
 * 
 */
public class LegacyConnectorListener implements ILegacyConnectorListener,
		InitializingBean {

	private static Logger log = Logger.getLogger(LegacyConnectorListener.class);

	/**
	 * Maps the back-end name from TransactionRequest.getBackEnd() to an IGateway; there is no
	 * DEFAULT fallback, so an unknown back end fails the call.
	 */
	private Map gateways;
	/**
	 * Maps a program name to an ICommareaFormatter, with a DEFAULT entry used when the program has
	 * none.
	 */
	private Map commareaFormatter;
	/**
	 * Maps a program name or a legacy type to an ILegacy, with DEFAULT as the last fallback.
	 */
	private Map legacy;

	/**
	 * <p>
	 * Executa o COMMAREA passando o objeto TransactionRequest
	 * </p>
	 * 
	 * @param programName
	 *            Nome da mensagem a ser executada
	 * @param transactionName
	 *            Nome da transacao a ser executada
	 * @param request
	 *            Request da transacao
	 * @param legacyInfoBean
	 *            Objeto com informacoes de paginacao, restart, retornos, etc
	 * @param filler
	 *            Byte de preenchimento
	 * @param size
	 *            Tamanho
	 * @return Lista containendo as mensagens retornadas pela transacao
	 * @throws LegacyFunctionalException
	 *             Erro de negocio.
	 * @throws LegacyConnectorListenerException
	 *             Erro tecnico.
	 */
	public List executeTransaction(String programName, String transactionName,
			TransactionRequest request, LegacyInfoBean legacyInfoBean,
			byte filler, int size)
			throws LegacyFunctionalException, LegacyConnectorListenerException {
		// Delegates with a null legacy type, so the ILegacy is normally chosen by program name or
		// DEFAULT.
		return executeTransaction(null, programName, transactionName,
				request, legacyInfoBean, filler, size);
	}

	/** @see ILegacyConnectorListener#executeTransaction */
	public List executeTransaction(String legacyType, String programName,
			String transactionName, TransactionRequest request,
			LegacyInfoBean legacyInfoBean, byte filler, int size)
			throws LegacyFunctionalException, LegacyConnectorListenerException {

		IGateway gateway = null;
		// The request must be non-null. A back end missing from the map leaves the gateway null,
		// and that is reported only after all three lookups.
		if (getGateways().containsKey(request.getBackEnd())) {
			log.debug("Utilizando o gateway: " + request.getBackEnd());
			gateway = (IGateway) getGateways().get(request.getBackEnd());
		}

		ILegacy legacyImpl = null;
		// Program name wins over legacy type: with entries for both "PRG1" and "CTG", a call for
		// PRG1 with type CTG uses the "PRG1" entry.
		if (getLegacy().containsKey(programName)) {
			log.debug("Utilizando o legacy: " + programName);
			legacyImpl = (ILegacy) getLegacy().get(programName);
		} else if (getLegacy().containsKey(legacyType)) {
			log.debug("Utilizando o legacy: " + legacyType);
			legacyImpl = (ILegacy) getLegacy().get(legacyType);
		} else {
			log.debug("Utilizando o legacy: DEFAULT");
			// If DEFAULT is also absent, get yields null and the check below throws.
			legacyImpl = (ILegacy) getLegacy().get(
					LegacyConnectorListenerConstants.DEFAULT);
		}

		ICommareaFormatter commarea = null;
		if (getCommareaFormatter().containsKey(programName)) {
			log.debug("Utilizando o commareaFormater: " + programName);
			commarea = (ICommareaFormatter) getCommareaFormatter().get(
					programName);
		} else {
			log.debug("Utilizando o commareaFormater: "
					+ LegacyConnectorListenerConstants.DEFAULT);
			commarea = (ICommareaFormatter) getCommareaFormatter().get(
					LegacyConnectorListenerConstants.DEFAULT);
		}

		// All three null checks run before any connection is opened, so a misconfigured call never
		// touches the gateway.
		if (gateway == null) {
			throw new LegacyConnectorListenerException(
					LegacyConnectorListenerConstants.EXECUTE_TRANSACTION,
					"Erro ao obter o objeto Geteway para a transação ["
							+ programName + "] " + "classe LegacyConnectorListener.");
		}

		if (legacyImpl == null) {
			throw new LegacyConnectorListenerException(
					LegacyConnectorListenerConstants.EXECUTE_TRANSACTION,
					"Erro ao obter o objeto Legacy para a transação ["
							+ programName + "] " + "classe LegacyConnectorListener.");
		}

		if (commarea == null) {
			throw new LegacyConnectorListenerException(
					LegacyConnectorListenerConstants.EXECUTE_TRANSACTION,
					"Erro ao obter o objeto CommareaFormater para a transação ["
							+ programName + "] " + "classe LegacyConnectorListener.");
		}

		Object connection = null;
		List list = null;
		try {
			// One connection per transaction name; it reaches the ILegacy only inside the info
			// bean, together with the gateway and the formatter.
			connection = gateway.getConnection(transactionName);
			ConnectorInfoBean infoBeanObj = new ConnectorInfoBean();
			infoBeanObj.setTransactionRequest(request);
			infoBeanObj.setLegacyInfoBean(legacyInfoBean);
			infoBeanObj.setGateway(gateway);
			infoBeanObj.setCommareaFormatter(commarea);
			infoBeanObj.setConnection(connection);

			list = legacyImpl.execute(programName, transactionName,
					infoBeanObj, filler, size);

		} catch (CommareaException cex) {
			// Logged and rethrown unchanged; LegacyConnectorListenerException extends
			// CommareaException, so such exceptions raised downstream also pass through here.
			log.error("Erro executando a transação [" + programName + "] "
					+ "a partir do LegacyConnectorListener.", cex);
			throw cex;
		} catch (LegacyFunctionalException lex) {
			log.error("Erro funcional executando a transação [" + programName
					+ "] " + "a partir do LegacyConnectorListener.", lex);
			throw lex;
		} catch (Exception ex) {
			// Any other exception is wrapped with the EXECUTE_TRANSACTION code; only its message
			// text is kept, and it is not attached as the cause.
			throw new LegacyConnectorListenerException(
					LegacyConnectorListenerConstants.EXECUTE_TRANSACTION,
					"Erro genérico executando a transação [" + programName
							+ "] " + "a partir do LegacyConnectorListener. "
							+ ex.getMessage());
		} finally {
			try {
				// Runs on every path, including when getConnection threw and connection is still
				// null. A LegacyException from closing is only logged, so it does not replace the
				// result or the exception already in flight.
				gateway.closeConnection(connection);
			} catch (LegacyException e) {
				log.error(
						"Erro fechando conexão com o gateway."
								+ e.getMessage(), e);
			}
			gateway = null;
		}

		// Whatever ILegacy.execute returned, which may be null.
		return list;
	}

	/**
	 * 
	 * @return Mapeamento com os gateways configurados
	 */
	public Map getGateways() {
		return gateways;
	}

	/**
	 * Seta os gateways configurados.
	 * 
	 * @param gatewaysArg
	 *            Gateways
	 */
	public void setGateways(Map gatewaysArg) {
		this.gateways = gatewaysArg;
	}

	/**
	 * 
	 * @return gets the commareaFormatter
	 */
	public Map getCommareaFormatter() {
		return commareaFormatter;
	}

	/**
	 * 
	 * @param commareaFormatterArg
	 *            sets the commareaFormatter
	 */
	public void setCommareaFormatter(Map commareaFormatterArg) {
		this.commareaFormatter = commareaFormatterArg;
	}

	/**
	 * @return the legacy
	 */
	public Map getLegacy() {
		return legacy;
	}

	/**
	 * @param value
	 *            the legacy to set
	 */
	public void setLegacy(Map value) {
		this.legacy = value;
	}

	/**
	 * Valida o mapeamento
	 * 
	 * @throws Exception Erro de validacao
	 * 
	 */
	public void afterPropertiesSet() throws Exception {
		// Spring calls this after injection; Assert.notNull throws IllegalArgumentException when a
		// map is missing, so executeTransaction does not meet a null map.
		Assert.notNull(gateways, "atributo 'gateways' precisa ser especificado");
		Assert.notNull(commareaFormatter,
				"atributo 'commareaFormatter' precisa ser especificado");
		Assert.notNull(legacy, "atributo 'legacy' precisa ser especificado");
	}

}
