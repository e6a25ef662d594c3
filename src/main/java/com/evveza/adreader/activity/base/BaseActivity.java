/*
 * Shared base for the app's screens. It keeps a white status bar with dark icons, pins font scale
 * to 1.0, and registers with EventBus from onCreate to onDestroy. It owns a floating listen-along
 * view whose book id and show flag come from bv settings or from a SpeechFloatingEvent. It also
 * runs login: one-key phone login through UMVerifyHelper (initUmVerify first, or straight to
 * startOneKeyLogin once AppEnvironment reports it initialized), plus WeChat and QQ login through a
 * lazily built LoginPresenter. The LoginView callbacks save the user, post LoginResultEvent, tear
 * down the one-key page and reset the in-progress flags that guard repeat taps.
 */
package com.evveza.adreader.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.LoginResultEvent;
import com.umeng.umzid.ad.BusStringEvent;
import com.umeng.umzid.ad.QueryVipInfoEvent;
import com.umeng.umzid.ad.LoginPageHelper;
import com.umeng.umzid.ad.AdManager2;
import com.umeng.umzid.ad.LoginPageHelperFactory;
import com.umeng.umzid.ad.DialogHelper;
import com.umeng.umzid.ad.SpeechControlEvent;
import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.SpeechFloatingEvent;
import com.umeng.umzid.ad.LoginPageListener;
import com.umeng.umzid.ad.SpeechPermissionEvent;
import com.umeng.umzid.ad.AppEnvironment;
import com.umeng.umzid.ad.WelfareSignEvent;
import com.umeng.umzid.ad.AdReportQueue;
import com.umeng.umzid.ad.BiLogManager;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.ui.user.account.AccountManagerActivity;
import com.evveza.adreader.ui.user.account.LoginActivity;
import com.evveza.adreader.ui.user.account.LoginTypes;
import com.evveza.adreader.ui.user.account.LoginPresenter;
import com.evveza.adreader.ui.user.account.LoginView;
import com.evveza.adreader.ui.user.account.LoginPresenterImpl;
import com.evveza.adreader.util.ReaderUtils;
import com.evveza.adreader.util.AppUtils;
import com.evveza.adreader.util.DelayedTaskUtil;
import com.evveza.adreader.util.ClickUtils;
import com.evveza.adreader.view.FloatingView.FloatingView;
import com.evveza.adreader.view.dlg.ProgressDlg;
import com.evveza.adreader.view.dlg.CancelAccountDialog;
import com.evveza.adreader.view.ToastHelper;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoginView so that LoginPresenterImpl, built with this activity, reports phone-code,
 * login and logout results back through the callbacks below; every subclass inherits the login and
 * floating-view handling.
 */
public class BaseActivity extends AppCompatActivity implements LoginView {
    /**
     * True only between onResume and onPause; onLoginAskEvent and showCancelWithDrawEvent check it
     * so only the screen in front acts.
     */
    public boolean isRunning;
    /**
     * Created in setContentView(int); null until that overload has run.
     */
    private ProgressDlg progressDialog;
    /**
     * Created on demand by ensureLoginPresenter; cancelled and set to null in onDestroy.
     */
    protected LoginPresenter loginPresenter;
    /**
     * Created and attached in onCreate, removed from the window in onDestroy.
     */
    private FloatingView floatingView;

    //一键登录相关
    private UMVerifyHelper verifyHelper;
    /**
     * Built once on the first startOneKeyLogin and reused afterwards; releaseOneKeyLogin detaches
     * it from verifyHelper but keeps this reference.
     */
    private UMTokenResultListener tokenListener;
    /**
     * Updated from the one-key page's checkbox click (code "700003"); loginWithWeChat and
     * loginWithQq refuse to start while it is false.
     */
    protected boolean agreementChecked;
    /**
     * Non-null while a one-key login page is set up; releaseOneKeyLogin sets it to null so the
     * next startOneKeyLogin builds a new helper and adds its buttons again.
     */
    private LoginPageHelper loginPageHelper;
    /**
     * The one-key page activity whose WeChat, QQ or switch button was last tapped;
     * releaseOneKeyLogin clears it.
     */
    public Activity umLoginActivity;

    /**
     * The book id passed to updateFloatingView and setData.
     */
    private int floatingBookId;
    /**
     * The show flag last applied by refreshFloatingView or onSpeechFloatingEvent.
     */
    private boolean floatingEnabled;
    // 防止短时间内多次触发微信登录
    protected boolean wechatLoginInProgress;
    // 防止短时间内多次触发 QQ 登录
    protected boolean qqLoginInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is set up before any subclass content is inflated, and registering here
        // pairs with the unregister at the end of onDestroy.
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        EventBus.getDefault().register(this);


        floatingView = new FloatingView(this);
        floatingView.attachToWindow();

        //友盟集成方式
        if (!R.class.getPackage().getName().equals("com.evveza.adreaderwp")) {
            PushAgent.getInstance(EvveZaApplication.getContext()).onAppStart();
        }
    }

    /**
     * The view is shown only when showPadding is true and bookId is above 0. For example, bookId 0
     * with showPadding true hides it. refreshState runs after either branch.
     */
    private void updateFloatingView(int bookId, boolean showPadding) {
        if (showPadding && bookId > 0) {
            // A view created here is not attached to the window, unlike the one built in onCreate.
            if (floatingView == null) {
                floatingView = new FloatingView(this);
            }
            floatingView.setData(bookId);
            floatingView.showForBook();
        } else {
            if (floatingView != null) {
                floatingView.hide();
            }
        }
        if (floatingView != null) {
            floatingView.refreshState();
        }
    }

    /**
     * Reloads the book id and show flag from bv and applies them, so the stored settings replace
     * any values an earlier SpeechFloatingEvent set.
     */
    private void refreshFloatingView() {
        floatingBookId = bv.getTtsBookId(this);
        floatingEnabled = bv.isTtsShowFloatView(this);
        updateFloatingView(floatingBookId, floatingEnabled);
    }

    /**
     * Runs only when bv.isShowPullCloudyState allows it. It sends the ids of real shelf books to
     * ShelfApi and opens ReadActivity on the book id the callback returns.
     */
    private void openHotSplashBook() {
        if (!bv.isShowPullCloudyState(this)) {
            return;
        }
        List<BookShelfRenderObject> shelfItems = BookShelfManager.getInstance().getShelfItems();
        List<Integer> ids = new ArrayList<>();
        for (BookShelfRenderObject obj : shelfItems) {
            BookShelfItem item = obj.bookShelfItem;
            // Ad and "add more" entries are shelf placeholders, so only real book ids are sent.
            if (!item.isAd() && !item.isAddMore()) {
                ids.add(item.getBookId());
            }
        }
        // The book id goes into the extras as a string. For example, book 57 gives keyBookId "57"
        // and a trace key built from "21", "21-1-1" and "57".
        ShelfApi.instance().getShelfBookPull(this, ids, bookId -> {
            Map<String, Object> extras = new HashMap<>();
            extras.put("keyBookId", String.valueOf(bookId));
            String traceFromTmpBooks = BiLogManager.getInstance().buildKey("21", "21-1-1", String.valueOf(bookId));
            extras.put("keyIsTmpBookTrace", traceFromTmpBooks);
            AppUtils.startActivityWithExtras(BaseActivity.this, ReadActivity.class, extras);
        });
    }

    /**
     * A single listener serves tencent.login and both result routes, onActivityResult here and
     * umengActivityResultListener on the one-key page, so QQ results end up in handleQqLoginData
     * wherever they return.
     */
    protected IUiListener qqLoginListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            // A null response clears the flag so the user can tap QQ login again.
            if (null == response) {
                qqLoginInProgress = false;
                return;
            }
            // The cast assumes the SDK hands back a JSONObject.
            JSONObject jsonResponse = (JSONObject) response;
            handleQqLoginData(jsonResponse);
        }

        @Override
        public void onError(UiError uiError) {
            // QQ 登录失败，重置标记
            qqLoginInProgress = false;
        }

        @Override
        public void onCancel() {
            // QQ 授权取消，重置标记
            qqLoginInProgress = false;
        }

        @Override
        public void onWarning(int code) {
            // 预警信息，重置标记
            qqLoginInProgress = false;
        }
    };

    /**
     * Both access_token and openid must be non-empty. A missing key makes getString throw, which
     * the catch below turns into a flag reset. The presenter is called with openId first, then the
     * token.
     */
    private void handleQqLoginData(JSONObject jsonResponse) {
        try {
            String token = jsonResponse.getString("access_token");
            String openId = jsonResponse.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)) {
                ensureLoginPresenter();
                loginPresenter.loginByQq(openId, token);
            } else {
                qqLoginInProgress = false;
            }
        } catch (Exception e) {
            // 解析失败，重置标记
            qqLoginInProgress = false;
        }

    }

    /**
     * Idempotent. Call it before each presenter use, because the presenter is created lazily and
     * onDestroy sets it to null.
     */
    protected void ensureLoginPresenter() {
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenterImpl(this);
        }
    }


    /**
     * Returns null until setContentView(int) has run.
     */
    public ProgressDlg progressDlg() {
        return progressDialog;
    }

    /**
     * Only the layout-id overload is overridden, so the dialog exists only for activities that set
     * their content this way.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        progressDialog = new ProgressDlg(this);
        progressDialog.setOwnerActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AdManager2 is pointed at whichever activity resumed last.
        AdManager2.getInstance().setContext(this);
        isRunning = true;
        // Reapplies the stored floating-view settings, which may have changed while this screen
        // was paused.
        refreshFloatingView();

        // The static flag is cleared before the book opens, so only the first activity to resume
        // after a hot splash handles it.
        if (EvveZaApplication.mIsHotSplash) {
            EvveZaApplication.mIsHotSplash = false;
            openHotSplashBook();
        }

        // Forwards resume to the one-key page helper only while that page is set up.
        if (loginPageHelper != null) {
            loginPageHelper.onResume();
        }
    }

    /**
     * Preloads the authorization page with a timeout in milliseconds; both outcomes are ignored,
     * and the call does nothing when verifyHelper is null.
     */
    private void accelerateLogin(int timeout) {
        if (verifyHelper != null) {
            verifyHelper.accelerateLoginPage(timeout,
                    new UMPreLoginResultListener() {
                        @Override
                        public void onTokenSuccess(String json) {
                            // 加速成功
                        }

                        @Override
                        public void onTokenFailed(String return_msg, String json) {
                            // 加速失败，不影响登录流程
                        }
                    });
        }
    }

    /**
     * Initializes UMConfigure, creates verifyHelper with an environment-check listener, then
     * starts checkEnvAvailable(2), whose result arrives in that listener. With isRestore true it
     * only records the state in AppEnvironment; with false it goes on to startOneKeyLogin or falls
     * back to LoginActivity.
     */
    protected void initUmVerify(boolean isRestore) {
        UMConfigure.init(EvveZaApplication.getContext(), "YOUR_UMENG_APP_KEY", AppUtils.getChannelId(EvveZaApplication.getContext()), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        verifyHelper = UMVerifyHelper.getInstance(EvveZaApplication.getContext(), new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                try {
                    UMTokenRet tokenRet = UMTokenRet.fromJson(ret);
                    // Only code "600024" marks the environment initialized. With isRestore false,
                    // any other code opens LoginActivity through handleLoginError with a null
                    // message, so no toast appears.
                    if ("600024".equals(tokenRet.getCode())) {
                        AppEnvironment.getInstance().setInitialized(true);
                        // 调用加速登录接口，需要在号码认证之前调用
                        accelerateLogin(3000);
                        if (!isRestore) {
                            startOneKeyLogin();
                        }
                    } else if (!isRestore) {
                        handleLoginError("-1", null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure marks the environment not initialized, so the next
                    // userLoginEvent calls initUmVerify again.
                    AppEnvironment.getInstance().setInitialized(false);
                    if (!isRestore) {
                        handleLoginError("-1", null);
                    }
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                try {
                    UMTokenRet tokenRet = UMTokenRet.fromJson(ret);
                    // A "700000" failure leaves the initialized flag as it was and opens nothing;
                    // every other code clears the flag.
                    if (!"700000".equals(tokenRet.getCode())) {
                        AppEnvironment.getInstance().setInitialized(false);
                        if (!isRestore) {
                            handleLoginError("-1", null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The SDK info is set before checkEnvAvailable so the check runs with it.
        verifyHelper.setAuthSDKInfo("YOUR_UMVERIFY_AUTH_SDK_INFO");
        verifyHelper.checkEnvAvailable(2);
    }

    /**
     * The first parameter receives a result code. The toast is skipped when that code is "600008"
     * or the message is empty, but LoginActivity opens in every case. For example, ("-1", null)
     * opens the page with no toast.
     */
    private void handleLoginError(String token, String msg) {
        if (!"600008".equals(token) && !TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        LoginActivity.start(this);
    }

    /**
     * Attaches tokenListener and builds the LoginPageHelper once, with buttons for WeChat, QQ,
     * switch and back. It then installs the UI click listener and requests a login token with a
     * 5000 ms timeout; the results come back to tokenListener.
     */
    protected void startOneKeyLogin() {
        if (tokenListener == null) {
            tokenListener = new UMTokenResultListener() {
                @Override
                public void onTokenSuccess(String ret) {
                    UMTokenRet tokenRet = null;
                    try {
                        tokenRet = UMTokenRet.fromJson(ret);
                        // "600001" only reports the page-shown event.
                        if ("600001".equals(tokenRet.getCode())) {
                            // 页面显示：唤起授权页成功
                            BiLogManager.getInstance().reportEvent("35-1-8", "show", new HashMap<>());
                        }

                        // On "600000" the token goes to loginByPhone; the outcome returns later
                        // through loginResult or loginFail.
                        if ("600000".equals(tokenRet.getCode())) {
                            // 一键登录请求
                            ensureLoginPresenter();
                            loginPresenter.loginByPhone(tokenRet.getToken());
                            verifyHelper.hideLoginLoading();
                        }
                    } catch (Exception e) {
                        // A null tokenRet means the JSON did not parse, so the code passed is "-1"
                        // and the toast is shown.
                        handleLoginError(tokenRet == null ? "-1" : tokenRet.getCode(), "一键登录失败，请使用动态验证码登陆");
                    }
                }

                @Override
                public void onTokenFailed(String ret) {
                    // The login page is closed first, whatever the failure code.
                    verifyHelper.quitLoginPage();
                    UMTokenRet tokenRet = null;
                    try {
                        tokenRet = UMTokenRet.fromJson(ret);
                        // "700001" gets no handling beyond the quit above and the helper release
                        // below.
                        if ("700001".equals(tokenRet.getCode())) {
                            // 快速取号被中断，不处理
                        } else if ("700000".equals(tokenRet.getCode())) {
                            // 点击返回，一键登录被终止
                            releaseOneKeyLogin();
                        } else {
                            // 其他失败
                            handleLoginError(tokenRet.getCode(), "一键登录失败，请使用动态验证码登陆");
                        }
                    } catch (Exception e) {
                        handleLoginError(tokenRet == null ? "-1" : tokenRet.getCode(), "一键登录失败，请使用动态验证码登陆");
                    }
                    // Runs after every branch above; when releaseOneKeyLogin already ran, the
                    // field is null and this is skipped.
                    if (loginPageHelper != null) {
                        loginPageHelper.release();
                    }
                }
            };

        }


        // verifyHelper is null if initUmVerify never ran in this activity or after a release.
        // Otherwise the listener is swapped, so token results reach the one-key handler rather
        // than the environment-check listener.
        if (verifyHelper == null) {
            verifyHelper = UMVerifyHelper.getInstance(EvveZaApplication.getContext(), tokenListener);
        } else {
            verifyHelper.setAuthListener(tokenListener);
        }
        if (loginPageHelper == null) {
            loginPageHelper = LoginPageHelperFactory.create(this, verifyHelper, new LoginPageListener() {

                @Override
                public void umengWXlogin(Activity activity) {
                    // Each button remembers the page activity so later steps, such as QQ login,
                    // can run against it.
                    umLoginActivity = activity;
                    //wx登录
                    loginWithWeChat();
                }

                @Override
                public void umengQQLogin(Activity activity) {
                    umLoginActivity = activity;
                    //QQ登录
                    loginWithQq(activity);
                }

                @Override
                public void umengSwitch(Activity activity) {
                    // Fast repeat taps are ignored before opening LoginActivity in switch mode.
                    umLoginActivity = activity;
                    //切换方式
                    if (ClickUtils.isFastClick())
                        return;
                    // 跳转到登录页面
                    openLoginPage(activity);
                }

                // Only request code 11101 is forwarded to Tencent with qqLoginListener, the same
                // check onActivityResult applies below.
                @Override
                public void umengActivityResultListener(int requestCode, int resultCode, Intent data) {
                    // qq登录回调
                    if (11101 == requestCode) {
                        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
                    }
                }

                // Fast repeat taps are ignored; otherwise the whole one-key flow is released.
                @Override
                public void umengBackFinish(Activity activity) {
                    //返回
                    if (ClickUtils.isFastClick())
                        return;
                    releaseOneKeyLogin();
                }

            });
            // Buttons are added only when the helper is newly created, so a reused helper does not
            // get duplicates.
            loginPageHelper.addButtons();
        }
        // An empty payload is ignored, and JSON errors are swallowed so a bad payload never breaks
        // the page.
        verifyHelper.setUIClickListener((code, context, jsonString) -> {
            try {

                if (TextUtils.isEmpty(jsonString))
                    return;
                JSONObject jObj = new JSONObject(jsonString);
                switch (code) {
                    case "700000":
                        // 按钮：关闭按钮
                        verifyHelper.quitLoginPage();
                        releaseOneKeyLogin();
                        break;
                    // The login-button event is reported first; an unchecked box only shows a
                    // toast, and the SDK decides whether login continues.
                    case "700002":
                        BiLogManager.getInstance().reportEvent("35-1-9", "click", new HashMap<>());
                        // 按钮：登录
                        boolean checkBoxIsChecked = jObj.getBoolean("isChecked");
                        if (!checkBoxIsChecked) {
                            showToast("请先阅读并同意用户协议");
                        }
                        break;
                    // The checkbox state is kept in agreementChecked, the same flag WeChat and QQ
                    // login require.
                    case "700003":
                        // checkBox：隐私和用户协议勾选框
                        agreementChecked = jObj.getBoolean("isChecked");
                        break;
                    // Only the two exact agreement names are reported: the user agreement as
                    // "35-1-6" and the privacy policy as "35-1-5". Any other name breaks out.
                    case "700004":
                        // privacy：协议文字
                        String name = jObj.getString("name");
                        if (!name.equals("《用户协议》") && !name.equals("《隐私政策》"))
                            break;
                        if (name.equals("《用户协议》")) {
                            BiLogManager.getInstance().reportEvent("35-1-6", "click", new HashMap<>());
                        } else {
                            BiLogManager.getInstance().reportEvent("35-1-5", "click", new HashMap<>());
                        }
                        break;
                }
            } catch (JSONException e) {
                // 忽略
            }
        });

        verifyHelper.getLoginToken(this, 5000);
    }

    /**
     * Checks run in order: fast click, network, in-progress flag, then the click is reported, then
     * WeChat installed and agreement accepted. Taps refused by the last two checks are still
     * counted. setHideOpenAd(true) is set just before handing off to WeChat.
     */
    protected void loginWithWeChat() {
        if (ClickUtils.isFastClick())
            return;
        if (!NetworkUtils.isConnected()) {
            showToast("网络异常，请检查网络。");
            return;
        }
        if (wechatLoginInProgress) {
            // 正在登录中，忽略本次点击
            return;
        }
        BiLogManager.getInstance().reportEvent("35-1-3", "click", new HashMap<>());

        if (!ReaderUtils.isAppInstalled(EvveZaApplication.getInstance(), "com.tencent.mm")) {
            showToast("请先安装微信");
            return;
        }
        if (!agreementChecked) {
            showToast("请先阅读并同意用户协议");
            return;
        }
        ensureLoginPresenter();
        EvveZaApplication.getInstance().setHideOpenAd(true);
        //微信登录
        loginPresenter.authWeChat(true);
    }

    /**
     * A failed result with code 200 or 201 clears the WeChat flag; a successful 1001 releases the
     * one-key page if one is set up.
     */
    public void baseBusBooleanEvent(LoginResultEvent event) {
        if (!event.success) {
            int code = event.code;
            if (code == 200 || code == 201) {
                wechatLoginInProgress = false;
            }
        } else if (event.code == 1001 && loginPageHelper != null) {
            releaseOneKeyLogin();
        }
    }

    /**
     * Only status 200 forwards the code to the presenter; any other status is ignored.
     */
    public void loginByWeChat(int status, String code) {
        if (status == 200) {
            ensureLoginPresenter();
            loginPresenter.loginByWeChatCode(code);
        }
    }

    /**
     * Safe to call repeatedly. Both fields are set to null so the next startOneKeyLogin or
     * initUmVerify creates fresh objects; tokenListener itself is kept for reuse.
     */
    protected void releaseOneKeyLogin() {
        if (loginPageHelper != null) {
            loginPageHelper.release();
            loginPageHelper = null;
        }
        if (verifyHelper != null) {
            verifyHelper.hideLoginLoading();
            verifyHelper.quitLoginPage();
            // The listener is detached before the reference is dropped, so the SDK stops calling
            // back into this activity.
            verifyHelper.setAuthListener(null);
            verifyHelper = null;
        }
        umLoginActivity = null;
    }

    /**
     * Follows the same check order as loginWithWeChat. A new Tencent instance is created on each
     * accepted tap, and the flag is set only after every check passes.
     */
    protected void loginWithQq(Activity activity) {
        if (ClickUtils.isFastClick())
            return;
        if (!NetworkUtils.isConnected()) {
            showToast("网络异常，请检查网络。");
            return;
        }
        if (qqLoginInProgress) {
            // 正在登录中，忽略本次点击
            return;
        }
        BiLogManager.getInstance().reportEvent("35-1-7", "click", new HashMap<>());


        // The file-provider authority is the app package name followed by ".fileprovider".
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", EvveZaApplication.getContext(), EvveZaApplication.getContext().getPackageName() + ".fileprovider");
        if (!tencent.isQQInstalled(EvveZaApplication.getContext())) {
            showToast("请先安装QQ");
            return;
        }
        if (!agreementChecked) {
            showToast("请先阅读并同意用户协议");
            return;
        }

        qqLoginInProgress = true;
        EvveZaApplication.getInstance().setHideOpenAd(true);
        // The result returns to the given activity; from the one-key page it is forwarded through
        // umengActivityResultListener.
        tencent.login(activity, "get_simple_userinfo", qqLoginListener);
    }

    /**
     * Applies only on API 23 and above; older versions keep the theme's status bar.
     */
    protected void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Forces fontScale to 1.0 so the system font-size setting never rescales the layout. For
     * example, 1.3 is reset to 1.0; updateConfiguration runs only when the scale differs.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null){
            Configuration config = res.getConfiguration();
            if (config != null && config.fontScale != 1.0f){
                config.fontScale = 1.0f;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
        return res;
    }

    /**
     * Reports the switch click, then opens LoginActivity in switch mode on top of the one-key page
     * activity.
     */
    private void openLoginPage(Activity activity) {
        BiLogManager.getInstance().reportEvent("35-1-10", "click", new HashMap<>());
        LoginActivity.startForSwitch(activity);
    }

    @Override
    public void onPause() {
        // Queued ad reports are flushed before the activity pauses. The hide call below relies on
        // setContentView(int) having created the dialog.
        AdReportQueue.getInstance().flush();
        super.onPause();
        isRunning = false;
        progressDialog.hide();
    }

    @Override
    protected void onDestroy() {
        // UMVerifyHelper 资源释放
        releaseOneKeyLogin();
        if (loginPresenter != null) {
            loginPresenter.cancel();
            loginPresenter = null;
        }
        super.onDestroy();
        if (floatingView != null) {
            floatingView.removeFromWindow();
        }
        EventBus.getDefault().unregister(this);
    }

    // cancelEventDelivery is allowed only on the posting thread.
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventResult(LoginResultEvent event) {
        // Only code 200 is consumed: delivery to subscribers later in EventBus order is cancelled,
        // and a failed result also clears the WeChat flag.
        if (event.code == 200) {
            EventBus.getDefault().cancelEventDelivery(event);
            if (!event.success) {
                wechatLoginInProgress = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppWelfareSignEvent(WelfareSignEvent event) {
        // Passes the event's sign day, amount, sign type and callback straight to the welfare
        // dialog, with null as the last argument.
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogHelper.getInstance().showWelfareAdDialog(fragmentManager, true, event.getSignDay(), event.getAmount(), event.getSignType(), event.getCallback(), null);
    }

    /**
     * Intentionally empty; this base class shows no loading state.
     */
    @Override
    public void loading(boolean isLoading) {

    }

    @Override
    public void phoneCode(boolean success, int errCode, String msg) {
        // Only non-empty messages are shown, posted through runOnUiThread so any calling thread
        // can report.
        if (!TextUtils.isEmpty(msg)) {
            runOnUiThread(() -> showToast(msg));
        }
    }

    /**
     * 登录失败
     */
    @Override
    public void loginFail(boolean success, int errCode, int loginType, String msg) {
        // 所有登录失败（含 QQ）统一重置标记
        qqLoginInProgress = false;
        wechatLoginInProgress = false;

        // Both flags are cleared first, so a failure from any login type unblocks the next
        // attempt.
        runOnUiThread(() -> showToast(msg));

        // 错误码为7时关闭一键登录并打开登录页
        if (errCode == 7) {
            releaseOneKeyLogin();
            LoginActivity.start(this);
        }

    }

    /**
     * 登录结果
     *
     * @param info
     */
    @Override
    public void loginResult(UserSaveInfo info, int loginType) {
        // An account in cancellation skips saving the user and the login events, and opens the
        // withdraw-cancellation flow instead.
        if (info.getStatus() == 2) {//账号在注销期内
            showCancelWithDrawEvent(info.getUserId());
            qqLoginInProgress = false;
            wechatLoginInProgress = false;
            return;
        }

        //存储用户信息
        bv.saveUserInfo(info);

        // The login type is mapped to an event code that is posted only when above 0; the 1001
        // event below is posted on every success.
        int loginEvent = LoginTypes.toEventCode(loginType);
        if (loginEvent > 0) {
            EventBus.getDefault().post(new LoginResultEvent(loginEvent, true));
        }
        //通知所有页面登录完成
        EventBus.getDefault().post(new LoginResultEvent(1001, true));

        //关闭一键登录
        releaseOneKeyLogin();
        // Only LoginActivity closes itself; other screens stay open after login.
        if (this instanceof LoginActivity) finish();

        // 登录成功，重置标记
        qqLoginInProgress = false;
        wechatLoginInProgress = false;
    }

    /**
     * 退出登录结果
     */
    @Override
    public void logoutResult(boolean success, int errCode, String msg) {

        // On success, code 106 is posted and AccountManagerActivity closes; any non-empty message
        // is toasted whether or not logout succeeded.
        if (success) {
            //退出登录成功
            EventBus.getDefault().post(new LoginResultEvent(106, true));
            if (this instanceof AccountManagerActivity) {
                finish();
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            runOnUiThread(() -> showToast(msg));
        }
    }

    /**
     * Does nothing until urlsBean is loaded. With userID "42" the page opens at abandonLogoffUrl
     * followed by ?abandonUserId=42.
     */
    public void showCancelWithDrawEvent(String userID) {
        if (EvveZaApplication.getInstance().urlsBean == null)
            return;

        // LoginActivity shows a confirm dialog, only while it is in front, and opens the page on
        // confirm; every other screen opens the page directly.
        if (this instanceof LoginActivity) {
            if (!isRunning)
                return;
            CancelAccountDialog dialog = CancelAccountDialog.newInstance();
            dialog.setOnConfirmListener(() -> {
                AppUtils.openWebPage(BaseActivity.this, EvveZaApplication.getInstance().urlsBean.abandonLogoffUrl + "?abandonUserId=" + userID, "放弃账号注销", "");
            });
            // The shared dialog flag is set before the dialog shows.
            DelayedTaskUtil.getInstance().setDialogShowing(true);
            dialog.show(getSupportFragmentManager(), CancelAccountDialog.TAG);
        } else {
            AppUtils.openWebPage(this, EvveZaApplication.getInstance().urlsBean.abandonLogoffUrl + "?abandonUserId=" + userID, "放弃账号注销", "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ result is handed to Tencent before the super call.
        if (11101 == requestCode) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showToast(String msg) {
        // Every toast in this class goes through here with the short duration.
        ToastHelper.show(this, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Update floating view move state without affecting visibility.
     */
    public void setFloatingViewMoveState(boolean isMove, boolean showPadding) {
        // Exceptions from the view are printed and swallowed so a drag update never crashes the
        // screen.
        try {
            if (floatingView != null) {
                floatingView.updateDraggable(isMove, showPadding);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFloatingViewPosition(boolean isMove, int showFlag) {
        try {
            if (floatingView != null) {
                // Any failure while docking is printed and ignored.
                floatingView.dockAt(isMove, showFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFloatingViewNightMode() {
        if (floatingView != null) {
            // Does nothing when the view has not been created.
            floatingView.updateNightMode();
        }
    }

    public void setFloatingViewResume() {
        if (floatingView != null) {
            // Refreshes the state without changing the book or visibility.
            floatingView.refreshState();
        }
    }

    /**
     * Applies the requested visibility and reloads the book id, but a stored show flag of false
     * overrides it with GONE. For example, VISIBLE with the flag false ends as GONE.
     */
    public void setFloatingViewVisibility(int visibility) {
        floatingBookId = bv.getTtsBookId(this);
        if (floatingView != null) {
            floatingView.setVisibility(visibility);
            floatingView.setData(floatingBookId);
            if (!bv.isTtsShowFloatView(this)) {
                floatingView.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechControlEvent(SpeechControlEvent event) {
        try {
            String action = event.getCommand();
            if ("deleteBook".equals(action)) { // 删除书籍时关闭该书的听书悬浮球显示
                // Posted with runOnUiThread, so the check runs after the current main-thread
                // message finishes.
                runOnUiThread(() -> {
                    int id = event.getBookId();
                    // floatingBookId holds the book id the floating view was set with. Only
                    // deleting that book turns the floating view off.
                    if (id == floatingBookId) {
                        // The flag is saved as false first; refreshFloatingView then reads it back
                        // and hides the view.
                        bv.setTtsShowFloatView(this, false);
                        refreshFloatingView();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechFloatingEvent(SpeechFloatingEvent event) {
        try {
            // These event values last until the next refreshFloatingView, for example on onResume,
            // replaces them with the stored settings.
            floatingBookId = event.getBookId();
            floatingEnabled = event.isShow();
            updateFloatingView(floatingBookId, floatingEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechGetPermissionEvent(SpeechPermissionEvent event) {
        // Only the "requestPermission" command reapplies the stored floating-view settings.
        if (event.getCommand().equals("requestPermission")) {
            refreshFloatingView();
        }
    }

    /**
     * 执行一键登录.
     */
    public void userLoginEvent() {
        // Once an earlier environment check has succeeded, the token is requested directly;
        // otherwise initUmVerify(false) runs, and its success handler starts one-key login.
        if (AppEnvironment.getInstance().isInitialized()) {
            // 已初始化，直接拉取
            startOneKeyLogin();
        } else {
            // 尝试初始化
            initUmVerify(false);
        }
    }

    /**
     * A guest's raffle tap (BusStringEvent 10) asks for a login; the screen in front starts it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginAskEvent(BusStringEvent event) {
        // Every registered BaseActivity receives this event, so isRunning limits the login start
        // to the screen in front.
        if (event.code == 10 && isRunning) {
            userLoginEvent();
        }
    }

    /**
     * Intentionally empty; subclasses may override it to react to VIP info queries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryVipInfoEvent(QueryVipInfoEvent event) {

    }
}
