// Stand-in for the Tencent GDT ad SDK (not served by any registry): a plain splash ad (a title shown in the
// container) for a slot, or no ad when the slot id is empty. It reports loaded, present and exposure, a click on
// it, and is dismissed after fetchDelay (or 5 s) or when the skip view is tapped. Callbacks run on the main thread.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Context context;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean dismissed;

    public SplashAD(Context context, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (load()) {
                    showAd(container);
                }
            }
        });
    }

    public void fetchAdOnly() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    private boolean load() {
        if (TextUtils.isEmpty(posId)) {
            listener.onNoAD(new AdError(5004, "no ad"));
            return false;
        }
        listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
        return true;
    }

    public void showAd(ViewGroup container) {
        TextView ad = new TextView(context);
        ad.setText(posId + " splash ad");
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        container.addView(ad);
        if (skipView != null) {
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        listener.onADPresent();
        listener.onADExposure();
        // Uses fetchDelay as the time the ad stays on screen, while in the SDK it is the time
        // allowed for fetching the ad. onADTick is called only once here, with the full time,
        // while the SDK ticks as the countdown runs.
        long time = fetchDelay > 0 ? fetchDelay : 5000;
        listener.onADTick(time);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, time);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
