/*
 * Checks the text Trace.sendTrace builds from cp037 bytes: a header naming the direction, a column
 * ruler, and sixteen-byte rows with offset, hex, ASCII and EBCDIC views. A signed decimal list of
 * the bytes follows the rows.
 */
package br.com.elnoza.conector.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TraceTest {

    @Test
    public void dumpTemLinhasDeDezesseisBytesComHexAsciiEEbcdic() throws Exception {
        byte[] dados = "Cz ABCDEFGHIJKLMNOP".getBytes("cp037");

        String[] linhas = Trace.sendTrace(dados).split("\n");

        assertEquals("Trace CLIENTE => SERVIDOR", linhas[0]);
        assertEquals("     00 01 02 03 04 05 06 07 08 09 0a 0b 0c 0d 0e 0f   ASCII               EBCDIC",
            linhas[2]);
        // Rows are numbered from 0001, the hex part fills 50 columns and each text view 20.
        assertEquals("0001 " + preenche("43 7a 20 41 42 43 44 45 46 47 48 49 4a 4b 4c 4d ", 50)
            + preenche("..@.............", 20) + preenche("Cz ABCDEFGHIJKLM", 20), linhas[3]);
        assertEquals("0002 " + preenche("4e 4f 50 ", 50) + preenche("...", 20)
            + preenche("NOP", 20), linhas[4]);
        assertEquals("EBCDIC BINARY", linhas[6]);
        // Bytes print as signed Java values, so 0xC3 (195) shows as -61.
        assertEquals("-61,-87,64,-63,-62,-61,-60,-59,-58,-57,-56,-55,-47,-46,-45,-44,-43,-42,-41",
            linhas[8]);
        // receiveTrace differs here only in the arrow of its header.
        assertTrue(Trace.receiveTrace(dados).startsWith("Trace CLIENTE <= SERVIDOR\n"));
    }

    /**
     * Pads with spaces up to tamanho and leaves longer text unchanged.
     */
    private static String preenche(String texto, int tamanho) {
        StringBuffer sb = new StringBuffer(texto);
        while (sb.length() < tamanho) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
