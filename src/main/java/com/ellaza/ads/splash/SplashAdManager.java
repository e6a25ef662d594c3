/*
 * Starts splash ads from the SDK's SplashAD class, building it through reflection so the
 * constructor that the bundled SDK actually has can be matched at run time. One handler, picked
 * once from the SDK's reported version when the class loads, serves the static entry points. A
 * handler either fetches and shows in one step, or fetches first and shows later into the
 * container it saved during the fetch. SDK events reach the caller's SplashCallback through a
 * forwarding listener. A failed reflective build is logged and reported as false rather than
 * thrown.
 */
package com.ellaza.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.ads.base.log.Logger;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.v.downloadconfirm.DownloadConfirmHelper;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Constructor;

final public class SplashAdManager {
    private static final String TAG = "GTSPLDH";

    /**
     * Every method is a no-op, so a caller overrides only the events it needs;
     * ForwardingSplashListener invokes each one for the matching SDK event.
     */
    public static class SplashCallback {
        public void onDismissed() {
        }

        public void onTick(long timeMillis) {
        }

        /**
         * Receives the SDK's no-ad event only; exceptions while building the ad surface as a false
         * return from showSplash or fetchOnly instead.
         */
        public void onError(AdError error) {
        }

        public void onPresent() {
        }

        public void onLoaded(long expireTimestamp) {
        }

        public void onClicked() {
        }

        public void onExposure() {
        }
    }

    /**
     * Default handler, whose reflective lookup asks for a constructor taking an Activity first. It
     * keeps the last ad it built and the container saved by fetchOnly, so one instance tracks one
     * ad at a time.
     */
    public static class BaseSplashHandler {
        protected SplashAD splashAd;
        protected ViewGroup container;

        /**
         * Returns whether the request's client supports a download dialog. The confirm listener is
         * attached only if an ad has already been built, yet the result is true either way.
         */
        public final boolean handleDownloadDialog(AdResponse response) {
            if (response.getClientRequest().isSupportDownloadDialog()) {
                if (splashAd != null) {
                    DownloadConfirmHelper.setConfirmListener(response, splashAd);
                }
                return true;
            } else {
                return false;
            }
        }

        public boolean showSplash(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
                                  SplashCallback listener, int fetchDelay) {
            Logger.d(TAG, "fawi1 1 etr");
            try {
                // getConstructor matches exact parameter types, so this lookup throws if the SDK
                // only offers a Context-taking constructor; the catch below then returns false.
                Constructor<?> constructor = Class.forName("com.qq.e.ads.splash.SplashAD")
                        .getConstructor(Activity.class, View.class, String.class, String.class, SplashADListener.class,
                                int.class);

                splashAd = (SplashAD) constructor.newInstance(activity, skipContainer, appId, posId,
                        createListener(listener), fetchDelay);

                // Fetches and displays in one call; this path does not store container, so show()
                // would use whatever fetchOnly last saved.
                splashAd.fetchAndShowIn(container);
                return true;
            } catch (Exception e) {
                Logger.e(TAG, "fawi1 1 excep = " + Log.getStackTraceString(e));
                return false;
            }
        }

        public boolean fetchOnly(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
                                 SplashCallback listener, int fetchDelay, AdResponse response) {
            try {
                Logger.d(TAG, "fawi1 3 etr");
                // Saved before building so that a later show() renders into the same container.
                this.container = container;

                Constructor<?> constructor = Class.forName("com.qq.e.ads.splash.SplashAD")
                        .getConstructor(Activity.class, View.class, String.class, String.class, SplashADListener.class,
                                int.class);

                splashAd = (SplashAD) constructor.newInstance(activity, skipContainer, appId, posId,
                        createListener(listener), fetchDelay);
                // Loads without displaying; show() must be called afterwards to put the ad on
                // screen.
                splashAd.fetchAdOnly();
                return true;
            } catch (Exception e) {
                Logger.e(TAG, "fawi1 3 excep = " + Log.getStackTraceString(e));
                return false;
            }
        }

        /**
         * Does nothing until some build has succeeded.
         */
        public void show() {
            if (splashAd != null) {
                splashAd.showAd(container);
            }
        }

        /**
         * A null callback is accepted; the listener then drops every event.
         */
        public static SplashADListener createListener(final SplashCallback listener) {
            return new ForwardingSplashListener(listener);
        }

        @Override
        public String toString() {
            return "V90";
        }
    }


    /**
     * Behaves exactly like the base handler and is chosen for SDK version codes below 100.
     */
    static class LegacySplashHandler extends BaseSplashHandler {
        @Override
        public String toString() {
            return "V90";
        }
    }

    /**
     * 针对新版本SDK的处理, Activity改为Context
     */
    static final class SplashHandlerV130 extends LegacySplashHandler {

        /**
         * Same flow as the base class, but the lookup asks for a Context first parameter; passing
         * the Activity still works because an Activity is a Context.
         */
        @Override
        public final boolean showSplash(Activity activity, ViewGroup container, View skipContainer, String appId,
                                        String posId, SplashCallback listener, int fetchDelay) {
            Logger.d(TAG, "fawi1 1 etr");
            try {
                Constructor<?> constructor = Class.forName("com.qq.e.ads.splash.SplashAD")
                        .getConstructor(Context.class, View.class, String.class, String.class, SplashADListener.class,
                                int.class);

                splashAd = (SplashAD) constructor.newInstance(activity, skipContainer, appId, posId,
                        createListener(listener), fetchDelay);
                splashAd.fetchAndShowIn(container);
                return true;
            } catch (Exception e) {
                Logger.e(TAG, "fawi1 1 excep = " + Log.getStackTraceString(e));
                return false;
            }
        }

        @Override
        public final boolean fetchOnly(Activity activity, ViewGroup container, View skipContainer, String appId,
                                       String posId, SplashCallback listener, int fetchDelay, AdResponse response) {
            try {
                // Reading response is inside the try, so a null response ends in the catch and the
                // method returns false.
                Logger.d(TAG,
                        " fawi1 3 etr , = " + response.getClientRequest().isSupportDownloadDialog());
                this.container = container;

                Constructor<?> constructor = Class.forName("com.qq.e.ads.splash.SplashAD")
                        .getConstructor(Context.class, View.class, String.class, String.class, SplashADListener.class,
                                int.class);

                splashAd = (SplashAD) constructor.newInstance(activity, skipContainer, appId, posId,
                        createListener(listener), fetchDelay);

                splashAd.fetchAdOnly();
                return true;
            } catch (Exception e) {
                Logger.e(TAG, "fawi1 3 excep = " + Log.getStackTraceString(e));
                return false;
            }
        }

        @Override
        public final void show() {
            if (splashAd != null) {
                splashAd.showAd(container);
            }
        }

        @Override
        public final String toString() {
            return "V130";
        }
    }

    /**
     * 针对v100 系列的类。
     */
    static final class SplashHandlerV100 extends BaseSplashHandler {

        /**
         * Differs from the base handler only in this label, which the static showSplash logs to
         * show which variant was chosen.
         */
        @Override
        public final String toString() {
            return "V100";
        }
    }

    /**
     * Chosen once during class initialisation and shared by every static call, so later changes in
     * the SDK status never switch handlers.
     */
    private static BaseSplashHandler handler = createHandler();

    public static BaseSplashHandler createHandler() {
        final String integrationSDKVersion = SDKStatus.getIntegrationSDKVersion();
        // these integration versions are always handled as V100
        if ("4.251.1121".equals(integrationSDKVersion) || "4.253.1123".equals(integrationSDKVersion)) {
            return new SplashHandlerV100();
        }
        // Otherwise the version code decides: 135 gives V130, 120 gives V100, and 90 gives the
        // legacy handler.
        int versionCode = SDKStatus.getSDKVersionCode();
        if (versionCode >= 130) {
            return new SplashHandlerV130();
        } else if (versionCode >= 100) {
            return new SplashHandlerV100();
        } else {
            return new LegacySplashHandler();
        }
    }

    public static boolean showSplash(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
                                     SplashCallback listener, int fetchDelay, AdResponse response) {

        Logger.d(TAG, "fawi1 = " + handler.toString());
        return handler.showSplash(activity, container, skipContainer, appId, posId, listener, fetchDelay);
    }

    public static boolean handleDownloadDialog(final AdResponse response) {
        // Acts on the ad most recently built by the shared handler, so the confirm listener is
        // attached only after showSplash has built one.
        return handler.handleDownloadDialog(response);
    }

    /**
     * Maps each SDK callback to the matching SplashCallback method, with onNoAD going to onError;
     * each method checks for a null callback first.
     */
    static final class ForwardingSplashListener implements com.qq.e.ads.splash.SplashADListener {
        private SplashCallback listener;

        /**
         * Leaves the callback null, so every event is ignored.
         */
        public ForwardingSplashListener() {
        }

        ForwardingSplashListener(SplashCallback listener) {
            this.listener = listener;
        }

        @Override
        final public void onADClicked() {
            if (listener != null) {
                listener.onClicked();
            }
        }

        @Override
        final public void onADDismissed() {
            if (listener != null) {
                listener.onDismissed();
            }
        }

        @Override
        final public void onADExposure() {
            if (listener != null) {
                listener.onExposure();
            }
        }

        @Override
        final public void onADLoaded(long expireTimestamp) {
            if (listener != null) {
                listener.onLoaded(expireTimestamp);
            }
        }

        @Override
        final public void onADPresent() {
            if (listener != null) {
                listener.onPresent();
            }
        }

        @Override
        final public void onADTick(long timeMillis) {
            if (listener != null) {
                listener.onTick(timeMillis);
            }
        }

        @Override
        final public void onNoAD(AdError error) {
            if (listener != null) {
                listener.onError(error);
            }
        }
    }
}
