/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB chunks.
 */
package com.beltario.specialselling.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MakeFileHash {

    /**
     * 文件的MD5 (小写十六进制); an empty string when the file is missing or unreadable.
     */
    public static String getFileMD5(String path) {
        File file = new File(path);
        // Directories and missing paths return at once.
        if (!file.isFile()) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            in.close();
            // BigInteger with sign 1 drops leading zeros, so %032x pads the result back to 32 hex
            // digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return "";
        }
    }
}
