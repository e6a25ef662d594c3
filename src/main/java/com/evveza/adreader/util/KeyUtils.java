/*
 * Derives the string key EncryptUtils takes from the package name: its MD5 digest as lowercase
 * hex, cut to 16 characters. It returns null if hashing fails.
 */
package com.evveza.adreader.util;

import android.content.Context;

import java.security.MessageDigest;

/**
 * The report key: the first 16 hex characters of the MD5 of the app's package name.
 */
public class KeyUtils {

    public static String getKey(Context context) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(context.getPackageName().getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so the 16 digest bytes always give 32 characters and
                // substring(0, 16) cannot fail.
                sb.append(String.format("%02x", b));
            }
            return sb.substring(0, 16);
        } catch (Exception e) {
            return null;
        }
    }
}
