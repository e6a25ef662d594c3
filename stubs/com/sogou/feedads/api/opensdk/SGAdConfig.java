// Stand-in for the Sogou feed ad SDK (not served by any registry): the SDK's start-up settings, kept as given.
package com.sogou.feedads.api.opensdk;

public class SGAdConfig {
    final String appId;
    final String oaid;
    final boolean reportCrash;

    SGAdConfig(Builder builder) {
        appId = builder.appId;
        oaid = builder.oaid;
        reportCrash = builder.reportCrash;
    }

    public static class Builder {
        private String appId;
        private String oaid;
        private boolean reportCrash;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder setReportCrash(boolean reportCrash) {
            this.reportCrash = reportCrash;
            return this;
        }

        public SGAdConfig build() {
            return new SGAdConfig(this);
        }
    }
}
