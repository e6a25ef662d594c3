/*
 * Callbacks for template feed ads: the loaded batch arrives as one list of ADView, while click,
 * dismiss and exposure each name the single view concerned.
 */
package com.ellaza.ads.client.feedlist;

import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.AdCommonListener;

import java.util.List;

public interface FeedListADListener extends AdCommonListener {
    /**
     * Does nothing on any callback; stands in when the app supplies no listener.
     */
    FeedListADListener EMPTY = new FeedListADListener() {
        public void onADError(ADError error) {
        }

        public void onAdClicked(ADView view) {
        }

        public void onAdDismissed(ADView view) {
        }

        public void onADExposed(ADView view) {
        }

        public void onAdLoaded(List<ADView> list) {
        }
    };

    void onAdClicked(ADView view);

    void onAdDismissed(ADView view);

    void onADExposed(ADView view);

    void onAdLoaded(List<ADView> list);
}
