/*
 * Turns a plain string into AES ciphertext as one-line Base64. It returns null, rather than
 * throwing, when an input is missing or the cipher fails.
 */
package com.evveza.adreader.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts report bodies for the metrics server: AES (ECB, PKCS5 padding) with the 16-byte key
 * from KeyUtils, sent as Base64 without line breaks.
 */
public class EncryptUtils {

    /**
     * Null when the text or the key is missing or the cipher fails.
     */
    public static String encrypt(String plain, String key) {
        if (plain == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are used directly as the AES key, so they must come to 16, 24
            // or 32 bytes. Any other length makes init throw, and the method returns null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP leaves out the line breaks Base64 would otherwise insert every 76
            // characters.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
