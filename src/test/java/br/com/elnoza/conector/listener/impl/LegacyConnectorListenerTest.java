/*
 * Tests the listener wired by the example's applicationContext.xml. It sends the request from
 * ExemploConector.montarPedido to the CTG, ISD and IMS gateways and checks the echoed reply
 * fields, the success-code check, the ISD header cut, and a reply with no data. It also checks
 * that the listener refuses when a gateway, legacy or formatter entry is missing. The context is
 * loaded once for the whole class, and listeners built inside tests reuse the maps of the context
 * listener.
 */
package br.com.elnoza.conector.listener.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.elnoza.conector.commarea.formatter.copys.CopyProviderFactory;
import br.com.elnoza.conector.exemplo.ExemploConector;
import br.com.elnoza.conector.legacy.bean.DadosTransacaoISD;
import br.com.elnoza.conector.legacy.exception.LegacyFunctionalException;
import br.com.elnoza.conector.legacy.isd.ISDWithoutReturnLegacyConnector;
import br.com.elnoza.conector.listener.LegacyConnectorListenerConstants;
import br.com.elnoza.conector.listener.LegacyInfoBean;
import br.com.elnoza.conector.listener.exception.LegacyConnectorListenerException;
import br.com.elnoza.conector.pdc.integrator.TransactionMessage;
import br.com.elnoza.conector.pdc.integrator.TransactionRequest;
import br.com.elnoza.conector.pdc.xml.data.IDataContainer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * O listener ligado pelo contexto do exemplo, sobre os stand-ins de stubs/.
 */
public class LegacyConnectorListenerTest {

    private static final String PROGRAMA = ExemploConector.PROGRAMA;

    private static final String TRANSACAO = ExemploConector.TRANSACAO;

    private static ClassPathXmlApplicationContext contexto;

    private static LegacyConnectorListener listener;

    private static CopyProviderFactory fabrica;

    @BeforeClass
    public static void carregarContexto() {
        contexto = new ClassPathXmlApplicationContext("applicationContext.xml");
        listener = (LegacyConnectorListener) contexto.getBean("legacyConnectorListener");
        fabrica = (CopyProviderFactory) contexto.getBean("copyProviderFactory");
    }

    @AfterClass
    public static void fecharContexto() {
        contexto.close();
    }

    private static LegacyInfoBean comCodigosDeSucesso() {
        // The return code and message are read from S-RETORNO and S-MENSAGEM, and only "00" is
        // success.
        return new LegacyInfoBean(null, null, false, "S-RETORNO", "S-MENSAGEM",
            Arrays.asList(new String[] {"00"}));
    }

    private static TransactionRequest pedido(String backEnd) {
        TransactionRequest pedido = ExemploConector.montarPedido(fabrica);
        pedido.setBackEnd(backEnd);
        return pedido;
    }

    private static IDataContainer executar(String backEnd, TransactionRequest pedido,
            LegacyInfoBean info, int tamanhoFiller) {
        // The helper requires exactly one reply message.
        List respostas = listener.executeTransaction(backEnd, PROGRAMA, TRANSACAO, pedido, info,
            (byte) 0x40, tamanhoFiller);
        assertEquals(1, respostas.size());
        return ((TransactionMessage) respostas.get(0)).getMessage();
    }

    private static String valor(IDataContainer dc, String campo) {
        return dc.getDataContainerByName(campo).getAttribute("value");
    }

    @Test
    public void ctgDevolveOsCamposDoPedido() {
        IDataContainer resposta = executar("CTG", pedido("CTG"), comCodigosDeSucesso(), 0);

        assertEquals("CSCL", valor(resposta, "S-CABECALHO"));
        assertEquals("00", valor(resposta, "S-RETORNO"));
        // Reply fields echo the request at the reply's widths: "4711" becomes "004711", the name
        // is padded to 20 characters, and "+123456" becomes "+000123456".
        assertEquals("004711", valor(resposta, "S-COD-CLIENTE"));
        assertEquals("MARIA DA SILVA      ", valor(resposta, "S-NOME"));
        assertEquals("+000123456", valor(resposta, "S-SALDO"));
        // The two E-CONTA occurrences in the request give occurs 2 on S-CONTA.
        assertEquals("2", resposta.getDataContainerByName("S-CONTA").getAttribute("occurs"));
    }

    @Test
    public void isdCortaOCabecalhoEConfereOCodigoDeSucesso() {
        IDataContainer resposta = executar("ISD", pedido("ISD"), comCodigosDeSucesso(), 0);
        // Through ISD the 4-byte header comes back blank, while the rest of the data still comes
        // back.
        assertEquals("    ", valor(resposta, "S-CABECALHO"));
        assertEquals("MARIA DA SILVA      ", valor(resposta, "S-NOME"));

        TransactionRequest outro = pedido("ISD");
        // With return 99, ISD fails with a LegacyConnectorListenerException and code
        // EXECUTE_TRANSACTION, whereas the CTG test below gets a LegacyFunctionalException for the
        // same code.
        outro.getRequest().setData(null, "E-RETORNO", "99", null);
        try {
            executar("ISD", outro, comCodigosDeSucesso(), 0);
            fail();
        } catch (LegacyConnectorListenerException e) {
            assertEquals(LegacyConnectorListenerConstants.EXECUTE_TRANSACTION, e.getCode());
            assertTrue(e.getMessage(), e.getMessage().contains("returnCode[9]"));
        }
    }

    @Test
    public void isdSemRetornoDevolveSoCabecalhoEFiller() throws Exception {
        DadosTransacaoISD dados = new DadosTransacaoISD();
        // Header size 4 and success code "0" for CSCL, stored under the transaction code.
        dados.setSizeHeader(4);
        dados.setCodigoSucesso("0");
        Map transacoes = new HashMap();
        transacoes.put(TRANSACAO, dados);
        Map gateways = new HashMap();
        gateways.put("ISD", new ISDWithoutReturnLegacyConnector("CONECTOR", transacoes));
        LegacyConnectorListener semRetorno = new LegacyConnectorListener();
        semRetorno.setGateways(gateways);
        // Only the gateway map differs; the legacy and formatter maps come from the context
        // listener.
        semRetorno.setLegacy(listener.getLegacy());
        semRetorno.setCommareaFormatter(listener.getCommareaFormatter());
        semRetorno.afterPropertiesSet();

        // The last argument, 80, is the filler size. Every data field below comes back as spaces.
        List respostas = semRetorno.executeTransaction(PROGRAMA, TRANSACAO, pedido("ISD"),
            new LegacyInfoBean(null, null, false), (byte) 0x40, 80);

        IDataContainer resposta = ((TransactionMessage) respostas.get(0)).getMessage();
        assertEquals("    ", valor(resposta, "S-CABECALHO"));
        assertEquals("  ", valor(resposta, "S-RETORNO"));
        assertEquals("                    ", valor(resposta, "S-NOME"));
    }

    @Test
    public void imsSemCodigosDeSucessoAceitaRetornoZero() {
        // With no list of success codes, return "00" is still accepted.
        IDataContainer resposta = executar("IMS", pedido("IMS"),
            new LegacyInfoBean(null, null, false), 0);

        assertEquals("CSCL", valor(resposta, "S-CABECALHO"));
        assertEquals("MARIA DA SILVA      ", valor(resposta, "S-NOME"));
    }

    @Test
    public void retornoForaDaListaDaErroFuncionalComCodigoEMensagem() {
        TransactionRequest pedido = pedido("CTG");
        // The echo returns 99 and the message in S-RETORNO and S-MENSAGEM, and the exception
        // carries them as its code and message.
        pedido.getRequest().setData(null, "E-RETORNO", "99", null);
        pedido.getRequest().setData(null, "E-MENSAGEM", "CLIENTE BLOQUEADO", null);
        try {
            executar("CTG", pedido, comCodigosDeSucesso(), 0);
            fail();
        } catch (LegacyFunctionalException e) {
            assertEquals("99", e.getCode());
            assertEquals(PROGRAMA, e.getProcessName());
            assertTrue(e.getMessage(), e.getMessage().contains("CLIENTE BLOQUEADO"));
        }
    }

    @Test
    public void semGatewayLegadoOuFormatadorOListenerRecusa() {
        // The context has no gateway under MQ.
        assertErroDoListener(listener, "MQ");

        LegacyConnectorListener semLegado = new LegacyConnectorListener();
        semLegado.setGateways(listener.getGateways());
        // An empty legacy map, and below an empty formatter map, make a CTG call fail with the
        // same EXECUTE_TRANSACTION code.
        semLegado.setLegacy(new HashMap());
        semLegado.setCommareaFormatter(listener.getCommareaFormatter());
        assertErroDoListener(semLegado, "CTG");

        LegacyConnectorListener semFormatador = new LegacyConnectorListener();
        semFormatador.setGateways(listener.getGateways());
        semFormatador.setLegacy(listener.getLegacy());
        semFormatador.setCommareaFormatter(new HashMap());
        assertErroDoListener(semFormatador, "CTG");
    }

    private static void assertErroDoListener(LegacyConnectorListener alvo, String backEnd) {
        try {
            // This overload has no back-end argument, so the back end comes from the request.
            alvo.executeTransaction(PROGRAMA, TRANSACAO, pedido(backEnd), comCodigosDeSucesso(),
                (byte) 0x40, 0);
            fail();
        } catch (LegacyConnectorListenerException e) {
            assertEquals(LegacyConnectorListenerConstants.EXECUTE_TRANSACTION, e.getCode());
        }
    }
}
