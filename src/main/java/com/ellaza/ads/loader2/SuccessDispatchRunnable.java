/*
 * Runs sendRequest for AdRequest when dispatchResponse posts it to the UI thread, and turns an
 * AdSdkException into an error dispatch with the exception's code and message.
 */
package com.ellaza.ads.loader2;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.handler.AdHandler;
import com.ellaza.ads.response.AdResponse;

final class SuccessDispatchRunnable implements Runnable {
	private AdRequest owner;
	private AdHandler handler;
	private AdResponse response;
	private AdListeneable listeneable;

	SuccessDispatchRunnable(AdRequest owner, AdHandler handler, AdResponse response, AdListeneable listeneable) {
		this.owner = owner;
		this.handler = handler;
		this.response = response;
		this.listeneable = listeneable;
	}

	@Override
	public final void run() {
		try {
			owner.sendRequest(this.handler, this.response, this.listeneable);
		} catch (AdSdkException e) {
			// The error goes back through dispatchError, so the listener hears of it in a later UI
			// task.
			owner.dispatchError(this.response.getClientRequest(), new ADError(e.getCode(), e.getMessage()), this.listeneable);
		}
	}
}
