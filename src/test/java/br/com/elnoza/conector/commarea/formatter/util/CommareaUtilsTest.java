package br.com.elnoza.conector.commarea.formatter.util;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommareaUtilsTest {

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    @Test
    public void arquivoGuardaExatamenteOsBytesDaCommarea() throws Exception {
        byte[] commarea = "OLA 123".getBytes("cp037");
        String arquivo = new File(pasta.getRoot(), "commarea.bin").getPath();

        CommareaUtils.byteArrayToFile(commarea, arquivo);

        assertArrayEquals(commarea, CommareaUtils.fileToByteArray(arquivo));
    }
}
