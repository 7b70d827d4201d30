package br.com.elnoza.conector.pdc.integrator;

import br.com.elnoza.conector.listener.LegacyInfoBean;
import br.com.elnoza.conector.pdc.xml.data.DataContainer;
import br.com.elnoza.conector.pdc.xml.data.IDataContainer;

import org.apache.log4j.Logger;

/** Classe para montar mensagens do ID (PDC Connector). */
public final class TransactionMessageUtils {
    
    public static final String TYPE_NUMERIC = "NUMERIC";
	public static final String TYPE_ALPHANUMERIC = "ALPHANUM";
	
    private static Logger log = Logger.getLogger(TransactionMessageUtils.class);

    /**
     * Static helpers only. No instances are created.
     */
    private TransactionMessageUtils() { }
    
    /** 
     * Cria o objeto para cada campo da mensagem
     * 
     * @param name Nome do campo
     * @param value Valor do campo
     * @param idx Indice
     * @param size Tamanho do campo
     * @param type Tipo do campo
     * @param pic PIC do COBOL do campo
     * 
     * @return Objeto IDataContainer com o campo
     * */
    public static IDataContainer createFieldContainer(String name, String value, String idx, String size, String type, String pic) {
    	IDataContainer fieldC = new DataContainer("field");
    	fieldC.setAttribute("name", name);
    	fieldC.setAttribute("idx", idx);
    	fieldC.setAttribute("value", value);
    	fieldC.setAttribute("size", size);
    	fieldC.setAttribute("type", type);
    	fieldC.setAttribute("pic", pic);
    	return fieldC;
    }
    
    /** 
     * Cria o objeto para cada campo da mensagem
     * 
     * @param name Nome do campo
     * @param value Valor do campo
     * @param idx Indice
     * 
     * @return Objeto IDataContainer com o campo
     * */
    public static IDataContainer createFieldContainer(String name, String value, String idx) {
    	IDataContainer fieldC = new DataContainer("field");
    	fieldC.setAttribute("name", name);
    	fieldC.setAttribute("idx", idx);
    	fieldC.setAttribute("value", value);
    	return fieldC;
    }


	/** 
	 * Cria o objeto para cada registro da mensagem
	 * 
	 * @param name Nome do registro
	 * @param occurs Ocorrencias
	 * @param idx Indice
	 * 
	 * @return Objeto IDataContainer com o registro
	 * 
	 * */
    public static IDataContainer createRegisterContainer(String name, String occurs, String idx) {
    	IDataContainer regC = new DataContainer("register");
    	regC.setAttribute("name", name);
    	regC.setAttribute("occurs", occurs);
    	regC.setAttribute("idx", idx);
    	return regC;
    }
    
    /**
     * Atualiza o TM com o codigo de restart.
     * 
     * @param tm Objeto TM.
     * @param restartCode Codigo de restart.
     * @param legacyInfoBean Objeto com as informacoes de paginacao, restart, etc
     * 
     */
    public static void updateTmRestartCode(TransactionMessage tm, String restartCode, LegacyInfoBean legacyInfoBean) {
    	// No-op when restart is off, or when the restart input field is not in the message.
    	if (legacyInfoBean.hasRestart()) {
    		IDataContainer dc = tm.getMessage().getDataContainerByName(legacyInfoBean.getRestartInputFieldName());
    		if (dc != null) {
    			// size must be an integer string, or parseInt throws NumberFormatException.
    			int size = Integer.parseInt(dc.getAttribute("size"));
    			String type = dc.getAttribute("type");
    			String pic = dc.getAttribute("pic");
    			String elementValue = formatField(restartCode, size, type, pic);
				// Writes through the field's parent register name with no occurrence, so the
				// name-only register cache applies.
				tm.setData(dc.getParent().getAttribute("name"), legacyInfoBean.getRestartInputFieldName(),  elementValue, null);
    		}
		}
    }    

    /**
     * Formata o campo de acordo com o tipo do campo
     * 
     * @param value Conteudo do campo
     * @param size Tamanha total do campo
     * @param type Tipo do campo
     * @param pic PIC do COBOL do campo.
     * @return String preenchida de acordo com o tipo.
     */
    public static String formatField(String value, int size, String type, String pic) {
    	// Exact, case-sensitive match. Every other type, including ALPHANUM, is space-padded as
    	// text. type must be non-null.
    	if (type.equals(TYPE_NUMERIC)) {
    		return formatNumber(value, size, pic);
    	} else {
    		return formatString(value, size);
    	}
    }
    
    /** 
     * Formata a String de acordo com o tamanho especificado.
     * 
     * @param value Valor que sera formatado.
     * @param size Tamanho total do campo em bytes.
     * @return Valor completado.
     */
    public static String formatString(String value, int size) {
    	// Pads right with spaces, or cuts from the right. For example, "AB" at size 4 gives "AB
    	// ", and "ABCDEF" at size 4 gives "ABCD". A null value gives all spaces.
    	String ret = null;
    	if (value == null) {
    		value = "";
    	}
    	if (value.length() > size) {
    		ret = value.substring(0, size);
    	} else {
    		ret = value;
    		if (value.length() < size) {
    			for (int i = value.length() ; i < size ; i++) {
    				ret = ret + " ";
    			}
    		} 
    	}
    	
    	return ret;
    }
    
    /*
     *  S9(100)V99       --> Mover a virgula para esquerda n=2
     *  S9(100)V9(02)    --> Mover a virgula para esquerda n=2
     *  S9(100)V9(02)D99 --> Mover a virgula para esquerda n=4  
     */
    /** 
     * Formata o numero de acordo com o tamanho especificado.
     * 
     * @param value Valor que sera formatado.
     * @param size Tamanho total do campo em bytes.
     * @param pic PIC do COBOL
     * @return Valor completado.
     */
    public static String formatNumber(String value, int size, String pic) {
    	// Example: "12.5" with pic S9(5)V99 and size 7 gives "1250" padded to "0001250". A value
    	// of "12" without a point gives "1200". pic must be non-null.
    	String ret = null;
    	String retDec = null;
    	if (value == null) {
    		value = "";
    	}
    	
    	// Retorna 2 par pic = S9(100)V99
    	int decimalTot = numDecimalBytesInPic(pic);
    	if (decimalTot > 0) {
    		int index = value.indexOf(".");
    		String digitosDecimais = "";
    		if (index != -1 && (value.length() >= index + 1)) {
    			digitosDecimais = value.substring(index+1);
    		}
    		
    		// Extra decimals are cut, not rounded. For example, "1.999" with 2 decimals gives
    		// "199".
    		if (digitosDecimais.length() > decimalTot) {
    			retDec = digitosDecimais.substring(0, decimalTot);
    		} else {
    			retDec = digitosDecimais;
    			for (int i = digitosDecimais.length() ; i < decimalTot ; i++) {
    				retDec = retDec + "0";
    			}
    		}
    		
    		// Sem ponto decimal o valor inteiro e a parte inteira
    		if (index != -1) {
    			value = value.substring(0, index);
    		}
    		value = value +  retDec;
    		
    	}

    	// When too long, the leftmost characters are kept. For example, "123456" at size 4 gives
    	// "1234".
    	if (value.length() > size) {
    		ret = value.substring(0, size);
    	} else {
    		ret = value;
    		if (value.length() < size) {
    			for (int i = value.length() ; i < size ; i++) {
    				ret = "0" + ret;
    			}
    		} 
    	}
    	
    	return ret;
    }
    
    /** 
     * Retorna a quantidade de bytes decimais no pic do campo.
     * 
     * @param pic do COBOL num formato tipo S9(100)V9(02)D99.
     * @return Quantidade de bytes apos o V no pic do campo.
     */
 
    public static int numDecimalBytesInPic(String pic) {
    	int bytes = 0;
    	int len = pic.length();
    	
    	// Only characters after the first V count. For example, S9(100)V99 gives 2, S9(100)V9(02)
    	// gives 2, and S9(100)V9(02)D99 gives 4. Letters other than 9, A and X are skipped.
    	int count = pic.indexOf("V");
    	if (count < 0) return 0;
    	count++;

    	StringBuffer num = null;
    	char c;
    	for (; count < len; count++) {
    		c = pic.charAt(count);
    		if (num != null && c!=')') {
    			num.append(c);
    			continue;
    		}
    		switch (c) {
    		case '9' : 
    		case 'A' : 
    		case 'X' : 
    			// A symbol followed by "(" is not counted itself. The repeat count inside the
    			// parentheses is added instead.
    			if (count != len-1 && pic.charAt(count+1) == '(') break;
    			bytes += 1;
    			break;
    		case '(' : 
    			num = new StringBuffer();
    			break;
    		case ')' : 
    			// An unparseable count is logged at debug and adds nothing.
    			try { bytes += Integer.parseInt(num.toString()); } catch (Exception ex) { log.debug("Erro parseando integer ", ex);}
    			num = null;
    			break;
    		}
    	}
    	
    	return bytes;
    }
    

}
