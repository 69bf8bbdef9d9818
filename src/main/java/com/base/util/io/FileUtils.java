/*
 * Reads a file fully into memory and decodes it as UTF-8.
 */
package com.base.util.io;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The whole file as UTF-8 text.
     */
    public static String readFileAsString(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 only at end of file; n may be smaller than the buffer.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoding once at the end keeps multi-byte characters that span two 4096-byte reads
            // intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
