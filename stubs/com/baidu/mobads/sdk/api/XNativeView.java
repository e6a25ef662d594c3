// Stand-in for the Baidu ad SDK (not served by any registry): the feed video view.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

public class XNativeView extends FrameLayout {
    public XNativeView(Context context) {
        super(context);
    }

    public void setNativeItem(NativeResponse response) {
    }

    public void setVideoMute(boolean mute) {
    }

    public void setUseDownloadFrame(boolean use) {
    }

    /**
     * Draws nothing here; the Baidu view plays the bound feed video.
     */
    public void render() {
    }
}
