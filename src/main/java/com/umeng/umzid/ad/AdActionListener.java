/*
 * Callback contract for an ad click: a JSON result, a completion carrying a type plus refresh and
 * jump flags, or a cancel.
 */
package com.umeng.umzid.ad;

/**
 * 广告点击行为回调。
 */
public interface AdActionListener {
	void onResult(String resultJson);

	void onComplete(String type, boolean refreshView, boolean jump);

	void cancel();
}
