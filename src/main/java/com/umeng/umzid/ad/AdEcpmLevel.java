/*
 * Holds one loaded ad creative together with the content it was loaded for, so pools and renders
 * can compare creatives by getEcpmLevel(). The constructors cover the shapes an SDK can hand over:
 * a finished view (optionally with a deferred show task), image material with a controller, or a
 * video view with texts. The content is attached afterwards through setAdContent, and until then
 * the creative ranks as level 0.
 */
package com.umeng.umzid.ad;

import android.view.View;

import com.evveza.adreader.bean.ad.AdContent;

import java.util.List;

/**
 * One loaded creative: its material (texts, images or an SDK view), the controller that binds it,
 * and the content it was loaded for, ranked by the content's ecpm level.
 */
public class AdEcpmLevel {
    public String title;
    public String description;
    public String buttonText;
    public String iconUrl;
    public String imageUrl;
    public List<String> imageUrls;
    public View adView;
    public AdViewController controller;
    public AdContent content;
    /**
     * Set when the SDK holds the ad ready and shows it only when asked (a preloaded reward video).
     */
    public AdShowable showTask;

    /**
     * Used when the SDK delivers a finished view, so texts, image URLs and controller all stay
     * null.
     */
    public AdEcpmLevel(View view) {
        this.adView = view;
    }

    public AdEcpmLevel(View view, AdShowable showTask) {
        this.adView = view;
        this.showTask = showTask;
    }

    public AdEcpmLevel(String title, String description, String buttonText, String iconUrl, String imageUrl,
                       AdViewController controller) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.controller = controller;
    }

    public AdEcpmLevel(String title, String description, String buttonText, String iconUrl, String imageUrl,
                       List<String> imageUrls, AdViewController controller) {
        this(title, description, buttonText, iconUrl, imageUrl, controller);
        this.imageUrls = imageUrls;
    }

    public AdEcpmLevel(String title, String description, String buttonText, String iconUrl, View videoView,
                       AdViewController controller) {
        // The cast selects the String overload, so imageUrl is null and the video view takes
        // adView instead.
        this(title, description, buttonText, iconUrl, (String) null, controller);
        this.adView = videoView;
    }

    public void setAdContent(AdContent content) {
        this.content = content;
    }

    public AdContent getContent() {
        return content;
    }

    /**
     * With no content attached this returns 0, so such a creative loses every comparison in AdPool
     * against any content with a positive level.
     */
    public int getEcpmLevel() {
        return content == null ? 0 : content.getEcpmLevel();
    }
}
