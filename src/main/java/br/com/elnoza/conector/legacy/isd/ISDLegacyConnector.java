package br.com.elnoza.conector.legacy.isd;

import br.com.elnoza.conector.legacy.IGateway;
import br.com.elnoza.conector.legacy.bean.DadosTransacaoISD;
import br.com.elnoza.conector.legacy.exception.LegacyException;
import br.com.elnoza.conector.utils.ByteArrayManager;
import br.com.elnoza.conector.utils.Trace;

import isdd.instantaneo.IISDINS;
import isdd.instantaneo.IISDINSConexao;
import isdd.instantaneo.ISDINSFactory;
import isdd.util.ISDException;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * Conector necessario para executar transacoes atraves da api do ISD.
 * Dentro do campo dadosTransacao encontra-se as classes de dados relacionadas
 * a cada transacao que sera executada.
 */
public class ISDLegacyConnector implements IGateway, InitializingBean {

    private static Logger log = Logger.getLogger(ISDLegacyConnector.class);

    private String appName;

    private Map dadosTransacao;

    /**
     * Zero makes getConnection(String) create the connection without a service code.
     */
    private int codigoServicoDefault = 0;

    private String codigoServicoGlobal;

    /**
     * Valor default = 0;
     */
    public ISDLegacyConnector() {
        this.codigoServicoDefault = 0;
    }

    /**
     * @param name
     * @param mapDadosTransacao
     */
    public ISDLegacyConnector(String name, Map mapDadosTransacao) {
        this.appName = name;
        this.dadosTransacao = mapDadosTransacao;
    }

    /**
     * @return Application's name
     */
    public String getAppName() {
        return this.appName;
    }

    /**
     * Seta o nome da aplicacao.
     * 
     * @param value - nome da aplicacao
     */
    public void setAppName(String value) {
        this.appName = value;
    }

    /**
     * Upon a given request, the method sends it to a mainframe application
     * through ISD API.
     * 
     * @param connection - IISDINS connection object
     * @param input - input parameters object
     * @param transactionName - transaction name
     * @return Object - Retorno do mainframe
     * @throws LegacyException quando ocorrer alguma excecao referente ao
     *         conector do ISD
     */
    @Override
    public byte[] flow(Object connection, byte[] input, String transactionName) throws LegacyException {
        byte[] output = null;
        IISDINSConexao objInsconn = null;
        ByteArrayManager bam = new ByteArrayManager(input);

        // O objeto que conecta é parecido para TPs e IMS
        if (!(connection instanceof IISDINS)) {
            throw new LegacyException("A conexão passada não é do tipo válido [IISDINS]");
        }

        IISDINS objIsdins = (IISDINS) connection;

        try {
            // conecta para este programa
            objInsconn = objIsdins.conectarTransacao(transactionName);

            DadosTransacaoISD transacaoISD = null;

            // Every transaction must be configured in dadosTransacao. An unknown name fails after
            // conectarTransacao, and the finally block still disconnects.
            if (this.getDadosTransacao().containsKey(transactionName)) {
                transacaoISD = (DadosTransacaoISD) this.getDadosTransacao().get(transactionName);
            } else {
                throw new LegacyException("Erro ao obter os dados da transação.");
            }

            // Header and peripheral ids are applied to this connection before anything is
            // transmitted.
            objInsconn.setIdHeader(transacaoISD.getHeaderID());

            objInsconn.setIdPeriferico(transacaoISD.getPerifericoID());

            if (log.isDebugEnabled()) {
                log.debug("TRANSAÇÃO: ISD/CICS");
                log.debug(Trace.sendTrace(input));
                log.debug("INPUT:  \"" + new String(input, "cp037") + "\"");
            }

            // Only the bytes after the first getSizeHeader() bytes are sent. E.g. with a size of
            // 4, a 20-byte input transmits 16 bytes.
            input = bam.getByteChunk(transacaoISD.getSizeHeader(), bam.getBytes().length);
            objInsconn.transmitir(input);

            // Esperando resposta da IBS
            output = objInsconn.receber();
            // The response is prefixed with getSizeHeader() EBCDIC spaces, so the result has the
            // same header length as the input. E.g. size 4 and a 10-byte reply return 14 bytes,
            // the first four being spaces.
            String header = "";

            for (int i = 0; i < transacaoISD.getSizeHeader(); i++) {
                header += " ";
            }

            bam = new ByteArrayManager();

            // With a size of 0 nothing is prepended and the raw response is returned.
            if (header.length() > 0) {
                bam.setBytes(header.getBytes("cp037"));
            }

            bam.appendBytes(output);

            if (log.isDebugEnabled()) {
                log.debug(Trace.receiveTrace(bam.getBytes()));
                log.debug("OUTPUT: \"" + new String(bam.getBytes(), "cp037") + "\"");
            }

            // The check reads the first byte of the raw response, not of the padded result. It
            // decodes that byte as cp037 and compares it as a one-character string. When no code
            // is configured, no check is made.
            if (transacaoISD.getCodigoSucesso() != null && transacaoISD.getCodigoSucesso().length() > 0) {
                String returnCodeTransRouter = new String(new byte[] { output[0] }, "cp037");

                if (!transacaoISD.getCodigoSucesso().equals(returnCodeTransRouter)) {
                    throw new LegacyException("Erro ao executar a transação " + transactionName + ", returnCode[" + returnCodeTransRouter
                                    + "].");
                }
            }

        } catch (ISDException e) {
            // Library failures become LegacyException carrying the library code and the name of
            // the failing function.
            throw new LegacyException(e.getCodigoErro(), e.getMensagem() + " - Origem: " + e.getFuncaoErro());
        } catch (Exception e) {
            // Anything else, including the LegacyException thrown above, is rewrapped keeping only
            // its message.
            throw new LegacyException(e.getMessage());
        } finally {
            try {
                // desconecta para este programa
                if (objInsconn != null) {
                    // Disconnect runs on every path. An ISDException here replaces any exception
                    // already propagating.
                    objInsconn.desconectarTransacao();
                }
            } catch (ISDException e) {
                throw new LegacyException(e.getCodigoErro(), e.getMensagem() + " - Origem: " + e.getFuncaoErro());
            } finally {
                objInsconn = null;
            }
        }

        return bam.getBytes();
    }

    /**
     * Upon a given request, the method sends it to a mainframe application
     * through ISD API.
     * 
     * @param connection - IISDINS connection object
     * @param input - input parameters object
     * @param stProgramName - transaction name
     * @param restart - bytes correspondentes ao restart;
     * @param sucessCodes - list of sucessCodes.
     * @return Object - Retorno do mainframe
     */
    @Override
    public Object flow(Object connection, byte[] input, String stProgramName, byte[] restart, List sucessCodes) throws LegacyException {
        // Restart bytes and success codes are ignored. This connector performs a single send and
        // receive.
        return this.flow(connection, input, stProgramName);
    }

    /**
     * Returns an instance of a connection.
     */
    @Override
    public Object getConnection() throws LegacyException {
        try {
            return ISDINSFactory.criarObjeto(this.getAppName());
        } catch (ISDException e) {
            throw new LegacyException(e.getLocalizedMessage());
        }
    }

    /**
     * Returns an instance of a connection.
     */
    @Override
    public Object getConnection(String transactionName) throws LegacyException {
        Integer codigoServico = null;
        if (this.getDadosTransacao().containsKey(transactionName)) {
            DadosTransacaoISD transacaoISD = (DadosTransacaoISD) this.getDadosTransacao().get(transactionName);
            if (transacaoISD != null) {
                codigoServico = transacaoISD.getServico();
            }
        }

        if (codigoServico == null) {
            codigoServico = getCodigoServicoDefault();
        }

        try {
            Object connection;

            // A positive code selects a service. Zero or negative, as with the default, uses the
            // application name alone.
            if (codigoServico > 0) {
                connection = ISDINSFactory.criarObjeto(this.getAppName(), codigoServico);
            } else {
                connection = ISDINSFactory.criarObjeto(this.getAppName());
            }

            return connection;
        } catch (ISDException e) {
            throw new LegacyException(e.getLocalizedMessage());
        }
    }

    /**
     * Close the given ISD connection.
     * 
     * @param connection - ISD connection object
     */
    @Override
    public void closeConnection(Object connection) throws LegacyException {
        connection = null;
    }

    /**
     * Valida o preenchimento correto das propriedades do objeto necessario.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // Spring calls this after injection. Without dadosTransacao, flow and
        // getConnection(String) cannot look up transactions.
        Assert.notNull(this.dadosTransacao, "atributo 'dadosTransacao' precisa ser especificado");
    }

    /**
     * Obter o mapa de dados de cada transacao.
     * 
     * @return Map
     */
    public Map getDadosTransacao() {
        return dadosTransacao;
    }

    /**
     * Setar o mapa de dados de cada transacao.
     * 
     * @param value - Map
     */
    public void setDadosTransacao(Map value) {
        this.dadosTransacao = value;
    }

    /**
     * Obter o codigo do servico default.
     * 
     * @return the codigoServicoDefault
     */
    public int getCodigoServicoDefault() {
        return codigoServicoDefault;
    }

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
        this.codigoServicoGlobal = pCodigoServicoGlobal;

        // Null or blank text leaves the current default. Otherwise the trimmed text must be an
        // integer, or NumberFormatException is thrown. The raw text is stored either way.
        if (pCodigoServicoGlobal != null && pCodigoServicoGlobal.trim().length() > 0) {
            this.codigoServicoDefault = Integer.parseInt(pCodigoServicoGlobal.trim());
        }
    }

    /**
     * @param pCodigoServicoDefault the codigoServicoDefault to set
     */
    public void setCodigoServicoDefault(int pCodigoServicoDefault) {
        this.codigoServicoDefault = pCodigoServicoDefault;
    }

}
