/*
 * Adapts one SDK unified native ad into the client NativeADData. Metadata getters pass straight
 * through, load preloads video ads, and bindView wraps the caller's view in an SDK
 * NativeAdContainer before binding it. After binding, applyPolicy builds an exposure strategy and
 * a NativeFeedView around the container. GdtNativeEventListener, installed during binding, reads
 * the package-private fields to report clicks and exposures, and it calls applyPolicy again on
 * exposure. The object is also its own AdLoadListener for the video preload, relaying results to a
 * weakly held caller listener.
 */
package com.ellaza.ads.feedlist.gdtnative;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.analytics.R;
import com.ellaza.ads.config.AdConfig;
import com.ellaza.ads.common.AdDebugHelper;
import com.ellaza.ads.base.log.Logger;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.AdClientContext;
import com.ellaza.ads.c.AdLoadListener;
import com.ellaza.ads.client.NativeADData;
import com.ellaza.ads.client.NativeADListener;
import com.ellaza.ads.debug.DebugLog;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.v.downloadconfirm.DownloadConfirmHelper;
import com.ellaza.ads.strategy.policy.AdStrategy;
import com.ellaza.ads.strategy.policy.PolicyAdView;
import com.ellaza.ads.strategy.policy.StrategyFactory;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class GdtNativeAdData extends BaseNativeMediaAd implements AdLoadListener, NativeADData {
    private Activity activity;
    private AdStrategy exposurePolicy;
    private View extraView;
    /**
     * Replaced on every applyPolicy call and read by the event listener when a click is reported.
     */
    PolicyAdView strategyAd;
    /**
     * volatile so a write made in a preload callback is visible to other threads calling isLoaded.
     */
    private volatile boolean loaded = false;
    /**
     * Held weakly so a pending preload does not keep the caller's listener alive; getListener
     * turns a cleared or absent reference into AdLoadListener.EMPTY.
     */
    private volatile WeakReference<AdLoadListener> listenerRef;

    /**
     * Package-visible copy of the same SDK object the base class holds privately, so the event
     * listener can reach it.
     */
    NativeUnifiedADData nativeAd;

    String exposeId;

    AdResponse adRequest;

    /**
     * -1 means not yet exposed; onADExposed stores the wall-clock time, and clicks measure their
     * delay from it.
     */
    long exposeTimeMillis = -1;

    public GdtNativeAdData(NativeUnifiedADData nativeADData, AdResponse request) {
        super(nativeADData, request);
        nativeAd = nativeADData;
        adRequest = request;
        // Unique per instance: code id A1 gives A1_ followed by a random UUID, and click, error
        // and exposure events all carry it.
        exposeId = request.getClientRequest().getCodeId() + "_" + UUID.randomUUID().toString();
    }

    @Override
    public final int getDataSource() {
        return 100;
    }

    @Override
    public final void attach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final View bindView(View view, ViewGroup.LayoutParams layoutParams, FrameLayout.LayoutParams layoutParams2, List<View> clickableViews, NativeADListener listener) {
        return bindView(view, layoutParams, layoutParams2, clickableViews, null, listener);
    }

    @Override
    public final String getDesc() {
        return nativeAd.getDesc();
    }

    @Override
    public final String getIconUrl() {
        return nativeAd.getIconUrl();
    }

    @Override
    public final List<String> getImageList() {
        return nativeAd.getImgList();
    }

    @Override
    public final String getImageUrl() {
        return nativeAd.getImgUrl();
    }

    @Override
    public final <T> T getTag() {
        // Unchecked cast, so asking for any type other than NativeUnifiedADData fails with
        // ClassCastException at the caller's assignment.
        return (T) nativeAd;
    }

    @Override
    public final String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public final boolean isAppAd() {
        return nativeAd.isAppAd();
    }

    @Override
    public final boolean isLoaded() {
        return loaded;
    }

    @Override
    public final boolean load(AdLoadListener listener) {
        Logger.d("GDTNAD", "load enter , isLoaded = " + isLoaded() + " , title = " + getTitle());
        // A null listener returns false and nothing is loaded.
        if (listener == null) { return false;}
        // Only an unloaded video ad needs an asynchronous preload; any other ad completes
        // synchronously below and returns false.
        if (isVideoAd() && (!isLoaded())) {
            // An EMPTY listener is not stored, which leaves any earlier reference in place.
            if (listener != AdLoadListener.EMPTY) {
                listenerRef = new WeakReference(listener);
            }

            // Passes this object as the callback, so the result comes back through onLoadCompleted
            // or onLoadError, and true tells the caller to wait for it.
            NativeFeedCompat.preloadVideo(nativeAd, this);
            Logger.d("GDTNAD", "preloadVideo after = " + isLoaded());
            return true;
        }

        listener.onLoadCompleted();

        return false;
    }

    @Override
    public final void onLoadCompleted() {
        AdLoadListener adLoadListener = getListener();
        Logger.d("GDTNAD", "onVideoCached enter , title = " + getTitle() + " , adLoadListener = " + adLoadListener);
        // Set before notifying so the listener sees isLoaded() as true; a failed preload leaves it
        // false, so the next load tries again.
        loaded = true;
        adLoadListener.onLoadCompleted();
    }

    @Override
    public final void onLoadError(ADError adError) {
        AdLoadListener adLoadListener = getListener();
        Logger.d("GDTNAD", "onVideoCacheFailed enter , title = " + getTitle() + " , adError = " + adError);
        adLoadListener.onLoadError(adError);
    }

    @Override
    public final boolean release() {
        // Runs base cleanup, destroys the SDK ad, releases the strategy view, then resets and
        // releases the policy.
        super.release();

        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if (strategyAd != null) {
            strategyAd.release();
            strategyAd = null;
        }

        if (exposurePolicy != null) {
            exposurePolicy.reset();
            exposurePolicy.release();
            exposurePolicy = null;
        }
        if (adRequest != null) {
            adRequest = null;
        }

        if (extraView != null) {
            extraView = null;
        }
        if (activity != null) {
            activity = null;
        }
        return false;
    }

    @Override
    public final void resume() {
        nativeAd.resume();
    }

    /**
     * 真正的渲染方法在这里
     */
    @Override
    public final View bindView(View view, ViewGroup.LayoutParams layoutParams, FrameLayout.LayoutParams layoutParams2, List<View> clickableViews, View extraView, NativeADListener listener) {
        // A null view, or an object for which isRecycled reports true, binds nothing and returns
        // null.
        if (view == null) {return null;}

        if (isRecycled()) {
            Logger.d("GDTNAD", "bindView enter, adResponse is null");
            return null;
        }

        ArrayList<View> clickableViewList = new ArrayList();

        // When clickableViews is null, the list holds at most the debug view added later, so the
        // ad view itself is not registered as clickable.
        if (clickableViews != null) {
            //检查view是否存在于clickableViews，当不存在的时候，要把view加入进去
            if(clickableViews.indexOf(view) == -1){
                Logger.d("GDTNAD", "bindView enter, add clickable view");
                clickableViewList.add(view);
            }

            Logger.d("GDTNAD", "bindView enter, view = " + view + " , clickableViews size = " + clickableViews.size());
            clickableViewList.addAll(clickableViews);
        }

        this.extraView = extraView;
        // A container supplied by the caller is bound in place and returned as-is, with no layout
        // inflated.
        if ((view instanceof NativeAdContainer)) {
            Logger.d("GDTNAD", "bindView enter, NativeAdContainer return");
            NativeAdContainer nativeAdContainer = (NativeAdContainer) view;
            View newClickableView = AdDebugHelper.attachClickableView(nativeAdContainer, adRequest);
            if (newClickableView != null) {
                clickableViewList.add(newClickableView);
            }
            bindAdToContainer(layoutParams2, clickableViewList, listener, nativeAdContainer.getContext(), nativeAdContainer);
            applyPolicy(nativeAdContainer, true);
            return view;
        }
        Context context = view.getContext();
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        View itemView = layoutInflater.inflate(R.layout.kdsdk_feedlist_gdt_native20_listitem, null);
        NativeAdContainer nativeAdContainer = itemView.findViewById(R.id.kd_jhsdk_feedlist_gdt_native_ad_container);
        LinearLayout contentLayout = nativeAdContainer.findViewById(R.id.kd_jhsdk_feedlist_gdt_native_ad_ll_container);

        // A view already in a hierarchy is detached, moved into contentLayout, and the container
        // is appended to the old parent; addView without an index puts it last, not at the view's
        // former position.
        ViewParent viewParent = view.getParent();
        if (viewParent != null) {
            ViewGroup viewGroup = (ViewGroup) viewParent;
            viewGroup.removeView(view);
            if (layoutParams != null) {
                contentLayout.addView(view, layoutParams);
            } else {
                contentLayout.addView(view);
            }

            viewGroup.addView(nativeAdContainer);
        } else {
            if (layoutParams != null) {
                contentLayout.addView(view, layoutParams);
            } else {
                contentLayout.addView(view);
            }
        }

        View clickableView = AdDebugHelper.attachClickableView(nativeAdContainer, adRequest);
        if (clickableView != null) {
            clickableViewList.add(clickableView);
        }

        bindAdToContainer(layoutParams2, clickableViewList, listener, context, nativeAdContainer);
        applyPolicy(nativeAdContainer, true);
        return itemView;
    }

    private void bindAdToContainer(FrameLayout.LayoutParams layoutParams, List<View> clickableViews,
                                   NativeADListener listener, Context context, NativeAdContainer container) {
        Logger.d("GDTNAD", "bindAdToView2 enter");

        DownloadConfirmHelper.setConfirmListener(adRequest, nativeAd);

        nativeAd.bindAdToView(context, container, layoutParams, clickableViews);
        nativeAd.setNativeAdEventListener(new GdtNativeEventListener(this, listener, container));
    }

    /**
     * 应用规则
     *
     * @param containerView 式样容器视图
     */
    final void applyPolicy(View containerView, boolean registerListener) {
        if (isRecycled()) {
            Logger.d("GDTNAD", "apply abort, reason recycled");
            return;
        }

        // Resolves the activity from the client request and the one given to attach; a null result
        // only logs a warning when logging is on.
        Activity activity = AdClientContext.getActivity(adRequest.getClientRequest(), this.activity);

        if (activity == null && AdConfig.getInstance().isPrintLogFlag()) {
            DebugLog.warn("activity context not found!!!");
        }

        // Each call builds a fresh policy and view wrapper and overwrites both fields; bindView
        // passes true for registerListener and the exposure callback passes false.
        exposurePolicy = StrategyFactory.getInstance().createForActivity(adRequest, activity);
        strategyAd = new NativeFeedView(containerView, this, exposurePolicy, extraView, activity);

        exposurePolicy.apply(strategyAd, registerListener);
    }

    private AdLoadListener getListener() {
        if (listenerRef == null) {
            return AdLoadListener.EMPTY;
        }

        AdLoadListener adLoadListener = listenerRef.get();

        if (adLoadListener == null) {
            return AdLoadListener.EMPTY;
        }


        return adLoadListener;
    }
}
