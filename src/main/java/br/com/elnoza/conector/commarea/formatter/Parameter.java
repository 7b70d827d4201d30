package br.com.elnoza.conector.commarea.formatter;

import br.com.elnoza.conector.commarea.formatter.util.CommareaUtils;
import br.com.elnoza.conector.commarea.formatter.util.ParameterConversion;

import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

/**
 * Classe que representa um PARAMETRO de uma transacao.
 * 
 * O valor e convertido para a commarea conforme a usage:
 * DISPLAY - EBCDIC (cp037);
 * COMP-3 / PACKED-DECIMAL - decimal compactado;
 * BINARY / COMP / COMP-4 - binario com o tamanho informado em size.
 * 
 */
public class Parameter {
	
	private static Logger log = Logger.getLogger(Parameter.class);
	
	private int order;
	private int size;
	private String type;
	private String usage;
	private String value;
	private String name;
	private String picture;
	private String option;
	
	/**
	 * Builds the commarea bytes from value according to usage. Usage must not be null. An
	 * unrecognised usage returns null rather than an empty array, so callers must handle both.
	 */
	public byte[] getParsedValue() {
		byte[] result = null;
		if (usage.equalsIgnoreCase(ParameterConversion.USAGE_DISPLAY)) {
			
			try {
				// cp037 is EBCDIC. One byte per character, so the result is as long as value. A
				// null value throws NullPointerException here.
				result = value.getBytes("cp037");
			} catch (UnsupportedEncodingException e) {
				log.error("Erro codificando EBCDIC", e);
				// If the charset is unavailable, an empty array is returned instead of throwing,
				// so the field contributes zero bytes.
				result = new byte[0];
			}
			
		} else if (usage.equalsIgnoreCase(ParameterConversion.USAGE_COMP_3) 
				|| usage.equalsIgnoreCase(ParameterConversion.USAGE_PACKED)) {
			
			result = ParameterConversion.convertDisplayToComp3(value);
			
		} else if (usage.equalsIgnoreCase(ParameterConversion.USAGE_BINARY)
				|| usage.equalsIgnoreCase(ParameterConversion.USAGE_COMP) || usage.equalsIgnoreCase(ParameterConversion.USAGE_COMP_4)) {

			// size sets the width of the binary field, so it must be set before this call.
			result = ParameterConversion.convertDisplayToBinary(value, size);
		}
		
		return result;
	}
	
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("Param[")
			.append("name: ").append(name)
			.append(", order: ").append(order)
			.append(", type: ").append(type)
			.append(", usage: ").append(usage)
			.append(", value: ").append(value)
			.append(", size: ").append(size)
			.append(", option: ").append(option)
			.append("]");
		return sb.toString();
	}

	/**
	 * @return retorna order
	 */
	public int getOrder() {
		return order;
	}
	/**
	 * @param orderArg o order para set
	 */
	public void setOrder(int orderArg) {
		order = orderArg;
	}
	/**
	 * @return retorna size
	 */
	public int getSize() {
		return size;
	}
	/**
	 * @param sizeArg o size para set
	 */
	public void setSize(int sizeArg) {
		size = sizeArg;
	}
	/**
	 * @return retorna type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param typeArg o type para set
	 */
	public void setType(String typeArg) {
		type = typeArg;
	}
	
	public String getUsage() {
		return usage;
	}
	
	public void setUsage(String usageArg) {
		usage = usageArg;
	}
	
	/**
	 * @return retorna value
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param valueArg o value para set
	 */
	public void setValue(String valueArg) {
		value = valueArg;
	}
	/**
	 * @return retorna name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param nameArg o name para set
	 */
	public void setName(String nameArg) {
		name = nameArg;
	}
	/**
	 * @return retorna picture
	 */
	public String getPicture() {
		return picture;
	}
	/**
	 * @param pictureArg o picture para set
	 */
	public void setPicture(String pictureArg) {
		picture = pictureArg;
	}
	/**
	 * @return retorna option
	 */
	public String getOption() {
		return option;
	}
	/**
	 * @param optionArg o option para set
	 */
	public void setOption(String optionArg) {
		option = optionArg;
	}
	
	/**
	 * The length in the commarea depends on usage as well as size, so use this method and not
	 * getSize when computing offsets.
	 */
	public int getRealSize() {
		return CommareaUtils.getSize(usage, size);
	}

}
