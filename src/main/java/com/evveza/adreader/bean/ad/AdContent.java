/*
 * Holds one served ad slot and the state gathered around it. The non-transient fields are filled
 * from the served JSON and read through getters, and a few of them can also be set. The transient
 * fields are set by the app for each request, and serializers that honour the modifier, such as
 * Gson, skip them. The public fields receive the loaded ad's material. refreshRequestId gives each
 * request a fresh id and start time.
 */
package com.evveza.adreader.bean.ad;

import android.content.Context;

import java.util.UUID;

/**
 * One ad slot served by the backend (cp, keys, timing and display rules) plus the material the
 * SDK loaders copy in once an ad is loaded.
 */
public class AdContent {
    private String cp;
    private String appKey;
    private String placeId;
    private int siteId;
    private int type;
    private int sizeType;
    private int flipSwitch;
    private int flipSwitchV;
    private int loadTimeout;
    private int pauseTime;
    private int showCountdown;
    private int time;
    private int width;
    private int height;
    private int videoType;
    private String style;
    private int ecpmLevel;
    private int isMultiLevel;

    // Set by the app while the ad is requested and shown; not part of the served JSON.
    private transient boolean nativeErrorFlag;
    private transient int bookId;
    private transient int chapterId;
    private transient String requestId;
    private transient long requestTime;

    // Material copied in by the SDK loaders.
    public String adTitle;
    public String adDesc;
    public String adAppName;
    public String adMaterialUrl;
    public boolean isDownLoadAd;
    public int adType;
    public int adPosition;
    public int showDislike;
    public int dislikeTime;

    public String getCp() {
        return cp;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPlaceId() {
        return placeId;
    }

    public int getSiteId() {
        return siteId;
    }

    public int getType() {
        return type;
    }

    public int getSizeType() {
        return sizeType;
    }

    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
    }

    public int getFlipSwitch() {
        return flipSwitch;
    }

    public int getFlipSwitchV() {
        return flipSwitchV;
    }

    public int getLoadTimeout() {
        return loadTimeout;
    }

    public int getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(int pauseTime) {
        this.pauseTime = pauseTime;
    }

    public int getShowCountdown() {
        return showCountdown;
    }

    public int getTime() {
        return time;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getStyle() {
        return style;
    }

    public int getEcpmLevel() {
        return ecpmLevel;
    }

    /**
     * Returns the same stored ecpmLevel as getEcpmLevel does.
     */
    public int getRealEcpmLevel() {
        return ecpmLevel;
    }

    /**
     * True only for the value 1; a 0 or any other number reads as false.
     */
    public boolean isMultiLevel() {
        return isMultiLevel == 1;
    }

    public boolean isSiteMultiLevel() {
        return isMultiLevel == 1;
    }

    public void setNativeErrorFlag(boolean nativeErrorFlag) {
        this.nativeErrorFlag = nativeErrorFlag;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getRequestTime() {
        return requestTime;
    }

    /**
     * A new id and start time for each request of this slot; the reports measure from it.
     */
    public void refreshRequestId(Context context) {
        // A random UUID is generated on every call, so each request of the slot gets a fresh id.
        requestId = UUID.randomUUID().toString();
        // Wall-clock milliseconds, comparable with other currentTimeMillis stamps.
        requestTime = System.currentTimeMillis();
    }
}
