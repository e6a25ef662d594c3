/*
 * Bridges the request service's result back to AdRequest. Success passes the AdResponse to
 * dispatchResponse, and failure becomes an ADError for dispatchError, both using the listener held
 * by the originating RequestTask.
 */
package com.ellaza.ads.loader2;

import com.ellaza.ads.base.callback.ResultCallback;
import com.ellaza.ads.base.log.Logger;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.response.AdResponse;

final class RequestCallback extends ResultCallback<AdResponse, String> {

	private AdRequest owner;
	private AdRequest.RequestTask task;

	RequestCallback(AdRequest owner, AdRequest.RequestTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final boolean onSuccess(Success<AdResponse> successData) {
		// The base result is computed first and returned unchanged after dispatch.
		boolean ret = super.onSuccess(successData);
		Logger.debug("BSCADDTCH", "AdRequestTask onSuccess enter , data = " + successData.getData());
		AdResponse response = successData.getData();
		this.owner.dispatchResponse(response, this.task.listeneable);
		return ret;
	}

	@Override
	public final boolean onError(Error data) {
		Logger.debug("BSCADDTCH", "AdRequestTask onError enter , data = " + data.getData());
		boolean ret = super.onError(data);
		// Code and message are copied from the failure; dispatchError then posts delivery to the
		// UI thread.
		this.owner.dispatchError(this.task.loader,
			new ADError(data.getCode(), data.getMessage()), this.task.listeneable);
		return ret;
	}
}
