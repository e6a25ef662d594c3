/*
 * Nests the popup config three levels deep: the config, its time windows, and within each window
 * the image and jump link of every offered ad.
 */
package com.evveza.adreader.bean.read;

import java.util.List;

/**
 * The new-user exit popup config: at most counts shows a day; per time window since the reader
 * opened (startMin..endMin) the books it offers.
 */
public class NewUserExitCfg {
    private int id;
    private int counts;
    private List<TimeWindow> list;

    public int getId() {
        return id;
    }

    public int getCounts() {
        return counts;
    }

    public List<TimeWindow> getList() {
        return list;
    }

    public static class TimeWindow {
        /**
         * Both bounds are minutes, so a window of 0 and 5 covers about the first five minutes;
         * whether the ends are included is left to callers.
         */
        private int startMin;
        private int endMin;
        /**
         * A list missing from the answer stays null, and the getter returns it as it is, so
         * callers check before iterating.
         */
        private List<ExitAd> list;

        public int getStartMin() {
            return startMin;
        }

        public int getEndMin() {
            return endMin;
        }

        public List<ExitAd> getList() {
            return list;
        }

        public static class ExitAd {
            private String imageUrl;
            private String jumpUrl;

            public String getImageUrl() {
                return imageUrl;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }
    }
}
