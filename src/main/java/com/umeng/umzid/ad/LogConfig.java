/*
 * Holds two global logging switches, both off until code sets them.
 */
package com.umeng.umzid.ad;

public class LogConfig {

    public static boolean debugEnabled = false;

    public static boolean verboseEnabled = false;

}
