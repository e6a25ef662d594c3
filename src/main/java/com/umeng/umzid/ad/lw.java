package com.umeng.umzid.ad;

/**
 * The app's URL config; EvveZaApplication.urLsBean holds its {@link d} part.
 */
public class lw {
    public static class d {
        public String abandonLogoffUrl;
    }
}
