package com.dradavan.newlynx.util;

import com.dradavan.newlynx.model.bean.HideFileBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * Lowercase hex SHA-1 of the UTF-8 bytes of value.
     */
    public static String sha1hash(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return SecurityUtil.bytes2HexString(digest.digest(value.getBytes(StandardCharsets.UTF_8))).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * MD5 of the hidden file's stored original, or null when it cannot be read.
     */
    public static String md5hash(HideFileBean hideFileBean) {
        try {
            return SecurityUtil.getFileMD5(FileOperation.getOrgFile(new File(hideFileBean.getPath())).getAbsolutePath());
        } catch (Exception e) {
            return null;
        }
    }
}
