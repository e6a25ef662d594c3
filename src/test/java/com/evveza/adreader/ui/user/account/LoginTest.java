/*
 * Drives LoginActivity under Robolectric through each sign-in path, with StubServer answering the
 * API calls: one-key login, SMS code, QQ, WeChat through WXEntryActivity, an account being
 * cancelled, and logout. The test object subscribes to the default EventBus and records the code
 * of every successful LoginResultEvent. Each test therefore checks the exact sequence of codes as
 * well as the user read back through bv and AppEnvironment. setUp resets the click guard, marks
 * the WeChat and QQ packages as installed, builds the activity and clicks the agreement control.
 * tearDown unregisters, destroys the activity and logs out, saving the returned user so later
 * tests in the JVM start without the logged-in one.
 */
package com.evveza.adreader.ui.user.account;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.view.dlg.CancelAccountDialog;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;
import com.evveza.adreader.util.ClickUtils;
import com.evveza.adreader.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.umzid.ad.AppEnvironment;
import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.LoginResultEvent;
import com.umeng.umverify.UMVerifyHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A login through each sign-in stand-in ends with the server's user saved and a LoginResultEvent
 * posted; logout puts a guest in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Filled from EventBus delivery with success events only, in posting order, so toString gives
     * strings such as [100, 1001].
     */
    private final List<Integer> codes = new ArrayList<>();
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    /**
     * EventBus finds this method through the annotation once register(this) runs. With the default
     * thread mode, it runs on whichever thread posts the event.
     */
    @Subscribe
    public void onLogin(LoginResultEvent event) {
        if (event.success) {
            codes.add(event.code);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Called for its side effect; the tests call StubServer.start() again to reach the
        // server's recorded state and switches.
        StubServer.start();
        // the simulated clock starts again in each test, the fast-click guard's last time does not
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The static field is cleared through reflection, so its name must stay lastClickTime.
        last.setLong(null, 0);
        EventBus.getDefault().register(this);
        // The shadow package manager reports both packages as installed, so any installed-app
        // check the login screen makes will find them.
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
        // Every test starts after this one click on the agreement control.
        activity.findViewById(R.id.login_agreement).performClick();
    }

    @After
    public void tearDown() throws Exception {
        // Unregistering first keeps events from the logout below away from this test object.
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
        // later tests in this JVM must not inherit the logged-in user
        CountDownLatch done = new CountDownLatch(1);
        // The logout response data is saved as the current user. await waits at most 10 s and its
        // result is ignored, so a slow or failed logout never fails the test.
        UserApi.instance().logout(activity, new ApiListener() {
            public void onFailure(int code, String msg) { done.countDown(); }
            public void onResponse(ApiResponse response) {
                bv.saveUserInfo(AppUtils.convertObject(response.getData(), UserSaveInfo.class));
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
    }

    /**
     * The same polling as the search tests use: up to 200 rounds of 100 ms simulated looper time
     * plus 20 ms of real sleep, then one final assert.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Reads the text from the custom toast layout's module_view_toast_message view, and returns
     * null when no toast has been shown yet.
     */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.module_view_toast_message)).getText().toString();
    }

    @Test
    public void oneKeyLoginChecksTheEnvironmentThenSavesThePhoneUser() throws Exception {
        // Kept so the test can show that login replaced the user id.
        String before = bv.getUserId(activity);
        activity.findViewById(R.id.login_one_key).performClick();
        until(() -> codes.contains(1001));
        // Comparing the whole list shows this path posted exactly two success events, in this
        // order.
        assertEquals("[100, 1001]", codes.toString());
        assertTrue(AppEnvironment.getInstance().isInitialized());
        assertNotEquals(before, bv.getUserId(activity));
        assertTrue(bv.isUserBound(activity));
        assertEquals(UMVerifyHelper.phoneNumber, AppEnvironment.getInstance().getUserSaveInfo().phone);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCodeSentToThePhoneLogsInAndAWrongCodeIsRefused() throws Exception {
        // With the phone field empty, the click only shows a prompt toast.
        activity.findViewById(R.id.login_get_code).performClick();
        assertEquals("请输入手机号", toast());
        ((EditText) activity.findViewById(R.id.login_phone)).setText("13912345678");
        activity.findViewById(R.id.login_get_code).performClick();
        // The server keeps the code it sent for each phone number. The test enters a different
        // six-digit code, 000001 only when the real one is 000000 and 000000 otherwise, so the
        // first submit is always wrong.
        until(() -> StubServer.start().sentCode("13912345678") != null);
        String code = StubServer.start().sentCode("13912345678");
        ((EditText) activity.findViewById(R.id.login_code)).setText(code.equals("000000") ? "000001" : "000000");
        activity.findViewById(R.id.login_submit).performClick();
        // The refused code adds no success event, so codes later lists only the successful login.
        until(() -> "验证码错误".equals(toast()));
        ((EditText) activity.findViewById(R.id.login_code)).setText(code);
        activity.findViewById(R.id.login_submit).performClick();
        until(() -> codes.contains(1001));
        assertEquals("[100, 1001]", codes.toString());
        assertEquals("13912345678", AppEnvironment.getInstance().getUserSaveInfo().phone);
    }

    @Test
    public void qqLoginSavesTheUser() throws Exception {
        activity.findViewById(R.id.login_qq).performClick();
        until(() -> codes.contains(1001));
        assertEquals("[104, 1001]", codes.toString());
        // The user saved after a QQ click has an id starting with u.
        assertTrue(bv.getUserId(activity).startsWith("u"));
    }

    @Test
    public void weChatCodeFromTheEntryPageLogsIn() throws Exception {
        // Builds the WeChat SDK auth response directly, with errCode 0 and a fixed code, and hands
        // it to a WXEntryActivity made with new rather than through Robolectric.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-1";
        new WXEntryActivity().onResp(resp);
        until(() -> codes.contains(1001));
        assertEquals("[102, 1001]", codes.toString());
    }

    @Test
    public void anAccountInItsCancellationPeriodIsOfferedTheAbandonPage() throws Exception {
        // In cancelling mode, the QQ login ends in CancelAccountDialog instead of a saved user.
        // App info is loaded first so urlsBean is set before the dialog needs it.
        StubServer.start().setCancelling(true);
        AppApi.instance().getAppInfo(activity, null);
        until(() -> EvveZaApplication.getInstance().urlsBean != null);
        activity.findViewById(R.id.login_qq).performClick();
        until(() -> activity.getSupportFragmentManager().findFragmentByTag(CancelAccountDialog.TAG) != null);
        // The mode is switched back once the dialog is up, so requests after this point see a
        // normal account.
        StubServer.start().setCancelling(false);
        CancelAccountDialog dialog = (CancelAccountDialog) activity.getSupportFragmentManager().findFragmentByTag(CancelAccountDialog.TAG);
        dialog.getView().findViewById(R.id.ok).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The abandon page URL is built from the server base URL and a user id starting with u. No
        // success event is posted for the cancelling account.
        assertTrue(page.getStringExtra("url").startsWith(StubServer.start().baseUrl() + "/api.bookapp.example/h5/abandon?abandonUserId=u"));
        assertTrue(codes.isEmpty());
    }

    @Test
    public void logoutFromTheAccountPageReplacesTheUserWithAGuest() throws Exception {
        activity.findViewById(R.id.login_qq).performClick();
        until(() -> codes.contains(1001));
        String user = bv.getUserId(activity);
        // The account page is built on the logged-in state left by the QQ login. The test destroys
        // it itself, since tearDown only handles the login activity.
        ActivityController<AccountManagerActivity> account = Robolectric.buildActivity(AccountManagerActivity.class).setup();
        account.get().findViewById(R.id.account_logout).performClick();
        // Logout posts its own success code, and a different user id takes the old one's place.
        until(() -> codes.contains(106));
        assertNotEquals(user, bv.getUserId(activity));
        assertTrue(account.get().isFinishing());
        account.pause().stop().destroy();
    }
}
