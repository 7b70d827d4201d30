package br.com.elnoza.conector.commarea.formatter.impl;

import br.com.elnoza.conector.commarea.formatter.CommareaFormatterConstants;
import br.com.elnoza.conector.commarea.formatter.ICommareaFormatter;
import br.com.elnoza.conector.commarea.formatter.Parameter;
import br.com.elnoza.conector.commarea.formatter.copys.CopyProvider;
import br.com.elnoza.conector.commarea.formatter.copys.ICopyProviderFactory;
import br.com.elnoza.conector.commarea.formatter.util.CommareaUtils;
import br.com.elnoza.conector.commarea.formatter.util.ParameterConversion;
import br.com.elnoza.conector.exception.ChildNotFoundException;
import br.com.elnoza.conector.pdc.integrator.TransactionMessage;
import br.com.elnoza.conector.pdc.integrator.TransactionMessageUtils;
import br.com.elnoza.conector.pdc.integrator.TransactionRequest;
import br.com.elnoza.conector.pdc.xml.data.DataContainer;
import br.com.elnoza.conector.pdc.xml.data.IDataContainer;
import br.com.elnoza.conector.utils.ByteArrayManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class CommareaFormatterImpl implements ICommareaFormatter
{
  private static Logger log = Logger.getLogger(CommareaFormatterImpl.class);
  private ICopyProviderFactory copyProviderFactory;

  /** Cria um vector de Parameters a partir de um datacontainer tirado da mensagem. Ignora os campos OCCURS */
  protected Vector createParametersFromDataContainer(String txName, IDataContainer root)
  {
    //Busca o parser dos copy
    CopyProvider dataProvider = getCopyProviderFactory().getCopyProvider(txName);
    Element rootCopy = dataProvider.getRootCopyInput();

    Vector parameters = new Vector();
    parameters.setSize(1);//inicializa com 1 camo vazio porque idx são 1-based

    // absIdx n is stored in slot n-1. Every index is checked against 1..field count before any
    // insertion, so the vector never grows past the number of fields. If two fields share an
    // index, the later one wins.
    checkFieldIndexes(root, countFields(root));

    try
    {
      parameters = processDataFromDataContainer(parameters, root);
    }
    catch (ChildNotFoundException e)
    {
      log.error("Erro lendo DataContainer", e);
      throw e;
    }

    //tem os parametros em ordem, agora coloca as restrições: usage, tipo, etc.
    processInElement(parameters, rootCopy, 0);

    return parameters;
  }

  protected Vector processDataFromDataContainer(Vector parameters, IDataContainer root) throws ChildNotFoundException
  {
    IDataContainer dc = null;
    Iterator iter = null;

    // Only field, register and data nodes contribute. Any other node name is skipped along with
    // its subtree.
    if ("field".equals(root.getName()))
    {
      //adiciona o parametro no array
      String aux = null;
      Parameter param = new Parameter();
      param.setValue(root.getAttribute("value"));
      param.setName(root.getAttribute("name"));
      aux = root.getAttribute("absIdx");
      // A missing or non-numeric absIdx throws NumberFormatException.
      int idx = Integer.parseInt(aux);
      param.setOrder(idx);
      parameters = insertParam(parameters, param, idx - 1);

    }
    else if ("register".equals(root.getName()))
    {
      //inclui todos os filhos dele
      iter = root.getChildren().iterator();
      while (iter.hasNext())
      {
        dc = (IDataContainer) iter.next();
        parameters = processDataFromDataContainer(parameters, dc);
      }
    }
    else if ("data".equals(root.getName()))
    {
      //inclui todos os filhos dele
      iter = root.getChildren().iterator();
      while (iter.hasNext())
      {
        dc = (IDataContainer) iter.next();
        parameters = processDataFromDataContainer(parameters, dc);
      }
    }

    return parameters;
  }

  private static int countFields(IDataContainer root)
  {
    if ("field".equals(root.getName()))
    {
      return 1;
    }
    int count = 0;
    if ("register".equals(root.getName()) || "data".equals(root.getName()))
    {
      Iterator iter = root.getChildren().iterator();
      while (iter.hasNext())
      {
        count += countFields((IDataContainer) iter.next());
      }
    }
    return count;
  }

  private static void checkFieldIndexes(IDataContainer root, int fieldCount)
  {
    if ("field".equals(root.getName()))
    {
      int idx = Integer.parseInt(root.getAttribute("absIdx"));
      if (idx < 1 || idx > fieldCount)
      {
        throw new IllegalArgumentException("absIdx fora do intervalo: " + idx);
      }
    }
    else if ("register".equals(root.getName()) || "data".equals(root.getName()))
    {
      Iterator iter = root.getChildren().iterator();
      while (iter.hasNext())
      {
        checkFieldIndexes((IDataContainer) iter.next(), fieldCount);
      }
    }
  }

  protected Vector insertParam(Vector parameters, Parameter param, int idx)
  {
    if (idx >= parameters.size())
    {
      parameters.setSize(idx+1);
    }

    parameters.setElementAt(param, idx);
    return parameters;
  }

  /**
   * Walks the copy children in their idx order while lastIdx tracks the position in parameters.
   * Each leaf field consumes one slot. A register replays its subtree once per occurrence, so the
   * count must match the fields the request carried.
   */
  protected int processInElement(Vector parameters, Element rootCopy, int index)
  {
    int lastIdx = index;
    int siblings = rootCopy.getChildren().size();
    Element elem = null;
    for (int i = 0; i < siblings; i++)
    {
      elem = findElementByIdx(rootCopy, i+1);

      if (elem.getName().equals("register"))
      {
        int occurs = getNumInOccurs(parameters, elem, lastIdx);
        for (int j=0; j < occurs; j++)
        {
          lastIdx = processInElement(parameters, elem, lastIdx);
        }

      }
      else
      if (elem.getName().equals("choice"))
      {
        lastIdx = processInElement(parameters, elem, lastIdx);
      }
      else
      if (elem.getName().equals("option"))
      {
        Parameter param = (Parameter) parameters.get(lastIdx);
        //processa somente as Options escolhidas:
        if (param.getOption() != null && param.getOption().equals(elem.getAttributeValue("name")))
        {
          lastIdx = processInElement(parameters, elem, lastIdx);
        }
        else
        {
          log.error("processando option que não é acessado!!!!! saindo...");
        }
      }
      else
      {
        String aux = elem.getAttributeValue("bytes");
        int size = Integer.parseInt(aux);
        Parameter param = (Parameter) parameters.get(lastIdx);

        param.setUsage(elem.getAttributeValue("usage"));
        param.setType(elem.getAttributeValue("type"));
        param.setSize(size);
        lastIdx++;
      }
    }
    return lastIdx;
  }

  /**
   * Children are scanned in document order. If no idx matches, the last child scanned is returned,
   * or null when there are no children. Every child scanned must carry an idx attribute.
   */
  protected static Element findElementByIdx(Element root, int idx)
  {
    Element result = null;
    boolean found = false;

    Iterator iter = root.getChildren().iterator();
    while (iter.hasNext() && !found)
    {
      result = (Element) iter.next();
      if (result.getAttributeValue("idx").equals(String.valueOf(idx)))
      {
        found = true;
      }
    }

    return result;
  }

  /**
   * Bytes are appended in vector order, so slot order is the commarea layout.
   */
  protected ByteArrayManager generateCommarea(Vector parameters)
  {
    int size = parameters.size();
    ByteArrayManager commarea = new ByteArrayManager();
    Parameter param = null;

    for (int i=0; i < size; i++)
    {
      param = (Parameter) parameters.get(i);
      commarea.appendBytes(CommareaUtils.fillParam(param));
    }

    return commarea;
  }

  protected TransactionMessage readCommareaInDC(ByteArrayManager commarea, String txName)
  {
    //Busca o parser dos copy
    CopyProvider dataProvider = getCopyProviderFactory().getCopyProvider(txName);
    Element rootCopy = dataProvider.getRootCopyOutput();
    IDataContainer dc = new DataContainer("output");

    processOutDC(commarea, rootCopy, dc, dc, 0);
    TransactionMessage tm = new TransactionMessage();
    tm.setMessage(dc);
    return tm;
  }

  /**
   * offset is threaded through the recursion and returned, so each field starts where the previous
   * one ended. Each register adds a block holding the count, with one container per repetition
   * numbered from 1.
   */
  protected int processOutDC(ByteArrayManager commarea, Element rootCpy, IDataContainer dc, IDataContainer rootDC, int offset)
    throws ChildNotFoundException
  {
    String name = null;
    int children = rootCpy.getChildren().size();

    for (int i=0; i < children; i++)
    {
      Parameter param = new Parameter();

      Element elem = findElementByIdx(rootCpy, i+1);

      if (elem.getName().equalsIgnoreCase("register"))
      {
        int ntimes=0;
        // The depends lookup searches rootDC, which holds only what has been read so far. The
        // counter field must therefore lie earlier in the commarea.
        ntimes = getNumOccurs(elem, rootDC);

        //cria o dc de repeticao
        IDataContainer block = TransactionMessageUtils.createRegisterContainer(elem.getAttributeValue("name"), Integer.toString(ntimes), elem.getAttributeValue("idx"));
        dc.addChild(block);

        for (int j=0; j < ntimes; j++)
        {
          //cria dc para cada repeticao
          IDataContainer data = TransactionMessageUtils.createRegisterContainer(elem.getAttributeValue("name"), elem.getAttributeValue("occurs"), Integer.toString(j+1));
          block.addChild(data);
          offset = processOutDC(commarea, elem, data, rootDC, offset);
        }
      }
      else
      {
        name = elem.getAttributeValue("name");
        String aux = elem.getAttributeValue("idx");
        int idx = Integer.parseInt(aux);
        aux = elem.getAttributeValue("bytes");
        param.setOrder(idx);
        param.setSize(Integer.parseInt(aux));
        param.setUsage(elem.getAttributeValue("usage"));
        param.setType(elem.getAttributeValue("type"));
        param.setPicture(elem.getAttributeValue("pic"));
        param.setName(name);

        param.setValue(getParamValue(commarea, offset, param));
        // getRealSize, not the declared bytes, sets how far the cursor advances.
        offset += param.getRealSize();

        IDataContainer field = TransactionMessageUtils.createFieldContainer(name, param.getValue(), String.valueOf(idx));
        dc.addChild(field);
      }

    }

    return offset;
  }

  /**
   * DISPLAY text is decoded as EBCDIC cp037. BINARY, COMP and COMP-4 share the binary conversion.
   * An unrecognised usage returns null.
   */
  protected String getParamValue(ByteArrayManager commarea, int offset, Parameter param)
  {
    String aux = null;

    //processando a commarea
    if (param.getUsage().equals(ParameterConversion.USAGE_DISPLAY))
    {
      try
      {
        if (param.getType().equals(ParameterConversion.TYPE_NUM))
        {
          aux = convertToNumericType(commarea.getByteChunk(offset, offset+param.getRealSize()), param.getPicture());
        }
        else
        //usa o cp037 para converter
        {
          aux = new String(commarea.getByteChunk(offset, offset+param.getRealSize()), "cp037");
        }
      }
      catch (UnsupportedEncodingException e)
      {
        log.error("Erro processando commarea", e);
      }
    }
    else
    if ( (param.getUsage().equals(ParameterConversion.USAGE_BINARY)) ||
         (param.getUsage().equals(ParameterConversion.USAGE_COMP)) ||
         (param.getUsage().equals(ParameterConversion.USAGE_COMP_4)) )
    {
      byte[] b = commarea.getByteChunk(offset, offset+param.getRealSize());
      // Big-endian two's complement, as ParameterConversion.getC2BinaryFromInteger writes it.
      aux = new BigInteger(b).toString();
    }
    else
    if (param.getUsage().equals(ParameterConversion.USAGE_COMP_3))
    {
      byte[] b = commarea.getByteChunk(offset, offset+param.getRealSize());
      aux = ParameterConversion.convertComp3ToDisplay(b);
    }

    return aux;
  }

  /**
   * A missing occurs attribute means a single, non-repeating group. A leading "+" is stripped
   * before parsing. Any failure is logged and counts as one occurrence.
   */
  protected int getNumOccurs(Element elem, IDataContainer rootDC)
  {
    int ntimes;
    try
    {
      String minOccurs = elem.getAttributeValue("occurs");
      if (minOccurs == null)
      {
        return 1;
      }
      String occurs = null;
      String depends = elem.getAttributeValue("depends");
      if (depends != null && depends.trim().length() > 0)
      {
        //esse tag possui OCCURS DEPENDING ON,
        // entao esta tag especifica a quantidade maxima de ocorrencias
        // mas a real esta no depends
        IDataContainer dependiente = CommareaUtils.searchDown(rootDC, depends);
        occurs = dependiente.getAttribute("value");
      }

      if (occurs == null)
      {
        occurs = minOccurs;
      }
      //se de repente é +x (o xml tem isso!), tira o +
      if (occurs.startsWith("+"))
      {
        occurs = occurs.substring(1, occurs.length());
      }
      ntimes = Integer.parseInt(occurs);
    }
    catch (Exception ex)
    {
      //não é occurs
      log.debug("\nErro em numOccurs"+elem.getAttributeValue("name")+"\n\n");
      log.error(ex);
      ntimes = 1;
    }
    return ntimes;
  }

  /**
   * For OCCURS DEPENDING ON, the counter is searched backwards from lastIdx to slot 0 by name, so
   * it must come before the group. Without a match it uses the occurs attribute. Any failure,
   * including a missing attribute or a non-numeric value, yields 1.
   */
  protected int getNumInOccurs(Vector parameters, Element elem, int lastIdx)
  {
    int ntimes;
    try
    {
      String minOccurs = elem.getAttributeValue("occurs");
      String occurs = null;
      String depends = elem.getAttributeValue("depends");
      if (depends != null && depends.trim().length() > 0)
      {
        //esse tag possui OCCURS DEPENDING ON,
        // entao esta tag especifica a quantidade maxima de ocorrencias
        // mas a real esta no depends

        boolean found = false;
        Parameter param = null;
        for (int i=lastIdx; (i >= 0) && !found; i--)
        {
          param = (Parameter) parameters.get(i);
          log.debug("buscando:"+depends+" em "+param.getName());
          if (param.getName().equals(depends))
          {
            occurs = param.getValue();
            found = true;
          }
        }
      }

      if (occurs == null)
      {
        occurs = minOccurs;
      }
      ntimes = Integer.parseInt(occurs);
    }
    catch (Exception ex)
    {
      //não é occurs
      ntimes = 1;
    }
    return ntimes;
  }

  /**
   * Converte um objeto no formato conhecido pela implementação para
   * o formato bytes que é utilizado pela aplicação do usuário.
   *
   * @param txName Nome da transação. Utilizado para a busca do arquivo XML
   * @param request Objeto no formato conhecido pela implementação
   * @return byte[] Objeto no formato bytes
   */
  public byte[] tmToCommarea(String txName, TransactionRequest request)
  {
    //parsea, inclui os dados
    IDataContainer dc = request.getRequest().getMessage();
    dc.sort();
    Vector parameters = createParametersFromDataContainer(txName, dc);

    ByteArrayManager commarea = generateCommarea(parameters);

    return commarea.getBytes();
  }

  /**
   * Converte um objeto no formato bytes para o formato
   * conhecido pela implementação.
   *
   * @param txName Nome da transação. Utilizado para a busca do arquivo XML
   * @param data Objeto no formato bytes
   * @param root Raiz do documento XML interno (não utilizado)
   * @param occur Número de ocorrências (não utilizado)
   * @return Object Um objeto no formato conhecido pela implementação
   */
  public Object processCommarea(String txName, byte[] data, Element root, int occur)
  {
    ByteArrayManager commarea = new ByteArrayManager(data);
    TransactionMessage tm = readCommareaInDC(commarea, txName);

    return  tm;
  }

  /**
   * Retorna o provedor de arquivos XML
   *
   * @return ICopyProviderFactory provedor de arquivos XML
   */
  public ICopyProviderFactory getCopyProviderFactory()
  {
    return copyProviderFactory;
  }

  /**
   * Define o provedor de arquivos XML
   */
  public void setCopyProviderFactory(ICopyProviderFactory copyProviderFactoryArg)
  {
    copyProviderFactory = copyProviderFactoryArg;
  }

  public String convertToNumericType(byte[] bytes, String pic)
  {
    // Procura assinatura à esquerda do PIC (com 'S' no começo)
    // Procura assinatura à direita do PIC (com '+' ou '-' no final)
    // Verifica a quantidade de bytes para as casas decimais

    String valor = "";
    boolean hasByteSignal = false;
    boolean hasStringSignal = false;

    // A leading S means the sign is embedded in the zone of the last byte. Otherwise a trailing +
    // or - means a separate sign byte. Without either, the bytes are read as plain cp037 digits.
    if (pic.substring(0,1).equalsIgnoreCase("S"))
    {
      hasByteSignal = true;
    }
    else
    {
      String lastCharString = pic.substring(pic.length()-1);
      if (lastCharString.equalsIgnoreCase("+") || lastCharString.equalsIgnoreCase("-"))
        hasStringSignal = true;
    }

    int totalCasasDecimal = TransactionMessageUtils.numDecimalBytesInPic(pic);
    ByteArrayManager arrayManager = new ByteArrayManager(bytes);
    try
    {
      if (hasByteSignal || hasStringSignal)
      {
        valor = getValorESinal(arrayManager, hasByteSignal);
      }
      else
      {
        valor = new String(arrayManager.getBytes(), "cp037");
      }

      // Implied decimals are applied by dividing. Example: "12345" with 2 decimal places becomes
      // 123.45. Blank text becomes "0.0", and unparseable text is returned unscaled.
      if(totalCasasDecimal > 0)
      {
        if(!valor.trim().equals(""))
        {
          try
          {
            double v = Double.parseDouble(valor);
            v = v/Math.pow(CommareaFormatterConstants.NUMERO_DEZ_DOUBLE, totalCasasDecimal);

            valor = String.valueOf(v);
          }
          catch (NumberFormatException e)
          {
            log.error("Erro processando commarea. Erro convertendo valor para double.", e);
          }
        }
        else
          valor="0.0";
      }
   }
   catch (UnsupportedEncodingException e)
   {
      log.error("Erro processando commarea", e);
   }

    return valor;
  }

  protected String getValorESinal(ByteArrayManager bam, boolean isByteSignal) throws UnsupportedEncodingException
  {
    boolean negative = false;

    // The last byte is always left out of the digit text here. With an embedded sign it carries
    // the sign zone and the final digit; with a separate sign it is the sign character itself.
    // Example: bytes F1 F2 D3 give "12", then "3" from the low nibble, zone D, result "-123".
    String valor = new String(bam.getByteChunk(0, bam.getSize()-1), "cp037");

    if (isByteSignal)
    {
      // sem sinal estendido: zona no primeiro digito hexa, digito no ultimo
      String valorHexa = Integer.toHexString(bam.getByte(bam.getSize()-1) & CommareaFormatterConstants.NUMERO_255_HEXA);

      //converte o ultimo valor para Uppercase
      String valorHexaUpper = valorHexa.toUpperCase();

      // Zone nibbles C, A, F and E count as positive; any other zone marks the value negative.
      if ("CAFE".indexOf(valorHexaUpper.charAt(0)) == -1)
      {
        negative = true;
      }

      String valorRight = valorHexa.substring(valorHexa.length()-1, valorHexa.length());
      valor += valorRight;
    }
    else
    {
      // With a trailing sign, only a blank or "+" byte means positive; any other character is
      // taken as negative.
      String s = new String(new byte[] {bam.getByte(bam.getSize()-1)}, "cp037");
      if (!s.trim().equals("") && !s.trim().equals("+"))
      {
        negative = true;
      }
    }

    double aux = 0.0;
    try
    {
      aux = Double.parseDouble(valor);
    }
    catch (NumberFormatException nfe)
    {
      aux = 0.0;
    }
    // A minus sign is only added when the digits parse to a non-zero number, so a negative zero or
    // unparseable text keeps no sign.
    if (negative && (aux != 0.0))
    {
      valor = "-" + valor;
    }
    return valor;
  }
}
