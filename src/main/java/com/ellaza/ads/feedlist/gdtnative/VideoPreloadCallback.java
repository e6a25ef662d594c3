/*
 * Forwards the SDK's video cache result to an AdLoadListener. A cache failure becomes onLoadError
 * with an ADError built from the SDK code and message, and a successful cache becomes
 * onLoadCompleted.
 */
package com.ellaza.ads.feedlist.gdtnative;

import com.ellaza.ads.client.ADError;
import com.ellaza.ads.c.AdLoadListener;
import com.qq.e.ads.nativ.VideoPreloadListener;

final class VideoPreloadCallback implements VideoPreloadListener {
    private AdLoadListener listener;

    VideoPreloadCallback(NativeFeedCompat.V100CompatImpl compatImpl, AdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onVideoCacheFailed(int code, String message) {
        listener.onLoadError(new ADError(code, message));
    }

    @Override
    public final void onVideoCached() {
        listener.onLoadCompleted();
    }
}
