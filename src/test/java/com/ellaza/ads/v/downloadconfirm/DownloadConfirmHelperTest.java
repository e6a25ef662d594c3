/*
 * Checks that DownloadConfirmHelper installs a download confirm listener on an ad only when the
 * response's AdConfig setting allows it. The test also checks that the listener's dialog maps its
 * download button to onConfirm and its close view to onCancel. The fake compliance interface
 * stores whatever listener the helper gives it in the confirm field.
 */
package com.ellaza.ads.v.downloadconfirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.analytics.R;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.handler.basic.AdConfig;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.response.AdResponseData;
import com.qq.e.comm.compliance.ApkDownloadComplianceInterface;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadConfirmHelperTest {
    /**
     * Stays null until the helper calls setDownloadConfirmListener on the fake ad.
     */
    private DownloadConfirmListener confirm;
    private final ApkDownloadComplianceInterface ad = new ApkDownloadComplianceInterface() {
        public void setDownloadConfirmListener(DownloadConfirmListener listener) {
            confirm = listener;
        }
    };

    /**
     * Builds a response whose AdConfig carries the given setting. The loader's instance
     * initializer turns on download dialog support before the response is created.
     */
    private AdResponse response(Activity activity, int setting) {
        ADLoader loader = new ADLoader(activity, ADLoader.AdType.NATIVE_FEED_LIST, "dl-1", 1) {
            {
                setSupportDownloadDialog(true);
            }
        };
        return AdResponse.create(loader, new AdResponseData(new AdResponseData.Meta(100), null, "app", true, false, new AdConfig(setting)));
    }

    @Test
    public void dialogConfirmsOnDownloadAndCancelsOnClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With setting 1, no listener is installed, so confirm is still null afterward.
        DownloadConfirmHelper.setConfirmListener(response(activity, 1), ad);
        assertNull(confirm);
        // With setting 0, a listener is installed, and each onDownloadConfirm call below opens a
        // new dialog.
        DownloadConfirmHelper.setConfirmListener(response(activity, 0), ad);
        final List<String> answers = new ArrayList<>();
        DownloadConfirmCallBack callBack = new DownloadConfirmCallBack() {
            public void onConfirm() {
                answers.add("confirm");
            }

            public void onCancel() {
                answers.add("cancel");
            }
        };
        confirm.onDownloadConfirm(activity, 0, "https://img.example/app.html", callBack);
        // The latest dialog is the one just opened. Its download button must call onConfirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.stt_sdkbtn_down).performClick();
        confirm.onDownloadConfirm(activity, 0, "https://img.example/app.html", callBack);
        // A second dialog is opened, and its close view must call onCancel, giving exactly confirm
        // followed by cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.stt_sdk_close_view).performClick();
        assertEquals("[confirm, cancel]", answers.toString());
    }
}
