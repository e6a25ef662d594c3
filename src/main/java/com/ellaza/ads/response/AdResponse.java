/*
 * Pairs the client's ADLoader request with the data answered for it, plus an ad count that the
 * caller sets later. Instances come only from the create factories, whose shorter forms fill in
 * AdResponseData.DEFAULT and RequestOptions.DEFAULT. getSource tells the origin apart by comparing
 * the data with the DEFAULT instance by reference.
 */
package com.ellaza.ads.response;

import com.ellaza.ads.base.net.BaseResponse;
import com.ellaza.ads.base.net.RequestOptions;
import com.ellaza.ads.client.ADLoader;

/**
 * 广告3rd请求 response
 */
public final class AdResponse extends BaseResponse{
    /**
     * 请求入参对象
     */
    private ADLoader clientRequest;

    /**
     * 应答数据
     */
    private AdResponseData responseData = AdResponseData.DEFAULT;
    /**
     * ad count
     */
    private int adCount = 0;

    private AdResponse() {
    }

    /**
     * create the object
     *
     * @param responseData
     * @param clientRequest
     * @return
     */
    public static AdResponse create(ADLoader clientRequest, AdResponseData responseData) {
        return create(clientRequest, responseData, RequestOptions.DEFAULT);
    }

    /**
     * create the object
     *
     * @param responseData
     * @param clientRequest
     * @return
     */
    public static AdResponse create(ADLoader clientRequest, AdResponseData responseData, RequestOptions option) {
        AdResponse adResponse = new AdResponse();
        adResponse.clientRequest = clientRequest;
        // Overwrites the DEFAULT field initializer with whatever is passed, including null;
        // adCount stays 0 until setAdCount is called.
        adResponse.responseData = responseData;
        return adResponse;
    }

    /**
     * create the object
     *
     * @param fromClientRequest
     * @return
     */
    public static AdResponse create(ADLoader fromClientRequest) {
        return create(fromClientRequest, AdResponseData.DEFAULT, RequestOptions.DEFAULT);
    }

    /**
     * GET method
     *
     * @return
     */
    public final ADLoader getClientRequest() {
        return clientRequest;
    }

    /**
     * GET method
     *
     * @return
     */
    public final AdResponseData getResponseData() {
        return responseData;
    }

    /**
     * 数据来源
     */
    public final String getSource() {
        // Compares by reference, not equals. A response from create(loader) yields "unknow"; data
        // whose isSdk() is true yields "sdk", and any other data yields "api".
        return AdResponseData.DEFAULT == responseData ? "unknow" : (responseData.isSdk() ? "sdk" : "api");
    }

    /**
     * set ad count
     *
     * @param adCount
     */
    public final AdResponse setAdCount(int adCount) {
        this.adCount = adCount;
        // Returns this so a count can be chained onto creation, e.g. create(loader,
        // data).setAdCount(3), after which getAdCount() gives 3.
        return this;
    }

    /**
     * get ad num in response
     *
     * @return
     */
    public final int getAdCount() {
        return this.adCount;
    }

    @Override
    public final boolean release() {
        super.release();
        // Runs the base release and then returns false, whatever the base returned.
        return false;
    }

    @Override
    public final String toString() {
        return "AdResponse{"
                + "clientRequest=" + clientRequest
                + ", responseData=" + responseData
                + '}';
    }
}
