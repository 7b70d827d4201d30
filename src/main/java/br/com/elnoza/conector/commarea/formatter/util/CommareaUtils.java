package br.com.elnoza.conector.commarea.formatter.util;

import br.com.elnoza.conector.commarea.formatter.CommareaFormatterConstants;
import br.com.elnoza.conector.commarea.formatter.Parameter;
import br.com.elnoza.conector.exception.ChildNotFoundException;
import br.com.elnoza.conector.pdc.xml.data.IDataContainer;
import br.com.elnoza.conector.utils.ByteArrayManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.jdom.Element;

public final class CommareaUtils
{
	/**
	 * printCommarea and printParams check its debug level before building any text.
	 */
	private static Logger log = Logger.getLogger(CommareaUtils.class);

	private CommareaUtils()
	{
	}

	/**
	 * Reads log4j properties from the log4j.cfg resource found by this class's class loader.
	 */
	public static void configureLog4J()
	{
		PropertyConfigurator.configure(CommareaUtils.class.getClassLoader().getResource("log4j.cfg"));
		
	}

	/**
	 * Fits the parsed value to the parameter's real size. COMP-3 and numeric DISPLAY values are
	 * right-aligned, so truncation keeps the rightmost bytes. Alphanumeric DISPLAY values are
	 * left-aligned and keep the leftmost bytes. BINARY, COMP and COMP-4 values are returned unchanged,
	 * whatever their length. Any other usage yields zero bytes of the real size.
	 */
	public static byte[] fillParam(Parameter param)
	{
		byte[] value, result;
		int i, length, size;

		value = param.getParsedValue();
		length = param.getRealSize();
		result = new byte[length];

		size = value.length;

			if (value.length > length)
		{
			size = length;
		}

		if (param.getUsage().equalsIgnoreCase(ParameterConversion.USAGE_COMP_3))
		{
			// Right-aligns value[0..size-1]: a 2-byte value with real size 4 puts value[1] at
			// result[3] and value[0] at result[2], and result[0..1] are zeroed below. For 3 bytes
			// into 2, value[0] and value[1] fill result and value[2] is not copied.
			for (i = 0; i < size; i++)
			{
				result[length - i - 1] = value[size - i - 1];
			}
			for (i = 0; i < length - size; i++)
			{
				result[i] = 0x00;
			}
		}

		if (param.getUsage().equalsIgnoreCase(ParameterConversion.USAGE_DISPLAY))
		{
			// Only TYPE_NUM is right-aligned; ALPHA, ALPHANUM and any other type take the
			// left-aligned branch.
			if (param.getType().equals(ParameterConversion.TYPE_NUM))
			{
				for (i = 0; i < size; i++)
				{
					result[length - i - 1] = value[size - i - 1];
				}

				// left-pad with EBCDIC '0'
				for (i = 0; i < length - size; i++)
				{
					result[i] = (byte) CommareaFormatterConstants.NUMERO_HEXA_DUZENTOS_QUARENTA;
				}

			}
			else
			{
				for (i = 0; i < size; i++)
				{
					result[i] = value[i];
				}

				// right-pad with EBCDIC space
				for (i = size; i < length; i++)
				{
					result[i] = (byte) CommareaFormatterConstants.NUMERO_SESSENTA_QUATRO;
				}

			}
		}

		// Compared case-sensitively, unlike the usage tests above; result becomes the parsed array
		// itself, so its length may differ from getRealSize.
		if (param.getUsage().equals(ParameterConversion.USAGE_BINARY) || param.getUsage().equals(ParameterConversion.USAGE_COMP)
			|| param.getUsage().equals(ParameterConversion.USAGE_COMP_4))
		{
			result = value;
		}

		return result;

	}

	/**
	 * Maps a digit count to the storage bytes for a usage. BINARY/COMP/COMP-4: 1-4 digits take 2 bytes,
	 * 5-9 take 4, 10-18 take 8, and 19 or more give -1. Unknown usages also give -1.
	 */
	public static int getSize(String usage, int bytes)
	{
		if (usage.equals(ParameterConversion.USAGE_DISPLAY))
		{
			return bytes;
		}
		if (usage.equals(ParameterConversion.USAGE_BINARY) || usage.equals(ParameterConversion.USAGE_COMP)
			|| usage.equals(ParameterConversion.USAGE_COMP_4))
		{
			if (bytes < CommareaFormatterConstants.NUMERO_CINCO)
				return CommareaFormatterConstants.NUMERO_DOIS;
			if (bytes < CommareaFormatterConstants.NUMERO_DEZ)
				return CommareaFormatterConstants.NUMERO_QUATRO;
			if (bytes < CommareaFormatterConstants.NUMERO_DEZENOVE)
				return CommareaFormatterConstants.NUMERO_OITO;
			return -1;
		} else if (usage.equals(ParameterConversion.USAGE_COMP_1))
		{
			return CommareaFormatterConstants.NUMERO_QUATRO;
		} else if (usage.equals(ParameterConversion.USAGE_COMP_2))
		{
			return CommareaFormatterConstants.NUMERO_OITO;
		} else if (usage.equals(ParameterConversion.USAGE_COMP_3) || usage.equals(ParameterConversion.USAGE_PACKED))
		{
			// Integer division, so 4 and 5 digits both give 3 bytes.
			return bytes / 2 + 1;
		} else
		{
			// COMP-5, COMP-6 and any spelling not matched exactly above, such as lowercase, give
			// -1.
			return -1;
		}
	}

	public static void printCommarea(byte[] commarea)
	{
		try {
			// The two ruler lines number columns by tens and by units so a byte's position can be
			// read off, and the commarea is then shown decoded with the platform default charset
			// and again decoded as cp037.
			if (log.isDebugEnabled())
			{
				StringBuffer sb = new StringBuffer("\n");
				sb.append("regra:    ");
				sb.append("0000000001111111111222222222233333333334444444444");
				sb.append("55555555556666666666777777777788888888889999999999");
				sb.append("\nregra:    1234567890123456789012345678901234567890");
				sb.append("1234567890123456789012345678901234567890123456789");
				sb.append("01234567890\n");
				sb.append("Commarea: ").append(new String(commarea)).append("<END>  \n");
				sb.append("Commarea: ").append(new String(commarea, "cp037")).append("</END>");
				
				log.debug(sb.toString());
			}

		} catch(UnsupportedEncodingException e) {
			log.error("Erro convertendo ebcdic", e);
		}
	}

	/**
	 * Each parameter takes getRealSize bytes right after the previous one, in vector order, and its
	 * bytes are logged at debug. A failed chunk read is only logged, and the walk goes on with the
	 * bytes that exist.
	 */
	public static void debugCommarea(Vector params, ByteArrayManager commarea)
	{
		Parameter param = null;
		// Each parameter starts where the previous one ended, so the walk assumes no gaps between
		// parameters.
		int offset = 0;
		String aux = null;
		int i, j, num, len = 0;
		byte[] data = commarea.getBytes();

		for (i = 0; i < params.size(); i++)
		{
			param = (Parameter) params.get(i);
			len = param.getRealSize();
			try
			{
				aux = new String(commarea.getByteChunk(offset, offset + len));
			} catch (Exception e)
			{
				log.error("Parâmetro truncado> " + param.getName());
			}

			aux = "";

			// Also bounded by data.length, so a parameter past the end prints only its existing
			// bytes.
			for (j = offset; j < offset + len && j < data.length; j++)
			{
				num = data[j];
				// Java bytes are signed; raising negatives by NUMERO_DUZENTOS_CINQUENTA_SEIS
				// prints every byte as a non-negative number.
				if (num < 0)
				{
					num = num + CommareaFormatterConstants.NUMERO_DUZENTOS_CINQUENTA_SEIS;
				}
				aux = aux.concat(" " + num);
			}
			log.debug("Parâmetro> " + param.getName() + ":" + aux);

			offset = offset + len;

		}

	}

	/**
	 * Encodes in with the platform default charset and decodes those bytes as cp037; logs and
	 * returns null if cp037 is unavailable.
	 */
	public static String translateEbcdicToAscii(String in)
	{
		String result = null;
		try {
			result = new String(in.getBytes(), "cp037");
		} catch (UnsupportedEncodingException e) {
			log.error("Erro convertendo dados", e);
		}
		return result;
	}

	/**
	 * Compares every child of elem's parent, elem included, and returns the first in document
	 * order whose "name" attribute equals name; with no match it repeats one level up, so the
	 * nearest level wins. It returns null on reaching the root, whose own name is never compared,
	 * and elem must be attached to a Document.
	 */
	@SuppressWarnings("unchecked")
	public static Element searchElementByNameUpwards(Element elem, String name)
	{
		Element result = null;
		
		if (elem.getDocument().getRootElement().equals(elem))
		{
			return null;
		}

		Element father = elem.getParentElement();
		Iterator iter = father.getChildren().iterator();
		Element element = null;

		while (iter.hasNext() && result == null)
		{
			element = (Element) iter.next();
			if (name.equals(element.getAttributeValue("name")))
			{
				result = element;
			}
		}

		if (result == null)
		{
			return searchElementByNameUpwards(father, name);
		} else
		{
			return result;
		}

	}

	/**
	 * Only field and register containers are handled; any other, including an ancestor reached
	 * while climbing, returns null. dc is checked against name first, then only the field children
	 * of its parent are compared, in order, before the search climbs to that parent.
	 */
	public static IDataContainer searchDCByNameUpwards(IDataContainer dc, String name) throws ChildNotFoundException
	{
		IDataContainer result = null;
		boolean isfield = dc.getName().equals("field");
		boolean isregis = dc.getName().equals("register");
		
		if ((isfield || isregis) && name.equals(dc.getAttribute("name")))
		{
			result = dc;
		}
		else if ((dc.getParent()!=null) && (isregis || isfield))
		{
			IDataContainer father = dc.getParent();
			Iterator iter = father.getChildren("field").iterator();
			IDataContainer child = null;
			while (iter.hasNext() && result==null)
			{
				child = (IDataContainer) iter.next();
				if (name.equals(child.getAttribute("name")))
				{
					result = child;
				}

			}
			if (result==null)
			{
				return searchDCByNameUpwards(father, name);
			}

		}

		return result;

	}

	/**
	 * Direct children only; returns the first whose "name" attribute equals name, or null.
	 */
	@SuppressWarnings("unchecked")
	public static Element searchElementByName(Element elem, String name)
	{
		Element result = null;
		Iterator iter = elem.getChildren().iterator();
		Element element = null;

		while (iter.hasNext() && result == null)
		{
			element = (Element) iter.next();
			if (name.equals(element.getAttributeValue("name")))
			{
				result = element;
			}
		}

		return result;

	}

	/**
	 * For a choice, finds the named child and then that child's named child. An option does the
	 * same from its parent. Any other element, or a name that no option has, searches upwards.
	 */
	public static Element searchRedefinedElement(Element elem, String name)
	{
		Element result = null;
		
		if (elem.getName().equals("choice")) 
		{
			result = searchElementByName(elem, name);
			// A child matched by name but lacking a grandchild of that name gives null here; the
			// upward search runs only when no child matches.
			result = (result == null) ? searchElementByNameUpwards(elem, name) : searchElementByName(result, name);
		}
		else if (elem.getName().equals("option"))
		{
			result = searchElementByName(elem.getParentElement(), name);
			result = (result == null) ? searchElementByNameUpwards(elem, name) : searchElementByName(result, name);
		}
		else
		{
			result = searchElementByNameUpwards(elem, name);
		}

		return result;
	}

	/**
	 * Depth-first, returning the first field or register whose name attribute equals name,
	 * starting with dc itself.
	 */
	@SuppressWarnings("unchecked")
	public static IDataContainer searchDown(IDataContainer dc, String name)
	{
		IDataContainer elem = null;
		IDataContainer result = null;
		Iterator iter = null;
		
		if ((dc.getName().equals("field") || dc.getName().equals("register")) && 
				name.equals(dc.getAttribute("name")))
		{
			result = dc;
		}

		// A register compares its own field children before descending into nested registers, so a
		// field at this level beats a deeper match.
		if (result == null && dc.getName().equals("register"))
		{
			iter = dc.getChildren("field").iterator();
			while (result == null && iter.hasNext())
			{
				elem = (IDataContainer) iter.next();
				if (name.equals(elem.getAttribute("name")))
				{
					result = elem;
				}
			}

			if (result != null)
			{
				return result;
			}

			iter = dc.getChildren("register").iterator();
			while (result == null && iter.hasNext())
			{
				elem = (IDataContainer) iter.next();
				result = searchDown(elem, name);
			}

		}

		// Children of every element name are searched here, so matches below containers that are
		// neither field nor register are found too.
		if (result == null)
		{
			iter = dc.getChildren().iterator();
			while (result == null && iter.hasNext())
			{
				elem = (IDataContainer) iter.next();
				result = searchDown(elem, name);
			}

		}

		return result;
	}

	/**
	 * Creates or overwrites filePath; an IOException is logged rather than thrown.
	 */
	public static void byteArrayToFile(byte[] data, String filePath)
	{
		int len;
		int i;
		len = data.length;

		try
		{
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filePath));
			for (i = 0; i < len; i++)
			{
				// Each byte is written as it is, with no charset in between.
				out.write(CommareaFormatterConstants.NUMERO_255_HEXA & data[i]);
			}

			out.close();
		
		} catch (IOException e) {
			log.error("Erro salvando commarea no arquivo.", e);
		}

	}

	/**
	 * Fills a new array of exactly length bytes and closes is only after a full read. A stream
	 * ending after 6 of 10 bytes makes read return -1, leaving offset short, and throws
	 * IOException; length 0 returns an empty array without reading.
	 */
	public static byte[] inputStreamToByteArray(InputStream is, long length) throws IOException
	{
		int offset;
		int numRead = 0;

		if (length > Integer.MAX_VALUE)
		{
			throw new IOException("Arquivo muito grande para colocar no array.");
		}

		byte[] bytes = new byte[(int) length];
		offset = 0;

		while (offset < bytes.length && numRead >= 0)
		{

			numRead = is.read(bytes, offset, bytes.length - offset);
			offset += numRead;

		}

		if (offset < bytes.length)
		{
			throw new IOException("Erro ao ler o InputStream.");
		}

		is.close();
		return bytes;

	}

	/**
	 * The file's length at this moment is the expected size; a file that shrinks before it is read
	 * in full ends in IOException.
	 */
	public static byte[] fileToByteArray(String filePath) throws IOException
	{
		File file = new File(filePath);

		return inputStreamToByteArray(new FileInputStream(file), file.length());

	}

	@SuppressWarnings("unchecked")
	public static void printParams(Vector parameters)
	{

		if (log.isDebugEnabled())
		{
			int i;
			int size = parameters.size();
			log.debug("\nVector de parâmetros: (" + size + ") parâmetros.");
			for (i = 0; i < size; i++)
			{
				log.debug(i + ":" + parameters.get(i).toString());
			}
		}
		
	}
	
}
