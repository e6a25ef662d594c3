/*
 * Presenter that fetches one book-store channel page and reports the outcome to its BookStoreView.
 * The constructor registers the presenter with the view. loadChannelPage posts the channel id
 * under a fixed tag, converts a code-0 payload into AdNameFeedPage, and calls loadSuccess,
 * loadErrorNoData or loadErrorNoNet.
 */
package com.umeng.umzid.ad;

import com.evveza.adreader.activity.EvveZaApplication;
import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ChapterAdPresenter implements BookStorePresenter {
    /**
     * Tag attached to each request posted by loadChannelPage.
     */
    String requestTag = "bspa_info";
    BookStoreView view;

    public ChapterAdPresenter(BookStoreView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void loadChannelPage(int clientType) {
        HashMap<String, String> param = new HashMap<>();
        // The same map feeds both ActionUrl.getUrl and the posted form; for example, clientType 3
        // becomes chanId "3".
        param.put("chanId", "" + clientType);
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.bookStorePageSignle, param);
        ApiListener listener = new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // Only code 0 counts as success. A null conversion result is still reported
                // through loadErrorNoData, with code 0 and the text "data is null".
                if (response.getCode() == 0){
                    Type type = new TypeToken<AdNameFeedPage>(){}.getType();
                    AdNameFeedPage data = AppUtils.convertObjectType(response.getData(), type);
                    if (view != null){
                        if (data != null) view.loadSuccess(data);
                        else view.loadErrorNoData(response.getCode(), "data is null");
                    }
                }else {
                    if (view != null){
                        view.loadErrorNoData(response.getCode(), response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // Transport failures go to loadErrorNoNet, kept apart from server-side errors;
                // each callback checks for a null view first.
                if (view != null){
                    view.loadErrorNoNet(code, error);
                }
            }
        };
        ApiEngine.postFormASyncWithTag(requestTag, url, param, listener, true);
    }
}
