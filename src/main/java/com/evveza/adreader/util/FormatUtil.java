/*
 * String.format is pinned to Locale.US so digits and decimal points don't follow the device
 * language. The date strings use the device's time zone.
 */
package com.evveza.adreader.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtil {

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getTodayDate() {
        // A fresh SimpleDateFormat per call means no instance is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
