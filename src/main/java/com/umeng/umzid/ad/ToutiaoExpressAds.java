/*
 * Requests and renders express ads from the openadsdk library for an AdContent slot. loadAd checks
 * the layout size from AdManager, picks an accepted express view size by site id and size type,
 * and asks for a single ad; the first loaded ad gets its interaction listener before render is
 * called, and a successful render wraps the rendered view in an AdEcpmLevel for
 * AdManager.showNativeAd. Load errors, empty results and render failures all end in
 * AdManager.onAdLoadFailed.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.util.DisplayUtils;
import com.evveza.adreader.util.ReaderUtils;

import java.util.List;

public class ToutiaoExpressAds {

	/**
	 * Exposure and display both pass a null parent to AdManager, so only the rendered view
	 * identifies where the ad is.
	 */
	private static void bindExpressListener(TTNativeExpressAd ttExpressAd, final AdContent content) {
		// 广告与用户互动的回调，如点击、重点按钮、展示等
		ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

			@Override
			public void onAdClicked(View view, int type) {
				AdManager.getInstance().onAdClicked(content);
			}

			@Override
			public void onAdShow(View view, int type) {
				AdManager.getInstance().onAdExposed(content, null, view);
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				AdManager.getInstance().onAdLoadFailed(content, code, msg);
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				AdEcpmLevel ad = new AdEcpmLevel(view);
				ad.setAdContent(content);
				AdManager.getInstance().showNativeAd(content, null, ad);
			}
		});
	}

	/**
	 * Fails with code -1 when the layout size is missing or not positive, or when the computed
	 * width is not positive. The width is the screen width in dp, minus 40.
	 */
	public static void loadAd(Context context, TTAdManager ttAdManager, ViewGroup parent, final AdContent content) {
		AdRender.AdSize adSize = AdManager.getInstance().getAdSize(content, parent);
		if (adSize == null || adSize.width <= 0 || adSize.height <= 0) {
			AdManager.getInstance().onAdLoadFailed(content, -1, "广告尺寸异常");
			return;
		}
		// For example a 1080-pixel-wide screen at density 3 is 360 dp, giving a width of 320.
		float expressViewWidth = com.blankj.utilcode.util.SizeUtils.px2dp(DisplayUtils.getScreenWidth(context)) - 40;
		if (expressViewWidth <= 0) {
			AdManager.getInstance().onAdLoadFailed(content, -1, "广告尺寸异常");
			return;
		}
		AdSlot adSlot;
		// Site 15 with size type 2 takes another 26 off the width and uses the screen
		// height in dp minus 160. The height is then capped so width/height stays at least 0.56. For
		// example, width 334 and height 600 give about 0.557, so the height becomes 334 / 0.56,
		// about 596.4.
		if (content.getSiteId() == 15 && content.getSizeType() == 2) {
			expressViewWidth -= 26;
			float expressViewHeight = com.blankj.utilcode.util.SizeUtils.px2dp(DisplayUtils.getScreenHeight(context)) - 160;
			// limit the height so that width / height does not drop below 0.56
			if (expressViewWidth/expressViewHeight < 0.56F || expressViewHeight * 0.56F > expressViewWidth) {
				expressViewHeight = expressViewWidth / 0.56F;
			}
			// Width can reach zero or below here once the extra 26 is taken off, for example a 60
			// dp screen gives 20 and then -6.
			if (expressViewWidth <= 0 || expressViewHeight <= 0) {
				AdManager.getInstance().onAdLoadFailed(content, -1, "广告尺寸异常");
				return;
			}
			adSlot = new AdSlot.Builder()
					.setCodeId(content.getPlaceId())
					.setSupportDeepLink(true)
					.setAdCount(1)
					.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
					.setImageAcceptedSize(640, 320)
					.build();
		} else if (content.getSiteId() == 15) {
			// Other site 15 slots use a fixed height of 278 with the computed width.
			adSlot = new AdSlot.Builder()
					.setCodeId(content.getPlaceId())
					.setSupportDeepLink(true)
					.setAdCount(1)
					.setExpressViewAcceptedSize(expressViewWidth, 278)
					.setImageAcceptedSize(640, 320)
					.build();
		} else if (content.getSiteId() == 11) {
			// Site 11 uses the layout size itself with 3 taken off the height, so a height of 3 or
			// less would leave nothing and fails with -1.
			if (adSize.height <= 3) {
				AdManager.getInstance().onAdLoadFailed(content, -1, "广告尺寸异常");
				return;
			}
			adSlot = new AdSlot.Builder()
					.setCodeId(content.getPlaceId())
					.setSupportDeepLink(true)
					.setAdCount(1)
					.setExpressViewAcceptedSize(adSize.width, adSize.height - 3)
					.setImageAcceptedSize(640, 320)
					.build();
		} else {
			// All other sites pair the computed width with the layout height.
			adSlot = new AdSlot.Builder()
					.setCodeId(content.getPlaceId())
					.setSupportDeepLink(true)
					.setAdCount(1)
					.setExpressViewAcceptedSize(expressViewWidth, adSize.height)
					.setImageAcceptedSize(640, 320)
					.build();
		}

		// Every branch requests one ad with deep links supported and an accepted image size of 640
		// by 320.
		ttAdManager.createAdNative(context).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String msg) {
				AdManager.getInstance().onAdLoadFailed(content, code, msg);
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// An empty or null list fails with code 0.
				if (ads == null || ads.size() == 0) {
					AdManager.getInstance().onAdLoadFailed(content, 0, ReaderUtils.format("onNativeAdLoad %d", 0));
					return;
				}
				TTNativeExpressAd ad = ads.get(0);
				// The listener is bound before render so the render success and failure callbacks
				// are received.
				bindExpressListener(ad, content);
				ad.render(); // 调用render开始渲染广告
			}
		});
	}
}
