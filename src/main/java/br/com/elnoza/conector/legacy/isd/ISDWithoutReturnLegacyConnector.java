package br.com.elnoza.conector.legacy.isd;

import br.com.elnoza.conector.legacy.bean.DadosTransacaoISD;
import br.com.elnoza.conector.legacy.exception.LegacyException;
import br.com.elnoza.conector.utils.ByteArrayManager;
import br.com.elnoza.conector.utils.Trace;

import isdd.instantaneo.IISDINS;
import isdd.instantaneo.IISDINSConexao;
import isdd.util.ISDException;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Conector necessario para executar transacoes atraves da api do ISD Padrão
 * Highway, este nao espera um retorno do mainframe, é apenas acionado
 * Dentro do campo dadosTransacao encontra-se as classes de dados relacionadas
 * a cada transacao que sera executada.
 */
public class ISDWithoutReturnLegacyConnector extends ISDLegacyConnector {

    private static final String MSG_ORIGEM = " - Origem: ";

    private static Logger log = Logger.getLogger(ISDWithoutReturnLegacyConnector.class);

    public ISDWithoutReturnLegacyConnector() {
        super();
    }

    /**
     * @param name
     * @param mapDadosTransacao
     */
    public ISDWithoutReturnLegacyConnector(String name, Map<?, ?> mapDadosTransacao) {
        super(name, mapDadosTransacao);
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

            if (this.getDadosTransacao().containsKey(transactionName)) {
                transacaoISD = (DadosTransacaoISD) this.getDadosTransacao().get(transactionName);
            } else {
                throw new LegacyException("Erro ao obter os dados da transação.");
            }

            objInsconn.setIdHeader(transacaoISD.getHeaderID());

            objInsconn.setIdPeriferico(transacaoISD.getPerifericoID());

            if (log.isDebugEnabled()) {
                log.debug("TRANSAÇÃO: ISD/CICS");
                log.debug(Trace.sendTrace(input));
                log.debug("INPUT:  \"" + new String(input, "cp037") + "\"");
            }

            // Drops the header bytes the same way as the parent before sending.
            byte[] inputAux = bam.getByteChunk(transacaoISD.getSizeHeader(), bam.getBytes().length);
            objInsconn.transmitir(inputAux);

            // No expected response
            output = new byte[0];

            // Nothing is received, so the result is only getSizeHeader() EBCDIC spaces. E.g. a
            // size of 4 gives four spaces, and a size of 0 gives an empty array.
            String header = "";

            for (int i = 0; i < transacaoISD.getSizeHeader(); i++) {
                header += " ";
            }

            bam = new ByteArrayManager();

            if (header.length() > 0) {
                bam.setBytes(header.getBytes("cp037"));
            }

            bam.appendBytes(output);

            if (log.isDebugEnabled()) {
                log.debug(Trace.receiveTrace(bam.getBytes()));
                log.debug("OUTPUT: \"" + new String(bam.getBytes(), "cp037") + "\"");
            }

            // With no response there is no return code, so an empty output skips the check.
            if (transacaoISD.getCodigoSucesso() != null && transacaoISD.getCodigoSucesso().length() > 0
                            && output.length > 0) {
                String returnCodeTransRouter = new String(new byte[] { output[0] }, "cp037");

                if (!transacaoISD.getCodigoSucesso().equals(returnCodeTransRouter)) {
                    throw new LegacyException("Erro ao executar a transação " + transactionName + ", returnCode[" + returnCodeTransRouter
                                    + "].");
                }
            }

        } catch (ISDException e) {
            // Same translation as the parent, reusing the origin label.
            throw new LegacyException(e.getCodigoErro(), e.getMensagem() + MSG_ORIGEM + e.getFuncaoErro());
        } catch (Exception e) {
            throw new LegacyException(e.getMessage());
        } finally {
            try {
                // desconecta para este programa
                if (objInsconn != null) {
                    objInsconn.desconectarTransacao();
                }
                // Unlike the parent, a failed disconnect is only logged, so once the data was
                // transmitted the caller does not see it as a failure. The reference is cleared on
                // every path.
                objInsconn = null;
            } catch (ISDException e) {
                log.error(e.getMensagem() + MSG_ORIGEM + e.getFuncaoErro() + "-" + e.getCodigoErro(), e);
                objInsconn = null;
            } catch (Throwable e) {
                objInsconn = null;
                // Any other failure while disconnecting still clears the reference before
                // propagating.
                throw e;
            }
        }

        return bam.getBytes();
    }

}
