/*
 * Only a holder for BuyListener, the callback told which kind of purchase went through.
 */
package com.umeng.umzid.ad;

/**
 * Purchase results of the recharge page.
 */
public class RechargePage {
    /**
     * Told when a purchase succeeded; way 1 is a VIP purchase, any other a chapter or book
     * purchase.
     */
    public interface BuyListener {
        void buySucceed(int way);
    }
}
