/*
 * Two calls: start loading hot searches, and cancel.
 */
package com.evveza.adreader.ui.search.home;

public interface HotSearchLoader {
    void loadHotSearch();

    void cancel();
}
