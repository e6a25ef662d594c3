/*
 * Prints the tag of each success or error result to the debug log, but only while the config's
 * print-log flag is on.
 */
package com.ellaza.ads.e.c.logging;

import com.ellaza.ads.base.callback.ResultCallback;
import com.ellaza.ads.config.AdConfig;
import com.ellaza.ads.debug.DebugLog;

final class DebugEventLogger extends ResultCallback {

	/**
	 * The builder argument is not stored.
	 */
	DebugEventLogger(EventBuilder eventBuilder) {
	}

	@Override
	public final boolean onSuccess(Success result) {
		if (AdConfig.getInstance().isPrintLogFlag()) {
			DebugLog.print((String) result.getTag());
		}
		return true;
	}

	@Override
	public final boolean onError(Error error) {
		if (AdConfig.getInstance().isPrintLogFlag()) {
			DebugLog.print((String) error.getTag());
		}
		// Unlike onSuccess, which always returns true, this returns the base class result.
		return super.onError(error);
	}
}
