/*
 * A plain record with no logic: the date, the view count and the prompt count are stored and
 * returned exactly as they were set.
 */
package com.evveza.adreader.bean.ad;

/**
 * Today's counters of an ad type: views and prompts, dated "yyyy-MM-dd".
 */
public class AdShowTimes {
    private String date;
    private int times;
    private int promptTimes;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getPromptTimes() {
        return promptTimes;
    }

    public void setPromptTimes(int promptTimes) {
        this.promptTimes = promptTimes;
    }
}
