/*
 * Decodes a Base64 body with the NO_WRAP flag into a UTF-8 string; malformed input surfaces as a
 * thrown exception.
 */
package com.ellaza.ads.base.util;

import android.util.Base64;

/**
 * The ad server sends its JSON bodies Base64-encoded (UTF-8).
 */
public final class ResponseDecoder {
    public static String decode(String body) throws Exception {
        return new String(Base64.decode(body, Base64.NO_WRAP), "UTF-8");
    }
}
