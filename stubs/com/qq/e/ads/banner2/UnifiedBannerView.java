// Stand-in for the Tencent GDT ad SDK (not served by any registry): a plain banner (the slot's title and a close
// mark) filled on loadAD, or no ad when the slot id is empty. Its exposure is reported once it is in a window, a tap
// on the title as a click, a tap on the close mark hides it and reports the close. Callbacks run on the main thread.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            TextView title = new TextView(getContext());
            title.setText(posId + " ad");
            title.setOnClickListener(v -> listener.onADClicked());
            addView(title);
            TextView close = new TextView(getContext());
            close.setText("×");
            close.setOnClickListener(v -> {
                setVisibility(GONE);
                listener.onADClosed();
            });
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
            listener.onADReceive();
            // Exposure is reported as soon as the view is in a window, with no check that the
            // banner is actually visible, as the GDT SDK makes.
            post(listener::onADExposure);
        });
    }
}
