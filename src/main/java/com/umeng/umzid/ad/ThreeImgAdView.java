/*
 * Renders a three-image ad card: it inflates one of two layouts by cp, fills in the text and three
 * images, shows a cp logo, and hands the view to the listener. setup must run before any bind,
 * because bindViews calls the listener without a null check. setup also stores the container that
 * onRequestAd passes to AdManager2. One AdViewController is held at a time: the old one is
 * released on each bind, and the current one is resumed in onResume.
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

import java.util.List;

public class ThreeImgAdView extends AdRender {

    private OnLoadedListener listener;

    private ViewGroup container;

    private AdViewController controller;

    public ThreeImgAdView() {
        super(40);
    }

    /**
     * Only one exact cp value picks the alternate layout and any other uses the default; a null cp
     * throws because equals is called on it.
     */
    private View inflateLayout(String cp, ViewGroup parent) {
        if (cp.equals("guangdiantong")) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.module_book_store_ad_three_img_gdt, parent, false);
        }
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.module_book_store_ad_three_img, parent, false);
    }

    @Override
    public void onRequestAd(AdContent content) {
        AdManager2.getInstance().showPopupAd(content, container);
    }

    @Override
    public View[] bindNativeAd(AdContent content, ViewGroup parent, AdEcpmLevel item) {
        // Unpacks the level's title, description, button text, image urls and controller into
        // bindViews.
        return bindViews(content, parent, item.title, item.description, item.buttonText, item.imageUrls, item.controller);
    }

    @Override
    public AdRender.AdSize getAdSize(AdContent content, ViewGroup parent) {
        // Returns 1080 by 670 for every content and parent.
        return new AdRender.AdSize(1080, 670);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            controller.resume();
        }
    }

    public View[] bindViews(AdContent content, ViewGroup parent, String title, String description, String adButtonText, List<String> images, AdViewController controller) {

        View view = inflateLayout(content.getCp(), parent);

        // Releasing before replacing means a controller from an earlier bind is not left running
        // once the card is rebound.
        if (this.controller != null) {
            this.controller.release();
        }
        this.controller = controller;

        TextView adTitleTextView = view.findViewById(R.id.book_store_ad_three_img_title);
        TextView descTextView = view.findViewById(R.id.book_store_ad_right_img_des);
        ImageView img1 = view.findViewById(R.id.module_book_store_ad_three_img3);
        ImageView img2 = view.findViewById(R.id.module_book_store_ad_three_img4);
        ImageView img3 = view.findViewById(R.id.module_book_store_ad_three_img5);

        // A null or empty button text leaves the layout's own button text unchanged.
        if (!TextUtils.isEmpty(adButtonText)) {
            TextView btnText = view.findViewById(R.id.book_store_ad_three_img_btnstr);
            btnText.setText(adButtonText);
        }

        // images must hold at least three urls; each loads into its slot, with the default
        // drawable shown until it arrives.
        Glide.with(parent.getContext()).load(images.get(0)).placeholder(R.drawable.book_store_ad_default).into(img1);
        Glide.with(parent.getContext()).load(images.get(1)).placeholder(R.drawable.book_store_ad_default).into(img2);
        Glide.with(parent.getContext()).load(images.get(2)).placeholder(R.drawable.book_store_ad_default).into(img3);

        ImageView cpLogo = view.findViewById(R.id.book_store_ad_three_img_icon);
        ImageView gdtLogo = view.findViewById(R.id.book_store_ad_three_cp_gdt_logo);
        // Both logos start hidden, then at most one is shown by cp; any cp not listed shows none.
        cpLogo.setVisibility(View.GONE);
        gdtLogo.setVisibility(View.GONE);
        if ("toutiao".equals(content.getCp())) {
            cpLogo.setVisibility(View.VISIBLE);
            cpLogo.setImageResource(R.drawable.style_1_tt);
        } else if ("baidu".equals(content.getCp())) {
            cpLogo.setVisibility(View.VISIBLE);
            cpLogo.setImageResource(R.drawable.style_1_bd);
        } else if ("guangdiantong".equals(content.getCp())) {
            gdtLogo.setVisibility(View.VISIBLE);
        }

        adTitleTextView.setText(title);
        descTextView.setText(description);

        View[] views = null;
        // For guangdiantong the root plus title, description, button and logo are returned; other cps
        // return only the root.
        if ("guangdiantong".equals(content.getCp())) {
            views = new View[]{view, adTitleTextView, descTextView, view.findViewById(R.id.book_store_ad_three_img_btnstr), gdtLogo};
        } else {
            views = new View[]{view};
        }

        // Runs before the views are returned and receives the new controller; listener is null
        // unless setup ran first.
        listener.onLoaded(content, parent, view, controller);
        return views;
    }

    public void setup(ViewGroup container, OnLoadedListener listener) {
        this.container = container;
        this.listener = listener;
        AdManager2.getInstance().showPopupAd(null, container);
    }

    public interface OnLoadedListener extends AdCallback {
        void onLoaded(AdContent content, ViewGroup parent, View view, AdViewController controller);
    }
}
