/*
 * Delivers one error on the thread it runs on: builds a response from the loader to send an error
 * event, then lets the owning request notify its listener.
 */
package com.ellaza.ads.loader2;

import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.e.c.logging.EventBuilder;
import com.ellaza.ads.response.AdResponse;

final class ErrorDispatchRunnable implements Runnable {

	private AdRequest owner;
	private ADError error;
	private ADLoader loader;
	private AdListeneable listeneable;

	ErrorDispatchRunnable(AdRequest owner, ADError error, ADLoader loader, AdListeneable listeneable) {
		this.owner = owner;
		this.error = error;
		this.loader = loader;
		this.listeneable = listeneable;
	}

	@Override
	public final void run() {
		AdResponse response = AdResponse.create(this.loader);

		EventBuilder.create(this.error, "error", response).send();

		// The event is sent first, so it goes out even if the listener throws.
		owner.notifyError(this.error, this.listeneable);
	}
}
