/*
 * Holds the SDK-wide application context and screen size, set on the first ADLoader construction,
 * and keeps ActivityStack in step with activities as they are created and destroyed. getActivity
 * picks an Activity in order of preference: the one passed in, then the loader's own context, then
 * the top of the stack. The static helpers let other packages recycle a loader and reach its
 * package-private count setter.
 */
package com.ellaza.ads.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.ellaza.ads.base.thread.activity.ActivityStack;

/**
 * SDK的全局上下文：应用Context、屏幕尺寸、Activity栈
 */
public final class AdClientContext {
    /**
     * Set only in init, from the display metrics at the moment the context is recorded.
     */
    public static int displayWidth;
    public static int displayHeight;
    private static Context clientContext;

    /**
     * 首次调用时记下应用Context和屏幕尺寸，并把打开的Activity记入ActivityStack
     */
    static synchronized void init(Context context) {
        Context appContext = context == null ? null : context.getApplicationContext();
        // A null context or a null application context is ignored, and the same application
        // context seen again returns early, so the lifecycle callbacks are registered once per
        // application context.
        if (appContext == null || appContext == clientContext) {
            return;
        }
        clientContext = appContext;
        DisplayMetrics dm = clientContext.getResources().getDisplayMetrics();
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;
        // Only an Application can register lifecycle callbacks; for any other context the stack is
        // not fed from here.
        if (clientContext instanceof Application) {
            ((Application) clientContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    ActivityStack.getInstance().pushActivity(activity);
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityResumed(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                public void onActivityDestroyed(Activity activity) {
                    ActivityStack.getInstance().popActivity(activity);
                }
            });
        }
    }

    public static Context getClientContext() {
        return clientContext;
    }

    public static Activity getActivity(ADLoader loader, Activity fallback) {
        if (fallback != null) {
            return fallback;
        }
        // Second choice when no Activity is passed: the loader's own context, if it is an
        // Activity.
        if (loader != null && loader.getContext() instanceof Activity) {
            return (Activity) loader.getContext();
        }
        return ActivityStack.getInstance().getTopActivity();
    }

    public static void simpleRecycle(ADLoader loader) {
        // A null loader throws NullPointerException here.
        loader.recycle();
    }

    public static void resetAdRequestCount(ADLoader loader, int count) {
        loader.setAdRequestCount(count);
    }
}
