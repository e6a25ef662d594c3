/*
 * Carries one ad event as public fields with no methods, so callers set and read each value
 * directly. displayEnd and clicked are separate flags, so one event can carry both.
 */
package com.evveza.adreader.bean.bi;

/**
 * One ad event (display end, click, load result) queued by AdReportQueue for the ad metrics server.
 */
public class AdInfo {
    public int siteId;
    public String cp;
    public int action;
    public int status;
    public int adType;
    public String resId;
    public String placeId;
    public String requestId;
    public int ecpmLevel;
    /**
     * duration and ts are long; the other numbers are int.
     */
    public long duration;
    public long ts;
    public String result;
    public boolean displayEnd;
    public boolean clicked;
    public int style;
    public int size;
    public int vtype;
    public int isDownload;
    public String title;
    public String desc;
    public String appName;
    public String materialUrl;
}
