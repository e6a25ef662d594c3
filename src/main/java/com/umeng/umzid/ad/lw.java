package com.umeng.umzid.ad;

/**
 * The app's URL config; EvveZaApplication.urlsBean holds its {@link d} part.
 */
public class lw {
    public d urls;

    public static class d {
        public String abandonLogoffUrl;
    }
}
