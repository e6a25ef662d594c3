/*
 * Picks how a feed ad's video gets preloaded, once when the class loads, based on the integrated
 * SDK's version code. Above 50, the V100CompatImpl asks the SDK to cache the video and reports the
 * outcome through a VideoPreloadCallback. Otherwise the V50CompatImpl inherits the base behaviour,
 * which reports completion straight away without preloading. The static preloadVideo logs the
 * chosen implementation's name and delegates to it.
 */
package com.ellaza.ads.feedlist.gdtnative;

import com.ellaza.ads.base.log.Logger;
import com.ellaza.ads.c.AdLoadListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.status.SDKStatus;

public final class NativeFeedCompat {
    static NativeFeedCompat.CompatImpl impl;

    static {
        if (SDKStatus.getSDKVersionCode() > 50) {
            impl = new NativeFeedCompat.V100CompatImpl();
        } else {
            impl = new NativeFeedCompat.V50CompatImpl();
        }

    }

    public static boolean preloadVideo(NativeUnifiedADData adData, AdLoadListener listener) {
        Logger.d("GDTFeedListCompat", "preloadVideo#1 enter , IMPL = " + impl.toString());
        impl.preloadVideo(adData, listener);
        // Returns true whatever the implementation returns; the outcome reaches the caller only
        // through the listener.
        return true;
    }

    public static class CompatImpl {
        public boolean preloadVideo(NativeUnifiedADData adData, AdLoadListener listener) {
            Logger.d("GDTFeedListCompat", "preloadVideo#1 enter , IMPL = " + NativeFeedCompat.impl.toString());
            listener.onLoadCompleted();
            return  true;
        }
    }

    static final class V50CompatImpl extends NativeFeedCompat.CompatImpl {
        @Override
        public final String toString() {
            return "GDTV50";
        }
    }

    static final class V100CompatImpl extends NativeFeedCompat.CompatImpl {
        @Override
        public final boolean preloadVideo(NativeUnifiedADData adData, AdLoadListener listener) {
            adData.preloadVideo(new VideoPreloadCallback(this, listener));
            return true;
        }

        @Override
        public final String toString() {
            return "GDTV100";
        }
    }
}
