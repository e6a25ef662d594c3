/*
 * An immutable event; fromAd tells the receiver whether an ad led to the purchase.
 */
package com.umeng.umzid.ad;

/**
 * Posted to open the VIP purchase when closing an ad has nothing else to offer.
 */
public class BuyVipEvent {
    public final boolean fromAd;

    public BuyVipEvent(boolean fromAd) {
        this.fromAd = fromAd;
    }
}
