/*
 * Computes a file's MD5 by streaming it through a MessageDigest and hex-encoding the digest.
 */
package com.dorvania.sports.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers of the camera library.
 */
public class FileUtil {

    /** The file's MD5 as 32 lowercase hex digits; "" when it cannot be read. */
    public static String getFileMD5(File file) {
        // Null, missing files and directories return "" without opening anything.
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reading 8 KB at a time keeps memory use flat for large files; only len bytes of each
            // read are hashed, since the last chunk is usually shorter.
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads each byte to two digits and prints it unsigned, so 0x0a gives "0a" and
                // -1 gives "ff", and the 16 digest bytes make 32 digits.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
