/*
 * Runs a legacy program through the connector's gateway and collects one parsed TransactionMessage
 * per round trip for as long as the legacy side reports a pending restart. Each pass writes the
 * current restart code into the request, converts it to commarea bytes, sends it, converts the
 * reply back and, when restart is enabled, reads the next restart code from the reply. The restart
 * flag on the LegacyInfoBean is the state that links passes: it is updated from every reply and
 * ends the loop once cleared. Each reply is checked against the configured success codes before it
 * is added to the result.
 */
package br.com.elnoza.conector.legacy.impl;

import br.com.elnoza.conector.commarea.formatter.CommareaFormatterConstants;
import br.com.elnoza.conector.legacy.ILegacy;
import br.com.elnoza.conector.legacy.bean.ConnectorInfoBean;
import br.com.elnoza.conector.legacy.exception.LegacyFunctionalException;
import br.com.elnoza.conector.listener.LegacyConnectorListenerConstants;
import br.com.elnoza.conector.listener.LegacyInfoBean;
import br.com.elnoza.conector.listener.exception.LegacyConnectorListenerException;
import br.com.elnoza.conector.pdc.integrator.TransactionMessage;
import br.com.elnoza.conector.pdc.integrator.TransactionMessageUtils;
import br.com.elnoza.conector.pdc.xml.data.IDataContainer;
import br.com.elnoza.conector.utils.ByteArrayManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implementa a interface ILegacy.
 */
public class LegacyImpl implements ILegacy {

	/**
	 * Componente de log4j.
	 */
	private static Logger log = Logger
			.getLogger(LegacyImpl.class);

	/**
	 * Implementa o método do fluxo do Legacy.
	 * 
	 * @param programName
	 *            Nome do programa que será executado.
	 * @param transaction
	 *            Transação do CICS.
	 * @param infoBean
	 *            objeto informação.
	 * @return Object lista de objetos.
	 * @throws Exception
	 *             Exceção genérica.
	 * @see br.com.elnoza.conector.legacy.ILegacy#execute(java.lang.String,java.lang.String,
	 *      br.com.elnoza.conector.legacy.bean.ConnectorInfoBean,
	 *      byte, int)
	 */
	public List execute(String programName, String transaction,
			ConnectorInfoBean infoBean, byte filler, int size) throws Exception {

		// Starts empty, so the first pass sends a blank restart code; later passes send the code
		// read from the previous reply.
		String restartCode = "";
		List list = new ArrayList();
		byte[] input;
		byte[] output;
		TransactionMessage tm;
		do {

			TransactionMessageUtils.updateTmRestartCode(infoBean.getTransactionRequest().getRequest(),
					restartCode, infoBean.getLegacyInfoBean());

			input = infoBean.getCommareaFormatter().tmToCommarea(programName,
					infoBean.getTransactionRequest());

			output = null;

			// The two backends pad differently: for the ISD gateway the unpadded input is sent
			// under the transaction name and the filler bytes are appended to the reply, otherwise
			// the filler is appended to the input and it is sent under the program name.
			if (LegacyConnectorListenerConstants.ISD_GATEWAY_ID.equalsIgnoreCase(infoBean.getTransactionRequest()
					.getBackEnd())) {
				output = infoBean.getGateway().flow(infoBean.getConnection(),
						input, transaction);
				ByteArrayManager bam = new ByteArrayManager(output);
				bam.appendNBytes(filler, size);
				output = bam.getBytes();
			} else {
				ByteArrayManager bam = new ByteArrayManager(input);
				bam.appendNBytes(filler, size);
				output = infoBean.getGateway().flow(infoBean.getConnection(),
						bam.getBytes(), programName);
			}

			Object object = infoBean.getCommareaFormatter()
					.processCommarea(programName, output, null, 0);
			tm = null;

			// Any other result from processCommarea, including null, aborts the whole call and
			// discards replies already collected.
			if (object instanceof TransactionMessage) {
				tm = (TransactionMessage) object;
			} else {
				throw new LegacyConnectorListenerException(
						LegacyConnectorListenerConstants.OBJECT_NOT_TRANSACTION_MESSAGE,
						"Erro ao obter o objeto TransactionMessage na classe LegacyImpl.");
			}

			IDataContainer dc;

			// When restart is not enabled the flag stays false and the loop ends after this single
			// pass.
			if (infoBean.getLegacyInfoBean().hasRestart()) {
				boolean isRestartNumerico = true;
				long numeroRestart = 0;
				String restartCodeTrim = "";

				dc = tm
						.getMessage()
						.getDataContainerByName(
								infoBean.getLegacyInfoBean()
										.getRestartOutputFieldName());

				if (dc != null) {
					restartCode = dc.getAttribute("value");
					if (restartCode != null) {
						restartCodeTrim = restartCode.trim();
						try {
							numeroRestart = Long.parseLong(restartCodeTrim);
						} catch (NumberFormatException exce) {
							isRestartNumerico = false;
						}
					} else {
						restartCode = "";
					}
				} else {
					restartCode = "";
				}

				// Restart stays on unless the code is blank or numerically zero: "00012" parses to
				// 12 and continues, " 0 " trims to "0" and stops, "ABC" fails parsing and
				// continues.
				if (restartCodeTrim.length() == 0
						|| (isRestartNumerico && numeroRestart == 0)) {
					infoBean.getLegacyInfoBean().setRestart(false);
				} else {
					infoBean.getLegacyInfoBean().setRestart(true);
				}
			}

			// Runs before the reply is added, so a functional error on any page throws and no
			// partial list is returned.
			checkErrorCode(programName, tm.getMessage(), infoBean
					.getLegacyInfoBean());

			list.add(tm);

		} while (infoBean.getLegacyInfoBean().hasRestart());

		return list;

	}

	/**
	 * Verifica o código do erro.
	 * 
	 * @param programName
	 *            Programa que será executado.
	 * @param dc
	 *            Tabela de dados.
	 * @param infoBean
	 *            Objeto de informação.
	 * @throws Exception
	 *             Exceção genérica.
	 */
	private void checkErrorCode(String programName, IDataContainer dc,
			LegacyInfoBean infoBean) throws Exception {

		IDataContainer dcReturnCode = null;
		IDataContainer dcMessage = null;

		// With no return-code field configured the reply is accepted without any check.
		if (infoBean.getReturnCodeFieldName() != null) {
			dcReturnCode = dc
					.getDataContainerByName(infoBean.getReturnCodeFieldName());

			if (infoBean.getMensagemFieldName() != null) {
				dcMessage = dc
						.getDataContainerByName(infoBean.getMensagemFieldName());
			}

			String messageValue = null;

			if (dcReturnCode == null) {
				throw new LegacyConnectorListenerException(
						CommareaFormatterConstants.RETURN_CODE_NULL,
						"[" + programName
								+ "] O campo ReturnCode da resposta da transação é nulo.");
			}
			String returnCodeValue = dcReturnCode.getAttribute("value");
			log.debug("Nome do Processo: " + programName);
			log.debug("Código de Retorno: " + returnCodeValue);

			if (dcMessage != null) {
				messageValue = dcMessage.getAttribute("value");
				log.debug("Mensagem: " + messageValue);
			}

			// The message value may still be null here and then appears as "null" in the error
			// text.
			if (isError(infoBean.getSucessCodes(), returnCodeValue)) {
				String errorMessage = "Erro funcional executando a transação."
						+ " [" + programName + "], ErrorCode["
						+ returnCodeValue + "], ErrorMessage[" + messageValue
						+ "]";
				throw new LegacyFunctionalException(programName,
						returnCodeValue, errorMessage);
			}
		}
	}

	/**
	 * Verifica se o código de retorno que se encontra na lista de códigos de
	 * sucesso, então não gera erro.
	 * 
	 * @param sucessCodes
	 *            Lista de código de sucesso.
	 * @param returnCode
	 *            Código de retorno.
	 * @return <b>true</b> se existir erro <b>false</b> se não exisitir erro.
	 */
	private boolean isError(List sucessCodes, String returnCode) {

		// Matching is exact and case-sensitive with no trimming, so " 00" does not match "00"; an
		// empty list or a null return code makes every reply an error.
		Iterator iter = sucessCodes.iterator();
		boolean ret = true;

		while (iter.hasNext()) {
			String code = (String) iter.next();
			if (code.equals(returnCode)) {
				ret = false;
				break;
			}
		}

		return ret;
	}

}
