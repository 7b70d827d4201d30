package br.com.elnoza.conector.copybook;

import br.com.elnoza.conector.commarea.formatter.util.CommareaUtils;
import br.com.elnoza.conector.utils.XMLUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

/**
 * CopyParser
 * Converte os copybooks COBOL de entrada e de saida em uma
 * estrutura XML.
 */
public class CopyParser {

	/**
	 * Numero 4.
	 */
	public static final int QUATRO = 4;

	/**
	 * Numero oitenta e oito.
	 */
	public static final int NUMERO_OITENTA_OITO = 88;

    /**
     * log4j's logger.
     */
    private static Logger log = Logger.getLogger(CopyParser.class);

    /**
     * JDOM Document.
     */
    private Document doc;

    /**
     * Bytes analisados.
     */
    private int offset = 0;

    /**
     * Gera as estruturas XML. Os nomes
     * dos arquivos de entrada (copybooks) sao infomados
     * nos parametros.
     *
     * @param input copybook de entrada
     * @param output copybook de saída
     * @return <code>false</code> se algum dos copybooks nao pode ser aberto
     */
    public boolean generate(String input, String output) {

        // The input copybook is parsed before the output one, and each gets its own offset count
        // starting at zero.
        Element root = new Element("copybook");
        doc = new Document(root);
        Element inElement = new Element("input");
        Element outElement = new Element("output");
        root.addContent(inElement);
        root.addContent(outElement);
        return readFile(input, inElement) && readFile(output, outElement);
    }

    /**
     * Realiza leitura do arquivo e instancia os elementos XMLs.
     *
     * @param filename nome do arquivo
     * @param root elemento
     * @return <code>boolean</code> indicando sucesso na execucao
     * de metodo
     */
    public boolean readFile(
        String filename, Element root) {

        BufferedReader inputStream = null;

            try {
                inputStream = new BufferedReader(new FileReader(filename));

            } catch (Exception e) {
                log.error(
                    "O arquivo " + filename + " n\u00e3o pode ser aberto.");
                return false;
            }

        String line = getFullLine(inputStream);
        root.setAttribute("source", filename);

        // Offsets restart at zero for every file, so each copybook's offsets are relative to its
        // own first byte.
        offset = 0;
        // A parent level of -1 keeps every real level number, 01 included, at this root; the call
        // returns only at end of file.
        insertRec(line, root, -1, inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            log.debug("Erro fechando o Copybook. ", e);
        }
        return true;
    }

    /**
     * Counts the bytes a PICTURE occupies. 9, A and X add one each unless a count in parentheses
     * follows, + and - add one, and other symbols such as S or V add nothing. Example: S9(3)V99
     * gives 3 + 2 = 5. A count that is not an integer is logged and adds 0.
     */
    public static int numBytesInPic(String pic) {
        /*
         PIC XXX    => 3 caracteres
         PIC 9(4)   => 4 caracteres
         PIC SX(15) => 15 caracteres
        */
        int bytes = 0;
        int len = pic.trim().length();
        StringBuffer num = null;
        for (int count = 0; count < len; count++) {
            char c = pic.charAt(count);
            if (num != null && c != ')') {
                num.append(c);
            } else {
                switch (c) {
                    case '9':
                    case 'A':
                    case 'X':
                        // A repeat count follows, so the ')' case adds the count instead of one
                        // for this symbol.
                        if (count == len - 1 || pic.charAt(count+1) != '(') {
                            bytes++;
                        }
                        break;
                    case '+':
                    case '-':
                        bytes++;
                        break;
                    case '(':
                        num = new StringBuffer();
                        break;
                    case ')':
                        try {
                            bytes += Integer.parseInt(num.toString());
                        } catch (Exception ex) {
                            log.debug("Erro parseando inteiro ", ex);
                        }
                        num = null;
                        break;
                }
            }
        }
        return bytes;
    }

    /**
     * Insere os elementos XML.
     *
     * @param line linha do arquivo de layout COBOL
     * @param outerEl elemento XML
     * @param outerHn numero para representar o nivel hierarquico
     * @param inputStream um <code>BufferedReader</code> do arquivo
     * COBOL
     * @return a primeira linha que pertence a um nivel igual ou
     * superior a <code>outerHn</code>, ou <code>null</code> no fim
     * do arquivo.
     */
    private String insertRec(
        String line,
        Element outerEl,
        int outerHn,
        BufferedReader inputStream) {

        Element lastEl;
        Element element;
        // Starts above any level number, so the first statement at this depth can never count as a
        // child of a previous one.
        int lastHn = Integer.MAX_VALUE;
        int idx = 0;

        lastEl = null;
        element = null;

        while (line != null) {
            // Statements of two characters or fewer and those starting with '*' are ignored.
            if ((line.trim().length() > 2)
                && (line.trim().charAt(0) != '*')) {
                CobolCopyBookLine rec = parseLine(line);
                // A statement without level and name, such as EJECT, is skipped like a comment.
                if (rec == null) {
                    line = getFullLine(inputStream);
                    continue;
                }
                if (rec.getUsage() == null) {
                    rec.setUsage("DISPLAY");
                }

                // A deeper level belongs to the last element at this depth, which becomes the
                // parent for the recursive call.
                if (rec.getHn() > lastHn) {
                    // Nivel mais interno: processa os filhos recursivamente
                    line =
                        insertRec(
                            line,
                            lastEl,
                            lastHn,
                            inputStream);

                    // Skips the read below, because the line returned by the recursion has not
                    // been handled yet.
                    continue;
                } else if (rec.getHn() <= outerHn) {
                    // Linha pertence a um nivel superior
                    return line;
                } else {
                    // Position among siblings, starting at 1. It is also the order key that
                    // getLastChildren compares.
                    idx++;
                    element = createElement(rec, idx, lastEl);

                    // Null means the REDEFINES was added to an existing choice. lastHn then keeps
                    // its value, and lastEl moves to that choice's newest option.
                    if (element == null) {
                        lastEl = getLastChildren(lastEl.getParentElement());
                    } else {
                        outerEl.addContent(element);

                        // Later children and redefinitions go into the newest option, not directly
                        // into the choice.
                        if (element.getName().equals("choice")) {
                            lastEl = getLastChildren(element);
                        } else {
                            lastEl = element;
                        }
                        lastHn = rec.getHn();
                    }
                }
            }

            line = getFullLine(inputStream);
        }
        return null;
    }

    /**
     * Returns the child with the largest numeric idx. A missing or non-numeric idx counts as 0 and
     * is never chosen. Returns null when no child has an idx above 0, and on a tie the first child
     * wins.
     */
    public static Element getLastChildren(Element parent) {

        Element result = null;
        Iterator iter = parent.getChildren().iterator();
        Element aux = null;
        int idx = 0;
        int max = 0;
        String idxS = null;

        while (iter.hasNext()) {

            aux = (Element)iter.next();
            idxS = aux.getAttributeValue("idx");
            try {
                idx = Integer.parseInt(idxS);
            } catch (NumberFormatException e) {
                idx = 0;
            }

            if (idx > max) {
                max = idx;
                result = aux;
            }
        }

        return result;
    } //-- getLastChildren --//

    private Element createElement(
        CobolCopyBookLine rec, int idx, Element lastEl) {

        Element element = null;

        // Without a PICTURE, level 88 becomes possibleValue and any other level becomes register.
        // With a PICTURE the element is a field.
        if (rec.getPicture() == null) {
            if (rec.getHn() == NUMERO_OITENTA_OITO) { //-- possibleValue
                element = new Element("possibleValue");

            } else { //-- nivel group
                element = new Element("register");
            }
        } else { //-- nao nivel group

            element = new Element("field");
        }

        element.setAttribute("idx", "" + idx);

        element.setAttribute("name", rec.getName());

        // Only fields take an offset and advance it, so a register adds no bytes of its own.
        if (rec.getPicture() != null) {
            element.setAttribute("pic", rec.getPicture());
            element.setAttribute("offset", Integer.toString(offset));
            int bytes = numBytesInPic(rec.getPicture());
            element.setAttribute("bytes", Integer.toString(bytes));
            offset = offset + bytes;
        }

        if (rec.getValue() != null) {
            element.setAttribute("value", rec.getValue());
        }

        // A maximum is set only by OCCURS n TO m DEPENDING ON, which adds the maximum and the
        // controlling field. Otherwise occurs is written only when it differs from 1.
        if (rec.getMaxOccurs() != -1) {
            element.setAttribute(
                "occurs", new Integer(rec.getMinOccurs()).toString());
            element.setAttribute(
                "maxoccurs", new Integer(rec.getMaxOccurs()).toString());
            element.setAttribute("depends", rec.getDependingOn());

        } else if (rec.getMinOccurs() != 1) {
            element.setAttribute(
                "occurs", new Integer(rec.getMinOccurs()).toString());
        }

        if (rec.getIndexedBy() != null) {
            element.setAttribute("indexedby", rec.getIndexedBy());
        }

        if (rec.getPicture() != null) { // nao nivel group
            if (rec.getUsage() != null) {
                element.setAttribute("usage", rec.getUsage());
            } else {
                element.setAttribute("usage", "DISPLAY");
            }
            element.setAttribute("type", getType(rec.getPicture()));
        }

        // This comes last so the element is complete before it may be wrapped in a choice. The
        // result can be a choice or null.
        if (rec.getRedefines() != null) {

            element = processRedefines(rec.getRedefines(), lastEl, element);
        }

        return element;
    }

    private Element processRedefines
        (String redefines, Element lastEl, Element newElem) {

        Element redefined = null;
        Element parent = null;
        Element choice = null;
        Element option = null;
        Element firstOption = null;
        boolean criado = false;

        // Analisa redefinicoes
        redefined =
            CommareaUtils.searchRedefinedElement(
                lastEl,
                redefines);
        log.debug("redefinido> " + redefined);
        log.debug("lastel> " + lastEl);
        log.debug("redefinido> " + redefined.getAttributeValue("name"));

        // Verifica se ja existe choice
        parent = redefined.getParentElement();
        // The redefined element already sits in an option, so its choice exists. The new option is
        // appended there and null is returned, so the caller does not add anything.
        if (parent.getName().equals("option")) {
            criado = true;
        }

        newElem.setAttribute("redefines", redefines);

        option = new Element("option");
        if (criado) {
            choice = parent.getParentElement();
        } else {

            // Se nao existe cria uma nova choice e coloca o antigo como opcao 1
            choice = new Element("choice");
            // The new choice takes the redefined element's idx, so it keeps the original order.
            choice.setAttribute("idx", redefined.getAttributeValue("idx"));
            if (redefined.getName().equals("field")
                || redefined.getName().equals("register")) {
                redefined.getParent().removeContent(redefined);
                redefined.detach();

                firstOption = new Element("option");
                firstOption.setAttribute("name", redefined.getAttributeValue("name"));
                choice.addContent(firstOption);
                firstOption.addContent(redefined);
                firstOption.setAttribute("idx", "1");
            }
        }

        // Inclusao do redefines
        option.setAttribute("name", newElem.getAttributeValue("name"));
        // Options are numbered from 1 in the order they are added. For example, a choice holding
        // only the original gets option 2.
        option.setAttribute("idx", "" + (choice.getChildren().size() + 1));
        choice.addContent(option);

        // register nao e incluido dentro da opcao
        if (!newElem.getName().equals("register")) {
            option.addContent(newElem);
        }

        if (criado) {
            return null;
        } else {
            return choice;
        }
    }


    /**
     * Checked in order: a leading S or 9, or any "9(", means NUMERIC. Then X means ALPHANUMERIC
     * and then A means ALPHABETIC. Otherwise the result is null, for example for Z9.
     */
    public static String getType(String pic) {
        String result = null;
        if (pic.charAt(0) == 'S'
            || pic.charAt(0) == '9'
            || pic.lastIndexOf("9(") > -1) {
            result = "NUMERIC";

        } else if (pic.lastIndexOf('X') > -1) {
            result = "ALPHANUMERIC";

        } else if (pic.lastIndexOf('A') > -1) {
            result = "ALPHABETIC";
        }
        return result;
    }


    /**
     * Joins physical lines until the text ends with '.', skipping lines that start with '*'. Lines
     * are concatenated without a separator. Returns null only at end of file with nothing
     * collected; an unfinished statement at end of file is returned as it is.
     */
    public String getFullLine(BufferedReader inputStream) {
        String result = null;

        try {
            boolean end = false;
            String aux = null;
            result = "";
            while (!end) {

                aux = inputStream.readLine();

                if (aux == null) {
                    end = true;
                    return result.equals("") ? null : result;
                }

                if (aux.trim().length() > 0
                    && aux.trim().charAt(0) == '*') {
                    continue;
                }

                result = result.concat(aux);

                if ((result.trim().length() > 0)
                    && (result
                        .trim()
                        .charAt(result.trim().length() - 1) == '.')) {

                    end = true;
                }
            }
        } catch (IOException ioe) {
            log.debug("Erro lendo o Copybook. Abortado. ", ioe);
        }

            return result;
    }

    private CobolCopyBookLine parseLine(String lineIn) {

        int index;
        lineIn = trimPeriod(lineIn);
        CobolCopyBookLine rec;
        rec = new CobolCopyBookLine();

        // The statement is trimmed first, so a lone word such as EJECT gives a single token.
        String[] fields = lineIn.trim().split("\\s++");
        if (fields.length < 2) {
            log.error("Erro analisando linha: " + lineIn);
            return null;
        }
        for (index = 0; fields[index].length() < 1; index++) {
            ;
        }
        log.debug("Processando " + fields[index]);
        rec.setHn(Integer.parseInt(fields[index]));
        index++;
        rec.setName(fields[index]);
        rec.setName(trimPeriod(rec.getName()));
        log.debug("Analisado " + rec.getName());
        while (index + 1 < fields.length) {
            index++;
            fields[index] = trimPeriod(fields[index]);
            log.debug("avaliando " + fields[index]);
            // A keyword is acted on only when a token follows it. The last token is checked only
            // as a COMP or BINARY usage.
            if (index + 1 < fields.length) {
                if (fields[index].equalsIgnoreCase("PIC")
                    || fields[index].equalsIgnoreCase("PICTURE")) {
                    index++;
                    rec.setPicture(fields[index]);
                    rec.setPicture(trimPeriod(rec.getPicture()));
                } else if (fields[index].equalsIgnoreCase("VALUE")) {
                    index++;
                    // Only the single token after VALUE is kept, with quotes and parentheses
                    // removed. For example, 'S' gives S.
                    rec.setValue(fields[index]);
                    rec.setValue(rec.getValue().replace('\'', ' '));
                    rec.setValue(rec.getValue().replace('(', ' '));
                    rec.setValue(rec.getValue().replace(')', ' '));
                    rec.setValue(rec.getValue().replace('"', ' '));
                    rec.setValue(trimPeriod(rec.getValue()));
                    rec.setValue(rec.getValue().trim());
                } else if (fields[index].equalsIgnoreCase("occurs")) {
                    // OCCURS 10 TIMES gives a minimum of 10. OCCURS 1 TO 50 TIMES DEPENDING ON
                    // WS-LIMITE gives minimum 1, maximum 50 and WS-LIMITE.
                    if (fields.length <= index + 2) {
                        index++;
                        rec.setMinOccurs(Integer.parseInt(fields[index]));
                        index++; //-- time
                    } else if ((index + 2 <= fields.length) && (fields[index + 2].equalsIgnoreCase("to"))) {
                        // OCCURS 1 TO 50 TIMES DEPENDING ON WS-LIMITE
                        index++;
                        rec.setMinOccurs(Integer.parseInt(fields[index]));
                        index++; //-- to
                        index++; // 50 - Max.
                        rec.setMaxOccurs(Integer.parseInt(fields[index]));
                        index++; //-- times
                        if (fields[index].equalsIgnoreCase("times")) {
                            index++; //- depending
                        }
                        index++; //-- "on"
                        index++; //-- WS-LIMITE
                        rec.setDependingOn(trimPeriod(fields[index]));
                    } else if (fields[index + 2].equalsIgnoreCase("times")) {
                        index++;
                        rec.setMinOccurs(Integer.parseInt(fields[index]));
                        index++; //-- time
                    }
                    // INDEXED BY name is read only when at least four tokens remain from this
                    // position.
                    if (index + QUATRO <= fields.length) { //-- indexed by
                        if (fields[index + 1].equalsIgnoreCase("indexed")) {
                            index++; //indexed
                            index++; //by
                            index++; //idx
                            rec.setIndexedBy(trimPeriod(fields[index]));
                        }
                    }

                } else if (fields[index].equalsIgnoreCase("redefines")) {
                    index++;
                    rec.setRedefines(fields[index]);
                } else if ((0 == fields[index].toLowerCase().indexOf("comp"))
                    || (0 == fields[index].toLowerCase().indexOf("binary"))) {
                    rec.setUsage(fields[index].toUpperCase());
                } else {
                    log.debug(
                        "Unhandled Cobol: "
                            + fields[index]
                            + " in "
                            + lineIn);
                }
            } else {
                if ((0 == fields[index].toLowerCase().indexOf("comp"))
                    || (0 == fields[index].toLowerCase().indexOf("binary"))) {
                    rec.setUsage(fields[index].toUpperCase());
                } else {
                    log.debug(
                        "Unhandled Cobol: "
                            + fields[index]
                            + " in "
                            + lineIn);
                }
            }
        }
        return rec;
    }


    /**
     * Remove o trecho a partir do ultimo caracter <code>"."</code>
     * de uma linha na estrutura COBOL. Normalmente, um caracter
     * <code>"."</code> caracteriza o final da linha do copybook.
     *
     * @param in linha a ser tratada
     * @return linha sem o caracter <code>"."</code>
     */
    public static String trimPeriod(String in) {
        // Cuts at the last '.' only when nothing but blanks follows it, so "9(2)." becomes "9(2)"
        // while 1.50 and 9(3).99 stay whole. A '.' at position 0 is left unchanged.
        int idx = in.lastIndexOf(".");
        if (idx > 0 && in.substring(idx + 1).trim().length() == 0) {
            return in.substring(0, idx);
        } else {
            return in;
        }
    }

    /**
     * Salva o arquivo gerado com a estrutura, em formato XML.
     *
     * @param newFilename nome do arquivo
     */
    public void saveFile(String newFilename) {
        // generate must have run first, since doc is only built there.
        log.info("result:\n" + XMLUtils.toPrettyPrinting(doc));
        XMLUtils.saveDocument(newFilename, doc);

    }

    /**
     * Realiza a geracao da estrutura XML.
     *
     * @param inputCopyName nome do arquivo COBOL com o flat
     * de entrada
     * @param outputCopyName nome do arquivo COBOL com o flat
     * de saida
     * @param output nome do arquivo XML gerado
     */
    public void convert(String inputCopyName,
                        String outputCopyName,
                        String output) {

        // Uses a new parser, so the document and offset of this instance are left unchanged. Nothing
        // is saved when a copybook cannot be opened.
        CopyParser cbx = new CopyParser();
        if (cbx.generate(inputCopyName, outputCopyName)) {
            cbx.saveFile(output);
        }
    }
}

/* End CopyParser.java */
