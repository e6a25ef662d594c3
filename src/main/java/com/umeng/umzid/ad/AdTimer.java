/*
 * Gates the ad-free reward video on a flag that pause and destroy clear and resume sets.
 */
package com.umeng.umzid.ad;

/**
 * Starts the ad-free reward video from the reader's reward tip while the page is active.
 */
public class AdTimer {
    private boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }

    public void showRewardVideo() {
        if (active) {
            // While inactive the request is dropped, not deferred until resume.
            AdManager2.getInstance().showAdFreeVideo(null, true, false);
        }
    }

    public void onPause() {
        active = false;
    }

    public void onResume() {
        active = true;
    }

    public void onDestroy() {
        active = false;
    }
}
