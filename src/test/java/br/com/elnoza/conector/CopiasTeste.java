/*
 * Builds the copy factory and formatter that the provider, formatter and restart tests share.
 * Before the first factory is returned, it turns the test copybooks into XML copies, once per
 * class loader. The -E and -S copybook of each process in PROCESSOS are parsed into a file named
 * after the process, in the directory that holds xmlCopysTeste.properties, so a factory pointed at
 * that properties file finds them.
 */
package br.com.elnoza.conector;

import br.com.elnoza.conector.commarea.formatter.copys.CopyProviderFactory;
import br.com.elnoza.conector.commarea.formatter.impl.CommareaFormatterImpl;
import br.com.elnoza.conector.copybook.CopyParserMain;

import java.io.File;

/**
 * Gera, com o CopyParserMain, as copias XML dos copybooks de teste ao lado de
 * xmlCopysTeste.properties, e monta a fabrica e o formatador sobre elas.
 */
public final class CopiasTeste {

    /**
     * This path is relative to the working directory, so the tests must run from the project root.
     */
    private static final String COPYBOOKS = "src/test/resources/copybooks/";

    private static final String[] PROCESSOS = {"REQ", "VALORES", "PAGINA", "COMPLETO", "DEPENDE"};

    /**
     * Set only after all five copies are written; fabrica is synchronized, so concurrent callers
     * cannot generate them twice.
     */
    private static boolean geradas = false;

    private CopiasTeste() {
    }

    public static synchronized CopyProviderFactory fabrica() throws Exception {
        if (!geradas) {
            // This fails when the properties file is not on the test classpath, because
            // getResource then returns null; the URI must also name a plain file, not an entry
            // inside a jar.
            File pasta = new File(CopiasTeste.class.getClassLoader()
                .getResource("xmlCopysTeste.properties").toURI()).getParentFile();
            for (String processo : PROCESSOS) {
                CopyParserMain.generateXMLBook(COPYBOOKS + processo + "-E.cpy",
                    COPYBOOKS + processo + "-S.cpy", new File(pasta, processo).getPath());
            }
            geradas = true;
        }
        // A new factory is made on every call; only the XML generation is shared.
        CopyProviderFactory fabrica = new CopyProviderFactory();
        fabrica.setPropertiesFile("xmlCopysTeste.properties");
        return fabrica;
    }

    public static CommareaFormatterImpl formatador() throws Exception {
        CommareaFormatterImpl formatador = new CommareaFormatterImpl();
        formatador.setCopyProviderFactory(fabrica());
        return formatador;
    }
}
