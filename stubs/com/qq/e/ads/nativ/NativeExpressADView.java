// Stand-in for the Tencent GDT ad SDK (not served by any registry): a rendered express ad: a plain title.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {
    NativeExpressADView(Context context, String title) {
        super(context);
        TextView tv = new TextView(context);
        tv.setText(title);
        addView(tv);
    }

    /**
     * Does nothing in this stub, while in the SDK render lays out the ad and reports success or
     * failure.
     */
    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
