// Stand-in for the Baidu ad SDK (not served by any registry): the SDK-drawn feed view (shows the ad's title).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.TextView;

public class FeedNativeView extends TextView {
    public FeedNativeView(Context context) {
        super(context);
    }

    public void setAdData(XAdNativeResponse response) {
        setText(response.getTitle());
    }
}
