/*
 * One day's reading, kept through get/set pairs.
 */
package com.evveza.adreader.bean.newUserRaffle;

/**
 * One day's reading: the date ("yyyy-MM-dd"), seconds read and chapters read.
 */
public class ReadRecord {
    /**
     * The field named data holds the date text, and its accessors are getData and setData.
     */
    private String data;
    /**
     * Whole seconds, so 90 stands for one and a half minutes.
     */
    private int secondTime;
    private int chapterCount;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getSecondTime() {
        return secondTime;
    }

    public void setSecondTime(int secondTime) {
        this.secondTime = secondTime;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }
}
