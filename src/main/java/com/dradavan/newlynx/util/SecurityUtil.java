/*
 * Computes an MD5 digest of a file's contents and returns it as lowercase hex. The file is
 * streamed through a fixed 20 KB buffer, so large files are not loaded into memory at once.
 */
package com.dradavan.newlynx.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class SecurityUtil {

    private static final int limit = 1024*20;

    /**
     * 字节转换成字符串
     */
    public static String bytes2HexString(byte[] bs) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i <bs.length; i++) {
            // Masking with 0xFF maps a signed byte to 0..255, so byte -1 becomes 255 and prints
            // "ff"; a byte of 10 gives "a", which the next step pads to "0A".
            String hex = Integer.toHexString(bs[i]&0xFF);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            buf.append(hex.toUpperCase());
        }
        return buf.toString();
    }

    public static String getFileMD5(String path) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream is;
        File file = new File(path);
        // A missing path does not throw: the digest of empty input is returned, so a missing file
        // and an empty file give the same result.
        if(file.exists()) {
            is= new FileInputStream(file);
        }else {
            String data = "";
            byte[] bytes = data.getBytes();
            digest.update(bytes);
            return bytes2HexString(digest.digest()).toLowerCase();
        }
        byte[] bytes = new byte[limit];
        int numRead = 0;
        try {
            while ((numRead = is.read(bytes,0,limit)) > 0) {
                digest.update(bytes, 0, numRead);
            }
        } finally {
            is.close();
        }
        // The helper builds uppercase hex, so the result is lowercased here; the 16 MD5 bytes give
        // 32 characters.
        return bytes2HexString(digest.digest()).toLowerCase();
    }
}
