/*
 * Holds default splash-ad identifiers (app id, slot id, ad source, app name) and the splash and
 * main activity names. The class has no setters, so each value stays at its field initializer, and
 * the getters only read them back.
 */
package com.ellaza.ads.config;

public final class Ad3rdSdkConfig {

    private boolean support3rdSdkDefaultConfig = true;

    private String splashDefaultAppId = "";

    private String splashDefaultSlotId = "";

    private int splashDefaultAdSource = 100;

    private String splashDefaultAppName = "";

    private String splashActivityName = "";

    private String mainActivityName = "";

    public final boolean getSupport3rdSdkDefaultConfig() {
        return support3rdSdkDefaultConfig;
    }

    public final String getSplashDefaultAppId() {
        return splashDefaultAppId;
    }

    public final String getSplashDefaultSlotId() {
        return splashDefaultSlotId;
    }

    public final int getSplashDefaultAdSource() {
        return splashDefaultAdSource;
    }

    public final String getSplashDefaultAppName() {
        return splashDefaultAppName;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // Each entry is followed by a newline, and every entry after the first starts with ", ".
        // The two activity names appear here although they have no getters, while
        // splashDefaultAppName is not printed.
        builder.append("Ad3rdSdkConfig{").append("\n")
            .append("support3rdSdkDefaultConfig=").append(support3rdSdkDefaultConfig).append("\n")
            .append(", splashDefualtAppId=").append('\'').append(splashDefaultAppId).append('\'').append("\n")
            .append(", splashDefaultSloatId=").append('\'').append(splashDefaultSlotId).append('\'').append("\n")
            .append(", splashDefaultAdSource=").append(splashDefaultAdSource).append("\n")
            .append(", mainActivityName=").append(mainActivityName).append("\n")
            .append(", splashActivityName=").append(splashActivityName).append("\n")
            .append('}');

        return builder.toString();
    }
}
