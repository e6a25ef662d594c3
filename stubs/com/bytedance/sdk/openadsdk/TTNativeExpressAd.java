// Stand-in for the Toutiao (CSJ) ad SDK (not served by any registry): an express ad; render() makes its view (the title),
// which reports the show when attached to a window and a click when tapped.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {
    private final Context context;
    private final String title;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        final TextView view = new TextView(context);
        view.setText(title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, 1);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(v, 1);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // Reports a fixed 600 by 300 size whatever the slot asked for; the CSJ view renders a
        // template ad to the accepted size.
        listener.onRenderSuccess(view, 600, 300);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
