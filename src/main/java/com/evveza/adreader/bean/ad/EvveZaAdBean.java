/*
 * Maps the ad server's JSON answer. The nested Data holds the creative (title, description, image,
 * icon and target URL), the downloadable flag, and the show and click report URLs.
 */
package com.evveza.adreader.bean.ad;

/**
 * The own ad server's answer for one placement: a message and the ad with its report URLs.
 */
public class EvveZaAdBean {
    /**
     * code has no getter, so only msg and data can be read from outside the class.
     */
    private int code;
    private String msg;
    private Data data;

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    /**
     * Fields have getters but no setters, so only deserialization can fill them.
     */
    public static class Data {
        private String title;
        private String description;
        private String image;
        private String icon;
        private String url;
        // 1 = the ad downloads an app
        private int downloadable;
        private String showReport;
        private String clickReport;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public int getDownloadable() {
            return downloadable;
        }

        public String getShowReport() {
            return showReport;
        }

        public String getClickReport() {
            return clickReport;
        }
    }
}
