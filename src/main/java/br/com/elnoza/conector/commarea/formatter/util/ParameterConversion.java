/*
 * Converts numbers between text and mainframe storage forms and defines the usage, type and sign
 * names that CommareaUtils matches on. convertDisplayToComp3 packs decimal text two digits per
 * byte with a sign code in the last byte's low part, convertComp3ToDisplay reverses it, and
 * convertComp3ToLong parses that text. convertDisplayToBinary hands off to getC2BinaryFromInteger,
 * which sizes its output through CommareaUtils.getSize. getIntegerFromSMBinary and
 * getIntegerFromC2Binary read bytes back, the first as a big-endian number and the second as
 * decimal digits.
 */
package br.com.elnoza.conector.commarea.formatter.util;

import br.com.elnoza.conector.commarea.formatter.CommareaFormatterConstants;

public final class ParameterConversion
{
    /**
     * Sign codes in the low part of the last packed byte; SIGN_NULL is written when the text has
     * no sign and unpacks with no sign character.
     */
    public static final int SIGN_PLUS = 0x0C;
    public static final int SIGN_MINUS = 0x0D;
    public static final int SIGN_NULL = 0x0F;

    public static final String USAGE_DISPLAY = "DISPLAY";
    public static final String USAGE_BINARY = "BINARY";
    public static final String USAGE_COMP = "COMP";
    public static final String USAGE_COMP_1 = "COMP-1";
    public static final String USAGE_COMP_2 = "COMP-2";
    public static final String USAGE_COMP_3 = "COMP-3";
    public static final String USAGE_COMP_4 = "COMP-4";
    public static final String USAGE_COMP_5 = "COMP-5";
    public static final String USAGE_COMP_6 = "COMP-6";
    public static final String USAGE_PACKED = "PACKED-DECIMAL";

    public static final String TYPE_ALPHA = "ALPHA";
    public static final String TYPE_ALPHANUM = "ALPHANUM";
    public static final String TYPE_NUM = "NUMERIC";
    
    private ParameterConversion()
    {
    }

    public static byte[] convertDisplayToComp3(String val)
    {
    	byte[] result = null;
    	int[] digits;
    	int i;
    	int signValue = SIGN_NULL;
    	int size;
    	char bytechar = 0;

        String value = val.trim();

        if (value.length() == 0)
        {
            value = "0";
        }

        // Any leading non-digit is taken as a sign and removed; one other than '+' or '-' leaves
        // SIGN_NULL. A lone "-" ends up as "0", giving one byte that holds digit 0 and SIGN_MINUS.
        if (!Character.isDigit(value.charAt(0)))
        {
            char sign = value.charAt(0);
            if (sign == '+')
            {
                signValue = SIGN_PLUS;
            }
            else if(sign == '-')
            {
                signValue = SIGN_MINUS;
            }
            value = value.substring(1, value.length());
        }

        // An odd digit count lets the digits plus the sign fill whole bytes: "1234" becomes
        // "01234" and packs into 5/2+1 = 3 bytes, pairing (0,1), (2,3) and (4, sign).
        if (value.length() % 2 == 0)
        {
            value = "0" + value;
        }

        digits = stringToDigits(value);

        size = value.length() / 2;
        size++;

        result = new byte[size];

        for (i = 0; i < size - 1; i++)
        {
            bytechar = (char) (
                (digits[i * 2] * CommareaFormatterConstants.NUMERO_DEZESSEIS) +
                (digits[(i * 2) + 1]));
            result[i] = (byte) bytechar;
        }

        bytechar = (char) ((digits[digits.length - 1] * CommareaFormatterConstants.NUMERO_DEZESSEIS) + (signValue));
        result[size - 1] = (byte) bytechar;

        return result;
    }

    public static byte[] convertDisplayToBinary(String value, int len)
    {
    	return getC2BinaryFromInteger(value, len);
    }

    /**
     * Every character must be a digit; a sign past the first position or an inner space makes
     * Integer.parseInt throw NumberFormatException.
     */
    protected static int[] stringToDigits(String value)
    {
        int size;
        int i;
        int result[];

        size = value.length();
        result = new int[size];

        for (i = 0; i < size; i++)
        {
            result[i] = Integer.parseInt("" + value.charAt(i));
        }

        return result;
    }

	/**
	 * A '+' is removed before parsing and a '-' kept, so SIGN_MINUS values come back negative.
	 */
	public static long convertComp3ToLong(byte[] value)
	{
		String num = convertComp3ToDisplay(value);

		if (num != null && num.trim().length() > 0 && num.startsWith("+"))
		{
			num = num.substring(1, num.length());
		}

		return Long.parseLong(num);
	}

	/**
	 * Every byte but the last yields two characters; the last yields one, and its low part picks
	 * the sign, so a 3-byte value gives five characters plus any '+' or '-'. An empty array fails
	 * at value[size] because size is -1.
	 */
	public static String convertComp3ToDisplay(byte[] value)
	{
		String result = "";
		char high;
		char low;
		int signValue = SIGN_NULL;
		int i;
		int by;
		int size;

		size = value.length - 1;

		for (i = 0; i < size; i++)
		{
			by = value[i];

			if (by < 0)
			{
				by += CommareaFormatterConstants.NUMERO_DUZENTOS_CINQUENTA_SEIS;
			}

			high = (char) ((by / CommareaFormatterConstants.NUMERO_DEZESSEIS) + CommareaFormatterConstants.NUMERO_QUARENTA_OITO);
			low = (char) ((by % CommareaFormatterConstants.NUMERO_DEZESSEIS) + CommareaFormatterConstants.NUMERO_QUARENTA_OITO);

			if (high > '9')
			{
				high += CommareaFormatterConstants.NUMERO_SETE;
			}

			if (low > '9')
			{
				low += CommareaFormatterConstants.NUMERO_SETE;
			}

			result = result.concat("" + high + low);
		}

		by = value[size];

		if (by < 0)
		{
			by += CommareaFormatterConstants.NUMERO_DUZENTOS_CINQUENTA_SEIS;
		}

		high = (char) ((by / CommareaFormatterConstants.NUMERO_DEZESSEIS) + CommareaFormatterConstants.NUMERO_QUARENTA_OITO);
		signValue = (by % CommareaFormatterConstants.NUMERO_DEZESSEIS);

		result = result.concat("" + high);

		if (signValue == SIGN_MINUS)
		{
			result = "-".concat(result);
		}
		else if (signValue == SIGN_PLUS)
		{
			result = "+".concat(result);
		}

		return result;
	}

    public static String getIntegerFromC2Binary(byte[] byteValue)
    {
        String ret = "";
        boolean boolD2 = false;

        for (int i = 0; i < byteValue.length; i++)
        {
            byte aux = byteValue[i];
            int b = aux & CommareaFormatterConstants.NUMERO_255_HEXA;
            int d1 = b >> CommareaFormatterConstants.NUMERO_QUATRO;
            int d2 = CommareaFormatterConstants.NUMERO_15_HEXA & b;

            // a low nibble above 9 is a sign nibble, not a digit
            if (d2 > CommareaFormatterConstants.NUMERO_NOVE)
            {
                // Only SIGN_MINUS adds a sign, prefixed to the text built so far from any byte:
                // parts 1,2 then 3,SIGN_MINUS give "12", then "-12", then "-123" once 3 is
                // appended.
                if (d2 == SIGN_MINUS)
                {
                    ret = "-" + ret;
                }
                boolD2 = false;
            }
            else
            {
                boolD2 = true;
            }

            if (boolD2)
            {
                ret = ret + d1 + d2;
            }
            else
            {
                ret = ret + d1;
            }
        }

        return ret;
    }

    /**
     * Accumulates b big-endian, multiplying the total by NUMERO_DUZENTOS_CINQUENTA_SEIS before
     * adding each later byte, which is first made non-negative. With a signed picture, a first
     * byte whose top bit is set marks a negative value: it is raised by NUMERO_CENTO_VINTE_OITO
     * and negated, and later bytes are subtracted. An empty array throws at b[0].
     */
    public static long getIntegerFromSMBinary(String pic, byte[] b)
    {
		long total = 0;
		boolean signed = isPictureSigned(pic);
		boolean negative = false;
		int part = b[0];
	
		if(part < 0)
		{
		   if(signed)
		   {
			   negative = true;
			   part += CommareaFormatterConstants.NUMERO_CENTO_VINTE_OITO;
			   part = -part;
		   }
		   else
		   {
			   part += CommareaFormatterConstants.NUMERO_DUZENTOS_CINQUENTA_SEIS;
		   }
		}
	
		total += part;
		
	
		for(int i = 1; i < b.length; i++)
		{
			part = b[i];
			
			if(part<0)
				part += CommareaFormatterConstants.NUMERO_DUZENTOS_CINQUENTA_SEIS;
			
			total *= CommareaFormatterConstants.NUMERO_DUZENTOS_CINQUENTA_SEIS;
			if(negative)
				total -= part;
			else
				total += part;
		}
		
		return total;
	}

    public static boolean isPictureSigned(String pic)
    {
		if (pic.startsWith("S"))
		{
			return true;
		} 
		else
		{
			return false;
		}
    }
    
    /**
     * len is a digit count, not a byte count; when getSize gives -1 the allocation throws
     * NegativeArraySizeException.
     */
    public static byte[] getC2BinaryFromInteger(String value, int len)
    {
    	int length = CommareaUtils.getSize(USAGE_BINARY, len);
	    byte[] result = new byte[length];

        long number = Long.parseLong(value);

        // Writes the lowest bits of number from the last byte backwards, so the most significant
        // byte comes first; >> keeps the sign, so negative numbers fill leading bytes with sign
        // bits, and high bytes that do not fit are dropped.
        for (int i = (length - 1); i >= 0; i--)
        {
            result[i] = (byte) number;
            number = number >> CommareaFormatterConstants.NUMERO_OITO;
        }

        return result;
    }
    
}
