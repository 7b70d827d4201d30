package br.com.elnoza.conector.copybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.elnoza.conector.utils.XMLUtils;

import java.io.File;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CopyParserMainTest {

    private static final String COPYBOOKS = "src/test/resources/copybooks/";

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    @Test
    public void geraXmlComONomeDoProcessoNaPastaInformada() throws Exception {
        CopyParserMain.main(new String[] {"COMPLETO", COPYBOOKS + "COMPLETO-E.cpy",
            COPYBOOKS + "COMPLETO-S.cpy", pasta.getRoot().getPath()});

        File xml = new File(pasta.getRoot(), "COMPLETO");
        assertTrue(xml.isFile());
        Element copybook = XMLUtils.readXMLAsElement(xml.getPath());

        Element entrada = copybook.getChild("input").getChild("register");
        assertEquals("TST-ENTRADA", entrada.getAttributeValue("name"));
        Element codigo = campo(entrada, "1");
        assertEquals("TE-CODIGO", codigo.getAttributeValue("name"));
        assertEquals("0", codigo.getAttributeValue("offset"));
        assertEquals("5", codigo.getAttributeValue("bytes"));
        assertEquals("DISPLAY", codigo.getAttributeValue("usage"));
        assertEquals("NUMERIC", codigo.getAttributeValue("type"));

        Element valor88 = campo(entrada, "2").getChild("possibleValue");
        assertEquals("TE-ATIVO", valor88.getAttributeValue("name"));
        assertEquals("A", valor88.getAttributeValue("value"));

        Element choice = entrada.getChild("choice");
        assertEquals("3", choice.getAttributeValue("idx"));
        assertEquals(2, choice.getChildren("option").size());
        Element redefinicao = ((Element) choice.getChildren("option").get(1)).getChild("field");
        assertEquals("TE-DATA-R", redefinicao.getAttributeValue("name"));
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
        assertNull(tabela.getAttributeValue("maxoccurs"));
        Element dependente = (Element) saida.getChildren("register").get(1);
        assertEquals("1", dependente.getAttributeValue("occurs"));
        assertEquals("5", dependente.getAttributeValue("maxoccurs"));
        assertEquals("TS-QTD", dependente.getAttributeValue("depends"));
    }

    @Test
    public void tresArgumentosNaoGeramArquivo() {
        CopyParserMain.main(new String[] {"COMPLETO", COPYBOOKS + "COMPLETO-E.cpy",
            pasta.getRoot().getPath()});

        assertEquals(0, pasta.getRoot().list().length);
    }

    private static Element campo(Element registro, String idx) {
        for (Object filho : registro.getChildren("field")) {
            if (idx.equals(((Element) filho).getAttributeValue("idx"))) {
                return (Element) filho;
            }
        }
        return null;
    }
}
