/*
 * Hashes UTF-8 text with MD5 into lowercase hex.
 */
package com.pelredor.jbyl.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    //MD5 十六进制小写，length 为 16 时取中间 16 位
    public static String code(String text, int length) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        // The digest is 32 hex characters; length 16 keeps characters 8 to 23, and any other
        // length returns all 32.
        return length == 16 ? hex.substring(8, 24) : hex.toString();
    }
}
