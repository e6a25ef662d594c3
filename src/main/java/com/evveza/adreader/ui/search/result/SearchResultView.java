/*
 * Contract between the search results page and its loader: conditions and results each have a
 * success call and an error call.
 */
package com.evveza.adreader.ui.search.result;

import com.umeng.umzid.ad.SearchResultResponse;
import com.umeng.umzid.ad.BaseView;
import com.umeng.umzid.ad.SearchConditionResponse;

/**
 * 搜索结果页契约
 */
public interface SearchResultView extends BaseView<SearchResultLoader> {

    /**
     * 展示筛选条件
     */
    void showConditions(SearchConditionResponse response);

    /**
     * Called for a transport failure or a non-zero code while loading conditions.
     */
    void showConditionError(int code, String msg);

    /**
     * 展示结果
     */
    void showResults(SearchResultResponse response, String word,int pageIndex);

    /**
     * Called for a transport failure or a non-zero code on a search request; the fragment rolls
     * its page back here.
     */
    void showResultError(int code, String msg);
}
