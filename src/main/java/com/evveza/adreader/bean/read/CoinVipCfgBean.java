/*
 * Public int fields only, so callers read them directly and choose between the first and the
 * normal pair themselves.
 */
package com.evveza.adreader.bean.read;

/**
 * Coins-for-VIP exchange offer: the first exchange and the normal one, in coins and VIP days.
 */
public class CoinVipCfgBean {
    public int id;
    public int firstAmount;
    public int firstDay;
    public int normalAmount;
    public int normalDay;
    /**
     * 0 while the first exchange is unused.
     */
    public int convertStatus;
}
