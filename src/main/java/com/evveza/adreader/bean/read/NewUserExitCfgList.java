/*
 * Records one day's show count for each exit config: simpleDate names the day, and configBeanList
 * holds one entry per config id.
 */
package com.evveza.adreader.bean.read;

import java.util.ArrayList;
import java.util.List;

/**
 * How often each new-user exit config was shown on one day (kept as JSON in prefs).
 */
public class NewUserExitCfgList {
    private String simpleDate;
    private List<ConfigBean> configBeanList;

    /**
     * Null until addConfigData has been called once.
     */
    public List<ConfigBean> getConfigBeanList() {
        return configBeanList;
    }

    public String getSimpleDate() {
        return simpleDate;
    }

    public void setSimpleDate(String simpleDate) {
        this.simpleDate = simpleDate;
    }

    /**
     * Creates the list on first use, then always appends a new entry and never looks for an
     * existing id. Calling it twice with id 3 therefore leaves two entries for 3, so later counts
     * go through setAlreadyShowCount on the existing entry.
     */
    public void addConfigData(int cfgId, int count) {
        if (configBeanList == null) {
            configBeanList = new ArrayList<>();
        }
        ConfigBean bean = new ConfigBean();
        bean.id = cfgId;
        bean.alreadyShowCount = count;
        configBeanList.add(bean);
    }

    public static class ConfigBean {
        private int id;
        private int alreadyShowCount;

        public int getId() {
            return id;
        }

        public int getAlreadyShowCount() {
            return alreadyShowCount;
        }

        public void setAlreadyShowCount(int alreadyShowCount) {
            this.alreadyShowCount = alreadyShowCount;
        }
    }
}
