/*
 * One template feed ad, handed to the app as an Android View.
 */
package com.ellaza.ads.client.feedlist;

import android.view.View;

/**
 * 一条模板信息流广告的视图
 */
public interface ADView {
    View getView();
}
