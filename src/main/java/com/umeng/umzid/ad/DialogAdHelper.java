/*
 * Shows one ad inside a dialog's box and tells the dialog's callback when it has to give up. show
 * stores the box and callback, then asks AdManager2 for the site's ad. onRequestAd repeats that
 * request with a header content, and bindNativeAd draws the loaded material. A failed load and
 * onAdClose both end in fail. Once onDestroy sets released, further requests and callbacks are
 * dropped, so it should run when the dialog goes away.
 */
package com.umeng.umzid.ad;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evveza.adreader.bean.ad.AdContent;
import com.yymfxsdqcpa.R;

/**
 * The ad in a dialog: site 41 (return list) or 46 (chapter-bottom list). The callback is told
 * when no ad can be shown or the shown one is closed.
 */
public class DialogAdHelper extends AdRender {
    /**
     * The box the ad is drawn in; set by show and emptied of views by onDestroy.
     */
    private ViewGroup container;
    private AdFailCallback callback;
    /**
     * Set once by onDestroy and never reset; request and fail both check it.
     */
    private boolean released;

    public DialogAdHelper(int siteId) {
        super(siteId);
    }

    public void show(ViewGroup container, AdFailCallback callback) {
        this.container = container;
        this.callback = callback;
        request(null);
    }

    /**
     * header is null for the first request from show, and the content passed to onRequestAd
     * afterwards. Nothing happens before show has given a box.
     */
    private void request(AdContent header) {
        if (released || container == null) {
            return;
        }
        // Site 46 uses the chapter-bottom request; any other id, 41 included, uses the return-list
        // one.
        if (siteId == 46) {
            AdManager2.getInstance().showChapterBottomAd(header, container, this::fail);
        } else {
            AdManager2.getInstance().showReturnAd(header, container, this::fail);
        }
    }

    /**
     * Also passed to the manager as its failure callback, so a failure that arrives after release
     * reaches nobody.
     */
    private void fail() {
        if (!released && callback != null) {
            callback.onFail();
        }
    }

    @Override
    public void onRequestAd(AdContent content) {
        request(content);
    }

    /**
     * Puts the title and the picture (or the video view) of the loaded material into the dialog's
     * ad box, in the shelf's left-image layout.
     */
    @Override
    public View[] bindNativeAd(AdContent content, ViewGroup container, AdEcpmLevel level) {
        View adView = LayoutInflater.from(container.getContext()).inflate(R.layout.module_book_shelf_ad_left_img_mix, container, false);
        TextView titleView = adView.findViewById(R.id.book_shelf_ad_left_img_title);
        // Falls back to the description when the title is empty.
        titleView.setText(TextUtils.isEmpty(level.title) ? level.description : level.title);
        ImageView imageView = adView.findViewById(R.id.book_shelf_ad_left_img_cover);
        // No picture URL but an SDK view means the SDK draws the material itself, so its view goes
        // into the poster area instead of loading an image.
        if (TextUtils.isEmpty(level.imageUrl) && level.adView != null) {
            ((ViewGroup) adView.findViewById(R.id.book_shelf_ad_left_img_video_poster)).addView(level.adView);
        } else {
            Glide.with(container.getContext()).load(level.imageUrl).into(imageView);
        }
        // Replaces whatever the box held, such as an earlier ad.
        container.removeAllViews();
        container.addView(adView);
        if (level.controller != null) {
            level.controller.attachView(adView);
        }
        // The ad view and the picture view go back to the caller, which uses them for binding.
        return new View[]{adView, imageView};
    }

    /**
     * A closed ad is reported the same way as a missing one, through onFail.
     */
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
        // Set before the views are cleared, so callbacks fired during teardown are ignored.
        released = true;
        if (container != null) {
            container.removeAllViews();
        }
        super.onDestroy();
    }
}
