package br.com.elnoza.conector.legacy.ims;

import br.com.elnoza.conector.legacy.ILegacy;
import br.com.elnoza.conector.legacy.bean.ConnectorInfoBean;
import br.com.elnoza.conector.legacy.exception.LegacyException;
import br.com.elnoza.conector.legacy.exception.LegacyFunctionalException;
import br.com.elnoza.conector.legacy.ims.bean.IMSRestart;
import br.com.elnoza.conector.legacy.ims.bean.ISDIMSDataBean;
import br.com.elnoza.conector.listener.LegacyConnectorListenerConstants;
import br.com.elnoza.conector.listener.LegacyInfoBean;
import br.com.elnoza.conector.listener.exception.LegacyConnectorListenerException;
import br.com.elnoza.conector.pdc.integrator.TransactionMessage;
import br.com.elnoza.conector.pdc.integrator.TransactionMessageUtils;
import br.com.elnoza.conector.pdc.integrator.TransactionRequest;
import br.com.elnoza.conector.pdc.xml.data.IDataContainer;
import br.com.elnoza.conector.utils.ByteArrayManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Implementação da comunicação com o IMS.
 */
public class IMSLegacyImpl implements ILegacy {

	/**
	 * Componente de log4j.
	 */
	private static Logger log = Logger.getLogger(IMSLegacyImpl.class);

	/**
	 * Configuração de restart para transações IMS. Se preenchido atribuir o
	 * número máximo de retransmissões, para usar restart padrão definir transações
	 * que utilizam o padão do IMS, senão deixar vazio para que o programador
	 * trate o restart.
	 */
	private Map dadosRestartIMS;

	/**
	 * Quantidade padrão de retransmissões para restart padrão.
	 */
	private static final int NUMERO_DEFAULT_RESTARTS = 3;

	/**
	 * Obtém a configuração para o restart IMS.
	 * 
	 * @return Configuração para o restart IMS.
	 */
	public Map getDadosRestartIMS() {
		return dadosRestartIMS;
	}

	/**
	 * Instancia o atributo dadosRestartIMS.
	 * 
	 * @param valor
	 *            configuração para o restart IMS.
	 */
	public void setDadosRestartIMS(Map valor) {
		this.dadosRestartIMS = valor;
	}
	
	/**
	 * Implementa o método do fluxo do Legacy através do IMS.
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
	 *      br.com.elnoza.conector.legacy.bean.ConnectorInfoBean, byte, int)
	 */
	public List execute(String programName, String transaction,
			ConnectorInfoBean infoBean, byte filler, int size) throws Exception {

		// Holds the last parsed response; the paging branch reads it to build the next request.
		TransactionMessage tm = null;
		List list = new ArrayList();
		byte[] input;
		ISDIMSDataBean dataBean = new ISDIMSDataBean();
		TransactionRequest request = infoBean.getTransactionRequest();
		
		try {

			input = null;

			// Falls back to NUMERO_DEFAULT_RESTARTS (3) when dadosRestartIMS has no IMSRestart for
			// this transaction code.
			int numeroTransmissoesMax = obterNumeroMaximoTransmissoes(transaction);
			// The loop repeats only while IMS reports no error. In standard mode it needs a restart
			// and stops once numeroTransmissoes reaches the maximum; otherwise it stops when no next
			// request exists, which also covers paging driven by more data without a restart. With
			// a maximum of 3, the standard mode makes at most three gateway calls.
			int numeroTransmissoes = 0;

			// In standard mode the commarea is built once before the loop. Its leading restart
			// field is cut away, and the value is kept in dataBean as bytes for the gateway.
			boolean isRestartImsPadrao = isRestartIMSPadrao(transaction);
			//Processo de restart padrão.
			if (isRestartImsPadrao) {
				input = infoBean.getCommareaFormatter().tmToCommarea(
						programName, request);
				input = verificarRestartPadrao(transaction, request
						.getRequest(), infoBean, input, dataBean);
			}
			// Repete o envio enquanto houver restart pendente.
			do {
				// No restart padrão a commarea é montada uma única vez.
				if (!isRestartImsPadrao) {
					input = infoBean.getCommareaFormatter().tmToCommarea(
							programName, request);
				}

				// Envia a mensagem pelo gateway quando o backend for IMS.
				if (LegacyConnectorListenerConstants.IMS_GATEWAY_ID.equalsIgnoreCase(infoBean.getTransactionRequest()
						.getBackEnd())) {
					// Chama metodo flow
					dataBean = (ISDIMSDataBean) infoBean.getGateway().flow(
							infoBean.getConnection(), input, transaction,
							dataBean.getBytesRestart(),
							infoBean.getLegacyInfoBean().getSucessCodes());

					// Counted only when the gateway is called, and this count alone bounds the
					// standard restart loop.
					numeroTransmissoes++;
				}

				// Trata dados recebidos do mainframe.
				List<byte[]> dadosRecebidos = dataBean.getBytesRecebidos();
				if (dadosRecebidos != null) {
					Iterator<byte[]> itDados = dadosRecebidos.iterator();
					while (itDados.hasNext()) {
						byte[] bytesRecebidos = itDados.next();

						ByteArrayManager bam = new ByteArrayManager(
								bytesRecebidos);
						// Every received segment gets size filler bytes appended before it is
						// parsed.
						bam.appendNBytes(filler, size);
						bytesRecebidos = bam.getBytes();

						// Usa o layout de erro quando o IMS retorna erro.
						Object object;
						// On error the bytes are parsed with the error layout, and only the first
						// segment is kept because of the break below.
						if (!dataBean.isErro()) {
							object = infoBean.getCommareaFormatter()
									.processCommarea(programName,
											bytesRecebidos, null, 0);
						} else {
							object = infoBean.getCommareaFormatter()
									.processCommarea(dataBean.getLayoutErro(),
											bytesRecebidos, null, 0);
						}

						// Lança exceção se o objeto TransactionMessage for inválido.
						if (!(object instanceof TransactionMessage)) {
							log
									.debug("O objeto TransactionMessage é nulo ou não é válido.");
							throw new LegacyConnectorListenerException(
									LegacyConnectorListenerConstants.OBJECT_NOT_TRANSACTION_MESSAGE,
									"Erro ao obter o objeto TransactionMessage na classe IMSLegacyImpl.");
						} else {
							tm = (TransactionMessage) object;
							list.add(tm);
						}

						// Interrompe o processamento caso o IMS tenha
						// retornado erro.
						if (dataBean.isErro()) {
							break;
						}
					}
				}

				//O processo de restart padrão trabalha em separado.
				if (!isRestartImsPadrao && !dataBean.isErro()) {
					
					String pageInputFieldName = infoBean.getLegacyInfoBean()
						.getPageInputFieldName();
					
					String pageOutputFieldName = infoBean.getLegacyInfoBean()
						.getPageOutputFieldName();
					
					if (pageInputFieldName != null
							&& pageOutputFieldName != null
							&& (dataBean.isRestart() || dataBean.hasMoreData())
							&& tm != null) {

						// Clears the restart bytes so the next call is driven by the rebuilt page
						// and restart fields of the request.
						dataBean.setBytesRestart(null);

						request = setRestartOnTransactionRequest(
								infoBean.getLegacyInfoBean(), tm, request
										.getRequest(), dataBean.hasMoreData());
						
					} else if (!dataBean.isRestart()) {
						// Neither restart nor paging applies, so a null request ends the loop.
						request = null;
					}
				}

				//Condição de término do laço.
			} while (!dataBean.isErro() && (isRestartImsPadrao && dataBean.isRestart()
					&& numeroTransmissoes < numeroTransmissoesMax || !isRestartImsPadrao
						&& request != null));

			// Porém ao final precisa preencher o campo de Restart
			if (isRestartImsPadrao && dataBean.isRestart() && !dataBean.isErro()
					&& list != null && list.size() > 0) {
				// Only the first message receives the final restart bytes, and only when the loop
				// stopped with restart still pending.
				TransactionMessage tm1 = (TransactionMessage) list.get(0);
				preencherDadosRestart(tm1, infoBean, dataBean.getBytesRestart());
			}

			return list;

		} catch (LegacyException e) {
			// A LegacyException becomes a functional error carrying its numeric code. Any other
			// failure is logged and rethrown with the program name.
			throw new LegacyFunctionalException(programName, String
					.valueOf(e.getCodigo()),
					"Erro funcional executando a transação[" + programName
							+ "], ErrorMessage[" + e.getMessage() + "]");
		} catch (Exception e) {
			log.error("Erro ao executar a transação[" + programName + "].", e);
			throw new LegacyConnectorListenerException(programName, e
					.getLocalizedMessage());
		}

	}

	/**
	 * Configura restart para transações utilizando paginação. <br>
	 * Paginação x Restart: Este tipo de configuração permite que o programador
	 * utilize a configuração de restart para trabalhar com uma paginação.
	 * 
	 * @param infoBean
	 *            <code>LegacyInfoBean</code>
	 * @param tmResponse
	 *            <code>TransactionMessage</code>
	 * @param tm
	 *            <code>TransactionMessage</code>
	 * @param hasMoreData
	 *            indica se o IMS informou que há mais dados.
	 * @return TransactionRequest
	 */
	protected TransactionRequest setRestartOnTransactionRequest(
			LegacyInfoBean infoBean, TransactionMessage tmResponse,
			TransactionMessage tm, boolean hasMoreData) {

		// These defaults of 1 apply when a field is missing from the messages. A present but blank
		// or non-numeric value throws NumberFormatException.
		int page = 1;
		int totPages = 1;
		int restart = 1;
		int maxRestart = infoBean.getMaxRestartForPage();
		IDataContainer dc;
		boolean reset = false;

		dc = tmResponse.getMessage().getDataContainerByName(
				infoBean.getPageOutputFieldName());
		if (dc != null) {
			totPages = Integer.parseInt(dc.getAttribute("value"));
		}

		dc = tm.getMessage().getDataContainerByName(
				infoBean.getPageInputFieldName());
		if (dc != null) {
			page = Integer.parseInt(dc.getAttribute("value"));
		}

		// E aqui é montado o restart propriamente dito, passando os dados
		// da página atual e avançando para a próxima página, com o restart = 1.
		dc = tm.getMessage().getDataContainerByName(
				infoBean.getRestartInputFieldName());
		if (dc != null) {
			int size = Integer.parseInt(dc.getAttribute("size"));
			String type = dc.getAttribute("type");
			String pic = dc.getAttribute("pic");
			String elementValue;
			restart = Integer.parseInt(dc.getAttribute("value"));
			// Se o restart for menor que o máximo.
			if (restart < maxRestart) {
				restart++;
				elementValue = String.valueOf(restart);
				elementValue = TransactionMessageUtils.formatField(
						elementValue, size, type, pic);
				tm.setData(dc.getParent().getAttribute("name"), infoBean
						.getRestartInputFieldName(), elementValue, null);
			} else {
				// Setar reset de variáveis que contém um determinado grupo de dados.
				reset = true;
				// Reinicia o restart.
				restart = 1;
				elementValue = String.valueOf(restart);
				elementValue = TransactionMessageUtils.formatField(
						elementValue, size, type, pic);
				tm.setData(dc.getParent().getAttribute("name"), infoBean
						.getRestartInputFieldName(), elementValue, null);
				// Avança também para a próxima página.
				dc = tm.getMessage().getDataContainerByName(
						infoBean.getPageInputFieldName());
				if (dc != null) {
					size = Integer.parseInt(dc.getAttribute("size"));
					type = dc.getAttribute("type");
					pic = dc.getAttribute("pic");
					page++;
					elementValue = String.valueOf(page);
					elementValue = TransactionMessageUtils.formatField(
							elementValue, size, type, pic);
					tm.setData(dc.getParent().getAttribute("name"), infoBean
							.getPageInputFieldName(), elementValue, null);
				}
			}
		}

		// Returns null when past page 1 and either beyond totPages, or on the last page with no
		// more IMS data and restart above 1. Page 5 of 4 stops paging, and so does page 4 of 4
		// with restart 2 and no more data. Page 4 of 4 with more data continues.
		if (page > 1
				&& (page > totPages || (page == totPages && !hasMoreData)
						&& restart > 1)) {
			return null;
		}

		// Atualiza os campos de paginação da requisição a partir da resposta;
		// qualquer falha encerra a paginação.
		try {
			// Any failure here, including a zero amount, ends paging by returning null.
			setPageFields(infoBean, reset, tm, tmResponse);
		} catch (Exception e) {
			return null;
		}

		return new TransactionRequest(tm);
	}
	
	/**
	 * Configura os campos de acordo com a configuração de campos de página para restart.
	 * @param infoBean <code>LegacyInfoBean</code>
	 * @param tm <code>TransactionMessage</code>
	 * @param tmResponse <code>TransactionMessage</code>
	 */
	private void setPageFields(LegacyInfoBean infoBean, boolean resetFields, TransactionMessage tm, TransactionMessage tmResponse) {
		
		IDataContainer dc;
		
		String amount = null;
		dc = tmResponse.getMessage().getDataContainerByName(infoBean.getAmountFieldName());
		if (dc != null) {
			// The round trip drops leading zeros, for example "007" becomes "7", so the value can
			// serve as the register key. A zero amount throws so the caller stops paging. If the
			// field is absent, amount stays null.
			amount = Integer.toString(Integer.parseInt(dc.getAttribute("value")));
			if (amount.equals("0")) {
				throw new RuntimeException();
			}
		}
		
		// Keys name response fields and values name request fields. Each request field receives
		// the value found in the response register selected by amount.
		Map mapPageFields = infoBean.getMapFieldsForPageRestart();
		Iterator iterator = mapPageFields.keySet().iterator();
		while (iterator.hasNext()) {
			String mapKey = (String) iterator.next();
			String mapValue = (String) mapPageFields.get(mapKey);
			
			// Atualiza a mensagem de transação somente se não for ter um
			// reset dos campos.
			if (!resetFields) {
				dc = tmResponse.getMessage().getDataContainerByName(mapKey);
				if (dc != null) {
					String parentListName = dc.getParent().getAttribute("name");
					dc = tmResponse.getMessage().getRegisterByName(parentListName, amount);
					if (dc != null) {
						dc = dc.getDataContainerByName(mapKey);
						if (dc != null) {
							String dcValue = dc.getAttribute("value");
							if (dcValue != null) {
								dc = tm.getMessage().getDataContainerByName(mapValue);
								if (dc != null) {
									int size = Integer.parseInt(dc.getAttribute("size"));
									String type = dc.getAttribute("type");
									String pic = dc.getAttribute("pic");
									String elementValue = TransactionMessageUtils.formatField(dcValue, size, type, pic);
									tm.setData(dc.getParent().getAttribute("name"), mapValue, elementValue, null);
								}
							}
						}
					}
				}
			} else {
				// On reset every mapped request field is formatted from an empty string, clearing
				// data carried from the previous page.
				dc = tm.getMessage().getDataContainerByName(mapValue);
				if (dc != null) {
					int size = Integer.parseInt(dc.getAttribute("size"));
					String type = dc.getAttribute("type");
					String pic = dc.getAttribute("pic");
					String elementValue = TransactionMessageUtils.formatField("", size, type, pic);
					tm.setData(dc.getParent().getAttribute("name"), mapValue, elementValue, null);
				}
			}
		}
		
	}

	/**
	 * Obtém a informação de restart padrão registrada na mensagem.
	 * 
	 * @param transacao
	 *            Transação do CICS.
	 * @param tm
	 *            Objeto TransactionMessage.
	 * @param infoBean
	 *            Objeto de informação.
	 * @param input
	 *            Entrada de dados.
	 * @return Entrada de dados sem o campo de restart.
	 * @throws Exception
	 *             Retorna uma exceção genérica.
	 */
	private byte[] verificarRestartPadrao(String transacao, TransactionMessage tm,
			ConnectorInfoBean infoBean, byte[] input, ISDIMSDataBean dataBean)
			throws Exception {

		byte[] inputAreaTexto = input;

		String restartInputFieldName = infoBean.getLegacyInfoBean()
				.getRestartInputFieldName();
		if (restartInputFieldName != null
				&& restartInputFieldName.trim().length() > 0) {

			IDataContainer dac = tm.getMessage().getDataContainerByName(
					restartInputFieldName);

			if (dac != null) {
				String restart = dac.getAttribute("value");

				if (restart != null) {

					ByteArrayManager bam = new ByteArrayManager(input);
					// Drops the first restart.length() bytes of input, so the restart field must
					// lead the commarea. A blank restart is still cut away.
					inputAreaTexto = bam.getByteChunk(restart.length(), bam
							.getBytes().length);

					if (restart.trim().length() > 0) {
						// Kept as cp037 (EBCDIC) bytes only when non-blank; otherwise the gateway
						// gets no restart bytes from here.
						dataBean.setBytesRestart(restart.getBytes("cp037"));
					}
				}
			}
		}
		return inputAreaTexto;
	}

	/**
	 * Preparação dos dados salvos da mensagem para processar o restart IMS.
	 * 
	 * @param tm
	 *            Objeto TransactionMessage.
	 * @param infoBean
	 *            Objeto de informação.
	 * @param restart
	 *            Estado de restart.
	 * @throws Exception
	 *             Retorna uma exceção genérica.
	 */
	private void preencherDadosRestart(TransactionMessage tm,
			ConnectorInfoBean infoBean, byte[] restart) throws Exception {

		String restartOutputFieldName = infoBean.getLegacyInfoBean()
				.getRestartOutputFieldName();

		if (restartOutputFieldName != null
				&& restartOutputFieldName.trim().length() > 0 && restart != null) {

			// Decodes the EBCDIC restart bytes back into text and adds them to the message as a
			// new output field.
			IDataContainer dac = TransactionMessageUtils.createFieldContainer(
					restartOutputFieldName, new String(restart,
							"cp037"), "0");

			tm.getMessage().addChild(dac);

		}

	}
	
	/**
	 * Obtém a quantidade máxima de transmissões para determinada transação.
	 * 
	 * @param transacao
	 *            Código da transação
	 * @return Número máximo de transmissões
	 */
	private int obterNumeroMaximoTransmissoes(String transacao) {
		int numeroTransmissoes = NUMERO_DEFAULT_RESTARTS;

		// The map is keyed by transaction code, and a missing map or entry keeps the default.
		if (getDadosRestartIMS() != null
				&& getDadosRestartIMS().get(transacao) != null) {
			IMSRestart imsRestart = (IMSRestart) getDadosRestartIMS().get(
					transacao);
			numeroTransmissoes = imsRestart.getNumeroMaximoTransmissoes();
		}

		return numeroTransmissoes;
	}

	/**
	 * Obtém a informação se deve ser processado o restart padrão IMS.
	 * 
	 * @param transacao
	 *            Transação do CICS.
	 * @return Restart padrão IMS ou não.
	 */
	private boolean isRestartIMSPadrao(String transacao) {
		boolean restartImsPadrao = false;

		// No configuration means the programmer-driven restart (paging) path is used.
		if (getDadosRestartIMS() != null
				&& getDadosRestartIMS().get(transacao) != null) {
			IMSRestart imsRestart = (IMSRestart) getDadosRestartIMS().get(
					transacao);
			restartImsPadrao = imsRestart.isRestartPadraoIMS();
		}

		return restartImsPadrao;
	}

}
