package br.com.elnoza.conector.legacy.ims.connector;

import br.com.elnoza.conector.legacy.IGateway;
import br.com.elnoza.conector.legacy.bean.DadosTransacaoISDIMS;
import br.com.elnoza.conector.legacy.exception.LegacyException;
import br.com.elnoza.conector.legacy.ims.bean.ISDIMSDataBean;
import br.com.elnoza.conector.utils.Trace;

import isdd.planodeacesso.IISDPA;
import isdd.planodeacesso.IISDPAConexao;
import isdd.planodeacesso.ISDPAFactory;
import isdd.planodeacesso.ISDPAStatusRecepcao;
import isdd.util.ISDException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Conector do ISD para ambiente IMS.
 */

public class IMSLegacyConnector implements IGateway {

    private static Logger log = Logger.getLogger(IMSLegacyConnector.class);

    /**
     * The receive loop continues only on STATUS_OK. 15, 16 or any other value ends it after that
     * buffer has been kept.
     */
    private static final int STATUS_OK = 0;
    private static final int STATUS_HAS_MORE_DATA = 15;
    private static final int STATUS_RESTART = 16;
    private static final int NUMERO_DEZ = 10;

    /**
     * Service code used by getConnection(String) when the transaction has none configured. It
     * starts at 1.
     */
    private int codigoServicoDefault = 1;
    private String codigoServicoGlobal;
    private Map dadosTransacao;

    /**
     * @return the codigoServicoGlobal
     */
    public String getCodigoServicoGlobal() {
        return codigoServicoGlobal;
    }

    /**
     * @param pCodigoServicoGlobal the codigoServicoGlobal to set
     */
    public void setCodigoServicoGlobal(String pCodigoServicoGlobal) {
        codigoServicoGlobal = pCodigoServicoGlobal;
        // Null or blank text leaves the current default. Otherwise the trimmed text must be an
        // integer, e.g. " 3 " gives 3, and anything else throws NumberFormatException. The raw
        // text is stored either way.
        if (pCodigoServicoGlobal != null && pCodigoServicoGlobal.trim().length() > 0) {
            this.codigoServicoDefault = Integer.parseInt(pCodigoServicoGlobal.trim());
        }
    }

    /**
     * @return the codigoServicoDefault
     */
    public int getCodigoServicoDefault() {
        return codigoServicoDefault;
    }

    /**
     * Esse método não faz nada na implementação para IMS.
     */
    public void closeConnection(Object connection) throws LegacyException {
    }

    /**
     * Esse método não faz nada na implementação para IMS.
     */
    public byte[] flow(Object connection, byte[] input, String stProgramName) throws LegacyException {
        return null;
    }

    /**
     * Executa transação iMS e retorna os dados da tela.
     * 
     * @param connection - objeto de acesso.
     * @param input os bytes de entrada da transação.
     * @param stProgramName o nome da transação.
     * @param restart são os bytes de restart.
     * @param sucessCodes - lista de códigos de sucesso.
     * @return os dados recebidos da transação.
     */
    public Object flow(Object connection, byte[] input, String stProgramName, byte[] restart, List sucessCodes) throws LegacyException {

        IISDPAConexao objPaconn = null;
        ISDPAStatusRecepcao status = null;

        // O objeto que conecta é diferente dos TPs e IMS.
        if (!(connection instanceof IISDPA)) {
            throw new LegacyException("A conexão passada não é do tipo válido [IISDINS]");
        }

        IISDPA objIsdpa = (IISDPA) connection;
        ISDIMSDataBean dataBean = new ISDIMSDataBean();
        List<byte[]> bytesRecebidos = new ArrayList<byte[]>();

        int statusRecepcao = 0;
        try {
            // Conecta para este programa
            objPaconn = objIsdpa.conectarTransacao(stProgramName);

            // Without restart bytes the input is sent as is. With them, the restart area is
            // transmitted together with the input.
            if (restart == null) {
                if (log.isDebugEnabled()) {
                    log.debug("TRANSAÇÃO: ISD/IMS");
                    log.debug(Trace.sendTrace(input));
                    log.debug("INPUT:  \"" + new String(input, "cp037") + "\"");
                }

                // Transmissão dos dados da tela de entrada para transação iMS.
                objPaconn.transmitir(input);
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("TRANSAÇÃO: ISD/IMS com Restart");
                    log.debug(Trace.sendTrace(input));
                    log.debug("INPUT:  \"" + new String(input, "cp037") + "\"");
                    log.debug(Trace.sendTrace(restart));
                    log.debug("RESTART:  \"" + new String(restart, "cp037") + "\"");
                }

                // Transmissão dos dados da tela de entrada com os dados de
                // Restart da transação do iMS.
                objPaconn.transmitirAreaReinicio(input, restart);
            }

            // Each pass receives one buffer and keeps it, even when it signals an error, so
            // bytesRecebidos holds every response in arrival order.
            do {

                // Esperando resposta da IBS
                status = objPaconn.receber();

                boolean hasError = this.isError(sucessCodes, status.getCodRetornoAplicacao());

                // A return code outside the success list has two outcomes. If an error layout is
                // configured for the program, the loop ends with the error flagged. If not, the
                // whole call is aborted.
                if (hasError) {
                    // Obtendo o layout de erro
                    String layoutErro = this.processarLayoutErro(stProgramName);

                    if (layoutErro != null && layoutErro.length() > 0) {
                        // indica que existe erro
                        dataBean.setErro(true);
                        dataBean.setLayoutErro(layoutErro);
                    } else {
                        // sem layout de erro configurado, a falha eh repassada
                        throw new LegacyException(status.getCodRetornoAplicacao(),
                                                  "Falha na execucao de transacao ISD/IMS." + "Detalhes: Retorno da aplicacao = "
                                                                  + status.getCodRetornoAplicacao());
                    }
                } else {
                    // Cleared on each successful pass because the loop condition reads this flag.
                    dataBean.setErro(false);
                }

                statusRecepcao = status.getStatusRecepcao();

                bytesRecebidos.add(status.getBufferRx());

                if (log.isDebugEnabled()) {
                    log.debug(Trace.receiveTrace(status.getBufferRx()));

                    log.debug("OUTPUT:  \"" + new String(status.getBufferRx(), "cp037") + "\"");
                }

                // The restart area is read from the connection right after the buffer that
                // announced it, while the transaction is still connected.
                if (statusRecepcao == STATUS_RESTART) {
                    // Dados referentes a RESTART recebidos.
                    dataBean.setRestart(true);
                    dataBean.setBytesRestart(objPaconn.obterAreaReinicio());
                } else if (statusRecepcao == STATUS_HAS_MORE_DATA) {
                    dataBean.setMoreData(true);
                    dataBean.setRestart(false);
                }

            } while ((statusRecepcao == STATUS_OK) && (!dataBean.isErro()));

        } catch (ISDException e) {
            // Library failures become LegacyException carrying the library code and the name of
            // the failing function.
            throw new LegacyException(e.getCodigoErro(), e.getMensagem() + " - Origem: " + e.getFuncaoErro());
        } catch (LegacyException le) {
            // apenas repassa a excecao
            throw le;
        } catch (Exception e) {
            // Any other exception, such as an unsupported encoding in the debug logs, is wrapped
            // with only its message. LegacyException is rethrown before this, so it keeps its
            // code.
            throw new LegacyException(e.getMessage());
        } finally {
            try {
                // Desconecta para este programa
                if (objPaconn != null) {
                    // Disconnect is attempted on every path. An ISDException here replaces any
                    // exception already propagating.
                    objPaconn.desconectarTransacao();
                }
            } catch (ISDException e) {
                throw new LegacyException(e.getCodigoErro(), e.getMensagem() + " - Origem: " + e.getFuncaoErro());
            } finally {
                objPaconn = null;
            }
        }

        // Only reached when no exception escaped. The list may end with an error response when a
        // layout was configured.
        dataBean.setBytesRecebidos(bytesRecebidos);

        return dataBean;
    }

    /**
     * Verifica se o retorno da aplicacao equivale a alguma
     * String da lista de retornos de erro
     * 
     * @param sucessCodes
     * @param returnCode
     * @return Boolean sucess
     */
    private boolean isError(List sucessCodes, int returnCode) {
        // Assumes an error. Only a list entry equal to returnCode clears it, or, without a list,
        // a return code of 0. Entries must be Strings.
        boolean ret = true;

        if (sucessCodes != null && !sucessCodes.isEmpty()) {
            Iterator iter = sucessCodes.iterator();
            while (iter.hasNext()) {
                String strCode = (String) iter.next();

                try {
                    int code = Integer.parseInt(strCode, NUMERO_DEZ);
                    if (code == returnCode) {
                        ret = false;
                        break;
                    }
                } catch (NumberFormatException e) {
                    // Entries that are not decimal integers, e.g. "OK", are skipped rather than
                    // failing the call.
                    log.debug(e.getMessage());
                }
            }
        } else {
            log.debug("Não foi encontrado uma lista de códigos para a transação. "
                            + "Verificado se o código de retorno da aplicação IMS é diferente 0.");
            if (returnCode == 0) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Obtém a conexão com iMS.
     * 
     * @return a conexão com iMS.
     */
    public Object getConnection() throws LegacyException {
        try {
            // Always uses service 1 and ignores the configured default.
            return ISDPAFactory.criarObjeto("PDC", 1);
        } catch (ISDException e) {
            throw new LegacyException(e.getLocalizedMessage());
        }
    }

    /**
     * Obtém uma conexão com iMS.
     * 
     * @return a conexão com iMS.
     */
    public Object getConnection(String stProgramName) throws LegacyException {
        Integer codigoServico = null;
        // Requires dadosTransacao to be set. An unknown program or a null entry falls back to the
        // default service code.
        if (this.getDadosTransacao().containsKey(stProgramName)) {
            DadosTransacaoISDIMS transacaoIMS = (DadosTransacaoISDIMS) this.getDadosTransacao().get(stProgramName);
            if (transacaoIMS != null) {
                codigoServico = transacaoIMS.getServico();
            }
        }

        if (codigoServico == null) {
            codigoServico = getCodigoServicoDefault();
        }

        try {
            return ISDPAFactory.criarObjeto("PDC", codigoServico);
        } catch (ISDException e) {
            throw new LegacyException(e.getLocalizedMessage());
        }
    }

    /**
     * @return the dadosTransacao
     */
    public Map getDadosTransacao() {
        return dadosTransacao;
    }

    /**
     * @param pDadosTransacao the dadosTransacao to set
     */
    public void setDadosTransacao(Map pDadosTransacao) {
        dadosTransacao = pDadosTransacao;
    }

    /**
     * Obtém a descrição do layout de erro caso necessário.
     *
     * @param stProgramName - nome do programa.
     * @return o valor do layout de erro.
     */
    private String processarLayoutErro(String stProgramName) {
        // Null when no map is set, the program is unknown or its layout is unset. flow treats null
        // and empty alike and then throws.
        String retorno = null;
        if (this.getDadosTransacao() != null) {
            DadosTransacaoISDIMS dadosTransacao = (DadosTransacaoISDIMS) this.getDadosTransacao().get(stProgramName);
            if (dadosTransacao != null) {
                retorno = dadosTransacao.getLayoutErro();
            }
        }
        return retorno;
    }

}
