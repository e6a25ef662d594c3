// Stand-in for the Kuaishou ad SDK (not served by any registry): a draw (SDK-drawn video) ad; its view reports the show when
// attached to a window and a click when tapped.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class KsDrawAd {
    private final String title;
    private AdInteractionListener listener;

    KsDrawAd(String title) {
        this.title = title;
    }

    public View getDrawView(Context context) {
        TextView view = new TextView(context);
        view.setText(title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // The view plays no video, so the onVideoPlay callbacks are never called, unlike the
        // Kuaishou draw ad.
        return view;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
