/*
 * Holds the app config answer: the download popup switch, plus the cash raffle and sign-in
 * configs, whose nested types carry no members here.
 */
package com.evveza.adreader.bean.app;

/**
 * The app config the server returns (AppApi.getAppInfo), cached by AppEnvironment.
 */
public class AppBasicInfo {
    /**
     * Starts at 1, so a new instance reads 1 until another value is given.
     */
    private int isShowDLPopup = 1;
    private CashRaffleCfgBean cashRaffleCfg;
    public CashSignInCfgBean cashSignInCfg;

    public int getIsShowDLPopup() {
        return isShowDLPopup;
    }

    public CashRaffleCfgBean getCashRaffleCfg() {
        return cashRaffleCfg;
    }

    public static class CashRaffleCfgBean {
    }

    public static class CashSignInCfgBean {
    }

    public static class ChestTaskBean {
    }

    public static class TabConfListBean {
    }
}
