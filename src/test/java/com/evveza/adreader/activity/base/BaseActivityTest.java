/*
 * Robolectric tests cover behaviour that BaseActivity gives every screen, with LoginActivity as
 * the concrete screen. They check that the last shelf book opens after a hot splash, that the
 * custom toast shows its message, that unusable one-key-login replies are handled, and that a
 * cancelled third-party login is not passed on. Each test builds and destroys its own
 * LoginActivity. The test instance itself is the EventBus subscriber that collects
 * LoginResultEvents into passedOn while it is registered.
 */
package com.evveza.adreader.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.ui.user.account.LoginActivity;
import com.evveza.adreader.util.AppUtils;
import com.evveza.adreader.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.LoginResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every screen does: the hot-splash rule that opens a shelf book, its toast, and its login answers.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Filled only while this test instance is registered on EventBus, which only
     * aFailedWeChatAnswerStopsAtTheScreen does.
     */
    private final List<LoginResultEvent> passedOn = new ArrayList<>();

    @Subscribe
    public void onLogin(LoginResultEvent event) {
        passedOn.add(event);
    }

    @Test
    public void hotSplashOpensTheShelfBookWithCloudProgressOnce() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer.start();
        BookShelfManager.getInstance().setContext(ctx);
        Map<String, Object> info = new HashMap<>();
        info.put("siteBookID", 3000);
        info.put("name", "海边的信");
        info.put("chapterCount", 3);
        // Book 3000 with three chapters, placed on the shelf at chapter 3002.
        BookShelfManager.getInstance().addBook(AppUtils.convertObject(info, BookInfo.class), 3002, 0, true, false);
        CountDownLatch reported = new CountDownLatch(1);
        // Cloud progress is reported for the same book and chapter, and the test waits up to 10 s
        // for the server's reply, so the progress exists before the screen looks for it.
        CloudyBookShelfApi.instance().updateCloudyShelf(ctx, new CloudyBookReportBean(BookShelfManager.getInstance().getBookItem(3000)),
                3000, 3002, 0, "2024-01-01 10:00:00", "10", new ApiListener() {
                    public void onFailure(int code, String msg) { }
                    public void onResponse(ApiResponse response) { reported.countDown(); }
                });
        assertTrue(reported.await(10, TimeUnit.SECONDS));
        // Both flags are set before the screen is built, since setup() runs onCreate: one allows
        // pulling cloud progress, the other marks a hot splash.
        bv.setShowPullCloudyState(ctx, true);
        EvveZaApplication.mIsHotSplash = true;
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity screen = controller.get();
        // Creating the screen consumes the hot-splash flag, so the book opens once and not again
        // on every later screen.
        assertFalse(EvveZaApplication.mIsHotSplash);
        Intent read = null;
        // Polls up to 200 rounds of 100 ms of main-looper time plus a 20 ms sleep for the reader's
        // start intent, since the cloud lookup answers later.
        for (int i = 0; i < 200 && read == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            read = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(read);
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // The reader receives the book id as a string extra.
        assertEquals("3000", read.getStringExtra("keyBookId"));
        controller.pause().stop().destroy();
    }

    @Test
    public void showToastShowsTheMessage() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().showToast("请先安装QQ");
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view, so its text is read from module_view_toast_message.
        assertEquals("请先安装QQ", ((TextView) toast.getView().findViewById(R.id.module_view_toast_message)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void anUnreadableOneKeyReplyOpensTheCodeLoginPage() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity screen = controller.get();
        screen.startOneKeyLogin();
        // tokenListener is private in BaseActivity; it is fetched after startOneKeyLogin so the
        // test can act as the SDK and deliver replies directly.
        Field field = BaseActivity.class.getDeclaredField("tokenListener");
        field.setAccessible(true);
        UMTokenResultListener sdk = (UMTokenResultListener) field.get(screen);
        // A success reply whose body is an HTML error page instead of a token opens LoginActivity,
        // the code-login page, and a failure reply with the same body does the same.
        sdk.onTokenSuccess("<html>502 Bad Gateway</html>");
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        sdk.onTokenFailed("<html>502 Bad Gateway</html>");
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void aFailedWeChatAnswerStopsAtTheScreen() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // Registered only around onResp, so passedOn holds just the events that this one call
        // posts.
        EventBus.getDefault().register(this);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A user-cancelled auth response must reach no LoginResultEvent subscriber.
        new WXEntryActivity().onResp(resp);
        EventBus.getDefault().unregister(this);
        assertTrue(passedOn.isEmpty());
        controller.pause().stop().destroy();
    }
}
