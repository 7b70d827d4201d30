/*
 * Builds a text dump of a message for logging, with a header that marks it as client-to-server or
 * server-to-client. The bytes are decoded as cp037 (EBCDIC) to produce the hex column and the
 * EBCDIC column, and as ISO-8859-1 to produce the ASCII column. out lays the three columns side by
 * side, 16 bytes per row with hex row numbers, then appends the raw bytes as a comma-separated
 * decimal list. Both public methods return null if an encoding is unavailable.
 */
package br.com.elnoza.conector.utils;

import java.io.UnsupportedEncodingException;

public final class Trace
{
  private static final int NUMERO_TRES = 3;
  private static final int NUMERO_CINCO = 5;
  private static final int NUMERO_NOVE = 9;
  private static final int NUMERO_DEZESSEIS = 16;
  private static final int NUMERO_VINTE = 20;
  private static final int NUMERO_TRINTA_DOIS = 32;
  private static final int NUMERO_CINQUENTA = 50;
  private static final int NUMERO_CENTO_VINTE_SEIS = 126;
  private static final int NUMERO_DUZENTOS_CINQUENTA_CINCO = 255;

  private Trace()
  {
  }

  public static String sendTrace(byte[] request)
  {
    String trace = null;
    try {
      String msg = new String(request, "cp037");
      trace = out(request, getString(msg, true, false), 
        getString(new String(request, "ISO-8859-1"), false, true), 
        getString(msg, false, true), true);
    } catch (UnsupportedEncodingException e) {
      trace = null;
    }
    return trace;
  }

  public static String receiveTrace(byte[] response)
  {
    String trace = null;
    try {
      String msg = new String(response, "cp037");
      trace = out(response, getString(msg, true, false), 
        getString(new String(response, "ISO-8859-1"), false, true), 
        getString(msg, false, true), false);
    } catch (UnsupportedEncodingException uee) {
      trace = null;
    }
    return trace;
  }

  private static String out(byte[] source, String hex, String ascii, String ebcdic, boolean sending)
  {
    StringBuffer sbf = new StringBuffer();
    if (sending) {
      sbf.append("Trace CLIENTE => SERVIDOR\n\n");
    }
    else sbf.append("Trace CLIENTE <= SERVIDOR\n\n");

    // Sixteen bytes per row. Each byte takes 3 hex characters ("c1 "), so a full hex cell is 48
    // characters, padded to 50.
    int lbreak = NUMERO_DEZESSEIS;

    sbf.append("     ");
    for (int i = 0; i < NUMERO_DEZESSEIS; i++) {
      // '0' plus a String concatenates, producing the header cells "00 " to "0f ".
      sbf.append('0' + Integer.toHexString(i) + ' ');
    }
    sbf.append("  ASCII               EBCDIC");
    sbf.append("\n");

    StringBuffer bHex = new StringBuffer();
    StringBuffer bAsc1 = new StringBuffer();
    StringBuffer bAsc2 = new StringBuffer();
    StringBuffer bLin = new StringBuffer();
    int index = 0;
    int line = 1;
    // A row is written at the start of the next iteration once 16 bytes are buffered, so the final
    // row, full or partial, is written after the loop. Empty input still prints one blank row
    // numbered 1, and exactly 16 bytes print a single row.
    for (int i = 0; i < ebcdic.length(); i++) {
      if (index == lbreak) {
        while (bHex.length() < NUMERO_CINQUENTA) {
          bHex.append(' ');
        }
        while (bAsc1.length() < NUMERO_VINTE) {
          bAsc1.append(' ');
        }
        while (bAsc2.length() < NUMERO_VINTE) {
          bAsc2.append(' ');
        }
        // The row number is hex, followed by a space and zero-padded to 5 characters, so row 26
        // becomes "001a ".
        bLin.append(Integer.toHexString(line) + " ");
        while (bLin.length() < NUMERO_CINCO) {
          bLin.insert(0, "0");
        }

        sbf.append(bLin.toString() + bHex.toString() + bAsc1.toString() + bAsc2.toString() + "\n");

        bAsc1 = new StringBuffer();
        bAsc2 = new StringBuffer();
        bHex = new StringBuffer();
        bLin = new StringBuffer();

        index = 0;
        line++;
      }

      bAsc1.append(ascii.charAt(i));
      bAsc2.append(ebcdic.charAt(i));

      // Slicing hex by i*3 needs all three strings to have one character per byte, which holds for
      // the single-byte cp037 and ISO-8859-1 decodings.
      bHex.append(hex.substring(i * NUMERO_TRES, i * NUMERO_TRES + NUMERO_TRES));
      index++;
    }

    while (bHex.length() < NUMERO_CINQUENTA) {
      bHex.append(' ');
    }
    while (bAsc1.length() < NUMERO_VINTE) {
      bAsc1.append(' ');
    }
    while (bAsc2.length() < NUMERO_VINTE) {
      bAsc2.append(' ');
    }
    bLin.append(Integer.toHexString(line) + " ");
    while (bLin.length() < NUMERO_CINCO) {
      bLin.insert(0, "0");
    }
    sbf.append(bLin.toString() + bHex.toString() + bAsc1.toString() + bAsc2.toString() + "\n");

    sbf.append("\nEBCDIC BINARY\n\n");
    // Bytes print as signed Java values, so 0xC1 appears as -63.
    for (int i = 0; i < source.length; i++) {
      if (i > 0)
        sbf.append(",");
      sbf.append(source[i]);
    }

    return sbf.toString();
  }

  private static String getString(String msg, boolean hex, boolean filter)
  {
    StringBuffer buf = new StringBuffer();

    for (int i = 0; i < msg.length(); i++) {
      // Keeps only the low 8 bits of each character and pads to two hex digits, so 10 becomes
      // "0a".
      int aux = NUMERO_DUZENTOS_CINQUENTA_CINCO & msg.charAt(i);
      String aux1 = Integer.toHexString(aux);
      if (aux1.length() < 2) {
        aux1 = "0" + aux1;
      }

      if (hex)
      {
        buf.append(aux1);
        buf.append(' ');
      }
      else if (filter)
      {
        // Printable values 32 to 126 are kept, a tab (9) is shown as '|', and everything else as
        // '.'.
        if ((aux >= NUMERO_TRINTA_DOIS) && (aux <= NUMERO_CENTO_VINTE_SEIS))
          buf.append((char)aux);
        else if (aux == NUMERO_NOVE)
          buf.append('|');
        else {
          buf.append('.');
        }
      }
      else buf.append((char)aux);
    }

    return buf.toString();
  }
}
