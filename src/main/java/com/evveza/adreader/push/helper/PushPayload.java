package com.evveza.adreader.push.helper;

import com.umeng.umzid.ad.zc;

/**
 * extra and its fields are public and unvalidated. Check extra for null before reading text or
 * tag.
 */
public class PushPayload {

    @zc("extra")
    public PushExtra extra;

    public static class PushExtra {

        @zc("t")
        public String text;
        @zc("s")
        public String tag;
    }
}
