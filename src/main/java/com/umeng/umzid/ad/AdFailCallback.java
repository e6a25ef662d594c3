/*
 * Single callback a placement invokes when it gives up without showing any ad.
 */
package com.umeng.umzid.ad;

/**
 * Told when a placement ends without an ad: no content left, a failed list request or the reward
 * cooldown.
 */
public interface AdFailCallback {
    void onFail();
}
