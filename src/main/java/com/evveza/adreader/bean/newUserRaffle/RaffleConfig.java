/*
 * Read-only config for the new-user wheel.
 */
package com.evveza.adreader.bean.newUserRaffle;

import java.util.List;

/**
 * The new-user wheel: its prizes in wheel order and the index the spin lands on.
 */
public class RaffleConfig {
    private List<String> prizeList;
    private int awardIndex;

    public List<String> getPrizeList() {
        return prizeList;
    }

    /**
     * An index into prizeList, so awardIndex 2 picks the third entry.
     */
    public int getAwardIndex() {
        return awardIndex;
    }
}
