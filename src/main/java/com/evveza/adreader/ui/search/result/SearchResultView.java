package com.evveza.adreader.ui.search.result;

import com.umeng.umzid.ad.bx;
import com.umeng.umzid.ad.mv;
import com.umeng.umzid.ad.zw;

/**
 * 搜索结果页契约
 */
public interface SearchResultView extends mv<SearchResultLoader> {

    /**
     * 展示筛选条件
     */
    void showConditions(zw response);

    void showConditionError(int code, String msg);

    /**
     * 展示结果
     */
    void showResults(bx response, String word,int pageIndex);

    void showResultError(int code, String msg);
}
