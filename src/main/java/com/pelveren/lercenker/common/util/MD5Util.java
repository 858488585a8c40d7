/*
 * Computes the MD5 digest of a file on disk and returns it as a lowercase hex string. The file is
 * read in 8 KB chunks, so it is never loaded into memory whole. A missing path, a path that is not
 * a regular file, or any failure while hashing gives null.
 */
package com.pelveren.lercenker.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String getFileMD5(String filePath) {
        File theFile = new File(filePath);
        if (!theFile.exists() || !theFile.isFile()) {
            return null;
        }
        String md5;
        FileInputStream input = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            input = new FileInputStream(theFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] digestByte = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digestByte) {
                // Each byte becomes two zero-padded hex digits, with negative bytes taken as
                // unsigned, so the 16-byte digest yields 32 characters; e.g. byte 0x0a gives "0a"
                // and byte -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            md5 = sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }
}
