/*
 * Serves as the process-wide hub: it holds shared static flags and counters, starts the SDKs only
 * after both consent prefs are true, counts started activities to tell foreground from background,
 * shows a splash again when the app returns from background, and dims the auth web page in night
 * mode. Startup takes one of two paths: onCreate calls init() when consent was already given in
 * the main process, or a caller uses sdkInitAsync, which moves most of the work to a new thread.
 * Whichever runs first sets the shared initialized flag, so the other returns at once. Read and
 * listen counters are fed from outside and drained by a 60-second report loop.
 */
package com.evveza.adreader.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bun.miitmdid.core.JLibrary;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechUtility;
import com.mobile.auth.gatewayauth.activity.AuthWebVeiwActivity;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.sogou.feedads.api.opensdk.SGAdConfig;
import com.sogou.feedads.api.opensdk.SGAdSdkInit;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.ApplicationHolder;
import com.umeng.umzid.ad.AdManager2;
import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.AppUrlConfig;
import com.umeng.umzid.ad.StartupStep;
import com.umeng.umzid.ad.AdStatsReporter;
import com.umeng.umzid.ad.AppEnvironment;
import com.umeng.umzid.ad.StartupHooks;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.push.helper.PushHelper;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.util.AppUtils;
import com.evveza.adreader.util.OaidLoader;
import com.evveza.adreader.util.SexType;

import java.util.Objects;
import java.util.UUID;

public class EvveZaApplication extends Application {
    /**
     * Set in onCreate, so getInstance and getContext return null or throw before the framework has
     * created the Application.
     */
    private static EvveZaApplication instance;
    public AppBasicInfo.CashRaffleCfgBean getRaffleCfgBean() {
        return raffleCfgBean;
    }

    public void setRaffleCfgBean(AppBasicInfo.CashRaffleCfgBean raffleCfgBean) {
        this.raffleCfgBean = raffleCfgBean;
    }

    private AppBasicInfo.CashRaffleCfgBean raffleCfgBean;
    /**
     * Filled only in the main process with a random 32-character lowercase hex string (a UUID with
     * its dashes removed); other processes keep the empty string.
     */
    private String sessionToken = "";
    public static String mSchemeUri = "";
    public static String mSchemeUriSrc = "";
    /**
     * Kept static so any class can read it without the instance.
     */
    public static String mUserIp = "";
    /**
     * Cleared by nothing in this class, so the activation report goes out at most once per
     * process.
     */
    public static boolean isReportActivateBiEvent = false;
    /**
     * Reset by exitApp so the login report in the OAID callback can be sent again.
     */
    public static boolean isReportLoginBiEvent = false;
    public static boolean isReportLogin2BiEvent = false;
    /**
     * These four are filled by reportActivation from the clipboard code or APK comment and stay
     * empty when neither holds at least four fields.
     */
    public static String builtinSiteId = "";
    public static String builtinBookId = "";
    public static String builtinChapterId = "";
    public static String builtinBookName = "";

    // 阅读的时间(s)
    private int refreshReadSeconds = 0; // 用于定期上报
    private int readSeconds = 0; // 用户获取阅读时间
    private int listenSeconds = 0; // 用于收听时间

    public static String playState = "iflyStop";
    public static boolean isSpeechStart = true;
    public static boolean isEditMenuShow = false;

    public static boolean isWelfareNeedRefresh = false;

    public static boolean isRaffleDialogShown = false;

    public static boolean mIsShowWelfareInfo = true;
    public AppBasicInfo.ChestTaskBean chestTaskBean;
    // 首次引导进第几步
    public int guideStep;
    // 福利中心的按钮状态
    public static int welfareState = 0;
    public static String welfareStateText = "签到";

    public static String personTabDot = "";
    public String personAboutDot = "";
    public String privacyDotKey = "";

    public static boolean mIsAutoOpenBook = false;
    public static boolean mIsHotSplash = false;

    public int showGameState = 0;

    public int showAdDownloadDlgState = 1;//是否展示下载弹窗 1为 显示 0 为不显示 默认1

    private boolean hideOpenAd;

    private boolean initialized;

    boolean pushInitialized = false;

    public static boolean isBenefitButtonClicked = false;

    public static boolean isLoadingBookFromCloudy = false;  // 是否正在从云端获取书籍

    public static boolean isAdClosed = false;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped, so zero means no activity is
     * visible and isBackground returns true.
     */
    private int activeActivityCount;
    /**
     * Time in ms when the app last went to background or last showed the hot splash; starting at 0
     * makes the first start always pass the elapsed-time check.
     */
    private long lastActiveTime;
    /**
     * Static and shared by every auth web activity, so at most one dimming view is tracked at a
     * time.
     */
    static View nightOverlay;

    /**
     * initFinish is called once, on the background thread that sdkInitAsync starts, after
     * initInBackground returns.
     */
    interface SdkInitListener {
        void initFinish();
    }

    public static int checkTabIndex = 1;


    public boolean isBackground() {
        return activeActivityCount == 0;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static EvveZaApplication getInstance() {
        return instance;
    }

    /**
     * Clears only the login flags and the welfare flag; the activation flag stays set.
     */
    public void exitApp() {
        isReportLogin2BiEvent = false;
        isReportLoginBiEvent = false;
        mIsShowWelfareInfo = true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files before onCreate, so classes in them can be loaded during
        // startup.
        MultiDex.install(this);
    }

    public AppBasicInfo.TabConfListBean welfareTabConfig;

    /**
     * Synchronous startup path used from onCreate; the initialized check makes a second call, or a
     * call after sdkInitAsync, do nothing.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;

        // 非主进程的 WebView 使用独立的数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        String processName = AppUtils.getCurrentProcessName(this);
        if (Objects.equals(processName, AppUtils.getPackageName(this))) {
            sessionToken = UUID.randomUUID().toString().replace("-", "").toLowerCase();
            EvveZaApplication.personTabDot = bv.getAppRedDotState(this);
            // isNewUser mirrors whether an activation report is still owed.
            if (bv.shouldReportActive()) {
                isNewUser = true;
            } else {
                isNewUser = false;
            }
        }

        AdStatsReporter.init(this);

        // Starts the asynchronous OAID lookup; the activation and login reports run in its
        // callback, not here.
        initOaidLogin();

        StartupStep.getInstance().init();

        // On TRIM_MEMORY_UI_HIDDEN, Glide's memory cache is cleared before the level is forwarded;
        // on low memory the cache is cleared outright.
        registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    Glide.get(EvveZaApplication.this).clearMemory();
                }
                Glide.get(EvveZaApplication.this).onTrimMemory(level);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                Glide.get(EvveZaApplication.this).clearMemory();
            }
        });

        // Starts the repeating report loop on the caller's thread Looper, here the main thread.
        startRefreshValid();

        StartupHooks.onStartupBegin(EvveZaApplication.getContext());
        MultiProcessFlag.setMultiProcess(true);
        ApplicationHolder.getInstance().init(this);

        BookShelfManager.getInstance().setContext(this);

        SpeechUtility.createUtility(getContext(), SpeechConstant.APPID + "=YOUR_IFLYTEK_APP_ID");

        // 更新设置
        initSettings();

        // Upload happens once: it is skipped if the stored name is null or UNKNOWN, or if the
        // upload was already recorded.
        String gender = bv.getSexTypeName(this);
        // Uploaded only when a known gender is stored and not yet uploaded.
        if (gender != null && !gender.equals(SexType.UNKNOWN.toString()) && !bv.isAppAlreadyUpdateSex(this)) {
            UserApi.instance().updateUserSex(this, gender);
        }

        guideStep = bv.getReadGuideStep(this);

        initSogouAds();

        StartupHooks.onStartupEnd(EvveZaApplication.getContext());
    }

    // 在后台线程中执行的初始化部分
    private void initInBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        String processName = AppUtils.getCurrentProcessName(this);
        if (Objects.equals(processName, AppUtils.getPackageName(this))) {
            sessionToken = UUID.randomUUID().toString().replace("-", "").toLowerCase();
            EvveZaApplication.personTabDot = bv.getAppRedDotState(this);
            // Same result as the if/else in init, written as one assignment.
            isNewUser = bv.shouldReportActive();
        }

        registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    Glide.get(EvveZaApplication.this).clearMemory();
                }
                Glide.get(EvveZaApplication.this).onTrimMemory(level);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                Glide.get(EvveZaApplication.this).clearMemory();
            }
        });

        StartupHooks.onStartupBegin(EvveZaApplication.getContext());
        MultiProcessFlag.setMultiProcess(true);
        ApplicationHolder.getInstance().init(this);

        SpeechUtility.createUtility(getContext(), SpeechConstant.APPID + "=YOUR_IFLYTEK_APP_ID");

        // 更新设置
        initSettings();

        String gender = bv.getSexTypeName(this);
        if (gender != null && !gender.equals(SexType.UNKNOWN.toString()) && !bv.isAppAlreadyUpdateSex(this)) {
            UserApi.instance().updateUserSex(this, gender);
        }

        initSogouAds();

        StartupHooks.onStartupEnd(EvveZaApplication.getContext());
    }

    private void initSogouAds() {
        // The ad SDK is set up only when a package name can be read, and it receives the Android
        // ID in place of an OAID.
        if (!TextUtils.isEmpty(AppUtils.getPackageName(EvveZaApplication.this))) {
            SGAdSdkInit.init(EvveZaApplication.this, new SGAdConfig.Builder()
                    .setAppId("")
                    .setOaid(AppUtils.getAndroidId(EvveZaApplication.this))
                    .setReportCrash(true)//上报崩溃信息
                    .build());
        }
    }

    /**
     * Failures from the OAID library or its callback are swallowed, so startup goes on without an
     * OAID or the reports.
     */
    private void initOaidLogin() {
        try {
            JLibrary.InitEntry(this);
            OaidLoader loader = new OaidLoader((oaid) -> {
                try {
                    // The stored OAID is read first because a new one is saved only when none is
                    // stored yet, so the first value found is kept.
                    String appOaid = bv.getOaid(getContext());
                    // 全零的 OAID 视为无效
                    if ("00000000-0000-0000-0000-000000000000".equals(oaid)) {
                        oaid = "";
                    }
                    if (!TextUtils.isEmpty(oaid) && TextUtils.isEmpty(appOaid)) {
                        bv.saveOaid(EvveZaApplication.this, oaid);
                    }

                    // Activation is reported before login, so both reports see the same builtin
                    // book fields.
                    reportActivation();

                    if (!isReportLoginBiEvent) {
                        isReportLoginBiEvent = true;
                        // Inside the lambda, this is still the Application instance.
                        AdStatsReporter.reportLogin(this, builtinSiteId, builtinBookId, builtinBookName);
                    }
                } catch (Throwable throwable) {
                }
            });
            loader.start(this);
        } catch (Exception e) {
        }
    }

    /**
     * Takes the campaign code from the clipboard, or from the APK comment if the clipboard has
     * none, and fills the builtin book fields before sending the activation event.
     */
    private void reportActivation() {
        // Runs at most once per process, and only while no sex name is stored.
        if (bv.getSexTypeName(this) == null && !isReportActivateBiEvent) {
            String clipCode = AppUtils.readClipboardCode(this);
            if (TextUtils.isEmpty(clipCode)) {
                clipCode = AppUtils.getApkComment(this);
            }

            // 格式：书名<;>书籍ID<;>章节ID<;>站点ID
            if (clipCode != null) {
                String[] result = clipCode.split("<;>");
                // Example: "Title<;>12<;>3<;>7" gives name Title, book 12, chapter 3, site 7; a
                // code with fewer than four parts leaves the fields as they were, and extra parts
                // are ignored.
                if (result.length >= 4) {
                    builtinBookName = result[0];
                    builtinBookId = result[1];
                    builtinChapterId = result[2];
                    builtinSiteId = result[3];
                }
            }

            // Sent even when no code was found, in which case the fields are usually still empty.
            AdStatsReporter.reportActivate(this, builtinSiteId, builtinBookId, builtinBookName);

            isReportActivateBiEvent = true;
        }
    }

    private void resetListenSeconds() {
        listenSeconds = 0;
    }

    private void resetReadSeconds() {
        refreshReadSeconds = 0;
        readSeconds = 0;
    }

    public static int getBadgeNum() {
        return badgeNum;
    }

    public static int badgeNum;

    public static void setBadgeNum(int size) {
        badgeNum = size;
    }

    /**
     * Hides the speech float view and clears its book id on each start, then asks for the app info
     * with no callback.
     */
    private void initSettings() {
        bv.setTtsShowFloatView(this, false);
        bv.saveTtsBookId(this, 0);
        // the server's config, with the URLs the app's pages open (urlsBean)
        AppApi.instance().getAppInfo(this, null);
    }

    public String vipUrl;

    public AppBasicInfo.TabConfListBean bookSelectedTabConfig;

    public AppUrlConfig.UrlsBean urlsBean;

    public boolean isNewUser;

    public static int pageViewAnimationTime = 600;

    public static ArrayMap<String, String> mBookRecommendMap = new ArrayMap<>();

    public String getSessionToken() {
        return sessionToken;
    }

    public int getReadSeconds() {
        return readSeconds;
    }

    /**
     * Called from outside; the total is sent and zeroed by the report loop only while in
     * foreground.
     */
    public void incrListenSeconds(int seconds) {
        listenSeconds += seconds;
    }

    /**
     * Example: two calls with 30 leave both counters at 60; the next foreground tick reports 60,
     * stores 60 as a read record, then zeroes both.
     */
    public void incrReadSeconds(int seconds) {
        refreshReadSeconds += seconds;
        readSeconds += seconds;
    }

    /**
     * Stores the read time with 0 in the last argument and zeroes only readSeconds, so
     * refreshReadSeconds still holds its value until resetReadSeconds.
     */
    public void saveReadSeconds() {
        bv.addReadRecord(this, readSeconds, 0);
        readSeconds = 0;
    }

    /**
     * Asynchronous startup path: the cheap steps run on the caller's thread, and the SDK setup in
     * initInBackground runs on a new thread; listener must not be null, or that thread throws
     * after setup.
     */
    public void sdkInitAsync(SdkInitListener listener) {
        if (initialized) {
            return;
        }
        initialized = true;

        AppBasicInfo appBasicInfo = AppEnvironment.getInstance().getBasicInfo();
        if (appBasicInfo != null) {
            // Read before the thread starts, so the download-popup state is set even if the
            // background work is still running.
            showAdDownloadDlgState = appBasicInfo.getIsShowDLPopup();
        }


        AdStatsReporter.init(this);

        initOaidLogin();

        new Thread(() -> {
            initInBackground();

            listener.initFinish();
        }).start();

        initPush();

        startRefreshValid();

        BookShelfManager.getInstance().setContext(this);
    }

    /**
     * Guarded by its own flag, separate from initialized, so onCreate and sdkInitAsync can both
     * call it; the push setup itself runs only in the main process, on a new thread.
     */
    public void initPush() {
        if (pushInitialized) {
            return;
        }
        pushInitialized = true;

        if (UMUtils.isMainProgress(this)) {
            new Thread(() -> PushHelper.init(getApplicationContext())).start();
        }
    }

    public boolean isHideOpenAd() {
        return hideOpenAd;
    }

    public void setHideOpenAd(boolean hideOpenAd) {
        this.hideOpenAd = hideOpenAd;
    }

    /**
     * Steps before the consent check run in every process; the SDK startup is skipped until both
     * consent prefs are true.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        // AndroidUtilCode must be set up on the main thread before any other thread uses it.
        Utils.init(this);

        AdManager2.getInstance();

        // Registered before any SDK setup, so activity counting and the hot splash work even
        // before consent.
        registerActivityLifecycleCallbacks(new EvveZaActivityLifecycleCallbacks());

        PushHelper.preInit(this);

        if (AppUtils.getBooleanPref(EvveZaApplication.getContext(), "user_privacy_next", false)
                && AppUtils.getBooleanPref(EvveZaApplication.getContext(), "user_agreement", false)) {
            String processName = AppUtils.getCurrentProcessName(this);
            if (Objects.equals(processName, AppUtils.getPackageName(this))) {
                AppBasicInfo appBasicInfo = AppEnvironment.getInstance().getBasicInfo();
                if (appBasicInfo != null) {
                    showAdDownloadDlgState = appBasicInfo.getIsShowDLPopup();
                }

                init();
            }

            // Called in every process once consent is given, but initPush only starts push in the
            // main process.
            initPush();
        }
    }

    /**
     * Counts started activities for isBackground and the hot splash, and adds or removes the night
     * overlay on the auth web activity.
     */
    private class EvveZaActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof AuthWebVeiwActivity) {
                ReadSettingInfo readSettingInfo = bv.getReadSettingInfo(EvveZaApplication.getContext());
                if (readSettingInfo != null && readSettingInfo.isNight()) {
                    setNight(activity);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // A count of zero or less means the app is coming to the foreground, either on first
            // start or back from background.
            if (EvveZaApplication.this.activeActivityCount <= 0) {
                if (AppUtils.getBooleanPref(EvveZaApplication.getContext(), "user_privacy_next", false)
                        && AppUtils.getBooleanPref(EvveZaApplication.getContext(), "user_agreement", false)) {
                    // The stored delay is in seconds, with a minimum of 1; example: a delay of 30
                    // with 40000 ms since lastActiveTime passes, since 40000 >= 30000.
                    int passTime = bv.getHotStartSplashTime(EvveZaApplication.this);
                    if (passTime <= 0) {
                        passTime = 1;
                    }
                    if (System.currentTimeMillis() - lastActiveTime >= passTime * 1000
                            && !activity.getClass().getName().equals("com.evveza.adreader.activity.SplashActivity")) {
                        try {
                            // hideOpenAd skips exactly one hot splash and is then cleared, so the
                            // next return shows it again.
                            if (!hideOpenAd) {
                                // The time is taken when the splash is launched, so another start
                                // within the delay does not show it twice.
                                lastActiveTime = System.currentTimeMillis();
                                Intent intent = new Intent(activity, SplashActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                Bundle bundle = new Bundle();
                                bundle.putString("YYHotSplash", "Time " + System.currentTimeMillis());
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            } else {
                                hideOpenAd = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Counted after the check, so the check sees the count from before this activity
            // started.
            EvveZaApplication.this.activeActivityCount++;
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            EvveZaApplication.this.activeActivityCount--;
            // When the last visible activity stops, the time is stored for the hot-splash delay.
            if (EvveZaApplication.this.activeActivityCount <= 0) {
                lastActiveTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity instanceof AuthWebVeiwActivity) {
                removeNightOverlay(activity);
            }
        }


    }

    /**
     * Each call posts a task that reschedules itself every 60 s and never stops, so each extra
     * call adds another report stream; ticks in background skip the report but keep the loop
     * alive.
     */
    public void startRefreshValid() {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            try {
                if (!isBackground()) {
                    AdStatsReporter.reportValid(this, refreshReadSeconds, listenSeconds);
                    saveReadSeconds();
                    // Runs after saveReadSeconds so the record is stored before both counters go
                    // back to zero.
                    resetReadSeconds();
                    resetListenSeconds();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            startRefreshValid();

        }, 60 * 1000L);
    }

    /**
     * Covers the whole screen of the auth web activity with a touch-through, non-focusable view
     * filled with black at alpha 0x90 (144 of 255, about 56 percent), which dims the page.
     */
    public void setNight(Activity activity) {

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                PixelFormat.TRANSPARENT);

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is the full screen height, not MATCH_PARENT, and FLAG_LAYOUT_NO_LIMITS lets the
        // view reach past the system bars.
        layoutParams.height = ScreenUtils.getScreenHeight();
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.y = 0;
        layoutParams.x = 0;
        if (activity instanceof AuthWebVeiwActivity) {
            if (nightOverlay == null) {
                nightOverlay = new View(this);
                nightOverlay.setBackgroundColor(0x90000000);
            }
            // Removal is tried first so the shared view is not added twice; a failure because it
            // is not attached is swallowed.
            if (nightOverlay != null && nightOverlay.getRootView() != null) {
                try {
                    activity.getWindowManager().removeView(nightOverlay);
                } catch (Exception e) {
                }
            }
            try {
                activity.getWindowManager().addView(nightOverlay, layoutParams);
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Clearing the static reference makes the next setNight build a new view instead of reusing
     * one tied to a destroyed activity.
     */
    protected void removeNightOverlay(Activity activity) {
        if (activity instanceof AuthWebVeiwActivity) {
            if (nightOverlay != null && nightOverlay.getRootView() != null) {
                try {
                    activity.getWindowManager().removeView(nightOverlay);
                } catch (Exception exception) {
                }
                nightOverlay = null;
            }
        }
    }
}
