// Stand-in for the Baidu ad SDK (not served by any registry): one loaded feed ad.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface NativeResponse {
    enum MaterialType { NORMAL, VIDEO, HTML }

    void registerViewForInteraction(View view, AdInteractionListener listener);

    void recordImpression(View view);

    boolean isNeedDownloadApp();

    void handleClick(View view, boolean useDownloadDialog);

    String getTitle();

    String getDesc();

    String getBrandName();

    String getIconUrl();

    String getImageUrl();

    List<String> getMultiPicUrls();

    MaterialType getMaterialType();

    int getMainPicWidth();

    int getMainPicHeight();

    interface AdInteractionListener {
        void onADExposed();

        void onAdClick();

        void onAdUnionClick();

        void onADStatusChanged();
    }
}
