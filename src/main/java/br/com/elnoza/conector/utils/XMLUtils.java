/*
 * JDOM helpers that parse XML from a string, a file or a stream with external entity resolution
 * turned off, and print documents or elements in pretty form with a five-space indent. Failures
 * are handled differently in each case: the string formatter returns its input unchanged, reading
 * from a file logs and returns null, and reading from a stream logs and rethrows.
 */
package br.com.elnoza.conector.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public final class XMLUtils
{
  private static Logger log = Logger.getLogger(XMLUtils.class);

  private XMLUtils()
  {
  }

  /**
   * Input that does not parse is returned as given, so "<a>" comes back as "<a>".
   */
  public static String toPrettyPrinting(String source) {
    String result = null;

    StringReader reader = new StringReader(source);

    SAXBuilder parser = new SAXBuilder();
    // external entities are not resolved
    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    Document document = null;
    try
    {
      document = parser.build(reader);

      XMLOutputter outputter = new XMLOutputter();
      Format pf = Format.getPrettyFormat();
      // Five spaces per level replace the pretty format's default indent. Every output method here
      // sets the same indent, so all outputs line up alike.
      pf.setIndent("     ");
      outputter.setFormat(pf);
      result = outputter.outputString(document);
    }
    catch (JDOMException jdomEx) {
      result = source;
    }
    catch (IOException ioEx) {
      result = source;
    }
    return result;
  }

  public static String toPrettyPrinting(Document doc) {
    String result = null;

    XMLOutputter outputter = new XMLOutputter();
    Format pf = Format.getPrettyFormat();
    pf.setIndent("     ");
    outputter.setFormat(pf);
    result = outputter.outputString(doc);

    return result;
  }

  public static String toPrettyPrinting(Element elem) {
    String result = null;

    XMLOutputter outputter = new XMLOutputter();
    Format pf = Format.getPrettyFormat();
    pf.setIndent("     ");
    outputter.setFormat(pf);
    result = outputter.outputString(elem);

    return result;
  }

  /**
   * createNewFile does nothing for an existing file, and the stream then truncates it. The bytes
   * are written in the encoding the XML header declares (UTF-8), and the stream is closed even when
   * writing fails. Errors are logged and not rethrown.
   */
  public static void saveDocument(String fileName, Document doc)
  {
    File file = new File(fileName);
    try {
      file.createNewFile();
      FileOutputStream writer = new FileOutputStream(file);

      XMLOutputter outputter = new XMLOutputter();
      Format pf = Format.getPrettyFormat();
      pf.setIndent("     ");
      outputter.setFormat(pf);
      try {
        outputter.output(doc, writer);
      } finally {
        writer.close();
      }
    }
    catch (IOException ex) {
      log.error("Erro armazenando arquivo " + fileName, ex);
    }
  }

  public static String readXMLAsString(String filename) {
    // readXMLAsDocument returns null when reading or parsing fails, and that null is passed
    // straight on to the formatter.
    return toPrettyPrinting(readXMLAsDocument(filename));
  }

  public static Element readXMLAsElement(String filename) {
    // A failed read leaves readXMLAsDocument returning null, so getRootElement then throws
    // NullPointerException.
    return readXMLAsDocument(filename).getRootElement();
  }

  public static Document readXMLAsDocument(String filename)
  {
    Document doc = null;
    try {
      SAXBuilder builder = new SAXBuilder();
      // external entities are not resolved
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      doc = builder.build(new File(filename));

      // A second File is built only to log the absolute path, and only after a successful parse.
      File f = new File(filename);
      log.info("read " + f.getAbsolutePath());
    }
    catch (JDOMException ex) {
      log.error("Erro parseando documento", ex);
    }
    catch (IOException ex2) {
      log.error("Erro abrindo arquivo", ex2);
    }

    return doc;
  }

  /**
   * Unlike the filename overload, parse and I/O errors are logged and then rethrown to the caller
   * instead of yielding null.
   */
  public static Document readXMLAsDocument(InputStream is)
    throws Exception
  {
    Document doc = null;
    try {
      SAXBuilder builder = new SAXBuilder();
      // external entities are not resolved
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      doc = builder.build(is);
    }
    catch (JDOMException ex) {
      log.error("Erro parseando documento", ex);
      throw ex;
    }
    catch (IOException ex2)
    {
      log.error("Erro abrindo arquivo", ex2);
      throw ex2;
    }
    return doc;
  }
}
