/*
 * Loads one native ad for a placement over HTTP, parses the JSON reply with Gson, and renders it
 * on the UI thread through AdManager. Once rendered, it records an exposure and wires click
 * tracking onto the views AdManager returns. A failed request, a reply with no data, a parse error
 * or an error while rendering each goes to AdManager.onAdLoadFailed with code 1. The context must
 * be an Activity, because rendering is posted with runOnUiThread on it.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.bean.ad.EvveZaAdBean;
import com.evveza.adreader.service.api.action.ActionUrl;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class AdHelper {

    /**
     * Sends a GET to a tracking URL on OkHttp's background dispatcher; the body is read and
     * discarded, and failures are ignored, so callers get no result either way.
     */
    private static void reportUrl(String url) {
        Request request = new Request.Builder().url(url).get().build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonStr = response.body().string();
            }
        });
    }

    /**
     * Does nothing when views is null or empty, so no exposure is counted without views; otherwise
     * one exposure is reported per call. Each click then notifies AdManager, hits the click URL if
     * one is set, and passes the ad data to the click handler.
     */
    private static void bindClickAndShow(Context context, AdContent adContent, EvveZaAdBean ad, View[] views) {
        if (views != null && views.length > 0) {
            AdManager.getInstance().onAdExposed(adContent, null, null);
            String showReport = ad.getData().getShowReport();
            if (showReport != null && showReport.length() > 0) {
                reportUrl(showReport);
            }
            for (View view : views) {
                view.setOnClickListener(v -> {
                    AdManager.getInstance().onAdClicked(adContent);
                    String clickReport = ad.getData().getClickReport();
                    if (clickReport != null && clickReport.length() > 0) {
                        reportUrl(clickReport);
                    }
                    com.evveza.adreader.service.ad.partner.EvveZa.ad.EvveZaAdClickHandler.handleClick(context, ad.getData());
                });
            }
        }
    }

    private static void renderAd(Context context, AdContent adContent, EvveZaAdBean ad, String imgUrl, String logoUrl, ViewGroup placeLayout) {
        // An ad counts as downloadable only when the server sends exactly 1; only then does the
        // title double as the app name, otherwise the app name is cleared.
        adContent.isDownLoadAd = ad.getData().getDownloadable() == 1;
        adContent.adTitle = ad.getData().getTitle();
        adContent.adDesc = ad.getData().getDescription();
        adContent.adAppName = adContent.isDownLoadAd ? adContent.adTitle : "";
        adContent.adMaterialUrl = ad.getData().getImage();

        // Only attachViews does any work here, giving views that the renderer attaches the same
        // exposure and click binding; every other callback is a no-op.
        AdViewController adViewController = new AdViewController() {
            @Override
            public void attachView(View view) {
            }

            @Override
            public void attachViews(View[] view) {
                bindClickAndShow(context, adContent, ad, view);
            }

            @Override
            public void bindListener(AdEventType adEventType) {

            }

            @Override
            public void detachView(View adView) {
            }

            @Override
            public void resume() {

            }

            @Override
            public void release() {

            }
        };

        // The icon URL is passed as the logo and the main image as the picture, with the
        // controller above attached.
        AdEcpmLevel adEcpmLevel = new AdEcpmLevel(ad.getData().getTitle(), ad.getData().getDescription(), "", logoUrl, imgUrl, adViewController);
        adEcpmLevel.setAdContent(adContent);
        // showNativeAd returns the views that should react to clicks, and they are bound straight
        // away.
        View[] views = AdManager.getInstance().showNativeAd(adContent, placeLayout, adEcpmLevel);
        bindClickAndShow(context, adContent, ad, views);
    }


    /**
     * Builds the request URL from the placement id, signs it, and enqueues it, so the method
     * returns before any result.
     */
    public static void loadAd(Context context, AdContent adContent, ViewGroup placeLayout) {
        String url = "https://ads.example/api/ad/info/get?code=" + adContent.getPlaceId();

        // The signed URL replaces the plain one and is the only one requested.
        url = ActionUrl.signUrl(context, url);

        try {
            Request request = new Request.Builder().url(url).get().build();
            HttpManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AdManager.getInstance().onAdLoadFailed(adContent, 1, "request failure");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Runs on an OkHttp worker thread; string() consumes the body, so it can be
                    // read only once.
                    String jsonStr = response.body().string();

                    try {
                        EvveZaAdBean ad = new Gson().fromJson(jsonStr, EvveZaAdBean.class);
                        // A null bean or missing data counts as a failure, reported with the
                        // server's msg when a bean exists.
                        if (ad == null || ad.getData() == null) {
                            AdManager.getInstance().onAdLoadFailed(adContent, 1, ad == null ? "empty response" : ad.getMsg());
                        } else {
                            ((Activity) context).runOnUiThread(() -> {
                                // The lambda runs later on the main thread, outside the
                                // surrounding try, so rendering errors must be caught and reported
                                // here.
                                try {
                                    renderAd(context, adContent, ad, ad.getData().getImage(), ad.getData().getIcon(), placeLayout);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    AdManager.getInstance().onAdLoadFailed(adContent, 1, ex.getMessage());
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Parse errors and a context that is not an Activity both land here and
                        // are reported as load failures.
                        EventTracker.reportException(context, e);
                        e.printStackTrace();
                        AdManager.getInstance().onAdLoadFailed(adContent, 1, e.getMessage());
                    }


                }
            });
        } catch (Exception e) {
            // Errors while building or enqueuing the request are tracked and printed only; no
            // onAdLoadFailed call is made for them.
            EventTracker.reportException(context, e);
            e.printStackTrace();
        }


    }

}
