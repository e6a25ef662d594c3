package com.umeng.umzid.ad;

import android.view.ViewGroup;

import com.evveza.adreader.bean.ad.AdContent;

/**
 * The ad in a dialog: site 41 (return list) or 46 (chapter-bottom list). The callback is told
 * when no ad can be shown or the shown one is closed.
 */
public class cr extends AdRender {
    private ViewGroup container;
    private AdFailCallback callback;
    private boolean released;

    public cr(int siteId) {
        super(siteId);
    }

    public void r(ViewGroup container, AdFailCallback callback) {
        this.container = container;
        this.callback = callback;
        request(null);
    }

    private void request(AdContent header) {
        if (released || container == null) {
            return;
        }
        if (siteId == 46) {
            AdManager2.getInstance().showChapterBottomAd(header, container, this::fail);
        } else {
            AdManager2.getInstance().showReturnAd(header, container, this::fail);
        }
    }

    private void fail() {
        if (!released && callback != null) {
            callback.onFail();
        }
    }

    @Override
    public void onRequestAd(AdContent content) {
        request(content);
    }

    @Override
    public void onAdClose(AdContent content) {
        fail();
    }

    /**
     * Safe to call more than once.
     */
    @Override
    public void onDestroy() {
        if (released) {
            return;
        }
        released = true;
        if (container != null) {
            container.removeAllViews();
        }
        super.onDestroy();
    }
}
