/*
 * A singleton that holds a fixed reward of 50 coins and a per-book counter kept by bv.
 * canShowRedPacket allows the red packet while the book's count is below the limit. onRewarded
 * adds one to that count after a reward video pays.
 */
package com.evveza.adreader.util;

import com.umeng.umzid.ad.bv;

/**
 * The reader's red-packet reward: once a day per book, a reward video pays coins.
 */
public class CoinRewardManager {
    private static final int REWARD_COINS = 50;
    private static final int MAX_PER_DAY = 1;
    private static final CoinRewardManager INSTANCE = new CoinRewardManager();

    public static CoinRewardManager getInstance() {
        return INSTANCE;
    }

    public int getRewardCoins() {
        return REWARD_COINS;
    }

    public void onRewarded(int bookId) {
        bv.incrementBookRedPacket(String.valueOf(bookId));
    }

    /**
     * Coins to credit, passed on with the reward video's callback.
     */
    public String getCallbackParam() {
        return String.valueOf(REWARD_COINS);
    }

    public boolean canShowRedPacket(int bookId) {
        // With MAX_PER_DAY at 1, only a book whose stored count is still 0 qualifies.
        return bv.getBookRedPacketCount(String.valueOf(bookId)) < MAX_PER_DAY;
    }
}
