/*
 * Drives LegacyConnectorListener with a scripted gateway to test the loops in LegacyImpl and
 * IMSLegacyImpl that repeat a transaction. It covers restarting until the reply's restart field is
 * zero, the error layout of a failed IMS reply, the IMS default restart capped by a transmission
 * count, and paging that carries restart, page and key from each reply into the next request. Each
 * test records the commareas the gateway receives, decoded from cp037, and compares them with the
 * expected sequence. The PAGINA input holds restart (three digits), page (two digits) and key
 * (four characters), so "00101    " means restart 001, page 01 and a blank key.
 */
package br.com.elnoza.conector.legacy;

import static org.junit.Assert.assertEquals;

import br.com.elnoza.conector.CopiasTeste;
import br.com.elnoza.conector.commarea.formatter.impl.CommareaFormatterImpl;
import br.com.elnoza.conector.legacy.ims.IMSLegacyImpl;
import br.com.elnoza.conector.legacy.ims.bean.IMSRestart;
import br.com.elnoza.conector.legacy.ims.bean.ISDIMSDataBean;
import br.com.elnoza.conector.legacy.impl.LegacyImpl;
import br.com.elnoza.conector.listener.LegacyInfoBean;
import br.com.elnoza.conector.listener.impl.LegacyConnectorListener;
import br.com.elnoza.conector.pdc.integrator.TransactionMessage;
import br.com.elnoza.conector.pdc.integrator.TransactionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Ramos que o eco dos stand-ins nao alcanca, com um IGateway que responde como o
 * mainframe responderia: restart do LegacyImpl, layout de erro, restart padrao e
 * paginacao do IMSLegacyImpl.
 */
public class RestartEPaginacaoTest {

    private static final String PROGRAMA = "PAGINA";

    private static final String TRANSACAO = "PAG1";

    /**
     * Guarda o que recebe e responde, a cada chamada, o que o teste preparou.
     */
    private abstract static class MainframeFalso implements IGateway {

        /**
         * Commareas received, in call order; right after an add, its size is the number of the
         * current call.
         */
        final List entradas = new ArrayList();

        /**
         * Restart buffers received by the restart overload, with null when none was sent.
         */
        final List reinicios = new ArrayList();

        public Object getConnection() {
            return "conexao";
        }

        public Object getConnection(String programa) {
            return getConnection();
        }

        public void closeConnection(Object conexao) {
        }

        public byte[] flow(Object conexao, byte[] commarea, String programa) {
            entradas.add(texto(commarea));
            return responder(entradas.size());
        }

        public Object flow(Object conexao, byte[] commarea, String programa, byte[] restart,
                List codigosSucesso) {
            entradas.add(texto(commarea));
            reinicios.add(restart == null ? null : texto(restart));
            ISDIMSDataBean bean = new ISDIMSDataBean();
            List buffers = new ArrayList();
            buffers.add(responder(entradas.size()));
            bean.setBytesRecebidos(buffers);
            configurar(bean, entradas.size());
            return bean;
        }

        abstract byte[] responder(int chamada);

        /**
         * The default leaves the bean as built; subclasses set the error, restart or more-data
         * flags.
         */
        void configurar(ISDIMSDataBean bean, int chamada) {
        }
    }

    private static String texto(byte[] bytes) {
        try {
            return new String(bytes, "cp037");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] ebcdic(String texto) {
        try {
            return texto.getBytes("cp037");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Resposta da PAGINA: retorno, restart, total de paginas, quantidade e duas chaves. */
    private static byte[] resposta(String restart, int chamada) {
        // Trace for resposta("005", 1): "00" + "005" + "0202" + "A001" + "B001", that is, return
        // 00, restart 005, total pages 02, quantity 02, then keys A001 and B001.
        return ebcdic("00" + restart + "0202" + "A00" + chamada + "B00" + chamada);
    }

    private static List executar(IGateway gateway, ILegacy legado, String backEnd,
            TransactionRequest pedido, LegacyInfoBean info) throws Exception {
        CommareaFormatterImpl formatador = CopiasTeste.formatador();
        // The gateway is keyed by the back end under test, while the legacy and formatter are
        // registered under DEFAULT.
        Map gateways = new HashMap();
        gateways.put(backEnd, gateway);
        Map legados = new HashMap();
        legados.put("DEFAULT", legado);
        Map formatadores = new HashMap();
        formatadores.put("DEFAULT", formatador);
        LegacyConnectorListener listener = new LegacyConnectorListener();
        listener.setGateways(gateways);
        listener.setLegacy(legados);
        listener.setCommareaFormatter(formatadores);
        // Called by hand, since no Spring container builds this listener.
        listener.afterPropertiesSet();
        pedido.setBackEnd(backEnd);
        // This overload takes the back end from the request, which is set just above.
        return listener.executeTransaction(PROGRAMA, TRANSACAO, pedido, info, (byte) 0x40, 0);
    }

    private static TransactionRequest pedido(String restart, String pagina, String chave)
            throws Exception {
        TransactionRequest pedido = CopiasTeste.fabrica().getCopyProvider(PROGRAMA)
            .createTransactionRequest();
        pedido.getRequest().setData(null, "PE-RESTART", restart, null);
        pedido.getRequest().setData(null, "PE-PAGINA", pagina, null);
        pedido.getRequest().setData(null, "PE-CHAVE", chave, null);
        return pedido;
    }

    private static String valor(Object tm, String campo) {
        return ((TransactionMessage) tm).getMessage().getDataContainerByName(campo)
            .getAttribute("value");
    }

    @Test
    public void legacyImplRepeteEnquantoORestartNaoForZeroOuBranco() throws Exception {
        MainframeFalso cics = new MainframeFalso() {
            byte[] responder(int chamada) {
                // The first reply asks for restart 005 and the second returns 000, which ends the
                // loop.
                return resposta(chamada == 1 ? "005" : "000", chamada);
            }
        };

        List respostas = executar(cics, new LegacyImpl(), "CTG", pedido("", "01", ""),
            new LegacyInfoBean("PE-RESTART", "PS-RESTART", true));

        assertEquals(2, respostas.size());
        assertEquals(2, cics.entradas.size());
        // A blank restart goes out as 000; the second request carries 005 from PS-RESTART of the
        // first reply.
        assertEquals("00001    ", cics.entradas.get(0));
        assertEquals("00501    ", cics.entradas.get(1));
    }

    @Test
    public void imsComErroUsaOLayoutDeErroDaTransacao() throws Exception {
        MainframeFalso ims = new MainframeFalso() {
            byte[] responder(int chamada) {
                return ebcdic("99FALHOU  ");
            }

            void configurar(ISDIMSDataBean bean, int chamada) {
                bean.setErro(true);
                // The error flag together with layout REQ makes the reply be parsed with the REQ
                // copy, which is where RESP-RC and RESP-MSG are read.
                bean.setLayoutErro("REQ");
                // Restart is flagged as well, yet only one call is made.
                bean.setRestart(true);
            }
        };

        List respostas = executar(ims, new IMSLegacyImpl(), "IMS", pedido("1", "01", ""),
            new LegacyInfoBean(null, null, false));

        assertEquals(1, ims.entradas.size());
        assertEquals(1, respostas.size());
        assertEquals("99", valor(respostas.get(0), "RESP-RC"));
        assertEquals("FALHOU  ", valor(respostas.get(0), "RESP-MSG"));
    }

    @Test
    public void restartPadraoDoImsEnviaORestartAteOMaximoDeTransmissoes() throws Exception {
        MainframeFalso ims = new MainframeFalso() {
            byte[] responder(int chamada) {
                return resposta("000", chamada);
            }

            void configurar(ISDIMSDataBean bean, int chamada) {
                bean.setRestart(true);
                bean.setBytesRestart(ebcdic("R0" + chamada));
            }
        };
        IMSRestart restart = new IMSRestart();
        // Default IMS restart for PAG1, with at most two transmissions; the map is keyed by
        // transaction code.
        restart.setRestartPadraoIMS(true);
        restart.setNumeroMaximoTransmissoes(2);
        Map dadosRestart = new HashMap();
        dadosRestart.put(TRANSACAO, restart);
        IMSLegacyImpl legado = new IMSLegacyImpl();
        legado.setDadosRestartIMS(dadosRestart);

        List respostas = executar(ims, legado, "IMS", pedido("123", "01", "ABCD"),
            new LegacyInfoBean("PE-RESTART", "IMS-RESTART", false));

        assertEquals(2, ims.entradas.size());
        // Neither commarea carries the restart digits. PE-RESTART goes out as the separate restart
        // buffer instead: "123" on the first call, then "R01", the restart bytes of the first
        // reply.
        assertEquals("01ABCD", ims.entradas.get(0));
        assertEquals("01ABCD", ims.entradas.get(1));
        assertEquals("123", ims.reinicios.get(0));
        assertEquals("R01", ims.reinicios.get(1));
        // The bean asks for a restart on every call, so it is the limit of 2 that ends the loop
        // here.
        assertEquals(2, respostas.size());
        // The first message returned carries R02, the restart bytes of the second reply, in
        // IMS-RESTART.
        assertEquals("R02", valor(respostas.get(0), "IMS-RESTART"));
    }

    @Test
    public void paginacaoAvancaRestartEPaginaECopiaCamposDaResposta() throws Exception {
        // O IMS pede a proxima pagina pelo restart ou so avisando que ha mais dados.
        for (final boolean soMaisDados : new boolean[] {false, true}) {
            paginar(new MainframeFalso() {
                byte[] responder(int chamada) {
                    return resposta("000", chamada);
                }

                void configurar(ISDIMSDataBean bean, int chamada) {
                    if (soMaisDados) {
                        // More data is reported on calls 1 and 2 only.
                        bean.setMoreData(chamada < 3);
                    } else {
                        // A restart is flagged on every reply, yet paginar still expects exactly
                        // three calls.
                        bean.setRestart(true);
                    }
                }
            });
        }
    }

    private static void paginar(MainframeFalso ims) throws Exception {
        LegacyInfoBean info = new LegacyInfoBean("PE-RESTART", "PS-RESTART", false);
        info.setPageInputFieldName("PE-PAGINA");
        info.setPageOutputFieldName("PS-TOT-PAGINAS");
        // At most two restarts on one page before the page advances.
        info.setMaxRestartForPage(2);
        info.setAmountFieldName("PS-QTD");
        Map campos = new HashMap();
        campos.put("PS-CHAVE", "PE-CHAVE");
        // PS-CHAVE of a reply is copied into PE-CHAVE of the next request.
        info.setMapFieldsForPageRestart(campos);

        List respostas = executar(ims, new IMSLegacyImpl(), "IMS", pedido("1", "1", ""), info);

        assertEquals(3, respostas.size());
        assertEquals(3, ims.entradas.size());
        assertEquals("00101    ", ims.entradas.get(0));
        // Second call: restart 002 even though every reply says 000, page still 01, and key B001,
        // the second of the two keys in the first reply, whose PS-QTD is 02.
        assertEquals("00201B001", ims.entradas.get(1));
        // Third call: after two restarts on page 01 the page moves to 02, the restart goes back to
        // 001 and the key is blank again.
        assertEquals("00102    ", ims.entradas.get(2));
    }
}
