/*
 * Checks TransactionMessageUtils.formatField on fixed-width fields. Numeric values are scaled by
 * the digits after V in the PIC and zero-filled on the left. Text is space-filled on the right or
 * cut, and null counts as empty.
 */
package br.com.elnoza.conector.pdc.integrator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransactionMessageUtilsTest {

    @Test
    public void numerosComZerosEDecimaisDoPic() {
        assertEquals("0001250", TransactionMessageUtils.formatField("12.5", 7, "NUMERIC", "S9(5)V99"));
        // 1.999 with two decimals gives 199, so extra decimals are dropped, not rounded.
        assertEquals("00199", TransactionMessageUtils.formatField("1.999", 5, "NUMERIC", "9(3)V99"));
        assertEquals("001200", TransactionMessageUtils.formatField("12", 6, "NUMERIC", "9(4)V9(2)"));
        // Too many digits keep the leftmost four.
        assertEquals("1234", TransactionMessageUtils.formatField("123456", 4, "NUMERIC", "9(4)"));
    }

    @Test
    public void textoComEspacosOuCortado() {
        assertEquals("AB  ", TransactionMessageUtils.formatField("AB", 4, "ALPHANUMERIC", "X(4)"));
        assertEquals("ABCD", TransactionMessageUtils.formatField("ABCDEF", 4, "ALPHANUMERIC", "X(4)"));
        assertEquals("   ", TransactionMessageUtils.formatField(null, 3, "ALPHANUMERIC", "X(3)"));
    }
}
