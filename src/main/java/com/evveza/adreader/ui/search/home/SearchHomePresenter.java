/*
 * Requests the hot-search data for the search home page and reports the result to a
 * SearchHomeView. The constructor links presenter and view both ways through setPresenter.
 * loadHotSearch posts an empty form under a fixed tag, and cancel drops the pending request by
 * that tag.
 */
package com.evveza.adreader.ui.search.home;

import com.umeng.umzid.ad.SearchHotResponse;
import com.google.gson.reflect.TypeToken;
import com.umeng.umzid.ad.ApiHttpClient;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;

import java.util.HashMap;

/**
 * 搜索首页请求类
 */
public class SearchHomePresenter implements HotSearchLoader {

    /**
     * 请求TAG
     */
    String requestTag = "search_contract_index";

    /**
     * Set once by the constructor; the null checks in the callbacks guard every use.
     */
    SearchHomeView view;

    public SearchHomePresenter(SearchHomeView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * 热搜集合请求
     */
    @Override
    public void loadHotSearch() {
        // The same empty map goes to ActionUrl.getUrl and is then posted as the form body.
        HashMap<String, String> params = new HashMap<>();
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.searchIndex, params);
        ApiEngine.postFormASyncWithTag(requestTag, url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                // The transport message is replaced with a fixed network-error text; only the code
                // is passed through.
                if (view != null) {
                    view.showError(code, "网络错误，请检查网络");
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                // Code 0 means success; the converted data may still be null, which showHotSearch
                // treats as no content.
                if (response.getCode() == 0) {
                    SearchHotResponse hotResponse = AppUtils.convertObjectType(response.getData(), new TypeToken<SearchHotResponse>() {
                    }.getType());
                    if (view != null) {
                        view.showHotSearch(hotResponse);
                    }
                } else if (view != null) {
                    // A non-zero server code is reported with the server's own message.
                    view.showError(response.getCode(), response.getMsg());
                }
            }
        }, true);
    }

    @Override
    public void cancel() {
        // One fixed tag is used for every call, so this single cancel covers repeated
        // loadHotSearch requests.
        if (requestTag != null) {
            ApiHttpClient.getInstance().cancel(requestTag);
        }
    }
}
