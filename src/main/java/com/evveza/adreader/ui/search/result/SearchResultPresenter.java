/*
 * Runs the two requests of the search results page, filter conditions and keyword search, and
 * reports each outcome to a SearchResultView. The constructor links presenter and view both ways
 * through setPresenter. Each request type posts under its own fixed tag, and cancel drops both. A
 * transport failure is reported with a fixed network-error text, and a non-zero server code with
 * the server's message.
 */
package com.evveza.adreader.ui.search.result;

import com.umeng.umzid.ad.SearchResultResponse;
import com.google.gson.reflect.TypeToken;
import com.umeng.umzid.ad.ApiHttpClient;
import com.umeng.umzid.ad.SearchConditionResponse;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索结果请求类
 */
public class SearchResultPresenter implements SearchResultLoader {

    /**
     * 请求TAG
     */
    String resultTag = "search_contract_result";
    /**
     * Separate from resultTag so cancelling searches and cancelling condition loads stay apart,
     * while cancel clears both.
     */
    String conditionTag = "search_contract_condition";

    SearchResultView view;

    public SearchResultPresenter(SearchResultView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void loadConditions() {
        // The conditions request sends an empty form; the same map is used for the URL and the
        // body.
        HashMap<String, String> params = new HashMap<>();
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.searchCondition, params);
        ApiEngine.postFormASyncWithTag(conditionTag, url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    view.showConditionError(code, "网络错误，请检查网络");
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    // Code 0 means success; the converted object is passed on as is, and
                    // showConditions reads its order list.
                    SearchConditionResponse conditionResponse = (SearchConditionResponse) AppUtils.convertObjectType(response.getData(), new TypeToken<SearchConditionResponse>() {
                    }.getType());
                    if (view != null) {
                        view.showConditions(conditionResponse);
                    }
                } else if (view != null) {
                    view.showConditionError(response.getCode(), response.getMsg());
                }
            }
        }, true);
    }

    @Override
    public void searchByKeyword(int pageIndex, int pageSize, String word,int withRecommend, HashMap<String, String> params) {
        // Fixed keys go in first and caller params after, so a param with the same key replaces
        // them; page 2 with size 20 gives "page"="2" and "psize"="20".
        HashMap<String, String> data = new HashMap<>();
        data.put("page", pageIndex + "");
        data.put("psize", pageSize + "");
        data.put("keyword", word);
        data.put("withRecommend", withRecommend + "");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            data.put(entry.getKey(),  entry.getValue());
        }

        // The same data map builds the URL and is posted as the form body.
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.searchByKeyword, data);
        ApiEngine.postFormASyncWithTag(resultTag, url, data, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    view.showResultError(code, "网络错误，请检查网络");
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    SearchResultResponse result = (SearchResultResponse) AppUtils.convertObjectType(response.getData(), new TypeToken<SearchResultResponse>() {
                    }.getType());
                    if (view != null) {
                        // word and pageIndex are the values from the call, so showResults learns
                        // which page and keyword this response belongs to even if the fragment's
                        // field has changed since.
                        view.showResults(result, word,pageIndex);
                    }
                } else if (view != null) {
                    // A non-zero server code goes through the same error path as a transport
                    // failure.
                    view.showResultError(response.getCode(), response.getMsg());
                }
            }
        }, true);
    }

    @Override
    public void cancel() {
        // Both tags are cancelled together, since the fragment calls cancel once on detach.
        if (resultTag != null) {
            ApiHttpClient.getInstance().cancel(resultTag);
        }
        if (conditionTag != null) {
            ApiHttpClient.getInstance().cancel(conditionTag);
        }
    }
}
