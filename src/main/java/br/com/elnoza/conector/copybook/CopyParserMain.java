/*
 * Runs the copybook-to-XML conversion from the command line or from other code, configuring log4j
 * first and then passing the paths to CopyParser.convert, which writes the XML only when both
 * copybooks can be opened. main needs exactly four arguments: process name, input copybook, output
 * copybook and output directory. Any other count only logs a usage message.
 */
package br.com.elnoza.conector.copybook;

import br.com.elnoza.conector.commarea.formatter.util.CommareaUtils;

import java.io.File;

import org.apache.log4j.Logger;

public final class CopyParserMain {

    /**
     * Numero 3.
     */
    private static final int NUMERO_TRES = 3;
    
    /**
     * Numero 4.
     */
    private static final int NUMERO_QUATRO = 4;

    private CopyParserMain() {
    //utilitario
    }

	/**
     * Gera o XML correspondente ao Copybook lido.
     *
     * @param pathBookIn caminho completo do Copybook a ser convertido.
     * @param pathBookOut caminho completo do BookExit
     * @param pathResultXML caminho completo do resultado XML da conversao.
     */
    public static void generateXMLBook(
        String pathBookIn, String pathBookOut, String pathResultXML) {

        CommareaUtils.configureLog4J();
        CopyParser copyParser = new CopyParser();
        copyParser.convert(pathBookIn, pathBookOut, pathResultXML);
    }

    public static void main(String[] args) {

        CommareaUtils.configureLog4J();
        // Logs under CopyParser's category, so these messages follow that class's log4j settings.
        Logger log = Logger.getLogger(CopyParser.class);

        CopyParser cbx = new CopyParser();
        String processName = null;
        String copyInput = null;
        String copyOutput = null;
        String xmlCopy = null;

        // With more or fewer than four arguments none of them is used and nothing is converted.
        if (args.length == NUMERO_QUATRO) {

            processName = args[0];
            copyInput = args[1];
            copyOutput = args[2];
            xmlCopy = args [NUMERO_TRES];

            // The process name becomes the XML file name as given, with no extension added;
            // directory out and name TX01 give out, the separator, then TX01.
            String xmlPath = xmlCopy + File.separator  + processName;

            cbx.convert(copyInput, copyOutput, xmlPath);

        } else {

            log.info("Parametros invalidos.");
            log.info("Exemplo:");
            log.info("\tCopyParserMain nome_processo copybook_input copybook_output xml_directory_path");
            log.info("\t\tnome_processo        Nome do processo ou transacao");
            log.info("\t\tcopybook_input       Caminho completo do copybook de entrada");
            log.info("\t\tcopybook_output      Caminho completo do copybook de saida");
            log.info("\t\txml_directory_path   Diretorio onde sera gerado o arquivo xml");
        }

    }

} //-- CopyParserMain

/* End CopyParserMain.java */
