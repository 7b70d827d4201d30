/*
 * Exercises CommareaFormatterImpl in both directions on the generated test copies. tmToCommarea
 * turns a filled request into a commarea in EBCDIC code page 037. processCommarea turns reply
 * bytes into a TransactionMessage whose container holds the parsed values. Expected bytes are
 * built with the cp037 charset, so the comparisons do not depend on the platform's default
 * charset.
 */
package br.com.elnoza.conector.commarea.formatter.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.elnoza.conector.CopiasTeste;
import br.com.elnoza.conector.pdc.integrator.TransactionMessage;
import br.com.elnoza.conector.pdc.integrator.TransactionMessageUtils;
import br.com.elnoza.conector.pdc.integrator.TransactionRequest;
import br.com.elnoza.conector.pdc.xml.data.IDataContainer;
import br.com.elnoza.conector.utils.ByteArrayManager;

import java.util.List;

import org.junit.Test;

public class CommareaFormatterImplTest {

    @Test
    public void pedidoViraCommareaEbcdic() throws Exception {
        CommareaFormatterImpl formatador = CopiasTeste.formatador();
        TransactionRequest pedido = formatador.getCopyProviderFactory()
            .getCopyProvider("VALORES").createTransactionRequest();
        TransactionMessage tm = pedido.getRequest();
        // Values are given as plain strings and the formatter sizes each one to its field: text is
        // padded on the right with spaces and numbers on the left with zeros, so "AB" becomes "AB
        // " and "42" becomes "00042".
        tm.setData(null, "VE-TEXTO", "AB", null);
        tm.setData(null, "VE-NUMERO", "42", null);
        tm.setData(null, "VE-PACOTE", "-12345", null);
        tm.setData(null, "VE-BINARIO", "-300", null);
        tm.setData(null, "VE-COMP4", "-300", null);

        ByteArrayManager esperado = new ByteArrayManager("AB   00042".getBytes("cp037"));
        // The raw bytes appended after the text are the expected encodings of the packed and
        // binary fields, so this test pins the numeric layouts as well as the text.
        esperado.appendBytes(new byte[] {0x00, 0x12, 0x34, 0x5D, (byte) 0xFE, (byte) 0xD4,
            (byte) 0xFE, (byte) 0xD4});
        assertArrayEquals(esperado.getBytes(), formatador.tmToCommarea("VALORES", pedido));
    }

    @Test
    public void camposDepoisDeUmOccursEntramUmaVez() throws Exception {
        CommareaFormatterImpl formatador = CopiasTeste.formatador();
        TransactionRequest pedido = formatador.getCopyProviderFactory()
            .getCopyProvider("REQ").createTransactionRequest();
        TransactionMessage tm = pedido.getRequest();
        tm.setData(null, "REQ-CODIGO", "1", null);
        // Each occurrence of REQ-ITEM is addressed by its register name and its idx.
        tm.setData("REQ-ITEM", "IT-COD", "AB", "1");
        tm.setData("REQ-ITEM", "IT-QTD", "3", "1");
        tm.setData("REQ-ITEM", "IT-COD", "CD", "2");
        tm.setData("REQ-ITEM", "IT-QTD", "4", "2");
        tm.setData(null, "REQ-FIM", "FIM", null);

        // Trace: REQ-CODIGO "1" becomes "00001". Each occurrence then writes IT-COD padded to
        // three characters and IT-QTD as two digits ("AB 03", then "CD 04"). REQ-FIM follows once,
        // as "FIM ".
        assertArrayEquals("00001AB 03CD 04FIM ".getBytes("cp037"),
            formatador.tmToCommarea("REQ", pedido));
    }

    @Test
    public void contadorDoDependingNoPrimeiroCampoDaAsOcorrencias() throws Exception {
        CommareaFormatterImpl formatador = CopiasTeste.formatador();
        TransactionRequest pedido = formatador.getCopyProviderFactory()
            .getCopyProvider("DEPENDE").createTransactionRequest();
        // The template is extended by hand with a second DE-ITEM occurrence holding "CD"; setData
        // with a null index below fills DE-COD in the first occurrence.
        IDataContainer segunda = TransactionMessageUtils.createRegisterContainer("DE-ITEM", "1", "2");
        segunda.addChild(TransactionMessageUtils.createFieldContainer("DE-COD", "CD", "1", "2",
            "ALPHANUMERIC", "X(2)"));
        pedido.getRequest().getMessage().getDataContainerByName("DE-ITEM").addChild(segunda);
        pedido.getRequest().setData(null, "DE-QTD", "2", null);
        pedido.getRequest().setData(null, "DE-COD", "AB", null);

        // DE-QTD "2" comes first and both occurrences follow it, which gives "2ABCD".
        assertArrayEquals("2ABCD".getBytes("cp037"), formatador.tmToCommarea("DEPENDE", pedido));
    }

    @Test
    public void commareaViraMensagemDeResposta() throws Exception {
        // "1234J" is the zoned field, whose sign is carried in its last byte and which has two
        // implied decimals, so it reads as -123.41; "123-" has a trailing sign and reads as -123.
        ByteArrayManager commarea = new ByteArrayManager("1234J123-".getBytes("cp037"));
        commarea.appendBytes(new byte[] {(byte) 0xFE, (byte) 0xD4, 0x00, 0x0C,
            0x00, 0x01, (byte) 0xE2, 0x40, (byte) 0xFF, (byte) 0xF9});
        commarea.appendBytes("02AAABBBCCC".getBytes("cp037"));

        // processCommarea returns a type that needs this cast to TransactionMessage.
        TransactionMessage tm = (TransactionMessage) CopiasTeste.formatador()
            .processCommarea("VALORES", commarea.getBytes(), null, 0);
        IDataContainer msg = tm.getMessage();

        assertEquals("-123.41", valor(msg, "VS-ZONADO"));
        assertEquals("-123", valor(msg, "VS-SINAL"));
        // idx numbers the fields of a register in order, starting at 1.
        assertEquals("1", msg.getDataContainerByName("VS-ZONADO").getAttribute("idx"));
        assertEquals("2", msg.getDataContainerByName("VS-SINAL").getAttribute("idx"));
        assertEquals("-300", valor(msg, "VS-BIN-NEG"));
        assertEquals("12", valor(msg, "VS-BIN-POS"));
        assertEquals("123456", valor(msg, "VS-BIN-LONGO"));
        assertEquals("-7", valor(msg, "VS-COMP4"));

        IDataContainer itens = msg.getDataContainerByName("VS-ITEM");
        // Only two VS-ITEM occurrences are built, although "02AAABBBCCC" holds three three-byte
        // items; the occurs attribute records that count.
        assertEquals("2", itens.getAttribute("occurs"));
        List ocorrencias = itens.getChildren("register");
        assertEquals(2, ocorrencias.size());
        assertEquals("BBB", valor((IDataContainer) ocorrencias.get(1), "VS-ITEM-COD"));

        String xml = msg.toString();
        // toString on the reply container yields a full XML document with an output section.
        assertTrue(xml, xml.startsWith("<?xml") && xml.contains("<output>"));
        assertTrue(xml, xml.contains("value=\"-123.41\""));
    }

    private static String valor(IDataContainer dc, String campo) {
        return dc.getDataContainerByName(campo).getAttribute("value");
    }
}
