/*
 * Load-result callback with a completed path and an error path; EMPTY ignores both, for callers
 * that need a non-null listener.
 */
package com.ellaza.ads.c;

import com.ellaza.ads.client.ADError;

public interface AdLoadListener {
    AdLoadListener EMPTY = new AdLoadListener() {
        public void onLoadCompleted() {
        }

        public void onLoadError(ADError error) {
        }
    };

    void onLoadCompleted();

    void onLoadError(ADError error);
}
