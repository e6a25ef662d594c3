/*
 * Gathers the reader's per-user, per-book settings behind getters only. They cover the page-turn
 * count, the coin-for-VIP offer, auto-buy, VIP state, the speech config, ad switches and configs,
 * super unlock, flip duration and relocate mode.
 */
package com.evveza.adreader.bean.read;

import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.user.VipInfo;

/**
 * The reader's per-user, per-book config (ReadApi.getUserReadConfig).
 */
public class UserReadCfg {
    private int turnPageCnt;
    /**
     * Object fields stay null when the answer lacks them, so callers check before use.
     */
    private CoinVipCfgBean coinVipCfg;
    /**
     * An int, not a boolean, so callers compare it with a value themselves.
     */
    private int isAutoBuy;
    private VipInfo vipInfo;
    private TtsConfigBean ttsCfg;
    private boolean adClosed;
    private WblAdCfg wblAdCfg;
    private ChapterAdsCfg chapterAdsCfg;
    private SuperUnlockCfg superUnlockCfg;
    private int flipDuration;
    private int relocateMode;

    public int getTurnPageCnt() {
        return turnPageCnt;
    }

    public CoinVipCfgBean getCoinVipCfg() {
        return coinVipCfg;
    }

    public int getIsAutoBuy() {
        return isAutoBuy;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public TtsConfigBean getTtsCfg() {
        return ttsCfg;
    }

    public boolean isAdClosed() {
        return adClosed;
    }

    public WblAdCfg getWblAdCfg() {
        return wblAdCfg;
    }

    public ChapterAdsCfg getChapterAdsCfg() {
        return chapterAdsCfg;
    }

    public SuperUnlockCfg getSuperUnlockCfg() {
        return superUnlockCfg;
    }

    public int getFlipDuration() {
        return flipDuration;
    }

    public int getRelocateMode() {
        return relocateMode;
    }
}
