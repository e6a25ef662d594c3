/*
 * Gson model for a push message whose extra object carries the short keys t and s, read as text
 * and tag.
 */
package com.evveza.adreader.push.helper;

import com.google.gson.annotations.SerializedName;

public class PushPayload {

    @SerializedName("extra")
    public PushExtra extra;

    public static class PushExtra {

        @SerializedName("t")
        public String text;
        @SerializedName("s")
        public String tag;
    }
}
