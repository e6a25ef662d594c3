// Stand-in for the Sogou feed ad SDK (not served by any registry): fetches a plain splash (its view shows a title), or
// answers an error when the slot (mid) is empty. Results arrive on the main thread.
package com.sogou.feedads.api.opensdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class SGAdNative {
    private final Context context;
    private final String mid;

    public SGAdNative(Context context, String mid) {
        this.context = context;
        this.mid = mid;
    }

    public void fetchSGSplashAd(final SGSplashAdListener listener, int timeout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mid)) {
                    listener.onError(new SGAdError("no ad"));
                } else {
                    listener.onSGSplashLoad(new SGSplashAd(context, mid + " splash ad"));
                }
            }
        });
    }

    public interface SGSplashAdListener {
        void onError(SGAdError error);

        void onSGSplashLoad(SGSplashAd ad);
    }
}
