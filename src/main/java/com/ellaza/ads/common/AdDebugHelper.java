/*
 * Debug aids: pretty-printing JSON for logs, covering an ad container with a full-size blank view
 * under the debug click strategy, and checking whether a request carries a click point.
 */
package com.ellaza.ads.common;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.config.AdConfig;
import com.ellaza.ads.response.AdResponse;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import org.json.JSONObject;

/**
 * 日志格式化、调试点击层、点击坐标记录
 */
public final class AdDebugHelper {

    /**
     * Re-indents a JSON object with two spaces; any failure, such as text that is not a JSON
     * object, returns the input unchanged.
     */
    public static String format(String json) {
        try {
            return new JSONObject(json).toString(2);
        } catch (Exception e) {
            return json;
        }
    }

    /**
     * With the debug click strategy on, a transparent view over the whole container is added and made clickable.
     */
    public static View attachClickableView(NativeAdContainer container, AdResponse response) {
        if (!AdConfig.getInstance().isDebugClickStrategy()) {
            // Nothing is added when the strategy is off, so callers must handle null.
            return null;
        }
        View view = new View(container.getContext());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public static boolean shouldRecordPoint(ADLoader loader) {
        // True only when the "point" extra is a PointF; an absent value or one of another type
        // gives false.
        return loader.getExtParameters().getObject("point") instanceof PointF;
    }
}
