/*
 * Sends ad requests to the query server and picks the handler that shows the answer. The first
 * request also posts an init call, and the query goes out right away without waiting for it. The
 * query's outcome comes back through a RequestCallback that turns server data into an AdResponse
 * or an error for the caller. The static helpers take the engine, loader and callback as arguments
 * and cover the steps a response goes through: parsing, storing the data per code id, passing on
 * success and dequeuing the loader.
 */
package com.ellaza.ads.loader.request;

import android.util.Pair;

import com.ellaza.ads.base.callback.ResultCallback;
import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.http.RequestQueue;
import com.ellaza.ads.base.http.StringRequest;
import com.ellaza.ads.base.http.error.VolleyError;
import com.ellaza.ads.base.util.RequestCallback;
import com.ellaza.ads.base.util.ResponseDecoder;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.config.InitConfig;
import com.ellaza.ads.feedlist.gdtnative.NativeExpressAdapter;
import com.ellaza.ads.feedlist.gdtnative.NativeFeedLoader;
import com.ellaza.ads.handler.AdHandler;
import com.ellaza.ads.handler.gdt.GdtBannerHandler;
import com.ellaza.ads.handler.gdt.GdtInterstitialHandler;
import com.ellaza.ads.handler.gdt.GdtRewardVideoHandler;
import com.ellaza.ads.handler.basic.AdConfig;
import com.ellaza.ads.loader.BaseAdLoader;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.response.AdResponseData;
import com.ellaza.ads.splash.SplashAdController;
import com.ellaza.ads.store.LoaderStore;

import org.json.JSONObject;

/**
 * 服务端请求引擎：首次请求前初始化（拉取配置），再查询广告位的应答
 */
public final class AdServiceImpl implements RequestService {
    /**
     * Volatile, so a request on any thread sees that init has already been queued.
     */
    private volatile boolean initialized;

    @Override
    public void request(final ADLoader loader, final ResultCallback<AdResponse, String> callback) {
        String server = com.ellaza.ads.config.AdConfig.getInstance().getServerEnvConfig().getQueryServer();
        // The flag is set before the init request is queued, so later requests skip init whatever
        // its result.
        if (!initialized) {
            initialized = true;
            String initUrl = server + "/ad/init";
            RequestQueue.getInstance().add(new StringRequest(initUrl, "{}", new InitResponseListener(this, initUrl),
                    new InitErrorListener(this)));
        }
        String url = server + "/ad/query";
        String body;
        // If reading any loader value or building the JSON throws, the query is still sent, with a
        // body of "{}".
        try {
            body = new JSONObject()
                    .put("codeId", loader.getCodeId())
                    .put("adType", loader.getAdType().getStringValue())
                    .put("count", loader.getAdRequestCount())
                    .put("requestId", loader.getRequestId())
                    .toString();
        } catch (Exception e) {
            body = "{}";
        }
        // Adapts the raw server outcome to the caller's ResultCallback. A network error is
        // reported with code -1 and the error's message as detail. A server failure passes its own
        // code, with its message given twice.
        RequestCallback cb = new RequestCallback() {
            public void onSuccess(AdResponseData response) {
                callback.onSuccess(new ResultCallback.Success<AdResponse>(AdResponse.create(loader, response), null));
            }

            public void onNetworkError(VolleyError error, String message) {
                callback.onError(new ResultCallback.Error<String>(message, -1, error.getMessage(), null));
            }

            public void onFailure(Failure failure) {
                callback.onError(new ResultCallback.Error<String>(failure.message, failure.code, failure.message, null));
            }
        };
        RequestQueue.getInstance().add(new StringRequest(url, body, new ServerResponseListener(this, url, loader, cb, null),
                new AdErrorListener(this, null, cb)));
    }

    /**
     * GDT (data source 100) native feed lists go to the native loader, express feed lists to the express adapter,
     * splash, banner, interstitial and reward video to their GDT handlers.
     */
    @Override
    public AdHandler createHandler(AdResponse response) throws AdSdkException {
        // getMeta throws AdSdkException for an empty response such as AdResponseData.DEFAULT, so
        // the type checks are never reached for it.
        AdResponseData data = response.getResponseData();
        int dataSource = data.getMeta().getDataSource();
        ADLoader.AdType type = response.getClientRequest().getAdType();
        if (dataSource == 100 && type == ADLoader.AdType.NATIVE_FEED_LIST) {
            return new NativeFeedLoader();
        }
        if (dataSource == 100 && type == ADLoader.AdType.FEED_LIST) {
            return new NativeExpressAdapter();
        }
        if (dataSource == 100 && type == ADLoader.AdType.SPLASH) {
            return new SplashAdController();
        }
        if (dataSource == 100 && type == ADLoader.AdType.BANNER) {
            return new GdtBannerHandler();
        }
        if (dataSource == 100 && type == ADLoader.AdType.INTERSTITIAL) {
            return new GdtInterstitialHandler();
        }
        if (dataSource == 100 && type == ADLoader.AdType.REWARD_VIDEO) {
            return new GdtRewardVideoHandler();
        }
        // Reached for any source other than 100, or for an ad type without a branch. For example,
        // source 100 with FEED_LIST returns NativeExpressAdapter, while a source of 0 from a reply
        // without dataSource ends here.
        throw new AdSdkException("no handler for " + type.getStringValue() + " of source " + dataSource);
    }

    /**
     * decoded must be JSON or the JSONException goes to the caller. A missing "data" object is
     * passed to InitConfig as null. fromServer only appears in the log line.
     */
    static void updateAdConfig(AdServiceImpl engine, String decoded, boolean fromServer) throws Exception {
        JSONObject json = new JSONObject(decoded);
        com.ellaza.ads.config.AdConfig.getInstance().setServerInitConfig(new InitConfig(json.optJSONObject("data")));
        BaseAdLoader.log(AdServiceImpl.class, "updateAdConfig fromServer = " + fromServer);
    }

    /**
     * The body is the encoded JSON {code, msg, data}: data holds dataSource, slotId, appId, apiOrSdkAdType,
     * sdk, requestCache and downloadConfirm. The first of the pair is never null.
     */
    static Pair<AdResponseData, RequestCallback.Failure> parseResponse(AdServiceImpl engine, ADLoader loader, String raw,
                                                                   RequestCallback callback) {
        // A missing "code" reads as -1, so a reply without it counts as a failure.
        try {
            JSONObject json = new JSONObject(ResponseDecoder.decode(raw));
            int code = json.optInt("code", -1);
            JSONObject data = json.optJSONObject("data");
            // On failure, the first of the pair is DEFAULT, whose isEmpty is true, and the second
            // carries the server's code and "msg".
            if (code != 0 || data == null) {
                return new Pair<>(AdResponseData.DEFAULT, new RequestCallback.Failure(code, json.optString("msg")));
            }
            // Missing fields take the opt defaults: dataSource 0, apiOrSdkAdType 0, an empty
            // slotId and appId, sdk true, requestCache false and downloadConfirm 0. For example,
            // {"code":0,"data":{"dataSource":100,"slotId":"s1"}} gives Meta(100),
            // SlotConfig(0,"s1") and sdk true.
            AdResponseData response = new AdResponseData(new AdResponseData.Meta(data.optInt("dataSource")),
                    new AdResponseData.SlotConfig(data.optInt("apiOrSdkAdType"), data.optString("slotId")),
                    data.optString("appId"), data.optBoolean("sdk", true), data.optBoolean("requestCache"),
                    new AdConfig(data.optInt("downloadConfirm")));
            return new Pair<>(response, null);
        } catch (Exception e) {
            // A decode or parse error becomes a failure with code -3; String.valueOf turns a null
            // exception message into the text "null".
            return new Pair<>(AdResponseData.DEFAULT, new RequestCallback.Failure(-3, String.valueOf(e.getMessage())));
        }
    }

    static void invokeSuccess(AdServiceImpl engine, ADLoader loader, RequestCallback callback, AdResponseData response) {
        callback.onSuccess(response);
    }

    /**
     * Kept for the code id, so the next request of it is answered from the store.
     */
    static void saveAdResponse(AdServiceImpl engine, ADLoader loader, AdResponseData response, String raw) {
        // Stores the parsed data, not the raw string, under the loader's code id, replacing what
        // an earlier request of that code id stored.
        LoaderStore.putData(loader, "ad_request_response_data", response);
    }

    static void notifyAdLoaded(AdServiceImpl engine, AdResponseData response, ADLoader loader) {
        // Calls dequeue for this loader on the CmRequestQueue instance.
        CmRequestQueue.getInstance().dequeue(loader);
    }
}
