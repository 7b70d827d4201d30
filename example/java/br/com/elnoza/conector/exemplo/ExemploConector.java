/*
 * Runs one sample query through the connector from end to end. It starts a Spring context from
 * applicationContext.xml and takes the listener and the copy factory from it. It fills a request
 * from the CONSCLI copy, sends that same request to the CTG, ISD and IMS back ends in turn, and
 * prints the XML of every message that comes back. A last call with back end MQ shows the
 * listener's error path. LegacyConnectorListenerTest reuses montarPedido, so the values it sets
 * are the ones those tests expect to see echoed back.
 */
package br.com.elnoza.conector.exemplo;

import br.com.elnoza.conector.commarea.formatter.copys.CopyProviderFactory;
import br.com.elnoza.conector.commarea.formatter.util.CommareaUtils;
import br.com.elnoza.conector.listener.ILegacyConnectorListener;
import br.com.elnoza.conector.listener.LegacyConnectorListenerConstants;
import br.com.elnoza.conector.listener.LegacyInfoBean;
import br.com.elnoza.conector.listener.exception.LegacyConnectorListenerException;
import br.com.elnoza.conector.pdc.integrator.TransactionMessage;
import br.com.elnoza.conector.pdc.integrator.TransactionRequest;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Exemplo: carrega o contexto Spring do conector, monta um pedido da transacao
 * CONSCLI, executa-o no CICS (CTG), no ISD e no IMS e imprime cada resposta em XML.
 */
public final class ExemploConector {

    /** Programa e copia XML. */
    public static final String PROGRAMA = "CONSCLI";

    /** Codigo da transacao. */
    public static final String TRANSACAO = "CSCL";

    private ExemploConector() {
    }

    /**
     * Pedido da CONSCLI com os campos preenchidos.
     */
    public static TransactionRequest montarPedido(CopyProviderFactory fabrica) {
        // The provider builds an empty request from the XML copy registered under CONSCLI; each
        // setData call below fills one field, and a null register and index address a top-level
        // field.
        TransactionRequest pedido = fabrica.getCopyProvider(PROGRAMA).createTransactionRequest();
        TransactionMessage tm = pedido.getRequest();
        tm.setData(null, "E-CABECALHO", TRANSACAO, null);
        tm.setData(null, "E-RETORNO", "00", null);
        tm.setData(null, "E-MENSAGEM", "CONSULTA OK", null);
        tm.setData(null, "E-COD-CLIENTE", "4711", null);
        tm.setData(null, "E-NOME", "MARIA DA SILVA", null);
        tm.setData(null, "E-SALDO", "+123456", null);
        tm.setData(null, "E-QTD-CONTAS", "2", null);
        // E-CONTA is an occurring register: the register name and the index "1" or "2" pick which
        // copy of E-NUM-CONTA to fill, and E-QTD-CONTAS above is set to 2 to match.
        tm.setData("E-CONTA", "E-NUM-CONTA", "0001-7", "1");
        tm.setData("E-CONTA", "E-NUM-CONTA", "0002-5", "2");
        return pedido;
    }

    public static void main(String[] args) {
        CommareaUtils.configureLog4J();
        // The finally below closes this context even when a call throws.
        ClassPathXmlApplicationContext contexto = new ClassPathXmlApplicationContext("applicationContext.xml");
        try {
            ILegacyConnectorListener listener =
                (ILegacyConnectorListener) contexto.getBean("legacyConnectorListener");
            TransactionRequest pedido =
                montarPedido((CopyProviderFactory) contexto.getBean("copyProviderFactory"));
            // Return code and message are read from S-RETORNO and S-MENSAGEM, and only "00" counts
            // as success.
            LegacyInfoBean info = new LegacyInfoBean(null, null, false, "S-RETORNO", "S-MENSAGEM",
                Arrays.asList(new String[] {"00"}));

            String[] backEnds = {LegacyConnectorListenerConstants.CTG_GATEWAY_ID,
                LegacyConnectorListenerConstants.ISD_GATEWAY_ID,
                LegacyConnectorListenerConstants.IMS_GATEWAY_ID};
            for (int i = 0; i < backEnds.length; i++) {
                // The back end is both stored on the request and passed to this overload, so on
                // every pass both name the same gateway.
                pedido.setBackEnd(backEnds[i]);
                // The last argument is 0; the listener tests name this argument tamanhoFiller and
                // pass 80 there when they want a filler.
                List respostas = listener.executeTransaction(backEnds[i], PROGRAMA, TRANSACAO,
                    pedido, info, (byte) 0x40, 0);
                System.out.println("Resposta " + backEnds[i] + ":");
                Iterator iter = respostas.iterator();
                while (iter.hasNext()) {
                    System.out.println(((TransactionMessage) iter.next()).getMessage());
                }
            }

            // This overload takes no back-end argument and uses the one stored on the request. The
            // context has no gateway under MQ, so the listener throws, and the catch lets the
            // example reach the finally.
            pedido.setBackEnd("MQ");
            try {
                listener.executeTransaction(PROGRAMA, TRANSACAO, pedido, info, (byte) 0x40, 0);
            } catch (LegacyConnectorListenerException e) {
                System.out.println("Erro do listener (backEnd MQ): " + e.getMessage());
            }
        } finally {
            contexto.close();
        }
    }
}
