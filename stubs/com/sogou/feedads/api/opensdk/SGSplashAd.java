// Stand-in for the Sogou feed ad SDK (not served by any registry): a splash; its view reports show and exposure when
// attached to a window, a click when tapped, and closes after 5 s.
package com.sogou.feedads.api.opensdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class SGSplashAd {
    private final Context context;
    private final String title;

    SGSplashAd(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    public SGSplashAd setCanSkip(boolean canSkip) {
        return this;
    }

    public View getSGSplashView(final AdInteractionListener listener) {
        TextView view = new TextView(context);
        view.setText(title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow();
                listener.onAdExposure();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdTimeOver();
                        listener.onAdClose();
                    }
                }, 5000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public interface AdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClickSkip();

        void onAdClickDownLoad();

        void onAdClose();

        void onAdTimeOver();

        void onAdTick(int seconds);

        void onNext();

        void onAdError(SGAdError error);

        void onAdExposure();
    }
}
