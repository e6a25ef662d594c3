/*
 * Renders a native ad into a small bookshelf slot, picking a layout by ad source and filling it
 * with text plus either a cover image, a media view or a supplied poster view. attachListener
 * stores the container and listener, then asks AdManager2 to show an info-flow ad. bindNativeAd
 * dispatches on the AdEcpmLevel to bindImageViews or bindPosterViews. Each of those calls the
 * listener's onLoaded and returns an array of views to its caller. Every controller passed to a
 * bind method is kept so that onResume can resume it. attachListener has to run before any bind
 * call, because both bind methods call the listener without checking it.
 */
package com.umeng.umzid.ad;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.MediaView;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.util.AppUtils;
import com.yymfxsdqcpa.R;

import java.util.ArrayList;
import java.util.List;

public class BookShelfLeftImgAd extends AdRender {

    /**
     * Set by attachListener and called by both bind methods, so it must be set before either one
     * runs.
     */
    private LoadListener listener;

    /**
     * Each controller passed to bindPosterViews or bindImageViews is added here, and onResume
     * resumes every entry in order.
     */
    private List<AdViewController> resumables = new ArrayList<>();

    /**
     * Container saved by attachListener; onRequestAd sends later ad requests to this container
     * instead of taking one from the caller.
     */
    private ViewGroup container;

    public BookShelfLeftImgAd() {
        super(43);
    }

    private View inflateAdView(String cp, ViewGroup container) {
        // cp must not be null, because equals is called on it; any value other than guangdiantong
        // gets the mix layout.
        if (cp.equals("guangdiantong")) {
            return LayoutInflater.from(container.getContext()).inflate(R.layout.module_book_shelf_ad_left_img_gdt, container, false);
        }
        return LayoutInflater.from(container.getContext()).inflate(R.layout.module_book_shelf_ad_left_img_mix, container, false);
    }

    @Override
    public void onRequestAd(AdContent adContent) {
        // Requests the ad into the container stored by attachListener, so it depends on
        // attachListener having run first.
        AdManager2.getInstance().showInfoFlowAd(adContent, container);
    }

    @Override
    public View[] bindNativeAd(AdContent adContent, ViewGroup container, AdEcpmLevel ecpm) {
        // A non-empty image URL takes priority: if both an image URL and an ad view are set, the
        // image path is used. With neither set, null is returned and no listener is called.
        if (!TextUtils.isEmpty(ecpm.imageUrl)) {
            return bindImageViews(adContent, container, ecpm.title, ecpm.description, ecpm.buttonText, ecpm.iconUrl, ecpm.imageUrl, ecpm.controller);
        } else if (ecpm.adView != null) {
            return bindPosterViews(adContent, container, ecpm.title, ecpm.description, ecpm.buttonText, ecpm.iconUrl, ecpm.adView, ecpm.controller);
        }
        return null;
    }

    @Override
    public AdRender.AdSize getAdSize(AdContent adContent, ViewGroup container) {
        // The slot is a fixed 60 by 80 dp converted to pixels, for example 180 by 240 px at
        // density 3, and the arguments are not used.
        int width = AppUtils.dpToPx(EvveZaApplication.getContext(), 60f);
        int height = AppUtils.dpToPx(EvveZaApplication.getContext(), 80f);
        return new AdRender.AdSize(width, height);
    }

    @Override
    public void onResume() {
        super.onResume();
        for (AdViewController resumable : resumables) {
            resumable.resume();
        }
    }

    public View[] bindPosterViews(AdContent adContent, ViewGroup container, String title, String description, String buttonText, String iconUrl, View poster, AdViewController callback) {
        View adView;
        // On this path the cover image and the media view stay hidden and the poster group shows
        // the supplied view, and unlike bindImageViews no ad tag is set for guangdiantong.
        adView = inflateAdView(adContent.getCp(), container);
        resumables.add(callback);

        TextView titleView = adView.findViewById(R.id.book_shelf_ad_left_img_title);
        TextView desView = adView.findViewById(R.id.book_shelf_ad_left_img_des);
        ImageView imageView = adView.findViewById(R.id.book_shelf_ad_left_img_cover);
        imageView.setVisibility(View.GONE);
        TextView adTextview = adView.findViewById(R.id.shelf_ad_text);
        ImageView cpView = adView.findViewById(R.id.book_shelf_ad_img_cp);
        MediaView mediaView = adView.findViewById(R.id.book_shelf_ad_left_img_bdt_mediaview);
        mediaView.setVisibility(View.GONE);
        ViewGroup posterView = adView.findViewById(R.id.book_shelf_ad_left_img_video_poster);
        if ("toutiao".equals(adContent.getCp())) {
            adTextview.setVisibility(View.VISIBLE);
            adTextview.setText(container.getContext().getString(R.string.tag_ad_tt));
            cpView.setImageResource(R.drawable.style_3_tt);
        } else if ("kuaishou".equals(adContent.getCp())) {
            adTextview.setVisibility(View.VISIBLE);
            adTextview.setText(container.getContext().getString(R.string.tag_ad_ks));
            cpView.setImageResource(R.drawable.style_3_ks);
        }
        titleView.setText(title);
        desView.setText(description);

        // With no title, the description moves up into the title line and the description line is
        // blanked; for example, title "" with description "X" shows "X" over an empty line.
        if (TextUtils.isEmpty(title)) {
            titleView.setText(description);
            desView.setText("");
        }

        posterView.setVisibility(View.VISIBLE);
        posterView.removeAllViews();
        posterView.addView(poster);
        // The listener receives the filled view and its controller before the caller gets the
        // returned array, and only the root view is returned on this path.
        listener.onLoaded(adContent, container, adView, callback);
        return new View[]{adView};
    }

    public View[] bindImageViews(AdContent adContent, ViewGroup container,
                                 String title, String description, String buttonText,
                                 String iconUrl, String materialUrl, AdViewController callback) {
        View adView;
        adView = inflateAdView(adContent.getCp(), container);
        resumables.add(callback);

        TextView titleView = adView.findViewById(R.id.book_shelf_ad_left_img_title);
        TextView desView = adView.findViewById(R.id.book_shelf_ad_left_img_des);
        ImageView imageView = adView.findViewById(R.id.book_shelf_ad_left_img_cover);
        imageView.setVisibility(View.GONE);
        TextView adTextview = adView.findViewById(R.id.shelf_ad_text);
        ImageView cpView = adView.findViewById(R.id.book_shelf_ad_img_cp);
        MediaView mediaView = adView.findViewById(R.id.book_shelf_ad_left_img_bdt_mediaview);
        mediaView.setVisibility(View.GONE);
        ViewGroup posterView = adView.findViewById(R.id.book_shelf_ad_left_img_video_poster);
        posterView.setVisibility(View.GONE);

        if ("toutiao".equals(adContent.getCp())) {
            adTextview.setVisibility(View.VISIBLE);
            adTextview.setText(container.getContext().getString(R.string.tag_ad_tt));
            cpView.setImageResource(R.drawable.style_3_tt);
        } else if ("kuaishou".equals(adContent.getCp())) {
            adTextview.setVisibility(View.VISIBLE);
            adTextview.setText(container.getContext().getString(R.string.tag_ad_ks));
            cpView.setImageResource(R.drawable.style_3_ks);
        } else if ("guangdiantong".equals(adContent.getCp())) {
            adTextview.setVisibility(View.VISIBLE);
            adTextview.setText(container.getContext().getString(R.string.tag_ad_gdt));
            cpView.setImageResource(R.drawable.style_3_gdt);
        }
        titleView.setText(title);
        desView.setText(description);

        if (TextUtils.isEmpty(title)) {
            titleView.setText(description);
            desView.setText("");
        }
        View[] views;
        // A material URL starting with gdt_video# marks a video, so the media view is shown and no
        // image is loaded; any other URL, including null, is handed to Glide for the cover image.
        if (materialUrl != null && materialUrl.startsWith("gdt_video#")) {
            mediaView.setVisibility(View.VISIBLE);
            views = new View[]{adView.findViewById(R.id.book_shelf_ad_left_gdt_group), mediaView,
                    adView, desView, titleView, adView.findViewById(R.id.book_shelf_ad_left_bottom), adTextview};
        } else {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(container.getContext()).load(materialUrl).into(imageView);

            // Guangdiantong image ads return a larger set with the group view first, while other
            // sources return only the root and the cover image.
            if ("guangdiantong".equals(adContent.getCp())) {
                views = new View[]{adView.findViewById(R.id.book_shelf_ad_left_gdt_group), adView, imageView, desView, titleView, adView.findViewById(R.id.book_shelf_ad_left_bottom), adTextview};
            } else {
                views = new View[]{adView, imageView};
            }


        }
        listener.onLoaded(adContent, container, adView, callback);
        return views;
    }

    /**
     * Adds onLoaded to AdCallback; it receives the filled ad view and the controller that came
     * with the ad.
     */
    public interface LoadListener extends AdCallback  {
        void onLoaded(AdContent adContent, ViewGroup container, View content,
                                AdViewController callback);
    }

    /**
     * Stores the container and the listener before requesting the ad so that the bind methods can
     * use them; the AdContent sent to AdManager2 is null.
     */
    public void attachListener(ViewGroup container, LoadListener l) {
        this.container = container;
        this.listener = l;
        AdManager2.getInstance().showInfoFlowAd(null, container);
    }
}
