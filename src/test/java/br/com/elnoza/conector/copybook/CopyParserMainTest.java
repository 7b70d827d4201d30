/*
 * Runs CopyParserMain.main on the COMPLETO input and output copybooks and reads back the XML copy
 * it writes. It checks how each copybook feature is written: offsets, sizes and types, 88-level
 * values, REDEFINES as choice and option, packed fields, OCCURS with and without DEPENDING ON, and
 * VALUE clauses with decimals. It also checks that bad arguments produce no file and no exception.
 */
package br.com.elnoza.conector.copybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.elnoza.conector.utils.XMLUtils;

import java.io.File;
import java.util.List;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CopyParserMainTest {

    /**
     * Relative path, resolved from the working directory.
     */
    private static final String COPYBOOKS = "src/test/resources/copybooks/";

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private Element gerarCompleto() {
        // The arguments are process name, input copybook, output copybook and target folder; the
        // XML file is named after the process, with no extension.
        CopyParserMain.main(new String[] {"COMPLETO", COPYBOOKS + "COMPLETO-E.cpy",
            COPYBOOKS + "COMPLETO-S.cpy", pasta.getRoot().getPath()});

        File xml = new File(pasta.getRoot(), "COMPLETO");
        assertTrue(xml.isFile());
        return XMLUtils.readXMLAsElement(xml.getPath());
    }

    @Test
    public void geraXmlComONomeDoProcessoNaPastaInformada() throws Exception {
        Element copybook = gerarCompleto();

        Element entrada = copybook.getChild("input").getChild("register");
        assertEquals("TST-ENTRADA", entrada.getAttributeValue("name"));
        Element codigo = campo(entrada, "1");
        assertEquals("TE-CODIGO", codigo.getAttributeValue("name"));
        assertEquals("0", codigo.getAttributeValue("offset"));
        assertEquals("5", codigo.getAttributeValue("bytes"));
        assertEquals("DISPLAY", codigo.getAttributeValue("usage"));
        assertEquals("NUMERIC", codigo.getAttributeValue("type"));

        // 88-level entries are nested inside the field they belong to, as possibleValue.
        Element valor88 = campo(entrada, "2").getChild("possibleValue");
        assertEquals("TE-ATIVO", valor88.getAttributeValue("name"));
        assertEquals("A", valor88.getAttributeValue("value"));

        // A REDEFINES becomes a choice with one option per layout. The choice takes idx 3 between
        // fields 2 and 5, so choices and fields share one numbering.
        Element choice = entrada.getChild("choice");
        assertEquals("3", choice.getAttributeValue("idx"));
        assertEquals(2, choice.getChildren("option").size());
        Element redefinicao = ((Element) choice.getChildren("option").get(1)).getChild("field");
        assertEquals("TE-DATA-R", redefinicao.getAttributeValue("name"));
        // The field that redefines another names it in its redefines attribute.
        assertEquals("TE-DATA", redefinicao.getAttributeValue("redefines"));

        Element pacote = campo(entrada, "5");
        assertEquals("COMP-3", pacote.getAttributeValue("usage"));
        assertEquals("7", pacote.getAttributeValue("bytes"));
        assertEquals("22", pacote.getAttributeValue("offset"));

        Element saida = copybook.getChild("output").getChild("register");
        assertEquals("COMP", campo(saida, "1").getAttributeValue("usage"));
        Element tabela = (Element) saida.getChildren("register").get(0);
        assertEquals("ALPHANUMERIC", tabela.getChild("field").getAttributeValue("type"));
        assertEquals("3", tabela.getAttributeValue("occurs"));
        // A plain OCCURS writes only occurs. With DEPENDING ON, occurs is 1, maxoccurs is 5 and
        // depends names the counter field, matching the minOccurs and maxOccurs pair of
        // CobolCopyBookLine.
        assertNull(tabela.getAttributeValue("maxoccurs"));
        Element dependente = (Element) saida.getChildren("register").get(1);
        assertEquals("1", dependente.getAttributeValue("occurs"));
        assertEquals("5", dependente.getAttributeValue("maxoccurs"));
        assertEquals("TS-QTD", dependente.getAttributeValue("depends"));
    }

    @Test
    public void occursComPicValorDecimalERedefinesSeguidosChegamAoXml() throws Exception {
        Element entrada = gerarCompleto().getChild("input").getChild("register");

        Element lote = campo(entrada, "6");
        assertEquals("TE-LOTE", lote.getAttributeValue("name"));
        assertEquals("2", lote.getAttributeValue("occurs"));
        assertEquals("S9(4)", lote.getAttributeValue("pic"));
        assertEquals("COMP", lote.getAttributeValue("usage"));

        // The second choice in the input register: its second option holds two fields, and its
        // third option is the group TE-GRUPO-B.
        List grupo = ((Element) entrada.getChildren("choice").get(1)).getChildren("option");
        assertEquals(2, ((Element) grupo.get(1)).getChildren("field").size());
        assertEquals("TE-GRUPO-B", ((Element) grupo.get(2)).getAttributeValue("name"));
        assertEquals("TE-GB-1", ((Element) grupo.get(2)).getChild("field").getAttributeValue("name"));

        List taxa = ((Element) entrada.getChildren("choice").get(2)).getChildren("option");
        // A VALUE with a decimal point is kept as written, "1.50".
        assertEquals("1.50", ((Element) taxa.get(0)).getChild("field").getAttributeValue("value"));
        assertEquals("TE-TAXA-R", ((Element) taxa.get(1)).getAttributeValue("name"));
    }

    @Test
    public void tresArgumentosOuCopybookAusenteNaoGeramArquivo() {
        // With only three arguments, main writes nothing.
        CopyParserMain.main(new String[] {"COMPLETO", COPYBOOKS + "COMPLETO-E.cpy",
            pasta.getRoot().getPath()});
        // The input copybook does not exist; main must not throw here, or the test would fail.
        CopyParserMain.main(new String[] {"COMPLETO", COPYBOOKS + "NAOEXISTE.cpy",
            COPYBOOKS + "COMPLETO-S.cpy", pasta.getRoot().getPath()});

        // An empty folder shows that neither call wrote a file.
        assertEquals(0, pasta.getRoot().list().length);
    }

    /**
     * Returns the field of the register whose idx matches, or null; a missing idx then fails the
     * caller with a NullPointerException at the first attribute read.
     */
    private static Element campo(Element registro, String idx) {
        for (Object filho : registro.getChildren("field")) {
            if (idx.equals(((Element) filho).getAttributeValue("idx"))) {
                return (Element) filho;
            }
        }
        return null;
    }
}
