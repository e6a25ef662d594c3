/*
 * Plain mutable bean holding one third-party SDK slot setup: app identity, slot and ad type
 * strings, plus numeric ordering and limit values. Callers fill it through setters and read it
 * through getters. Nothing is checked or derived, so any value, including null strings and
 * negative ints, is stored as given.
 */
package com.ellaza.ads.response;

/**
 * sdk3rd config
 */
public final class Sdk3rdConfig {

    private String appId;
    private String appPackage;
    private String slotId;
    private String appName;
    private String adType;

    private int source;//source
    private int weight = 0;//weight
    private int priority;
    private int limit;
    private int level = 0;
    private int rank;
    /**
     * The zero initializers here and on weight and level match the int default, so they change
     * nothing.
     */
    private int cacheSeconds = 0;//seconds

    private String extra;
    private int slotType;

    private int timeout;

    @Override
    public final String toString() {
        // Prints the identity fields plus source, priority and slotType. The numeric source and
        // priority appear inside quotes, and timeout, limit, rank and extra are left out.
        return "Sdk3rdConfig{"
                + "appId='" + appId + '\''
                + ", appPackage='" + appPackage + '\''
                + ", appName='" + appName + '\''
                + ", slotId='" + slotId + '\''
                + ", adType='" + adType + '\''
                + ", source='" + source + '\''
                + ", priority='" + priority + '\''
                + ", slotType=" + slotType
                + '}';
    }

    /**
     * GET method
     *
     * @return
     */
    public final int getTimeout() {
        return timeout;
    }

    /**
     * SET method
     *
     * @param timeout
     */
    public final void setTimeout(int timeout) {
        // No range check: zero or a negative value is stored and returned by getTimeout as is.
        this.timeout = timeout;
    }

    /**
     * String fields have no initializer, so this and the other string getters return null until
     * their setter has run.
     */
    public final String getExtra() {
        return extra;
    }

    public final int getLimit() {
        return limit;
    }

    public final String getAppPackage() {
        return this.appPackage;
    }

    public final int getRank() {
        return rank;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getSlotId() {
        return this.slotId;
    }

    public final int getSource() {
        return this.source;
    }

    /**
     * SET method
     *
     * @param limit
     */
    public final void setLimit(int limit) {
        // Stored unchecked; getLimit returns it unchanged.
        this.limit = limit;
    }

    /**
     * SET method
     *
     * @param rank
     */
    public final void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * SET method
     *
     * @param slotType
     */
    public final void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    /**
     * SET method
     *
     * @param slotId
     */
    public final void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    /**
     * SET method
     *
     * @param adType
     */
    public final void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * SET method
     *
     * @param extra
     */
    public final void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * SET method
     *
     * @param appPackage
     */
    public final void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    /**
     * SET method
     *
     * @param appId
     */
    public final void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * SET method
     *
     * @param appName
     */
    public final void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * SET method
     *
     * @param source
     */
    public final void setSource(int source) {
        this.source = source;
    }

    /**
     * SET method
     *
     * @param priority
     */
    public final void setPriority(int priority) {
        this.priority = priority;
    }

}
