/*
 * Parsed URL settings; the nested UrlsBean carries the abandon-logoff URL.
 */
package com.umeng.umzid.ad;

/**
 * The app's URL config; EvveZaApplication.urlsBean holds its {@link UrlsBean} part.
 */
public class AppUrlConfig {
    public UrlsBean urls;

    public static class UrlsBean {
        public String abandonLogoffUrl;
    }
}
