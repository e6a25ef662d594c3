/*
 * Holds one reading-task configuration: a list of coin entries, each pairing a coin amount with a
 * weight, plus a duration, a full-screen coin cap and counters for completed and maximum times.
 * Every field is a plain property with no validation or derived value, so a caller has to enforce
 * limits such as doneTimes against maxTimes.
 */
package com.evveza.adreader.bean.task;

import java.util.List;

public class ReadTaskConf {

    private List<CoinsConf> confs;
    private int doneTimes;
    private int duration;
    private int fullScreenMaxCoins;
    private int maxTimes;

    public List<CoinsConf> getConfs() {
        return this.confs;
    }

    public int getDoneTimes() {
        return this.doneTimes;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getFullScreenMaxCoins() {
        return this.fullScreenMaxCoins;
    }

    public int getMaxTimes() {
        return this.maxTimes;
    }

    public void setConfs(List<CoinsConf> confs) {
        this.confs = confs;
    }

    public void setDoneTimes(int doneTimes) {
        this.doneTimes = doneTimes;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFullScreenMaxCoins(int fullScreenMaxCoins) {
        this.fullScreenMaxCoins = fullScreenMaxCoins;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    /**
     * One coin option; this class does not normalize its weight or check that it is positive.
     */
    public static class CoinsConf {

        private int coins;
        private int weight;

        public int getCoins() {
            return this.coins;
        }

        public int getWeight() {
            return this.weight;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }
}
