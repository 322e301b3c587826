/*
 * Turns any string, null included, into a stable hex name.
 */
package com.priberex.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 hex of a string: names cache files after their URL or content. */
public class HashUtil {

    public static String hash(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // String.valueOf makes a null input hash as the text "null" rather than throw.
            byte[] digest = md.digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps each byte positive and %02x pads it to two lowercase hex digits,
                // giving 32 characters for MD5's 16 bytes.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(String.valueOf(s).hashCode());
        }
    }

    public static String hashString(String s) {
        return hash(s);
    }
}
