/*
 * Drives one ad request for a loader. requestAd rejects a recycled loader, then either replays a
 * cached response or queues a RequestTask, whose RequestCallback feeds dispatchResponse or
 * dispatchError. dispatchResponse checks the loader with RequestPolicy, builds an AdHandler and
 * registers this object on the subclass's EventChain. It then hands the response to sendRequest,
 * either directly or posted to the UI thread. Later ad events arrive through onRequestEvent and
 * are routed to the subclass's handleEvent. dispatchError posts errors to notifyError on the UI
 * thread, and release unregisters from the chain and swaps the handler and listener for empty
 * instances.
 */
package com.ellaza.ads.loader2;

import android.text.TextUtils;

import com.ellaza.ads.base.callback.ResultCallback;
import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.error.CrashReporter;
import com.ellaza.ads.base.log.Logger;
import com.ellaza.ads.base.thread.ThreadUtils;
import com.ellaza.ads.base.thread.event.Event;
import com.ellaza.ads.base.thread.event.EventChain;
import com.ellaza.ads.base.thread.event.EventHelper;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdCommonListener;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.config.AdConfig;
import com.ellaza.ads.handler.AdHandler;
import com.ellaza.ads.handler.AdRequestListener;
import com.ellaza.ads.handler.AdToggle;
import com.ellaza.ads.loader.ErrorFactory;
import com.ellaza.ads.loader.ServiceLocator;
import com.ellaza.ads.e.c.logging.EventBuilder;
import com.ellaza.ads.loader.request.CmRequestQueue;
import com.ellaza.ads.loader.request.RequestPolicy;
import com.ellaza.ads.loader.request.RequestService;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.response.AdResponseData;
import com.ellaza.ads.loader.request.response.CheckResult;
import com.ellaza.ads.store.LoaderStore;

import java.io.Serializable;

public abstract class AdRequest extends AdRequestListener {

    public AdRequest(ADLoader loader) {
        super(loader);
    }

    /**
     * Chain this object is registered on after a valid response; null until then and again after
     * release.
     */
    private volatile EventChain scheduler;

    /**
     * Handler built for the accepted response; release replaces it with AdHandler.EMPTY_HANDLER.
     */
    private volatile AdHandler adHandler;

    /**
     * Listener given to requestAd, read by retryWithCachedResponse and by the check-failure path
     * in dispatchResponse, and set to AdListeneable.EMPTY on release.
     */
    private volatile AdListeneable listeneable;

    /**
     * A cached AdResponseData stored for the loader is replayed without a new request. Other data, a
     * failed build or no cache all fall through to a background RequestTask. Always returns true.
     */
    private boolean retryWithCachedResponse() {
        //判断是否有缓存好的数据
        String key = "ad_request_response_data";
        if (LoaderStore.hasData(loader)) {
            Serializable data = LoaderStore.getData(loader, key);
            if (data != null && data instanceof AdResponseData) {
                Logger.debug("BSCADDTCH", "retryResponseData");
                AdResponseData responseData = (AdResponseData) data;
                try {
                    Logger.debug("BSCADDTCH", "retry dataSource = " + responseData.getMeta().getDataSource());
                    AdResponse response = AdResponse.create(loader, responseData);
                    // dispatchResponse catches its own exceptions, so the catch below only covers
                    // building the response from cached data, after which the code falls through
                    // to a fresh request.
                    dispatchResponse(response, listeneable);
                    return true;
                } catch (AdSdkException e) {
                    e.printStackTrace();
                    Logger.debug("BSCADDTCH", "retry AdSdkException = " + e.getMessage());
                    //fail by create response
                    //go on request
                }
            }
        }
        //缓存没有,则使用线程继续请求
        Logger.debug("BSCADDTCH", "retry #3");
        // The task carries the loader and listener so its callback can report back to this
        // request.
        CmRequestQueue.getInstance().enqueue(loader, new RequestTask(loader, listeneable));
        return true;
    }

    /**
     * Returns false only for a recycled loader, after posting error code 20002 to the listener;
     * otherwise stores the listener and returns true.
     */
    public final boolean requestAd(AdListeneable adListeneable) {
        boolean intercept = false;
        ADLoader loader = this.loader;

        //是否拦截广告请求
        if (loader.isRecycled()) {
            ADError error = new ADError(20002, "\u8bf7\u6c42\u65e0\u6548,\u8d44\u6e90\u5df2\u88ab\u91ca\u653e");
            dispatchError(loader, error, adListeneable);
            intercept = true;
        } else {
            AdConfig.getInstance();
        }

        if (intercept) {
            Logger.info("BSCADDTCH", "intercepted adLoader");
            return false;
        }
        // Must be set before the retry, which passes this field on to dispatchResponse or
        // RequestTask.
        this.listeneable = adListeneable;
        return retryWithCachedResponse();
    }

    @Override
    public boolean release() {
        super.release();

        // Unregistering stops the chain from routing events to this released request.
        if (scheduler != null) {
            EventHelper.unregister(scheduler, this);
            scheduler = null;
        }

        if (adHandler != null) {
            adHandler.release();
            // The field is left non-null, so a second release calls release on the empty handler.
            adHandler = AdHandler.EMPTY_HANDLER;
        }

        // Only a set listener is swapped; a null one stays null.
        if (listeneable != null) {
            listeneable = AdListeneable.EMPTY;
        }

        Logger.debug("BSCADDTCH", "release EventScheduler listener size = " + EventHelper.getListenerCount());
        return true;
    }

    @Override
    public final int getAdType() {
        // Final, so every subclass reports type 0.
        return 0;
    }

    @Override
    public final boolean onRequestEvent(String event, AdResponse adResponse, Object extra, Event sourceEvent) {
        // An error event under a disabled retry policy marks the loader's retry as failed when the
        // data source is 100 and the code is 5004 or 102006, or the message contains 102006. For
        // example, source 100 with code 1 and message "x102006" is marked, while source 101 never
        // is.
        if ("error".equals(event)) {
            ADLoader loader = adResponse.getClientRequest();
            AdToggle retryPolicy = loader.getAdRetryPolicy();
            if (retryPolicy != null && !retryPolicy.isEnabled()) {
                Logger.debug("BSCADDTCH", "onHandleAction retry fail");

                // The extra is cast without a check, so an error event must carry an ADError.
                ADError adError = (ADError) extra;
                int dataSource = adError.getDataSource();
                int errorCode = adError.getErrorCode();
                String errorMessage = adError.getErrorMessage();
                boolean censorFail = dataSource == 100 && (errorCode == 5004 || errorCode == 102006 || !TextUtils.isEmpty(errorMessage) && errorMessage.contains("102006"));
                if (censorFail) {
                    RequestPolicy service = ServiceLocator.get(RequestPolicy.class);
                    service.markRetryFailed(loader);
                }
            }
        }

        // Exceptions from the subclass are reported with code 6 and become a false result instead
        // of propagating to the caller.
        try {
            return handleEvent(event, adResponse, extra);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report(6, e);
        }

        return false;
    }

    protected abstract boolean handleEvent(String event, AdResponse adResponse, Object extra);

    /**
     * Runs on whichever thread delivers the response; only a failed check, a recycled loader or an
     * exception keeps the response from reaching sendRequest.
     */
    public final void dispatchResponse(AdResponse adResponse, AdListeneable listeneable) {
        Logger.debug("BSCADDTCH", "dispatchSuccessResponse enter");
        try {
            RequestPolicy requestPolicy = ServiceLocator.get(RequestPolicy.class);
            CheckResult result = requestPolicy.checkLoader(adResponse.getClientRequest());//合法性检查

            // On a failed check only an AdCommonListener held in the field is told, with error -2
            // plus a spam event carrying the check's reason; other listeners get no callback.
            boolean censorFail = result != CheckResult.VALID;
            if (censorFail) {
                AdListeneable censor = this.listeneable;
                if (censor instanceof AdCommonListener) {
                    AdCommonListener spam = (AdCommonListener) censor;
                    ADError error = ErrorFactory.getInstance().create(-2);
                    spam.onADError(error);
                    EventBuilder.create(error, "spam").appendString("reason", result.getReason()).send();
                }
            }

            if (result != CheckResult.VALID) {
                Logger.info("BSCADDTCH", "intercepted DspAdResponse");
            } else {
                RequestService requestService = ServiceLocator.get(RequestService.class);
                AdHandler handler = requestService.createHandler(adResponse);
                // Handler, recycler and chain registration are set up before the recycled check
                // below, so that path leaves them in place.
                adResponse.getClientRequest().setRecycler(this);
                this.scheduler = getScheduler();
                this.adHandler = handler;
                if (this.scheduler != null) {
                    EventHelper.register(this.scheduler, this);
                }

                // Checked again because the loader can be recycled between requestAd and the
                // response arriving.
                if (adResponse.getClientRequest().isRecycled()) {
                    ADError error = new ADError(20002, "\u8bf7\u6c42\u65e0\u6548,\u8d44\u6e90\u5df2\u88ab\u91ca\u653e");
                    dispatchError(adResponse.getClientRequest(), error, listeneable);
                } else {
                    WeakListenerRegistry.getInstance().addListener(adResponse);
                    // Subclasses returning false run sendRequest on the current thread, so its
                    // AdSdkException lands in the catch below.
                    if (isAsyncDispatch()) {
                        ThreadUtils.runOnUiThread(new SuccessDispatchRunnable(this, handler, adResponse, listeneable));
                    } else {
                        sendRequest(handler, adResponse, listeneable);//请求结果转发给AdHandler处理
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String source = adResponse.getSource();
            // An AdSdkException keeps its own code for both the crash report and the listener. Any
            // other exception becomes code -10000, is also sent as an error event and is reported
            // with code 2.
            if (e instanceof AdSdkException) {
                AdSdkException exception = (AdSdkException) e;
                CrashReporter.report(exception.getCode(), e);
                dispatchError(adResponse.getClientRequest(), new ADError(exception.getCode(), e.getMessage()), listeneable);
            } else {
                EventBuilder.create(new ADError(-10000, e.getMessage()), "error", source, adResponse).send();
                CrashReporter.report(2, e);
                dispatchError(adResponse.getClientRequest(), new ADError(-10000, e.getMessage()), listeneable);
            }
        }
    }

    /**
     * Default true posts sendRequest to the UI thread through SuccessDispatchRunnable.
     */
    protected boolean isAsyncDispatch() {
        return true;
    }

    /**
     * Chain to register on for ad events; returning null skips registration.
     */
    abstract protected EventChain getScheduler();

    /**
     * Runnable queued by retryWithCachedResponse; RequestCallback reads its loader and listener to
     * report results.
     */
    public final class RequestTask implements Runnable {

        ADLoader loader;
        AdListeneable listeneable;
        /**
         * Built with the task, tying the callback to both the enclosing request and this task.
         */
        private ResultCallback<AdResponse, String> callback = new RequestCallback(AdRequest.this, this);

        public RequestTask(ADLoader loader, AdListeneable listener) {
            this.loader = loader;
            this.listeneable = listener;
        }

        @Override
        public final void run() {
            RequestService service = ServiceLocator.get(RequestService.class);
            service.request(loader, callback);//发送请求,响应结果通过callback执行
        }
    }

    /**
     * Subclasses resolve their typed listener here and pass the response to the handler.
     */
    protected abstract void sendRequest(AdHandler adHandler, AdResponse adResponse, AdListeneable adListeneable) throws AdSdkException;

    protected abstract void notifyError(ADError adError, AdListeneable adListeneable);

    /**
     * Always posts to the UI thread, so notifyError never runs on the caller's stack.
     */
    final void dispatchError(ADLoader loader, ADError error, AdListeneable listeneable) {
        ThreadUtils.runOnUiThread(new ErrorDispatchRunnable(this, error, loader, listeneable));
    }

    @SuppressWarnings("unchecked")
    protected static <T> T resolveListener(AdListeneable listeneable, AdListeneable defaultListener) throws AdSdkException {
        if (defaultListener == null)
            throw new AdSdkException("getAdListener default value is null");

        if (listeneable == null) {
            return (T) defaultListener;
        }

        //当前的Listener默认执行空实现
        if (listeneable == AdListeneable.EMPTY) {
            return (T) defaultListener;
        }

        return (T) listeneable;
    }
}
