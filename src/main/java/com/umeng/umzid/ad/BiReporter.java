/*
 * Builds BI report beans, fills them with app and device fields, encrypts them with the app key
 * and posts them to signed URLs. Beans that go through postReport get their endpoint from their
 * class name. For login, login2, activate and read, a failed post is queued and resent by a
 * main-thread handler once init has run. Ad events bypass that path and become AdInfo rows handed
 * to AdReportQueue. The other reports post once with no retry, and a few skip the common fields or
 * the encryption.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.commonsdk.utils.UMUtils;
import com.ut.device.UTDevice;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.bean.bi.Activate;
import com.evveza.adreader.bean.bi.AdInfo;
import com.evveza.adreader.bean.bi.AddBuiltinBookFinish;
import com.evveza.adreader.bean.bi.BiInfo;
import com.evveza.adreader.bean.bi.CloudyBookshelf;
import com.evveza.adreader.bean.bi.HttpErrorInfo;
import com.evveza.adreader.bean.bi.LeadSchemeBean;
import com.evveza.adreader.bean.bi.Login;
import com.evveza.adreader.bean.bi.Login2;
import com.evveza.adreader.bean.bi.Read;
import com.evveza.adreader.bean.bi.Recommend;
import com.evveza.adreader.bean.bi.Tts;
import com.evveza.adreader.bean.bi.Valid;
import com.evveza.adreader.bean.bi.base.Base;
import com.evveza.adreader.bean.log.CaptureLogBean;
import com.evveza.adreader.service.api.BiApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.EncryptUtils;
import com.evveza.adreader.util.KeyUtils;
import com.evveza.adreader.util.ReaderUtils;
import com.evveza.adreader.wxapi.WechatApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * All state is static. init sets the retry handler, the queue and the app context, and
 * postReport's failure path and the handler ticks share them.
 */
public class BiReporter {
    /**
     * Created in init on the main looper; each tick posts message 1 to itself again.
     */
    private static Handler retryHandler;
    // Report types whose failed uploads are queued for retry
    private static final List<String> RETRIED_TYPES = Arrays.asList(new String[]{"login", "login2", "activate", "read"});
    // Failed uploads waiting to be resent
    private static LinkedList<RetryTask> retryQueue;
    /**
     * The context resends use; only init stores it, not the report calls.
     */
    private static Context appContext;

    // A signed upload waiting to be resent, with its attempt count
    static class RetryTask {
        Map<String, String> params;
        /**
         * Starts at 0, and resend raises it before each post.
         */
        int count;
        String url;

        RetryTask(String url, Map<String, String> params) {
            // Keeps the already signed URL and the very map that was posted, by reference.
            this.url = url;
            this.params = params;
            this.count = 0;
        }

        public int getCount() {
            return this.count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    // Fills the common BI fields, including the MAC address
    private static void fillBaseWithMac(Context context, Base base) {
        // Same fields as fillBase plus setMac, so a change to one should be mirrored in the other.
        base.setAppId(com.evveza.adreader.util.AppUtils.getAppId(context));
        base.setChannelId(com.evveza.adreader.util.AppUtils.getChannelId(context));
        base.setPlatId(2);
        base.setVersion(com.evveza.adreader.util.AppUtils.getAppVersion(context));
        base.setMac(com.evveza.adreader.util.AppUtils.getMacAddress());
        // Every device id comes from AppEnvironment's single DeviceInfo, so all reports carry the
        // same ids.
        DeviceInfo deviceInfo = AppEnvironment.getInstance().getDeviceInfo();
        base.setDeviceId(deviceInfo.deviceId);
        base.setImei(deviceInfo.imei);
        base.setaId(deviceInfo.androidId);
        base.setOaid(deviceInfo.oaId);
        base.setUuid(deviceInfo.uuId);
        // insTs, srcChannelId and udid are public fields written directly rather than through
        // setters.
        base.insTs = deviceInfo.installTime;
        base.srcChannelId = AppEnvironment.getInstance().getSourceChannelId();
        base.udid = AppEnvironment.getInstance().getUdid();
    }

    // Fills the common BI fields
    private static void fillBase(Context context, Base base) {
        // Writes app, channel, platform id 2 and version, then the device ids. There is no MAC, so
        // only payloads built through encryptWithMac carry one.
        base.setAppId(com.evveza.adreader.util.AppUtils.getAppId(context));
        base.setChannelId(com.evveza.adreader.util.AppUtils.getChannelId(context));
        base.setPlatId(2);
        base.setVersion(com.evveza.adreader.util.AppUtils.getAppVersion(context));
        DeviceInfo deviceInfo = AppEnvironment.getInstance().getDeviceInfo();
        base.setDeviceId(deviceInfo.deviceId);
        base.setImei(deviceInfo.imei);
        base.setaId(deviceInfo.androidId);
        base.setOaid(deviceInfo.oaId);
        base.setUuid(deviceInfo.uuId);
        base.insTs = deviceInfo.installTime;
        base.srcChannelId = AppEnvironment.getInstance().getSourceChannelId();
        base.udid = AppEnvironment.getInstance().getUdid();
    }

    /**
     * AddBuiltinBookFinish isn't in RETRIED_TYPES, so a failed upload is not retried.
     */
    static void reportAddBuiltinBookFinish(Context context, boolean result, String msg) {
        AddBuiltinBookFinish finish = new AddBuiltinBookFinish();
        finish.setResult(result);
        finish.setMsg(msg);
        // Posts under the special addbuildinbookfinish type chosen in postReport.
        postReport(context, finish);
    }

    private static String encryptWithMac(Context context, Base base) {
        fillBaseWithMac(context, base);
        // Fills and serialises the bean, then encrypts it with the context's key. fillBaseWithMac
        // changes the bean itself, so the MAC stays on it afterwards.
        return EncryptUtils.encrypt(com.evveza.adreader.util.AppUtils.toJson(base), KeyUtils.getKey(context));
    }

    private static String encryptBase(Context context, Base base) {
        // Changes base in place before serialising, so the caller's bean keeps the common fields
        // afterwards.
        fillBase(context, base);
        return EncryptUtils.encrypt(com.evveza.adreader.util.AppUtils.toJson(base), KeyUtils.getKey(context));
    }

    public static String encryptJson(Context context, String jsonText) {
        // Encrypts arbitrary JSON with the same key; AdReportQueue uses it for its batches.
        return EncryptUtils.encrypt(jsonText, KeyUtils.getKey(context));
    }

    public static void reportLogin(Context context, String userId, String siteId, String bookId, String bookName) {
        Login login = new Login();
        login.setUserId(userId);
        login.setSiteId(siteId);
        login.setBookId(bookId);
        login.setBookName(bookName);
        // The analytics ids are read through the application context from EvveZaApplication, not
        // through the passed context.
        login.setUmUtdId(UTDevice.getUtdid(EvveZaApplication.getContext()));
        login.setUmId(UMUtils.getUMId(EvveZaApplication.getContext()));
        login.setTdDeviceId(TCAgent.getDeviceId(EvveZaApplication.getContext()));
        login.carrier = com.evveza.adreader.util.AppUtils.getCarrier();
        // The OS version is the release string; model and brand come from Build, std_model from
        // AppUtils and std_brand from MANUFACTURER.
        login.osv = Build.VERSION.RELEASE;
        DisplayMetrics displayMetrics = AppEnvironment.getInstance().getDisplayMetrics();
        // Screen size is sent as width*height in pixels, for example "1080*2340".
        login.screen = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        login.net = com.evveza.adreader.util.AppUtils.getNetworkType();
        login.model = Build.MODEL;
        login.std_model = com.evveza.adreader.util.AppUtils.getStdModel();
        login.brand = Build.BRAND;
        login.std_brand = Build.MANUFACTURER;
        // Goes through postReport as type "login", so a failure is retried and a code-0 reply may
        // update the device info.
        postReport(context, login);
    }

    public static void reportLogin2(Context context, String userId, String siteId, String bookId, String bookName) {
        Login2 login2 = new Login2();
        login2.setUserId(userId);
        login2.setSiteId(siteId);
        login2.setBookId(bookId);
        login2.setBookName(bookName);
        login2.setUmUtdId(UTDevice.getUtdid(EvveZaApplication.getContext()));
        login2.setUmId(UMUtils.getUMId(EvveZaApplication.getContext()));
        login2.setTdDeviceId(TCAgent.getDeviceId(EvveZaApplication.getContext()));
        login2.carrier = com.evveza.adreader.util.AppUtils.getCarrier();
        login2.osv = Build.VERSION.RELEASE;
        DisplayMetrics displayMetrics = AppEnvironment.getInstance().getDisplayMetrics();
        // Same width*height format as in reportLogin.
        login2.screen = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        login2.net = com.evveza.adreader.util.AppUtils.getNetworkType();
        login2.model = Build.MODEL;
        login2.std_model = com.evveza.adreader.util.AppUtils.getStdModel();
        login2.brand = Build.BRAND;
        login2.std_brand = Build.MANUFACTURER;
        // Posts as type "login2" and otherwise mirrors reportLogin field for field.
        postReport(context, login2);
    }

    /**
     * Valid isn't in RETRIED_TYPES, so a failed upload is not retried.
     */
    static void reportValid(Context context, String userId, int readSeconds, int listenSeconds) {
        Valid valid = new Valid();
        valid.setUserId(userId);
        valid.setReadSeconds(readSeconds);
        valid.setListenSeconds(listenSeconds);
        valid.setUmUtdId(UTDevice.getUtdid(EvveZaApplication.getContext()));
        valid.setUmId(UMUtils.getUMId(EvveZaApplication.getContext()));
        valid.setTdDeviceId(TCAgent.getDeviceId(EvveZaApplication.getContext()));
        postReport(context, valid);
    }

    public static void reportActivate(Context context, String siteId, String bookId, String bookName) {
        Activate activate = new Activate();
        activate.setSiteId(siteId);
        activate.setBookId(bookId);
        activate.setBookName(bookName);
        // Activate carries these device descriptors in addition to the carrier and screen fields
        // below.
        activate.setAndroidVersion(com.evveza.adreader.util.AppUtils.getAndroidVersion());
        activate.setApnType(com.evveza.adreader.util.AppUtils.getApnType(context));
        activate.setPhoneBrand(com.evveza.adreader.util.AppUtils.getPhoneBrand());
        activate.setPhoneModel(com.evveza.adreader.util.AppUtils.getPhoneModel());
        activate.setUmUtdId(UTDevice.getUtdid(EvveZaApplication.getContext()));
        activate.setUmId(UMUtils.getUMId(EvveZaApplication.getContext()));
        activate.setTdDeviceId(TCAgent.getDeviceId(EvveZaApplication.getContext()));
        activate.carrier = com.evveza.adreader.util.AppUtils.getCarrier();
        activate.osv = Build.VERSION.RELEASE;
        DisplayMetrics displayMetrics = AppEnvironment.getInstance().getDisplayMetrics();
        activate.screen = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        activate.net = com.evveza.adreader.util.AppUtils.getNetworkType();
        activate.model = Build.MODEL;
        activate.std_model = com.evveza.adreader.util.AppUtils.getStdModel();
        activate.brand = Build.BRAND;
        activate.std_brand = Build.MANUFACTURER;
        // Posts as type "activate", which postReport encrypts with the MAC and retries on failure.
        postReport(context, activate);
    }

    /**
     * This report is built by hand rather than through fillBase(), and is sent once with no listener and
     * no retry.
     */
    public static void reportTtsButton(Context context, int bookId, int bookType, int site, String action, String values, String tracePath) {
        int wxInstalled;
        // The WeChat install state is sent as 1 or 0.
        if (WechatApi.getInstance(context).isInstalled()) {
            wxInstalled = 1;
        } else {
            wxInstalled = 0;
        }
        Tts tts = new Tts();
        // appId is the package name here, while fillBase uses AppUtils.getAppId.
        tts.setAppId(context.getPackageName());
        tts.setPlatId(2);
        // The device id comes from AppUtils.getDeviceId, not from DeviceInfo as in fillBase.
        tts.setDeviceId(com.evveza.adreader.util.AppUtils.getDeviceId(context));
        tts.setChannelId(com.evveza.adreader.util.AppUtils.getChannelId(context));
        tts.setAppVersion(com.evveza.adreader.util.AppUtils.getAppVersion(context));
        tts.setTime(com.evveza.adreader.util.AppUtils.getCurrentTime());
        tts.setUserId(bv.getUserId(context));
        tts.setSex(bv.getSexTypeName(context));
        tts.setWx(wxInstalled);
        // The application context must be an EvveZaApplication, or this cast throws
        // ClassCastException.
        tts.setTmpToken(((EvveZaApplication) context.getApplicationContext()).getSessionToken());
        tts.setBookId(bookId);
        tts.setBookType(bookType);
        tts.setSite(site);
        tts.setAction(action);
        tts.setValues(values);
        tts.setTracePath(tracePath);
        String json = new Gson().toJson(tts);
        HashMap hashMap = new HashMap();
        hashMap.put("data", encryptText(context, json));
        BiApi.instance().biPostAsync(context, ActionUrl.signUrl(context, "https://metrics.example/api/tts/button/creat", hashMap), hashMap, null);
    }

    /**
     * This uses the same key and cipher as encryptBase() and encryptJson(), but doesn't add the common fields.
     */
    private static String encryptText(Context context, String text) {
        return EncryptUtils.encrypt(text, KeyUtils.getKey(context));
    }

    /**
     * Read is in RETRIED_TYPES, so a failed upload is queued for up to eleven resends.
     */
    public static void reportRead(Context context, String userId, int bookId, String bookName, int chapterId, boolean lastChapter, int words) {
        Read read = new Read();
        read.setUserId(userId);
        read.setBookId(bookId);
        read.setBookName(bookName);
        read.setChapterId(chapterId);
        read.setLastChapter(lastChapter);
        read.setWords(words);
        // src is read from the static mSchemeUriSrc at the time of the report.
        read.setSrc(EvveZaApplication.mSchemeUriSrc);
        read.setUmUtdId(UTDevice.getUtdid(EvveZaApplication.getContext()));
        read.setUmId(UMUtils.getUMId(EvveZaApplication.getContext()));
        read.setTdDeviceId(TCAgent.getDeviceId(EvveZaApplication.getContext()));
        // Posts as type "read", one of the retried types.
        postReport(context, read);
    }

    /**
     * This reports with displayEnd set and no site check.
     */
    public static void reportAdClosed(Context context, AdContent adContent) {
        ArrayList arrayList = new ArrayList();
        AdInfo adInfo = new AdInfo();
        adInfo.siteId = adContent.getSiteId();
        adInfo.cp = adContent.getCp();
        adInfo.adType = adContent.getType();
        // The book id is sent as a string, so book 123 gives resId "123".
        adInfo.resId = "" + adContent.getBookId();
        adInfo.placeId = adContent.getPlaceId();
        adInfo.requestId = adContent.getRequestId();
        // getRealEcpmLevel is sent, not the getEcpmLevel that AdPool ranks by.
        adInfo.ecpmLevel = adContent.getRealEcpmLevel();
        // duration is in milliseconds since the ad request, while ts is in whole seconds. For
        // example, 1,700,000,001,500 ms gives ts 1,700,000,001.
        adInfo.duration = System.currentTimeMillis() - adContent.getRequestTime();
        adInfo.result = "";
        adInfo.ts = System.currentTimeMillis() / 1000;
        adInfo.displayEnd = true;
        // style carries the content's adType field while adType above carries getType(); the two
        // are separate values.
        adInfo.style = adContent.adType;
        adInfo.size = adContent.getSizeType();
        // vtype is set only for adType 2. Otherwise it keeps its default.
        if (adContent.adType == 2) {
            // Site 28 gets vtype 2 and any other site gets 1, so site 3 gives 1.
            if (adContent.getSiteId() == 28) {
                adInfo.vtype = 2;
            } else {
                adInfo.vtype = 1;
            }
        }
        // Title, description, app name and material URL are attached only when getType() is 1.
        if (adContent.getType() == 1) {
            adInfo.isDownload = adContent.isDownLoadAd ? 1 : 0;
            adInfo.title = adContent.adTitle;
            adInfo.desc = adContent.adDesc;
            adInfo.appName = adContent.adAppName;
            adInfo.materialUrl = adContent.adMaterialUrl;
        }
        arrayList.add(adInfo);
        // AdReportQueue flushes at once and keeps a failed batch itself; BiReporter's retry queue
        // is not involved.
        AdReportQueue.getInstance().add(arrayList);
    }

    /**
     * This reports with action 0 and status 0 and carries the clicked flag. Unlike
     * reportAdLoadResult() and reportAdShown(), there is no site check.
     */
    public static void reportAdClicked(Context context, AdContent adContent, boolean clicked) {
        ArrayList arrayList = new ArrayList();
        AdInfo adInfo = new AdInfo();
        adInfo.siteId = adContent.getSiteId();
        adInfo.cp = adContent.getCp();
        adInfo.action = 0;
        adInfo.status = 0;
        adInfo.adType = adContent.getType();
        adInfo.resId = "" + adContent.getBookId();
        adInfo.placeId = adContent.getPlaceId();
        adInfo.requestId = adContent.getRequestId();
        adInfo.ecpmLevel = adContent.getRealEcpmLevel();
        adInfo.duration = System.currentTimeMillis() - adContent.getRequestTime();
        adInfo.result = "";
        adInfo.ts = System.currentTimeMillis() / 1000;
        // AdManager always passes true here.
        adInfo.clicked = clicked;
        adInfo.style = adContent.adType;
        adInfo.size = adContent.getSizeType();
        if (adContent.adType == 2) {
            if (adContent.getSiteId() == 28) {
                adInfo.vtype = 2;
            } else {
                adInfo.vtype = 1;
            }
        }
        if (adContent.getType() == 1) {
            adInfo.isDownload = adContent.isDownLoadAd ? 1 : 0;
            adInfo.title = adContent.adTitle;
            adInfo.desc = adContent.adDesc;
            adInfo.appName = adContent.adAppName;
            adInfo.materialUrl = adContent.adMaterialUrl;
        }
        arrayList.add(adInfo);
        AdReportQueue.getInstance().add(arrayList);
    }

    /**
     * This reports with action 1 and status 0 on success, 1 on failure. Nothing is sent when the
     * check on the site id fails.
     */
    public static void reportAdLoadResult(Context context, AdContent adContent, boolean success, String result) {
        // The check reads AdManager2's state for the content's site id.
        if (!AdManager2.getInstance().isMatNotifyEnabled(adContent.getSiteId())) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        AdInfo adInfo = new AdInfo();
        adInfo.siteId = adContent.getSiteId();
        adInfo.cp = adContent.getCp();
        adInfo.action = 1;
        // A successful load is status 0, while a show uses status 1.
        adInfo.status = success ? 0 : 1;
        adInfo.adType = adContent.getType();
        adInfo.resId = "" + adContent.getBookId();
        // placeId is converted to a string here, unlike in the other ad reports.
        adInfo.placeId = "" + adContent.getPlaceId();
        adInfo.requestId = adContent.getRequestId();
        adInfo.ecpmLevel = adContent.getRealEcpmLevel();
        adInfo.duration = System.currentTimeMillis() - adContent.getRequestTime();
        // result carries the failure text, for example "40001:no fill" from AdManager, or an empty
        // string on success.
        adInfo.result = result;
        adInfo.ts = System.currentTimeMillis() / 1000;
        adInfo.style = adContent.adType;
        adInfo.size = adContent.getSizeType();
        if (adContent.adType == 2) {
            if (adContent.getSiteId() == 28) {
                adInfo.vtype = 2;
            } else {
                adInfo.vtype = 1;
            }
        }
        if (adContent.getType() == 1) {
            adInfo.isDownload = adContent.isDownLoadAd ? 1 : 0;
            adInfo.title = adContent.adTitle;
            adInfo.desc = adContent.adDesc;
            adInfo.appName = adContent.adAppName;
            adInfo.materialUrl = adContent.adMaterialUrl;
        }
        arrayList.add(adInfo);
        AdReportQueue.getInstance().add(arrayList);
    }

    /**
     * This reports with action 2 and status 1. Nothing is sent when the check on the site id
     * fails.
     */
    public static void reportAdShown(Context context, AdContent adContent) {
        if (!AdManager2.getInstance().isMatNotifyEnabled(adContent.getSiteId())) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        AdInfo adInfo = new AdInfo();
        adInfo.siteId = adContent.getSiteId();
        adInfo.cp = adContent.getCp();
        adInfo.action = 2;
        adInfo.status = 1;
        adInfo.adType = adContent.getType();
        adInfo.resId = "" + adContent.getBookId();
        adInfo.placeId = adContent.getPlaceId();
        adInfo.requestId = adContent.getRequestId();
        adInfo.ecpmLevel = adContent.getRealEcpmLevel();
        // duration runs from the request to the show, in milliseconds.
        adInfo.duration = System.currentTimeMillis() - adContent.getRequestTime();
        adInfo.result = "";
        adInfo.ts = System.currentTimeMillis() / 1000;
        adInfo.style = adContent.adType;
        adInfo.size = adContent.getSizeType();
        if (adContent.adType == 2) {
            if (adContent.getSiteId() == 28) {
                adInfo.vtype = 2;
            } else {
                adInfo.vtype = 1;
            }
        }
        if (adContent.getType() == 1) {
            adInfo.isDownload = adContent.isDownLoadAd ? 1 : 0;
            adInfo.title = adContent.adTitle;
            adInfo.desc = adContent.adDesc;
            adInfo.appName = adContent.adAppName;
            adInfo.materialUrl = adContent.adMaterialUrl;
        }
        arrayList.add(adInfo);
        AdReportQueue.getInstance().add(arrayList);
    }

    /**
     * This must run before any failed upload can be queued. Calling it again replaces the queue
     * and drops any pending tasks. The handler is bound to the main looper, so onRetryTick() runs on the
     * main thread.
     */
    static void init(Context context) {
        appContext = context;
        retryQueue = new LinkedList<>();
        // The anonymous handler forwards every message to onRetryTick, whatever its what value.
        retryHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                BiReporter.onRetryTick(message);
                super.handleMessage(message);
            }
        };
        // Starts the first tick; each tick schedules the next, so the loop never ends.
        scheduleRetry();
    }

    /**
     * The endpoint comes from the bean's lowercased simple class name, so Login posts to
     * ".../api/login/create.do" and Valid to ".../api/valid/create.do". Renaming a bean class
     * changes both its endpoint and whether a failed upload is queued for retry.
     */
    private static void postReport(Context context, Base base) {
        String type;
        // Encrypting first means fillBase has already changed the bean before the type is chosen.
        String encryptBaseJson = encryptBase(context, base);
        // A null result from encryption means the report is dropped without any upload or retry.
        if (encryptBaseJson != null) {
            // This is special-cased because the simple class name would give a different path
            // segment. The spelling "addbuildinbookfinish" is what the URL uses.
            if (base instanceof AddBuiltinBookFinish) {
                type = "addbuildinbookfinish";
            } else {
                // For example, a bean of class Read gives "read".
                type = base.getClass().getSimpleName().toLowerCase();
            }
            String format = String.format("https://metrics.example/api/%s/create.do", type);
            // Only a bean whose class is named "Advertisement" is sent to the ad metrics host.
            // Every other type uses the general metrics host.
            if ("advertisement".equals(type)) {
                format = String.format("https://ad-metrics.example/api/%s/create.do", type);
            }
            HashMap hashMap = new HashMap();
            hashMap.put("data", encryptBaseJson);
            String signUrl;
            // Activate is encrypted twice. The payload without the MAC is replaced by one that
            // includes it before signing, so the signature covers the payload that is actually
            // sent. If the MAC-bearing encryption returns null, nothing is posted.
            if ("activate".equals(type)) {
                String encryptBaseWithMac = encryptWithMac(context, base);
                if (encryptBaseWithMac == null) {
                    return;
                }
                hashMap.put("data", encryptBaseWithMac);
                signUrl = ActionUrl.signUrl(context, format, hashMap);
            } else {
                signUrl = ActionUrl.signUrl(context, format, hashMap);
            }
            // The URL is already signed here, so a queued retry resends exactly this signed URL
            // and payload rather than signing again.
            final String url = signUrl;
            // Captured as finals for the listener; the same map object is both posted now and kept
            // for a retry.
            final Map<String, String> map = hashMap;
            final String reportType = type;
            ApiListener apiListener = new ApiListener() {
                @Override
                public void onFailure(int code, String msg) {
                    BiReporter.queueFailedUpload(false, null, url, map, reportType);
                }

                @Override
                public void onResponse(ApiResponse apiResponse) {
                    // A non-zero code counts as a failure just like a transport error. Only Login
                    // and Login2 read the response body on success.
                    if (apiResponse.getCode() != 0) {
                        BiReporter.queueFailedUpload(false, null, url, map, reportType);
                    } else if (base instanceof Login || base instanceof Login2) {
                        // The response data is parsed with AppUtils.fromJson into an
                        // AdChannelInfo.
                        AdChannelInfo channelInfo = (AdChannelInfo) com.evveza.adreader.util.AppUtils.fromJson(apiResponse.getData(), AdChannelInfo.class);
                        // If the response data doesn't parse into channel info, it is skipped
                        // silently.
                        if (channelInfo != null) {
                            AppEnvironment.getInstance().applyDeviceInfo(channelInfo);
                        }
                    }
                }
            };
            BiApi.instance().biPostAsync(context, url, hashMap, apiListener);
        }
    }

    // Queues a failed upload of a retried report type and logs the failure event
    private static void queueFailedUpload(boolean succeeded, Object data, String url, Map<String, String> map, String type) {
        String eventKey;
        // Both callers pass (false, null), so isSuccess() is false here and only the type decides whether
        // the upload is queued. Types outside RETRIED_TYPES, such as "valid", are never retried.
        if (!isSuccess(succeeded, data) && RETRIED_TYPES.contains(type)) {
            LinkedList<RetryTask> linkedList = retryQueue;
            // The queue is null until init() has run, so a failure before initialisation is dropped
            // and no event is logged.
            if (linkedList != null) {
                // Appended at the tail while ticks pop from the head, so failures are resent in
                // the order they arrived.
                linkedList.add(new RetryTask(url, map));
                if ("activate".equals(type)) {
                    eventKey = "6-1-1";
                } else if ("login".equals(type)) {
                    eventKey = "6-2-1";
                } else if ("login2".equals(type)) {
                    eventKey = "6-2-2";
                } else {
                    // A "read" failure is queued but logs the event with a null key.
                    eventKey = null;
                }
                // The event is logged only when the task was queued.
                BiLogManager.getInstance().reportEvent(eventKey, "", new HashMap());
            }
        }
    }

    /**
     * This is true only for a String whose lowercased text contains "success", for example
     * "Success". A non-String payload throws ClassCastException.
     */
    private static boolean isSuccess(boolean succeeded, Object data) {
        return succeeded && data != null && ((String) data).toLowerCase().contains("success");
    }

    private static void scheduleRetry() {
        // The first resend happens 5000 ms after init(), and each tick schedules the next one.
        retryHandler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * At most one queued task is resent per tick, and only while the network is available. When
     * offline, the queue is left as it is.
     */
    private static void onRetryTick(Message message) {
        try {
            // The network is queried only when the queue holds a task.
            if (!retryQueue.isEmpty() && NetworkUtils.isConnected()) {
                RetryTask task = retryQueue.pop();
                // A task with an empty URL has already been popped, so it is discarded for good.
                if (!TextUtils.isEmpty(task.url)) {
                    resend(appContext, task);
                }
            }
        } catch (Exception e) {
            // An exception from a resend is printed, and the finally block still schedules the
            // next tick, so one bad task cannot stop the loop.
            e.printStackTrace();
        } finally {
            scheduleRetry();
        }
    }

    // Resends a queued upload, giving up once it has been tried more than 10 times
    private static void resend(Context context, final RetryTask task) {
        // The count is checked before it is incremented, so a task is resent at counts 0 through
        // 10, eleven times in all. When a task with count 11 is popped, it is dropped without
        // being re-added.
        if (task.getCount() <= 10) {
            ReaderUtils.debugLogFormat("BI::reUpload , signUrl : %s", task.url);
            task.setCount(task.getCount() + 1);
            BiApi.instance().biPostAsync(context, task.url, task.params, new ApiListener() {
                @Override
                public void onFailure(int code, String msg) {
                    // A failed resend goes to the tail of the queue while pop() takes from the
                    // head, so other pending tasks get a turn first.
                    BiReporter.retryQueue.add(task);
                }

                @Override
                public void onResponse(ApiResponse apiResponse) {
                    if (apiResponse.getCode() != 0) {
                        // A code-0 reply drops the task for good; any other code queues it again
                        // like a transport failure.
                        BiReporter.retryQueue.add(task);
                    }
                }
            });
        }
    }

    /**
     * The event key is "11-1-" followed by the site, so site 3 gives "11-1-3". bookType and
     * context are unused.
     */
    public static void reportBookEvent(Context context, int bookId, int bookType, int site, String action, String values) {
        // The action becomes the event's second argument, and buildParams gets the book id, the
        // values and an empty third argument.
        BiLogManager.getInstance().reportEvent("11-1-" + site, action, BiLogManager.getInstance().buildParams(bookId, values, ""));
    }

    /**
     * This returns without calling either callback when offline or when the list is empty. A null
     * list throws. On code 0 the callback receives the same key that was passed in.
     */
    public static void reportBusLogs(Context context, final String key, String tid, List<String> list, final BusReportCallback callback) {
        if (!NetworkUtils.isConnected()) {
            return;
        }
        if (list.size() <= 0) {
            return;
        }
        BiInfo biInfo = new BiInfo();
        // fillBase runs first, and the analytics ids and user id below are added on top.
        fillBase(context, biInfo);
        biInfo.setUmUtdId(UTDevice.getUtdid(EvveZaApplication.getContext()));
        biInfo.setUmId(UMUtils.getUMId(EvveZaApplication.getContext()));
        biInfo.setTdDeviceId(TCAgent.getDeviceId(EvveZaApplication.getContext()));
        biInfo.setUserId(bv.getUserId(context));
        biInfo.setTid(tid);
        biInfo.setList(list);
        String json = new Gson().toJson(biInfo);
        // Encrypted and posted outside postReport, so a failure only calls callback.onFailure and
        // is never queued.
        String encryptPayload = encryptJson(context, json);
        HashMap hashMap = new HashMap();
        hashMap.put("data", encryptPayload);
        BiApi.instance().biPostAsync(context, ActionUrl.signUrl(context, "https://metrics.example/api/bus/create", hashMap), hashMap, new ApiListener() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                if (apiResponse.getCode() == 0) {
                    callback.onSuccess(key);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure();
            }
        });
    }

    /**
     * Unlike the other reports, this payload is posted as plain JSON without being encrypted.
     */
    public static void reportHttpErrors(Context context, List<CaptureLogBean> list) {
        HttpErrorInfo httpErrorInfo = new HttpErrorInfo();
        // The common fields are filled here, unlike in the button reports.
        fillBase(context, httpErrorInfo);
        httpErrorInfo.setList(list);
        String json = new Gson().toJson(httpErrorInfo);
        HashMap hashMap = new HashMap();
        hashMap.put("data", json);
        // No listener is given, so a failure goes unseen.
        BiApi.instance().biPostAsync(context, ActionUrl.signUrl(context, "https://metrics.example/api/errLog/create.do", hashMap), hashMap, null);
    }

    /**
     * The deep link is reported only while mSchemeUri is non-empty. It is cleared only on code 0,
     * so after a failure the same URI is sent again on the next call.
     */
    public static void reportDeepLink(Context context) {
        try {
            if (!TextUtils.isEmpty(EvveZaApplication.mSchemeUri)) {
                LeadSchemeBean leadSchemeBean = new LeadSchemeBean();
                leadSchemeBean.setPlatId(2);
                leadSchemeBean.setAppId(context.getPackageName());
                leadSchemeBean.setAppVersion(com.evveza.adreader.util.AppUtils.getAppVersion(context));
                leadSchemeBean.setChannelId(com.evveza.adreader.util.AppUtils.getChannelId(context));
                leadSchemeBean.setUserId(bv.getUserId(context));
                leadSchemeBean.setDeviceId(com.evveza.adreader.util.AppUtils.getDeviceId(context));
                // The URI is read at the time of the call.
                leadSchemeBean.setUrl(EvveZaApplication.mSchemeUri);
                String json = new Gson().toJson(leadSchemeBean);
                HashMap hashMap = new HashMap();
                hashMap.put("data", encryptText(context, json));
                BiApi.instance().biPostAsync(context, ActionUrl.signUrl(context, "https://metrics.example/app/evt/deeplink/create", hashMap), hashMap, new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse apiResponse) {
                        if (apiResponse.getCode() == 0) {
                            EvveZaApplication.mSchemeUri = "";
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions from building, encrypting or signing are printed and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * Any exception while building or sending is caught and only printed, so the caller never sees
     * a failure.
     */
    public static void reportShelfBook(Context context, int bookId, int chapterId, String action, String source) {
        try {
            Recommend recommend = new Recommend();
            recommend.setPlatId(2);
            recommend.setAppId(context.getPackageName());
            recommend.setChannelId(com.evveza.adreader.util.AppUtils.getChannelId(context));
            recommend.setDeviceId(com.evveza.adreader.util.AppUtils.getDeviceId(context));
            recommend.setVersion(com.evveza.adreader.util.AppUtils.getAppVersion(context));
            recommend.setUserId(bv.getUserId(context));
            recommend.setAction(action);
            recommend.setBookId(bookId);
            recommend.setChapterId(chapterId);
            recommend.setSource(source);
            // The insert time is the current date-time turned into a string.
            recommend.setInsdt(com.evveza.adreader.util.ReaderUtils.getCurrentDateTime() + "");
            String json = new Gson().toJson(recommend);
            HashMap hashMap = new HashMap();
            hashMap.put("data", encryptText(context, json));
            // No listener is given, so a failure goes unseen.
            BiApi.instance().biPostAsync(context, ActionUrl.signUrl(context, "https://metrics.example/api/shelf/logBook", hashMap), hashMap, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is sent once with no listener, so a failure is neither retried nor reported.
     */
    public static void reportShelfTop(Context context, String position, String action, int bookId, String seq) {
        Recommend recommend = new Recommend();
        recommend.setPlatId(2);
        recommend.setBookId(bookId);
        recommend.setAppId(context.getPackageName());
        recommend.setChannelId(com.evveza.adreader.util.AppUtils.getChannelId(context));
        recommend.setDeviceId(com.evveza.adreader.util.AppUtils.getDeviceId(context));
        recommend.setVersion(com.evveza.adreader.util.AppUtils.getAppVersion(context));
        recommend.setUserId(bv.getUserId(context));
        recommend.setPosition(position);
        recommend.setAction(action);
        // resource repeats the book id as text, so book 77 gives "77".
        recommend.setResource("" + bookId);
        recommend.setSeq(seq);
        recommend.setInsdt(com.evveza.adreader.util.ReaderUtils.getCurrentDateTime() + "");
        String json = new Gson().toJson(recommend);
        HashMap hashMap = new HashMap();
        hashMap.put("data", encryptText(context, json));
        BiApi.instance().biPostAsync(context, ActionUrl.signUrl(context, "https://metrics.example/api/shelf/logTop", hashMap), hashMap, null);
    }

    /**
     * This posts to the history endpoint, while reportUlandButton() builds the same bean for the uland endpoint.
     */
    public static void reportHistoryButton(Context context, String type, String action, int bookId, String tracePath) {
        CloudyBookshelf cloudyBookshelf = new CloudyBookshelf();
        cloudyBookshelf.setAppId(context.getPackageName());
        cloudyBookshelf.setPlatId(2);
        cloudyBookshelf.setDeviceId(com.evveza.adreader.util.AppUtils.getDeviceId(context));
        cloudyBookshelf.setChannelId(com.evveza.adreader.util.AppUtils.getChannelId(context));
        cloudyBookshelf.setAppVersion(com.evveza.adreader.util.AppUtils.getAppVersion(context));
        cloudyBookshelf.setTime(com.evveza.adreader.util.AppUtils.getCurrentTime());
        cloudyBookshelf.setUserId(bv.getUserId(context));
        cloudyBookshelf.setSex(bv.getSexTypeName(context));
        cloudyBookshelf.setBookId(bookId);
        cloudyBookshelf.setType(type);
        cloudyBookshelf.setAction(action);
        cloudyBookshelf.setTracePath(tracePath);
        String json = new Gson().toJson(cloudyBookshelf);
        HashMap hashMap = new HashMap();
        hashMap.put("data", encryptText(context, json));
        BiApi.instance().biPostAsync(context, ActionUrl.signUrl(context, "https://metrics.example/api/history/button/create", hashMap), hashMap, null);
    }

    /**
     * This is the same as reportHistoryButton() except for the endpoint.
     */
    public static void reportUlandButton(Context context, String type, String action, int bookId, String tracePath) {
        CloudyBookshelf cloudyBookshelf = new CloudyBookshelf();
        cloudyBookshelf.setAppId(context.getPackageName());
        cloudyBookshelf.setPlatId(2);
        cloudyBookshelf.setDeviceId(com.evveza.adreader.util.AppUtils.getDeviceId(context));
        cloudyBookshelf.setChannelId(com.evveza.adreader.util.AppUtils.getChannelId(context));
        cloudyBookshelf.setAppVersion(com.evveza.adreader.util.AppUtils.getAppVersion(context));
        cloudyBookshelf.setTime(com.evveza.adreader.util.AppUtils.getCurrentTime());
        cloudyBookshelf.setUserId(bv.getUserId(context));
        cloudyBookshelf.setSex(bv.getSexTypeName(context));
        cloudyBookshelf.setBookId(bookId);
        cloudyBookshelf.setType(type);
        cloudyBookshelf.setAction(action);
        cloudyBookshelf.setTracePath(tracePath);
        String json = new Gson().toJson(cloudyBookshelf);
        HashMap hashMap = new HashMap();
        hashMap.put("data", encryptText(context, json));
        BiApi.instance().biPostAsync(context, ActionUrl.signUrl(context, "https://metrics.example/api/uland/button/create", hashMap), hashMap, null);
    }

    // Result of a bus report upload
    public interface BusReportCallback {
        /**
         * Called on a transport error or a non-zero code.
         */
        void onFailure();

        /**
         * Receives the key passed to reportBusLogs, so the caller can tell which batch succeeded.
         */
        void onSuccess(String key);
    }

    /**
     * The turn-page report sends the MAC-bearing payload through ApiEngine with the caller's
     * listener. It doesn't go through postReport(), so a failure here is never queued for retry.
     */
    public static void reportTurnPage(Context context, int bookId, String bookName, ApiListener apiListener) {
        // An Activate bean is reused for the turn-page payload. Unlike reportActivate it has no
        // site id but does carry the user id.
        Activate activate = new Activate();
        // bookId is an int here but is sent as its decimal string, for example 123 becomes "123".
        activate.setBookId(bookId + "");
        activate.setBookName(bookName);
        activate.setAndroidVersion(com.evveza.adreader.util.AppUtils.getAndroidVersion());
        activate.setApnType(com.evveza.adreader.util.AppUtils.getApnType(context));
        activate.setPhoneBrand(com.evveza.adreader.util.AppUtils.getPhoneBrand());
        activate.setPhoneModel(com.evveza.adreader.util.AppUtils.getPhoneModel());
        activate.setUserId(bv.getUserId(context));
        activate.setUmUtdId(UTDevice.getUtdid(EvveZaApplication.getContext()));
        activate.setUmId(UMUtils.getUMId(EvveZaApplication.getContext()));
        activate.setTdDeviceId(TCAgent.getDeviceId(EvveZaApplication.getContext()));
        String encryptBaseWithMac = encryptWithMac(context, activate);
        if (encryptBaseWithMac == null) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("data", encryptBaseWithMac);
        ReaderUtils.debugLog("Bi", "reportTurnPageActive data:" + encryptBaseWithMac);
        // Posted through ApiEngine.postFormASync with the caller's listener, and the last two
        // arguments, null and true, passed as given.
        ApiEngine.postFormASync(context, ActionUrl.signUrl(context, "https://metrics.example/api/turnPage/create", hashMap), hashMap, apiListener, null, true);
    }
}
