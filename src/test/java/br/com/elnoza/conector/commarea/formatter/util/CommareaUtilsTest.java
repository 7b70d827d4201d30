/*
 * Tests two CommareaUtils helpers. The first writes a commarea to a file and reads it back byte
 * for byte. The second dumps a parameter list over an area shorter than the parameters describe.
 */
package br.com.elnoza.conector.commarea.formatter.util;

import static org.junit.Assert.assertArrayEquals;

import br.com.elnoza.conector.commarea.formatter.Parameter;
import br.com.elnoza.conector.utils.ByteArrayManager;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommareaUtilsTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    @Test
    public void arquivoGuardaExatamenteOsBytesDaCommarea() throws Exception {
        byte[] commarea = "OLA 123".getBytes("cp037");
        String arquivo = new File(pasta.getRoot(), "commarea.bin").getPath();

        CommareaUtils.byteArrayToFile(commarea, arquivo);

        assertArrayEquals(commarea, CommareaUtils.fileToByteArray(arquivo));
    }

    @Test
    public void debugDeCommareaTruncadaPercorreTodosOsParametros() {
        Vector parametros = new Vector();
        for (String nome : new String[] {"A", "B"}) {
            Parameter parametro = new Parameter();
            parametro.setName(nome);
            parametro.setUsage("DISPLAY");
            parametro.setSize(4);
            parametros.add(parametro);
        }

        // The two DISPLAY parameters of 4 bytes describe 8 bytes, but the area holds only 6. There
        // is no assertion, so the test passes as long as debugCommarea does not throw.
        CommareaUtils.debugCommarea(parametros, new ByteArrayManager(new byte[6]));
    }
}
