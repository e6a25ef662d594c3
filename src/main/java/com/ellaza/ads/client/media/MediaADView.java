/*
 * FrameLayout with no added behavior that the app puts in its layout to hold a video ad; the
 * two-argument constructor is the one used when inflating from XML.
 */
package com.ellaza.ads.client.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 视频广告的容器，由App放在布局中
 */
public class MediaADView extends FrameLayout {
    public MediaADView(Context context) {
        super(context);
    }

    public MediaADView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
