/*
 * Process-wide list, created in the static initializer, that holds weak references to dispatched
 * responses so recording them does not keep them from being collected.
 */
package com.ellaza.ads.loader2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.ellaza.ads.response.AdResponse;

public final class WeakListenerRegistry {

	private static WeakListenerRegistry instance;

	static {
		instance = new WeakListenerRegistry();
	}

	public static WeakListenerRegistry getInstance() {
		return instance;
	}

	private final List<WeakReference<AdResponse>> listeners;

	{
		listeners = new ArrayList<WeakReference<AdResponse>>();
	}

	public final void addListener(AdResponse response) {
		// Each call adds an entry, even for a response already present.
		this.listeners.add(new WeakReference<AdResponse>(response));
	}

}
