/*
 * Checks the request templates that a copy provider builds from the generated XML copies. It
 * covers how registers, fields and occurrences are nested, and how REDEFINES options are
 * flattened. It also checks that a factory with no properties file set still resolves CONSCLI, and
 * which error codes come from a missing copy or a missing properties file.
 */
package br.com.elnoza.conector.commarea.formatter.copys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.elnoza.conector.CopiasTeste;
import br.com.elnoza.conector.commarea.formatter.CommareaFormatterConstants;
import br.com.elnoza.conector.commarea.formatter.exception.CommareaFormatterException;
import br.com.elnoza.conector.pdc.xml.data.IDataContainer;

import java.util.List;

import org.junit.Test;

public class CopyProviderTest {

    @Test
    public void pedidoTemUmRegistroPorOcorrenciaECamposVazios() throws Exception {
        // getMessage returns the root container of the request; its register child is the
        // top-level area of the REQ input copybook.
        IDataContainer dados = CopiasTeste.fabrica().getCopyProvider("REQ")
            .createTransactionRequest().getRequest().getMessage();

        IDataContainer area = dados.getChild("register");
        assertEquals("REQ-AREA", area.getAttribute("name"));
        List campos = area.getChildren("field");
        assertEquals(2, campos.size());
        IDataContainer codigo = (IDataContainer) campos.get(0);
        assertEquals("REQ-CODIGO", codigo.getAttribute("name"));
        assertEquals("5", codigo.getAttribute("size"));
        assertEquals("NUMERIC", codigo.getAttribute("type"));
        assertEquals("9(5)", codigo.getAttribute("pic"));
        // In a new template the value is an empty string, not null.
        assertEquals("", codigo.getAttribute("value"));
        assertEquals("REQ-FIM", ((IDataContainer) campos.get(1)).getAttribute("name"));

        // REQ-ITEM has no fields of its own. Each occurrence is a child register with idx "1" or
        // "2" that carries its own IT-COD and a second field.
        IDataContainer itens = area.getChild("register");
        assertEquals("REQ-ITEM", itens.getAttribute("name"));
        assertEquals(0, itens.getChildren("field").size());
        List ocorrencias = itens.getChildren("register");
        assertEquals(2, ocorrencias.size());
        for (int i = 0; i < 2; i++) {
            IDataContainer ocorrencia = (IDataContainer) ocorrencias.get(i);
            assertEquals(String.valueOf(i + 1), ocorrencia.getAttribute("idx"));
            assertEquals(2, ocorrencia.getChildren("field").size());
            assertEquals("X(3)", ocorrencia.getDataContainerByName("IT-COD").getAttribute("pic"));
        }
    }

    @Test
    public void redefinesEntraComOsCamposDeCadaOpcaoUmaVez() throws Exception {
        IDataContainer area = CopiasTeste.fabrica().getCopyProvider("COMPLETO")
            .createTransactionRequest().getRequest().getMessage().getChild("register");

        StringBuffer nomes = new StringBuffer();
        // The names are joined in the order getChildren returns them, so the expected string
        // checks both which fields are present and their order.
        for (Object campo : area.getChildren()) {
            nomes.append(((IDataContainer) campo).getAttribute("name")).append(' ');
        }
        // Both the redefined field and the one that redefines it appear (TE-DATA and TE-DATA-R,
        // TE-TAXA and TE-TAXA-R). The fields of each group option appear once (TE-GA-1, TE-GA-2,
        // TE-GB-1). TE-LOTE, which occurs twice in the XML copy, appears a single time here.
        assertEquals("TE-CODIGO TE-SITUACAO TE-DATA TE-DATA-R TE-VALOR TE-LOTE TE-GRUPO TE-GA-1"
            + " TE-GA-2 TE-GB-1 TE-TAXA TE-TAXA-R ", nomes.toString());
    }

    @Test
    public void fabricaSemArquivoInformadoUsaXmlCopysProperties() {
        // setPropertiesFile is never called here, yet the factory still resolves CONSCLI.
        assertEquals("CONSCLI", new CopyProviderFactory().getCopyProvider("CONSCLI")
            .createTransactionRequest().getName());
    }

    @Test
    public void copiaOuPropriedadesAusentesDaoErroDoFormatador() throws Exception {
        try {
            // SEMXML has no copy, so getCopyProvider itself throws, and the exception carries the
            // process name.
            CopiasTeste.fabrica().getCopyProvider("SEMXML");
            fail();
        } catch (CommareaFormatterException e) {
            assertEquals(CommareaFormatterConstants.XML_COPY_ERROR, e.getCode());
            assertEquals("SEMXML", e.getProcessName());
        }
        try {
            // The file is loaded when it is set, so the error comes from the setter and not from a
            // later lookup.
            new CopyProviderFactory().setPropertiesFile("naoexiste.properties");
            fail();
        } catch (CommareaFormatterException e) {
            assertEquals(CommareaFormatterConstants.LOAD_PROPERTY_ERROR, e.getCode());
        }
    }
}
