/*
 * A singleton that keeps the latest cash raffle config. Each update replaces the previous one, and
 * null is stored as given.
 */
package com.evveza.adreader.util;

import com.evveza.adreader.bean.app.AppBasicInfo;

/**
 * Holds the cash raffle config from the last app info.
 */
public class RaffleManager {
    private static final RaffleManager INSTANCE = new RaffleManager();
    private AppBasicInfo.CashRaffleCfgBean cashRaffleCfg;

    public static RaffleManager getInstance() {
        return INSTANCE;
    }

    public void updateCashRaffleCfg(AppBasicInfo.CashRaffleCfgBean cfg) {
        this.cashRaffleCfg = cfg;
    }
}
