/*
 * Callbacks for native feed ads, which arrive as raw NativeADData for the app to lay out itself.
 */
package com.ellaza.ads.client.feedlist;

import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.AdCommonListener;
import com.ellaza.ads.client.NativeADData;

import java.util.List;

public interface FeedListNativeADListener extends AdCommonListener {
    /**
     * No-op listener for callers that need a non-null instance.
     */
    FeedListNativeADListener EMPTY = new FeedListNativeADListener() {
        public void onADError(ADError error) {
        }

        public void onAdLoaded(List<NativeADData> list) {
        }
    };

    void onAdLoaded(List<NativeADData> list);
}
