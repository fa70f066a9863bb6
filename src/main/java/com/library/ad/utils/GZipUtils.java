/*
 * Gzip-compresses a byte array in memory and returns the compressed bytes.
 */
package com.library.ad.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {
    public static byte[] compress(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // close writes the GZIP trailer, so it must come before reading the buffer.
        gzip.close();
        return out.toByteArray();
    }
}
