/*
 * Contract between the search home page and its loader: the loader reports either hot data or an
 * error.
 */
package com.evveza.adreader.ui.search.home;

import com.umeng.umzid.ad.SearchHotResponse;
import com.umeng.umzid.ad.BaseView;

/**
 * 搜索首页契约类
 */
public interface SearchHomeView extends BaseView<HotSearchLoader> {

    void showHotSearch(SearchHotResponse hotResponse);

    void showError(int code, String msg);
}
