/*
 * Runs the reading screen for one book that BookShelfManager already holds, finishing at once when
 * the id in the intent does not resolve to a shelf item. onCreate wires the page, cover, detail,
 * ad, paying and recommendation views into one PageLoader held in pageController, attaches the
 * banner controller and requests the new-user exit config and the user read config. It then calls
 * loadBookDetail, which opens the book, builds the catalog drawer, binds the download service and
 * starts auto flip. Menu, page and dialog callbacks, plus EventBus subscribers for login,
 * purchase, chapter updates, deletion and speech events, all route into pageController and the
 * activity's flags. Screens opened for VIP, video or speech set pending flags that onResume
 * consumes through handlePendingActions, and onDestroy releases controllers, dialogs, the
 * receiver, the service binding and the timer.
 */
package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.iflytek.cloud.SpeechSynthesizer;
import com.umeng.umzid.ad.ChapterVersionEvent;
import com.umeng.umzid.ad.RewardVideoListener;
import com.umeng.umzid.ad.bp;
import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.ForceDeleteBookEvent;
import com.umeng.umzid.ad.LoginResultEvent;
import com.umeng.umzid.ad.RewardVideoRequest;
import com.umeng.umzid.ad.BusStringEvent;
import com.umeng.umzid.ad.BookmarkEngine;
import com.umeng.umzid.ad.ShowRemoveAdEvent;
import com.umeng.umzid.ad.SpeechProgressEvent;
import com.umeng.umzid.ad.AdManager2;
import com.umeng.umzid.ad.DialogHelper;
import com.umeng.umzid.ad.SpeechControlEvent;
import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.SpeechPermissionEvent;
import com.umeng.umzid.ad.BiReporter;
import com.umeng.umzid.ad.AdBannerController;
import com.umeng.umzid.ad.BookIntroDialog;
import com.umeng.umzid.ad.AddBookshelfEvent;
import com.umeng.umzid.ad.RechargePage;
import com.umeng.umzid.ad.ReadTimeCounter;
import com.umeng.umzid.ad.BiLogManager;
import com.umeng.umzid.ad.BuyVipEvent;
import com.umeng.umzid.ad.BaseSheetDialog;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.bean.ad.AdContentList;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookProgress;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.read.ChapterAdsCfg;
import com.evveza.adreader.bean.read.CoinVipCfgBean;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.bean.read.NewUserExitCfgList;
import com.evveza.adreader.bean.read.SuperUnlockCfg;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.bean.read.WblAdCfg;
import com.evveza.adreader.bean.task.ReadTaskConf;
import com.evveza.adreader.bean.user.VipInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.ad.removeDlg.AdRemoveCoverView;
import com.evveza.adreader.service.api.BookApi;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionListener;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.service.download.book.DLBookService;
import com.evveza.adreader.util.AppUtils;
import com.evveza.adreader.util.CoinRewardManager;
import com.evveza.adreader.util.DelayedTaskUtil;
import com.evveza.adreader.util.GuideStepUtil;
import com.evveza.adreader.util.LayoutUtil;
import com.evveza.adreader.util.MenuTipUtil;
import com.evveza.adreader.util.ReaderUtils;
import com.evveza.adreader.view.ReadPage.BookDetailView;
import com.evveza.adreader.view.ReadPage.CatalogView;
import com.evveza.adreader.view.ReadPage.CoverView;
import com.evveza.adreader.view.ReadPage.GuideView;
import com.evveza.adreader.view.ReadPage.MarkView;
import com.evveza.adreader.view.ReadPage.ReadMenu;
import com.evveza.adreader.view.ReadPage.paging.FloatCoinView;
import com.evveza.adreader.view.ReadPage.paging.FullScreenAdView;
import com.evveza.adreader.view.ReadPage.paging.PageView;
import com.evveza.adreader.view.ReadPage.paging.PageLoader;
import com.evveza.adreader.view.ReadPage.paging.PayingView;
import com.evveza.adreader.view.ReadPage.paging.RecomView;
import com.evveza.adreader.view.ReadPage.paging.ScreenAdView;
import com.evveza.adreader.view.ReadPage.paging.AutoFlipController;
import com.evveza.adreader.view.ReadPage.paging.ReadViewCallback;
import com.evveza.adreader.view.ViewPager.ZYViewPager;
import com.evveza.adreader.view.ViewPager.ReadPagerAdapter;
import com.evveza.adreader.view.dlg.ReadProgressDlg;
import com.evveza.adreader.view.dlg.TipDialog;
import com.evveza.adreader.view.dlg.RedPacketDialog;
import com.evveza.adreader.view.dlg.SpeechAdDialog;
import com.evveza.adreader.view.dlg.CloudyProgressDialog;
import com.evveza.adreader.view.dlg.ListenPermissionExpireDialog;
import com.evveza.adreader.view.dlg.NewUserExitBookDialog;
import com.evveza.adreader.view.AdPopupHelper;
import com.evveza.adreader.view.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//阅读器页面
public class ReadActivity extends BaseActivity implements ReadMenu.ReadMenuListener, ReadViewCallback, RechargePage.BuyListener, CoverView.CoverViewListener, BookIntroDialog.BookIntroListener {

    /**
     * All of these extras are read back with getStringExtra, so callers must put String values
     * even for ids and flags. A book id of 42 must be passed as "42", because onCreate parses it
     * with Integer.parseInt.
     */
    public static final String KEY_BOOK_ID = "keyBookId";//书籍Id
    public static final String KEY_CHAPTER_ID = "keyChapterId";//书籍章节
    /**
     * Only the exact string "true" marks the book as temporary in onCreate. onNewIntent is looser:
     * any value other than "false" turns the flag on there.
     */
    public static final String KEY_BOOK_TMP = "keyIsTmpBook";//是否加入书架
    public static final String KEY_BOOK_TRACE = "keyIsTmpBookTrace";//书籍来源
    /**
     * When this extra is absent, onCreate falls back to the shelf item's fee state. A value that
     * does not parse as an integer makes readMenu.setFeeState receive 0.
     */
    public static final String KEY_BOOK_FREE_STATE = "keyBookFreeState";//书籍收费状态
    /**
     * Read as traceFrom and handed through loadBookDetail to pageController.openBook. onNewIntent
     * also copies it onto a relaunch intent when the book changes.
     */
    public static final String KEY_FROM = "keyFrom";
    /**
     * Stored in openType. The value "warmStart" stops guideView from being shown on every path
     * that would otherwise show it.
     */
    public static final String KEY_OPEN_TYPE = "openType";
    /**
     * Only the string "true" sets hideDetail, which goes to pageController.setHideDetail. It is
     * also one of the conditions that sends the open event report in onCreate.
     */
    public static final String KEY_HIDE_DETAIL = "hideDetail";//是否阅读打开详情
    private ReadMenu readMenu;//菜单
    private ImageView closeImageView;
    private PageView pageView;//阅读界面
    private CoverView coverView; //书籍封面页
    private BookDetailView bookDetailView;

    /**
     * Set by showMoreOption and cleared by closeMoreOption. While it is true, onKeyDown uses up
     * the next key press to close the panel instead of passing the key on.
     */
    private boolean moreOptionShown;
    private ScreenAdView screenAdView;
    private ImageView headerBgView, tailBgView;
    private ScreenAdView openScreenAdView;
    private PayingView payingView;
    private FullScreenAdView fullScreenAdView;
    private DrawerLayout drawerLayout;
    private ZYViewPager chapterViewPager;
    /**
     * Set to true the first time the red packet dialog is shown and not cleared anywhere in this
     * class. The dialog can therefore appear at most once per activity instance.
     */
    private boolean redPacketShowing = false;
    /**
     * Both flags are overwritten whenever VIP info arrives. When isFreeBook and isVipFree are both
     * false the book counts as paid: readMenu.setPaidBook is called and the guide view is shown in
     * its paid form.
     */
    private boolean isFreeBook = true;
    private boolean isVipFree = false;
    private RecomView recomView;
    /**
     * Starts true so the first drawer slide scrolls the catalog to the current chapter.
     * onClickChapter and the drawer listener clear it, and onDrawerClosed sets it again.
     */
    private boolean drawerClosed = true;
    private ViewGroup adBannerRootContainer;
    BookShelfItem bookShelfItem;
    /**
     * The chapter index at open time. checkCloudyProgress compares cloud progress against it so
     * that a cloud chapter equal to where reading started never triggers the progress prompt.
     */
    private int lastChapterIndex;
    /**
     * Cleared when a red packet video request starts and set when the video completes.
     * showRewardToast consumes it on the next onResume, so the toast appears after the video
     * screen has closed.
     */
    private boolean rewardGranted = false;
    private AdBannerController adBannerController;
    /**
     * Null until onServiceConnected runs, so every user of the binder checks for null. The
     * connection object also acts as the "already bound" guard in bindDLBookService.
     */
    private DLBookService.DownloadBinder dlBookBinder;
    private ServiceConnection dlBookConnection = null;
    /**
     * These four flags are set just before another screen opens: a VIP web page, or a reward
     * video. handlePendingActions reads and clears them when this activity resumes.
     */
    private boolean resumeVipPending = false;
    private boolean resumeSpeechVipPending = false;
    private boolean startSpeechPending = false;
    private boolean resumeTtsPending = false;
    private PopupWindow removeAdPopup;
    private RewardVideoRequest rewardAdRequest;
    private SpeechAdDialog speechAdDialog;
    private ListenPermissionExpireDialog speechRewardDialog;
    TtsConfigBean ttsConfig;
    private ReadProgressDlg progressDlg;
    public CoinVipCfgBean coinVipCfg;
    private CloudyProgressDialog cloudyProgressDlg;
    private CloudyBookProgress cloudyProgress;
    private GuideView guideView;
    /**
     * Wall-clock time in ms at which the screen may turn off, with 0 meaning no deadline is
     * pending. It is written by setCloseScreenTime and polled by the timer task.
     */
    private long closeScreenDeadline;
    private String openType;
    Timer timer;
    private boolean isTmpBook;
    private boolean hideDetail;
    private boolean fullScreenRead;
    PageLoader pageController;
    CatalogView catalogView;
    private MarkView markView;
    private NewUserExitCfg newUserExitCfg;
    /**
     * Set at the end of each onResume. getExitAdBean measures the time since this moment to pick
     * an exit ad window.
     */
    private long resumeTime;
    private NewUserExitCfgList exitCfgList;
    private NewUserExitCfg.TimeWindow.ExitAd exitAdBean;
    private NewUserExitBookDialog exitAdDialog;
    private boolean newUserExitEnabled = false;
    /**
     * Stamped at the start of every onNewIntent. Other classes can read and overwrite it through
     * the public getter and setter.
     */
    private long jumpOnNewIntentTime = 0;
    private int newUserReportNum = 0;
    /**
     * The auto-buy value from the user read config. setIsAutoBuy changes it locally before sending
     * it to the server.
     */
    private int autoBuyState;
    /**
     * The navigation bar color captured before any theme is applied. onClickSkin restores it when
     * night mode is turned off.
     */
    private int originalNavBarColor;
    /**
     * A value of 0 means no count has been set. refreshChapterCount writes the count to
     * BookShelfManager only when it is positive.
     */
    private int latestChapterCount = 0;
    /**
     * Makes startAdBanner send its show report only on the first call for this activity instance,
     * while the banner itself is shown on every call.
     */
    private boolean adBannerStarted = false;
    /**
     * Whether volume keys turn pages. It is loaded in onCreate and updated from the menu through
     * isVoiceButtonEffect.
     */
    private boolean voiceButtonEffect;
    private FloatCoinView floatCoinView;
    AutoFlipController autoFlipController;

    public static boolean isReadBookClick = true;


    /**
     * Shows the exit dialog with the chosen ad image. Its add-to-shelf option is offered only when
     * the book is still temporary, and each click of the dialog's three options is reported with
     * its own event code.
     */
    private void showExitAdDialog(NewUserExitCfg.TimeWindow.ExitAd adBean) {
        exitAdDialog = NewUserExitBookDialog.show(this, adBean.getImageUrl(), !isTmpBook, newUserExitCfg.getId(), new NewUserExitBookDialog.ExitReadListener() {

            @Override
            public void clickAddBookToBookshelf() {
                BiLogManager.getInstance().reportEvent("12-4-2", "click", new HashMap<>());
                CloudyBookReportBean reportBean = new CloudyBookReportBean(bookShelfItem);
                // The add-to-shelf event is posted before the server call. The server reply only
                // decides whether bv.removeCloudyBookReport runs, and failures are ignored.
                EventBus.getDefault().post(new AddBookshelfEvent(bookShelfItem.getBookId()));
                CloudyBookShelfApi.instance().updateCloudyShelf(ReadActivity.this, reportBean, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), bookShelfItem.getDisplayOffset(), TimeUtils.millis2String(System.currentTimeMillis()), bookShelfItem.getSource(), new ApiListener() {
                    @Override
                    public void onFailure(int code, String msg) {

                    }

                    @Override
                    public void onResponse(ApiResponse response) {
                        if (response.getCode() != 0) {
                            return;
                        }
                        bv.removeCloudyBookReport(ReadActivity.this, reportBean.getBookId());
                    }
                });
                // The flag is cleared at once, without waiting for the server reply, so a later
                // back press no longer asks whether to add the book to the shelf.
                isTmpBook = false;
            }

            @Override
            public void clickExitRead() {
                BiLogManager.getInstance().reportEvent("12-4-3", "click", new HashMap<>());
                // A temporary book is removed from BookShelfManager on exit, and a deleteBook
                // SpeechControlEvent is posted for it. The try around the post keeps finish()
                // reachable even if posting throws.
                if (isTmpBook) {
                    BookShelfManager.getInstance().removeBook(bookShelfItem.getBookId());
                    try {
                        EventBus.getDefault().post(new SpeechControlEvent("deleteBook", 0, bookShelfItem.getBookId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }

            @Override
            public void clickJump(int id, String extra) {
                BiLogManager.getInstance().reportEvent("12-4-1", "click", BiLogManager.getInstance().buildParams(id, extra, ""));
                // The jump target comes from the ad chosen in getExitAdBean. The dialog supplies
                // only the extra text, which goes into both the report and the scheme handler.
                AppUtils.handleSchemeUrl(ReadActivity.this, adBean.getJumpUrl(), "", extra);
            }
        });
    }

    /**
     * Decides what tapping an ad's close control does. Tags that are not AdContent are ignored,
     * and the offer is built from the coin-to-VIP exchange, the ad-free video and the dislike
     * option.
     */
    private void handleRemoveAdClick(Object tag, String tabName) {
        if (tag == null || !(tag instanceof AdContent)) {
            return;
        }

        AdContent adContent = (AdContent) tag;
        int hasCoins = 0;
        int days = 0;
        // The first-exchange price applies while convertStatus is 0 and the normal price applies
        // after that. For firstAmount 100 and firstDay 3 against normalAmount 300 and normalDay 7,
        // a user with convertStatus 1 is offered 300 coins for 7 days. With no config the coins
        // stay 0, so no exchange is offered.
        if (coinVipCfg != null) {
            hasCoins = coinVipCfg.firstAmount;
            days = coinVipCfg.firstDay;
            if (coinVipCfg.convertStatus != 0) {
                hasCoins = coinVipCfg.normalAmount;
                days = coinVipCfg.normalDay;
            }
        }


        boolean hasCoinVip = hasCoins > 0;
        boolean hasDislike = adContent.showDislike == 1;
        boolean adAvailable = false;
        // The ad-free video option counts only when AdManager2 reports both that it can show such
        // an ad and that the action is available.
        if (AdManager2.getInstance().canShowAdFreeAd() && AdManager2.getInstance().checkAdFreeActionState()) {
            adAvailable = true;
        }

        //无可用广告，无卡劵，也无关闭
        if (!adAvailable && !hasCoinVip && !hasDislike) {
            // With nothing to offer in the popup, the click goes straight to buying VIP.
            // onBuyVipEvent picks this up and opens the recharge page.
            EventBus.getDefault().post(new BuyVipEvent(true));
        } else {
            // This is String.contains on the literal, so any tabName that is part of
            // "reader_banner" passes, for example "banner". Other values show nothing.
            if ("reader_banner".contains(tabName)) {
                showRemoveAdDialog(tag, hasCoins, days);
            }
        }

    }

    /**
     * Three guards run in order: the ad, guide and eligibility check, the once-per-instance flag,
     * and isRunning. Only then does the dialog open, with the shared static flag set while it is
     * on screen.
     */
    private void showRedPacketDialog() {
        if (!isCanShowRedPacketDialog()){
            return;
        }
        if (redPacketShowing) return;

        if (!isRunning) return;
        redPacketShowing = true;
        showRedPacketDlg = true;
        RedPacketDialog dialog = RedPacketDialog.newInstance();
        dialog.setListener(new RedPacketDialog.RedPacketListener() {
            @Override
            public void onCancel() {
                showRedPacketDlg = false;
                // Cancelling passes control to showCloudyProgressDialog. A cloud progress prompt
                // that checkCloudyProgress held back in favour of the red packet therefore appears
                // right after this dialog.
                showCloudyProgressDialog();
            }

            @Override
            public void onReward() {
                BiLogManager.getInstance().reportEvent("12-7-3", "click", BiLogManager.getInstance().buildParams(bookShelfItem.getBookId(), "", ""));
                showRedPacketDlg = false;
                // Choosing the reward starts the red packet video. Its completion sets
                // rewardGranted, which showRewardToast consumes when this activity resumes.
                requestRewardAd();
            }

        });
        dialog.show(getSupportFragmentManager(), RedPacketDialog.TAG);
        BiLogManager.getInstance().reportEvent("12-7-3", "show", BiLogManager.getInstance().buildParams(bookShelfItem.getBookId(), "", ""));
    }

    /**
     * Public and static, so every ReadActivity instance and any other class read the same value.
     * It is true only while a red packet dialog is open and is cleared on cancel or on reward.
     */
    public static boolean showRedPacketDlg;

    /**
     * The toast shows twice the coins from CoinRewardManager.getRewardCoins(): 50 reward coins
     * read as 100. Clearing the flag first keeps a second resume from repeating the toast.
     */
    private void showRewardToast() {
        if (rewardGranted) {
            rewardGranted = false;
            runOnUiThread(() -> ToastHelper.show(this, "观看成功，" + CoinRewardManager.getInstance().getRewardCoins() * 2 + "金币已到账", Toast.LENGTH_LONG));
        }
    }

    /**
     * Hides only the navigation bar and keeps the status bar with dark text. setFullScreenBar
     * differs in hiding both bars, and the two are chosen by fullScreenRead.
     */
    private void setDefaultImmersiveBar() {
        ImmersionBar.with(this).reset()
                .transparentBar()
                .fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .statusBarDarkFont(true)
                .autoDarkModeEnable(true)
                .init();
    }

    /**
     * Needs a pending cloudyProgress and an application guide step of at least 4. Otherwise it
     * returns and keeps the pending progress for a later call, such as the red packet dialog's
     * cancel.
     */
    private void showCloudyProgressDialog() {
        if (cloudyProgress == null) {
            return;
        }

        if (EvveZaApplication.getInstance().guideStep < 4) {
            return;
        }
        String chapterName = cloudyProgress.getChapterName();
        int chapterId = cloudyProgress.getChapterId();
        int offset = cloudyProgress.getOffset();
        // The pending progress is cleared before the dialog opens, so later calls from red packet
        // callbacks cannot show the prompt a second time.
        cloudyProgress = null;
        // The cover and detail overlays are told that a dialog is on top, and both dialog exits
        // send them the matching dismiss call.
        if (coverView != null && coverView.isShowing()) {
            coverView.onDialogShow();
        }

        if (bookDetailView != null && bookDetailView.isShowing()) {
            bookDetailView.onDialogShow();
        }
        cloudyProgressDlg = CloudyProgressDialog.show(this, chapterName, new CloudyProgressDialog.CloudyProgressListener() {
            @Override
            public void onCancel() {
                cloudyProgressDlg = null;
                if (coverView != null && coverView.isShowing()) {
                    coverView.onDialogDismiss();
                }

                if (bookDetailView != null && bookDetailView.isShowing()) {
                    bookDetailView.onDialogDismiss();
                }
            }

            @Override
            public void onJump() {
                // The jump uses the chapter id and offset copied out before cloudyProgress was
                // cleared, so clearing the field does not affect the jump.
                pageController.jumpToChapterOffset(chapterId, offset);
                cloudyProgressDlg = null;
                if (coverView != null && coverView.isShowing()) {
                    coverView.onDialogDismiss();
                }

                if (bookDetailView != null && bookDetailView.isShowing()) {
                    bookDetailView.onDialogDismiss();
                }
            }
        });

    }

    /**
     * A java.util.Timer runs the check on its own thread, first after 1 s and then every 3 s. A
     * deadline set for now plus 180000 ms therefore lets the screen turn off within about 3 s
     * after that moment, and the window change is posted to the UI thread.
     */
    private void startCloseScreenTimer() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (closeScreenDeadline > 0) {
                    if (System.currentTimeMillis() > closeScreenDeadline) {
                        runOnUiThread(() -> ReaderUtils.allowScreenOff(ReadActivity.this));
                        closeScreenDeadline = 0;
                    }
                }
            }
        };

        timer.schedule(timerTask, 1000, 3000);
    }

    /**
     * True for a VIP user or while the paid-by-video listening time has not run out.
     */
    private boolean hasReadPermission() {
        boolean isVip = bv.isUserVip(this);
        boolean isFree = isInFreeTime();
        return isVip || isFree;
    }

    /**
     * Called from onResume. The VIP and TTS flags are each cleared before their action runs, so a
     * second resume cannot repeat it; startSpeechPending is cleared only when speechAdDialog
     * exists. Any exception is caught so that the rest of onResume still runs.
     */
    private void handlePendingActions() {
        try {
            if (resumeVipPending) {
                resumeVipPending = false;
                //重置，再次请求
                refreshVipInfo();
            }

            if (resumeSpeechVipPending) {
                resumeSpeechVipPending = false;
                //重置，再次请求
                refreshVipInfoForSpeech();
            }

            if (resumeTtsPending) {
                resumeTtsPending = false;
                SpeechSynthesizer.getSynthesizer().resumeSpeaking();
            }

            // The speech screen opens only here, after the reward video screen has returned
            // control, and the flag is cleared only on that path. If speechAdDialog is null the
            // flag stays set.
            if (startSpeechPending) {
                if (speechAdDialog != null) {
                    speechAdDialog.dismiss();
                    SpeechActivity.start(this, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), bookShelfItem.getBookName(), "ReadActivity", ttsConfig);
                    startSpeechPending = false;
                }
            }

            //检查听书权益是否被动获取
            if (hasReadPermission()){ //有权限的话，关闭权益对话框
                if (speechRewardDialog != null){
                    speechRewardDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used after a VIP purchase through the recharge page and after a coin exchange. It hides the
     * ad close button, releases the banner, tells the page loader about the VIP change and redraws
     * the page.
     */
    private void refreshAfterPurchase() {
        closeImageView.setVisibility(View.GONE);
        if (adBannerController != null) {
            adBannerController.release();
        }

        if (pageController != null) {
            pageController.onVipChanged();
            pageController.refreshPage();
        }
    }

    /**
     * Offers to continue from the cloud shelf position, and only for users for whom bv.isUserBound
     * returns true. Any failure, missing data or uninteresting position falls back to the guide
     * view (skipped for "warmStart") and the red packet dialog, and all UI work goes through
     * runOnUiThread.
     */
    private void checkCloudyProgress() {
        if (!bv.isUserBound(this)) {
            return;
        }

        CloudyBookShelfApi.instance().getCloudyBookProgress(this, bookShelfItem.getBookId(), new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                runOnUiThread(() -> {
                    if (!"warmStart".equals(openType)) {
                        guideView.show(!isFreeBook && !isVipFree);
                    }

                    showRedPacketDialog();
                });
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {

                    try {
                        CloudyBookProgress cloudyBookProgress = AppUtils.convertObject(response.getData(), CloudyBookProgress.class);
                        if (cloudyBookProgress == null) {
                            runOnUiThread(() -> {
                                if (!"warmStart".equals(openType)) {
                                    guideView.show(!isFreeBook && !isVipFree);
                                }

                                showRedPacketDialog();
                            });
                            return;
                        }
                        // No prompt is shown when the cloud chapter is 0 or equals the current or
                        // opening chapter. Opening at chapter 10 and reading to 12: a cloud
                        // chapter of 12 or 10 shows nothing, and 30 leads to the prompt.
                        if (cloudyBookProgress.getChapterId() == 0
                                || cloudyBookProgress.getChapterId() == bookShelfItem.getChapterIndex()
                                || cloudyBookProgress.getChapterId() == lastChapterIndex) {
                            runOnUiThread(() -> {
                                if (!"warmStart".equals(openType)) {
                                    guideView.show(!isFreeBook && !isVipFree);
                                }
                                showRedPacketDialog();
                            });
                            return;
                        }

                        // When bv.hasCloudyBook returns true the normal guide and red packet path
                        // runs instead of the prompt.
                        if (bv.hasCloudyBook(ReadActivity.this, bookShelfItem.getBookId())) {
                            runOnUiThread(() -> {
                                if (!"warmStart".equals(openType)) {
                                    guideView.show(!isFreeBook && !isVipFree);
                                }

                                showRedPacketDialog();
                            });
                        } else {
                            runOnUiThread(() -> {
                                // Guide step 4 is saved and the progress is parked in
                                // cloudyProgress. If a red packet can be shown, it comes first and
                                // its cancel shows the prompt; otherwise the prompt opens
                                // directly.
                                bv.saveReadGuideStep(ReadActivity.this, 4);
                                cloudyProgress = cloudyBookProgress;


                                if (!EvveZaApplication.isAdClosed && CoinRewardManager.getInstance().canShowRedPacket(bookShelfItem.getBookId()))
                                {
                                    showRedPacketDialog();
                                } else {
                                    showCloudyProgressDialog();
                                }

                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> {
                            if (!"warmStart".equals(openType)) {
                                guideView.show(!isFreeBook && !isVipFree);
                            }

                            showRedPacketDialog();
                        });
                    }
                } else {
                    runOnUiThread(() -> {
                        if (!"warmStart".equals(openType)) {
                            guideView.show(!isFreeBook && !isVipFree);
                        }

                        showRedPacketDialog();
                    });
                }
            }
        });
    }

    /**
     * Picks the ad for the exit dialog on a back press, or returns null. Each hit is written back
     * through bv.saveNewUserExitRecord as a record for today keyed by config id. Every call that
     * returns an entry uses up one of the newUserExitCfg.getCounts() shows for today. A window
     * matches when the time since the last onResume is strictly between startMin and endMin
     * minutes. For startMin 3 and endMin 10 that means more than 180000 ms and less than 600000 ms.
     * Any exception gives null, which onBackPressed treats as no dialog.
     */
    private NewUserExitCfg.TimeWindow.ExitAd getExitAdBean() {
        try {
            if (!newUserExitEnabled) {
                return null;
            }

            // Measured from the last onResume, not from onCreate, so going to another screen and
            // back restarts the time windows.
            long sinceResume = System.currentTimeMillis() - resumeTime;

            String oldExitCfg = bv.getNewUserExitRecord(this);
            List<NewUserExitCfg.TimeWindow> list = newUserExitCfg.getList();
            if (list == null) return null;

            boolean needNew = true;
            // A stored record is reused only when it has entries and its date is today. In every
            // other case needNew stays true and a fresh record is built.
            if (oldExitCfg != null && oldExitCfg.length() > 0) {
                Gson gson = new Gson();
                exitCfgList = gson.fromJson(oldExitCfg, NewUserExitCfgList.class);
                if (exitCfgList != null && exitCfgList.getConfigBeanList() != null && exitCfgList.getConfigBeanList().size() > 0
                        && exitCfgList.getSimpleDate().equals(ReaderUtils.today())) { //如果日期是今天才使用之前存储的数据
                    // Once today's record is in use, no fresh record is built. A config whose
                    // count is used up, or a time that matches no window, therefore ends in null.
                    needNew = false;
                    List<NewUserExitCfgList.ConfigBean> configBeans = exitCfgList.getConfigBeanList();
                    boolean hasFound = false;//判断是否找到了对应的配置
                    for (int i = 0; i < configBeans.size(); i++) {
                        NewUserExitCfgList.ConfigBean configBean = configBeans.get(i);
                        if (configBean.getId() == newUserExitCfg.getId()) {//找到配置了
                            hasFound = true;
                            if (configBean.getAlreadyShowCount() < newUserExitCfg.getCounts()) {//没超过最大次数
                                for (int j = 0; j < list.size(); j++) {
                                    NewUserExitCfg.TimeWindow timeWindow = list.get(j);
                                    if (timeWindow == null) continue;
                                    if (timeWindow.getList() != null && timeWindow.getList().size() > 0
                                            && sinceResume > timeWindow.getStartMin() * 60 * 1000 && sinceResume < timeWindow.getEndMin() * 60 * 1000) {//命中时间段
                                        exitCfgList.getConfigBeanList().get(i).setAlreadyShowCount(configBean.getAlreadyShowCount() + 1);//记录次数
                                        String json = new Gson().toJson(exitCfgList);//重新保存
                                        bv.saveNewUserExitRecord(this, json);
                                        // configBean is the same object that was just incremented,
                                        // so count minus 1 is the count before this show. With 2
                                        // earlier shows and 3 ads in the window, the ad at index 2
                                        // is returned, and the next show wraps round to index 0.
                                        return timeWindow.getList().get((configBean.getAlreadyShowCount() - 1) % timeWindow.getList().size());//取本次数显示的广告
                                    }
                                }
                            }
                        }
                    }

                    // A config id new today is added to the existing record with a count of 1 and
                    // receives the window's first ad, as long as the configured count allows at
                    // least one show.
                    if (!hasFound) {//没有找到对应配置
                        for (int j = 0; j < list.size(); j++) {
                            NewUserExitCfg.TimeWindow timeWindow = list.get(j);
                            if (sinceResume > timeWindow.getStartMin() * 60 * 1000 && sinceResume < timeWindow.getEndMin() * 60 * 1000) {//命中时间段
                                if (newUserExitCfg.getCounts() > 0) {//没超过最大次数
                                    exitCfgList.setSimpleDate(ReaderUtils.today());
                                    exitCfgList.addConfigData(newUserExitCfg.getId(), 1);
                                    String json = new Gson().toJson(exitCfgList);//重新保存
                                    bv.saveNewUserExitRecord(this, json);
                                    return timeWindow.getList().get(0);
                                }
                            }
                        }
                    }
                }
            }

            // With no record for today, a new record is started that holds only this config with a
            // count of 1, and the first ad of the first matching window is returned.
            if (needNew) {//来一个新的
                for (int j = 0; j < list.size(); j++) {
                    NewUserExitCfg.TimeWindow timeWindow = list.get(j);
                    if (timeWindow == null) continue;
                    if (sinceResume > timeWindow.getStartMin() * 60 * 1000 && sinceResume < timeWindow.getEndMin() * 60 * 1000) {//命中时间段
                        exitCfgList = new NewUserExitCfgList();
                        exitCfgList.setSimpleDate(ReaderUtils.today());
                        exitCfgList.addConfigData(newUserExitCfg.getId(), 1);
                        String json = new Gson().toJson(exitCfgList);//重新保存
                        bv.saveNewUserExitRecord(this, json);
                        return timeWindow.getList().get(0);//广告
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }


    /**
     * Captured before any theme or night mode changes the window, and used later to undo the black
     * bar.
     */
    private void initNavBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            originalNavBarColor = getWindow().getNavigationBarColor();
        }
    }


    /**
     * 设置目录
     */
    final void initChapterViewPager() {
        chapterViewPager = findViewById(R.id.chapter_view_pager);
        TextView chapterTab = findViewById(R.id.chapter_tab);
        TextView markTab = findViewById(R.id.mark_tab);
        chapterTab.setOnClickListener(view -> chapterViewPager.setCurrentItem(0));
        markTab.setOnClickListener(view -> chapterViewPager.setCurrentItem(1));
        TextView catalogTitle = findViewById(R.id.catalog_title);
        catalogTitle.setText(bookShelfItem.getBookName());
        CatalogView.CatalogListener catalogListener = new CatalogView.CatalogListener() {
            @Override
            public int getDLCurrentChapterId() {
                // Returns 0 while the download service is not yet bound.
                if (dlBookBinder != null) {
                    return dlBookBinder.getDownloadedChapterId(bookShelfItem.getBookId());
                }
                return 0;
            }

            @Override
            public BookmarkEngine getMarkEngine() {
                return pageController.getBookmarkEngine();
            }

            @Override
            public void gotoChapter(int chapterId) {
                // When isCanFlipChapter returns false the jump is refused with a toast.
                if (!isCanFlipChapter(bookShelfItem.getBookId(), chapterId)) {
                    Toast.makeText(ReadActivity.this, "只有会员才可以离线看书", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A full-screen ad page is closed before the jump. The drawer closes only when
                // jumpToChapter returns true, so a failed jump leaves the catalog open.
                if (pageController.isFullScreenAdPage())
                {
                    fullScreenAdView.close();
                }
                if (pageController.jumpToChapter(chapterId))
                    drawerLayout.closeDrawer(GravityCompat.START);
            }

            @Override
            public void gotoMark(int id) {
                if (pageController.isFullScreenAdPage())
                    fullScreenAdView.close();
                drawerLayout.closeDrawer(GravityCompat.START);
                pageController.jumpToBookmark(id);
            }

            @Override
            public boolean isFinished() {
                return bookShelfItem.isFinished();
            }
        };
        catalogView.setCatalogListener(catalogListener);
        markView.setCatalogListener(catalogListener);

        ArrayList<View> pageViews = new ArrayList<>();
        pageViews.add(catalogView);
        pageViews.add(markView);

        chapterViewPager.setAdapter(new ReadPagerAdapter(pageViews));
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild the catalog or
        // the bookmark list.
        chapterViewPager.setOffscreenPageLimit(pageViews.size());
        chapterViewPager.setCurrentItem(0);
        chapterTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        chapterTab.setTextSize(16);
        // Tab styling follows the page already current during scrolling: bold 16 for the active
        // tab and normal 15 for the other.
        chapterViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (chapterViewPager.getCurrentItem() == 0) {
                    chapterTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    chapterTab.setTextSize(16);
                    markTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    markTab.setTextSize(15);
                } else {
                    markTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    markTab.setTextSize(16);
                    chapterTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    chapterTab.setTextSize(15);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Free time lasts while the current time is before the value from
     * bv.getTtsRewardVideoViewTime. A value of 0 or any past time means no free time.
     */
    private boolean isInFreeTime() {
        long time = bv.getTtsRewardVideoViewTime(this);
        return System.currentTimeMillis() < time;
    }

    /**
     * Requests the red packet reward video. Only full completion grants the reward:
     * CoinRewardManager.onRewarded is called and rewardGranted is set for the toast on resume.
     * Skipping grants nothing.
     */
    private void requestRewardAd() {
        RewardVideoRequest rewardAdRequest = new RewardVideoRequest(44);
        rewardGranted = false;
        rewardAdRequest.setListener(new RewardVideoListener() {
            @Override
            public void adClosed(AdContent adContent) {

            }

            @Override
            public void adConfLoaded(AdContentList adContentList) {

            }

            @Override
            public void onVideoSkipped(Context context, AdContent adContent) {
                //已跳过
            }

            @Override
            public void onVideoCompleted(Context context, AdContent adContent) {
                //已完整播放
                rewardGranted = true;
                CoinRewardManager.getInstance().onRewarded(bookShelfItem.getBookId());
            }
        });
        // The callback data combines the book id, the current chapter and CoinRewardManager's
        // callback parameter through ReaderUtils.buildRedPacketExtra.
        String callbackData = ReaderUtils.buildRedPacketExtra(bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), CoinRewardManager.getInstance().getCallbackParam());
        rewardAdRequest.show("", "图书红包领取", bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), callbackData);
    }

    /**
     * Re-fetches VIP info for this book after returning from the VIP page or from
     * onActivityResult. Non-zero codes and null data change nothing, and parse errors are only
     * logged.
     */
    private void refreshVipInfo() {
        UserApi.instance().getUserVipInfo(this, bookShelfItem.getBookId(), (code, obj) -> {
            if (code != 0) {
                return;
            }
            try {
                VipInfo vipInfo = (VipInfo) AppUtils.convertObjectType(obj, new TypeToken<VipInfo>() {
                }.getType());
                if (vipInfo == null) return;

                // When bv.isUserVip returns true, the banner is released and the page is redrawn
                // on the UI thread, so ads disappear without reopening the book.
                if (bv.isUserVip(ReadActivity.this)) {
                    runOnUiThread(() -> {
                        if (adBannerController != null) {
                            adBannerController.release();
                        }

                        if (pageController != null) {
                            pageController.onVipChanged();
                            pageController.refreshPage();
                        }
                    });
                }

                // A fee value of 0 means free and a VIP-free value of 1 means free for VIP users.
                // When neither holds, the menu is switched to paid mode.
                isFreeBook = vipInfo.getBookIsFee() == 0;
                isVipFree = vipInfo.getBookVipFree() == 1;
                if (!isFreeBook && !isVipFree) {
                    readMenu.setPaidBook();
                }

                // A user who became VIP while the listening ad dialog was open goes straight into
                // the speech screen, opened with the current chapter.
                if (bv.isUserVip(ReadActivity.this) && speechAdDialog != null && speechAdDialog.isShowing()) {
                    speechAdDialog.dismiss();
                    runOnUiThread(() -> SpeechActivity.start(ReadActivity.this, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), bookShelfItem.getBookName(), "ReadActivity", ttsConfig));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The listening variant of refreshVipInfo. It updates the book flags, and a user who is now
     * VIP has the expiry dialog closed and the paused speech resumed.
     */
    private void refreshVipInfoForSpeech() {
        UserApi.instance().getUserVipInfo(this, bookShelfItem.getBookId(), (code, obj) -> {
            if (code != 0) {
                return;
            }
            try {

                VipInfo vipInfo = (VipInfo) AppUtils.convertObjectType(obj, new TypeToken<VipInfo>() {
                }.getType());
                if (vipInfo == null) return;

                isFreeBook = vipInfo.getBookIsFee() == 0;
                isVipFree = vipInfo.getBookVipFree() == 1;
                if (!isFreeBook && !isVipFree) {
                    readMenu.setPaidBook();
                }
                if (bv.isUserVip(ReadActivity.this) && speechRewardDialog != null && speechRewardDialog.isShowing()) { //会员且打开了权益激活对话框，回来会关闭弹窗并将播放开启
                    speechRewardDialog.dismiss();
                    SpeechSynthesizer.getSynthesizer().resumeSpeaking();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * From Lollipop on, the translucent flags are cleared, content is laid out behind both bars
     * and the bar colors are set directly. On KitKat only the translucent flags are added; older
     * versions are left unchanged.
     */
    public static void setStatusNavBarColor(Activity activity, int statusColor, int navColor) {
        // 获得当前窗体
        Window window = activity.getWindow();
        // 如果为全透明模式，取消设置Window半透明的Flag
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
            window.setNavigationBarColor(navColor);
        } else if(sdk >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


    /**
     * Request code 23 triggers a VIP info refresh, and other codes are ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 23) {
            refreshVipInfo();
        }
    }

    /**
     * Back presses are checked in order: exit ad dialog, open drawer, temporary-book prompt, plain
     * finish. getExitAdBean runs on every back press, even with the drawer open, and each non-null
     * result uses up one of today's shows.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        exitAdBean = getExitAdBean();
        if (newUserExitEnabled && exitAdBean != null) {
            showExitAdDialog(exitAdBean);
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else if (isTmpBook) {
            // Confirming adds the book to the shelf, updates the cloud shelf and finishes.
            // Cancelling removes the temporary book and finishes. Both choices close the screen.
            DialogHelper.getInstance().showTipDialog(getSupportFragmentManager(), "喜欢这本书就加入书架吧？", "", "加入书架", 0, new TipDialog.TipListener() {
                @Override
                public void onViewCreate() {
                    BiLogManager.getInstance().reportEvent("12-22-1", "show", new HashMap<>());
                }

                @Override
                public void onConfirm() {
                    BiLogManager.getInstance().reportEvent("12-22-2", "click", new HashMap<>());
                    if (bookShelfItem != null) {
                        EventBus.getDefault().post(new AddBookshelfEvent(bookShelfItem.getBookId()));
                        CloudyBookReportBean reportBean = new CloudyBookReportBean(bookShelfItem);
                        CloudyBookShelfApi.instance().updateCloudyShelf(ReadActivity.this, reportBean, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), bookShelfItem.getDisplayOffset(), TimeUtils.millis2String(System.currentTimeMillis()), bookShelfItem.getSource(), new ApiListener() {
                            @Override
                            public void onFailure(int code, String msg) {

                            }

                            @Override
                            public void onResponse(ApiResponse response) {
                                if (response.getCode() != 0) {
                                    return;
                                }
                                bv.removeCloudyBookReport(ReadActivity.this, reportBean.getBookId());
                            }
                        });
                    }
                    finish();
                }

                @Override
                public void onCancel() {
                    BiLogManager.getInstance().reportEvent("12-22-3", "click", new HashMap<>());
                    if (bookShelfItem != null) {
                        BookShelfManager.getInstance().removeBook(bookShelfItem.getBookId());
                        try {
                            EventBus.getDefault().post(new SpeechControlEvent("deleteBook", 0, bookShelfItem.getBookId()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * EventBus allows cancelEventDelivery only in ThreadMode.POSTING. Priority 80 runs this
     * subscriber before lower-priority ones, so events whose code is 200 stop here, and all other
     * values pass through.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.POSTING)
    public void onBusStringEvent(BusStringEvent event) {
        if (event.code == 200) {
            EventBus.getDefault().cancelEventDelivery(event);
            loginByWeChat(event.code, event.value);
        }
    }

    /**
     * Only events with fromAd set open the recharge page. This activity is passed as the purchase
     * listener, so buySucceed or onBuyVipSucceed handle the outcome.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyVipEvent(BuyVipEvent event) {
        if (event.fromAd) {
            //跳转充值界面
            ChapterApi.instance().startRechargeWebView(this, 1, "购买会员", "https://api.bookapp.example/h5/ucenter/privilegeAd?recharge_and_buy=1&YYFullScreen=1", this);
        }
    }

    /**
     * way 1 refreshes the same way as a VIP purchase. Other values reload the chapter and post the
     * purchase, and way 3 also calls adBannerController.release(). Any purchase clears the
     * temporary-book state.
     */
    @Override
    public void buySucceed(int way) {
        isTmpBook = false;
        if (way == 1) {
            refreshAfterPurchase();
        } else {
            if (way == 3) {
                if (adBannerController != null) {
                    adBannerController.release();
                }
            }
            EventBus.getDefault().post(new AddBookshelfEvent(bookShelfItem.getBookId()));
            pageController.reloadPayingChapter();
            EventBus.getDefault().post(new SpeechControlEvent("buySucceed", pageController.getPayingChapterId(), bookShelfItem.getBookId()));
        }
    }

    /**
     * Reacts only to this book. If the activity is already destroyed the method returns before
     * touching the book; otherwise the shelf item moves to the event's chapter and offset, with
     * offset type 1, and the book is reloaded through loadBookDetail with no trace.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChapterVersionChange(ChapterVersionEvent chapterVersionEvent) {
        if (chapterVersionEvent == null || bookShelfItem == null) {
            return;
        }

        if (chapterVersionEvent.getBookId() == bookShelfItem.getBookId()) {
            try {
                if (isDestroyed()) return;

                ToastHelper.show(getApplicationContext(), "章节内容有更新, 已为您重新加载内容", Toast.LENGTH_LONG);
            } catch (Exception throwable) {
                throwable.printStackTrace();
            }

            bookShelfItem.setChapterIndex(chapterVersionEvent.getChapterIndex());
            bookShelfItem.setOffsetType(1);
            bookShelfItem.setDisplayOffset(chapterVersionEvent.getDisplayOffset());
            loadBookDetail(null);
        }
    }

    /**
     * Any add-to-shelf event for this book, including those this class posts itself, clears the
     * temporary flag, so leaving later no longer asks about the shelf.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddBookshelf(AddBookshelfEvent addBookshelfEvent) {
        if (addBookshelfEvent == null || bookShelfItem == null) return;
        if (addBookshelfEvent.getBookId() == bookShelfItem.getBookId()) {
            isTmpBook = false;
        }
    }


    /**
     * A forced deletion of this book shows a toast and closes the reader.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceDeleteBookEvent(ForceDeleteBookEvent deleteBook) {
        if (deleteBook == null || bookShelfItem == null) {
            return;
        }
        if (deleteBook.getBookId() == bookShelfItem.getBookId()) {
            Toast.makeText(this, "该书已下架", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * The same redraw as refreshAfterPurchase, without hiding the ad close button.
     */
    @Override
    public void onBuyVipSucceed() {
        if (adBannerController != null) {
            adBannerController.release();
        }

        if (pageController != null) {
            pageController.onVipChanged();
            pageController.refreshPage();
        }
    }

    @Override
    public void showAdBannerRootContainer() {
        adBannerRootContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAdBannerRootContainer() {
        adBannerRootContainer.setVisibility(View.GONE);
    }

    @Override
    public void refreshChapter(boolean removeSuper, int position, ChapterAdsCfg chapterAdsCfg) {
        // Arguments are passed unchanged to adBannerController.w.
        adBannerController.w(removeSuper, position, chapterAdsCfg);
    }

    @Override
    public void closeDetail(String paraUUId) {

    }

    @Override
    public void onClickBack() {
        onBackPressed();
    }

    /**
     * A temporary book first gets the add-to-shelf prompt. On confirm, isTmpBook is cleared before
     * the detail screen starts, so the detail screen receives false.
     */
    @Override
    public void onClickBookDetail() {
        try {
            if (isTmpBook) {
                DialogHelper.getInstance().showTipDialog(getSupportFragmentManager(), "喜欢这本书就加入书架吧？", "", "加入书架", 0, new TipDialog.TipListener() {
                    @Override
                    public void onViewCreate() {
                        BiLogManager.getInstance().reportEvent("12-22-1", "show", new HashMap<>());
                    }

                    @Override
                    public void onConfirm() {
                        BiLogManager.getInstance().reportEvent("12-22-2", "click", new HashMap<>());
                        if (bookShelfItem != null) {
                            EventBus.getDefault().post(new AddBookshelfEvent(bookShelfItem.getBookId()));
                            CloudyBookReportBean reportBean = new CloudyBookReportBean(bookShelfItem);
                            CloudyBookShelfApi.instance().updateCloudyShelf(ReadActivity.this, reportBean, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), bookShelfItem.getDisplayOffset(), TimeUtils.millis2String(System.currentTimeMillis()), bookShelfItem.getSource(), new ApiListener() {
                                @Override
                                public void onFailure(int code, String msg) {

                                }

                                @Override
                                public void onResponse(ApiResponse response) {
                                    if (response.getCode() != 0) {
                                        return;
                                    }
                                    bv.removeCloudyBookReport(ReadActivity.this, reportBean.getBookId());
                                }
                            });
                            isTmpBook = false;
                            BookDetailActivity.startBookDetail(ReadActivity.this, bookShelfItem.getBookId(), "12", isTmpBook);
                        }
                    }

                    @Override
                    public void onCancel() {
                        BiLogManager.getInstance().reportEvent("12-22-3", "click", new HashMap<>());
                        if (bookShelfItem != null) {
                            BookShelfManager.getInstance().removeBook(bookShelfItem.getBookId());
                            try {
                                EventBus.getDefault().post(new SpeechControlEvent("deleteBook", 0, bookShelfItem.getBookId()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                            BookDetailActivity.startBookDetail(ReadActivity.this, bookShelfItem.getBookId(), "12", isTmpBook);
                        }
                    }
                });
            } else {
                BookDetailActivity.startBookDetail(this, bookShelfItem.getBookId(), "12", isTmpBook);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Opens the drawer on the catalog tab, scrolled to the current chapter. drawerClosed is
     * cleared first so onDrawerSlide does not scroll a second time, and the floating view is
     * hidden while the drawer is open.
     */
    @Override
    public void onClickChapter() {
        if (fullScreenRead) {
            setFullScreenBar();
        }
        drawerClosed = false;
        if (chapterViewPager != null) {
            chapterViewPager.setCurrentItem(0);
            catalogView.scrollToChapter(bookShelfItem.getChapterIndex(), true);
            drawerLayout.openDrawer(GravityCompat.START);
        }
        setFloatingViewVisibility(View.GONE);
    }

    /**
     * Needs the bound download service and a network connection. Starting a download also makes
     * the book permanent: the temporary flag is cleared and an add-to-shelf event is posted.
     */
    @Override
    public void onClickDownloadBook() {
        if (dlBookBinder == null) return;
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(this, "当前无网络", Toast.LENGTH_SHORT).show();
            return;
        }
        isTmpBook = false;
        EventBus.getDefault().post(new AddBookshelfEvent(bookShelfItem.getBookId()));
        dlBookBinder.download(bookShelfItem.getBookId(), bookShelfItem.getBookName(), bookShelfItem.getChapterCount());
    }

    @Override
    public void onClickFont(int size) {
        pageController.setFontSize(size);
    }

    @Override
    public void onClickGoto(float percent) {
        pageController.jumpToProgress(percent);
    }

    @Override
    public void onClickLine(int type) {
        pageController.setLineSpacing(type);
    }

    @Override
    public void onClickListenBook() {
        clickTtsButton();
    }

    @Override
    public void onClickNextChapter() {
        pageController.flipToNextChapter();
    }

    @Override
    public void onClickPreChapter() {
        pageController.flipToPrevChapter();
    }

    /**
     * After toggling the bookmark on the current page, the menu is toggled and the bookmark list
     * is refreshed so it shows the change.
     */
    @Override
    public void onClickMark() {
        pageController.toggleBookmark();
        readMenu.toggle();
        markView.refresh();
    }

    /**
     * Spreads one theme over the page, the catalog drawer, the banner and the coin view.
     * styleNight picks the skin drawable for the drawer background, while readMenu.isNight drives
     * the mask, the navigation bar color and the text alpha.
     */
    @Override
    public void onClickSkin(int bgColor, int fontColor, int viewboxcolor, boolean styleNight, int themeId) {
        pageController.setPageStyle(themeId, fontColor, bgColor, readMenu.isNight(), styleNight, viewboxcolor);

        TextView catalogTitle = findViewById(R.id.catalog_title);
        catalogTitle.setTextColor(fontColor);

        TextView chapterTab = findViewById(R.id.chapter_tab);
        chapterTab.setTextColor(fontColor);
        TextView markTab = findViewById(R.id.mark_tab);
        markTab.setTextColor(fontColor);

        if (styleNight) {
            findViewById(R.id.catalog_root).setBackgroundResource(R.drawable.skin);
        } else {
            findViewById(R.id.catalog_root).setBackgroundColor(bgColor);
        }
        // Night mode shows the mask and a black navigation bar with fully opaque drawer text. Day
        // mode hides the mask, restores the color saved by initNavBarColor and dims the drawer
        // text to 0.7 alpha.
        if (readMenu.isNight()) {
            findViewById(R.id.webview_mask).setVisibility(View.VISIBLE);
            setNavBarColor(Color.BLACK);
            ((TextView) findViewById(R.id.catalog_title)).setTextColor(fontColor);
            ((TextView) findViewById(R.id.chapter_tab)).setTextColor(fontColor);
            ((TextView) findViewById(R.id.mark_tab)).setTextColor(fontColor);
            findViewById(R.id.catalog_title).setAlpha(1.0f);
            findViewById(R.id.chapter_tab).setAlpha(1.0f);
            findViewById(R.id.mark_tab).setAlpha(1.0f);
        } else {
            findViewById(R.id.webview_mask).setVisibility(View.GONE);
            setNavBarColor(originalNavBarColor);
            findViewById(R.id.catalog_title).setAlpha(0.7f);
            findViewById(R.id.chapter_tab).setAlpha(0.7f);
            findViewById(R.id.mark_tab).setAlpha(0.7f);
        }
        adBannerController.setColors(viewboxcolor, fontColor, fontColor, readMenu.isNight(), styleNight);
        catalogView.setTheme(themeId, fontColor, readMenu.isNight());
        markView.setTheme(fontColor, readMenu.isNight());
        floatCoinView.setTheme(themeId, bgColor, fontColor);
    }

    @Override
    public void onCloseScreenTime(int closeTime) {
        setCloseScreenTime(closeTime);
    }

    /**
     * The order matters: the window is set up before setContentView, the book is resolved before
     * any view uses it, and pageController exists before loadBookDetail, which is posted to the
     * page view and so runs after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is kept on from the start. resetCloseScreenTimer, called near the end of
        // onCreate and on each page touch, then decides when it may turn off.
        ReaderUtils.keepScreenOn(this); //保持常亮

        // From Android P on, content may draw into the display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //适配刘海屏
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }

        setStatusNavBarColor(this, Color.TRANSPARENT, Color.TRANSPARENT);
        setContentView(R.layout.activity_read);

        // An empty scheme URI clears the recorded scheme source before the deep link report is
        // sent.
        if (TextUtils.isEmpty(EvveZaApplication.mSchemeUri)) {
            EvveZaApplication.mSchemeUriSrc = "";
        }
        BiReporter.reportDeepLink(this);

        progressDlg = new ReadProgressDlg(this);
        progressDlg.setOwnerActivity(this);

        initNavBarColor();
        String bookId = getIntent().getStringExtra(KEY_BOOK_ID);
        String traceFrom = getIntent().getStringExtra(KEY_FROM);
        String tmpBookTrace = getIntent().getStringExtra(KEY_BOOK_TRACE);
        String freeState = getIntent().getStringExtra(KEY_BOOK_FREE_STATE);
        String hideDetailStr = getIntent().getStringExtra(KEY_HIDE_DETAIL);
        String tmpBook = getIntent().getStringExtra(KEY_BOOK_TMP);
        openType = getIntent().getStringExtra(KEY_OPEN_TYPE);
        isTmpBook = !TextUtils.isEmpty(tmpBook) && tmpBook.equals("true");
        hideDetail = !TextUtils.isEmpty(hideDetailStr) && hideDetailStr.equals("true");

        try {
            // A missing or non-numeric id throws and is caught, which leaves bookShelfItem null,
            // so the activity finishes and returns before any view is set up.
            bookShelfItem = BookShelfManager.getInstance().getBookItem(Integer.parseInt(bookId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bookShelfItem == null) {
            finish();
            return;
        }

        // The open event is reported when any of the three conditions holds. The tmpBookTrace
        // value goes into its parameters.
        if (hideDetail || bookShelfItem.getDisplayOffset() > 0 || bookShelfItem.getChapterIndex() - bookShelfItem.getBookId() > 1) {
            try {
                BiLogManager.getInstance().reportEvent("12-1-1", "show", BiLogManager.getInstance().buildParams(Integer.parseInt(bookId), tmpBookTrace, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        lastChapterIndex = bookShelfItem.getChapterIndex();

        BookApi.instance().setFirstBook(this, bookId + "");
        String value = bv.getStringByKey(this, bookId + "");
        // A stored value starting with "1" triggers the shelf-top report, and bv.saveParamsRecord
        // is then called with "2" for this book id.
        if (value != null && value.startsWith("1")) {
            BiReporter.reportShelfTop(this, "102", "reader", bookShelfItem.getBookId(), "0");
            bv.saveParamsRecord(this, bookId + "", "2", "");
        }

        // A book's tips text is shown once per book: the preference "had_show_tips" plus the book
        // id is set after the first toast.
        if (bookShelfItem.getTips() != null && bookShelfItem.getTips().length() > 0) {
            if (!AppUtils.getBooleanPref(this, "had_show_tips" + bookId, false)) {
                Toast.makeText(this, bookShelfItem.getTips(), Toast.LENGTH_LONG).show();
                AppUtils.putBooleanPref(this, "had_show_tips" + bookId, true);
            }
        }

        coverView = findViewById(R.id.book_cover);
        adBannerController = new AdBannerController();
        // The banner is attached to the window's decor view. Its listener reads bookShelfItem and
        // pageController at call time, so it follows chapter changes without being attached again.
        adBannerController.attach((ViewGroup) getWindow().getDecorView(), new AdBannerController.BannerListener() {
            @Override
            public int getBookId() {
                return bookShelfItem.getBookId();
            }

            @Override
            public int getChapterId() {
                return bookShelfItem.getChapterIndex();
            }

            @Override
            public boolean isVipChapter() {
                return pageController.isVipChapter();
            }

            @Override
            public ChapterAdsCfg getChapterAdsCfg() {
                return pageController.getChapterAdsCfg();
            }
        });

        // One listener is shared by the recommendation view and both screen ad views. Before
        // pageController exists, the empty and can-flip checks answer true, and flip mode 4 counts
        // as scroll mode.
        ScreenAdView.AdConfigListener listener = new ScreenAdView.AdConfigListener() {
            @Override
            public boolean isScrollFlipMode() {
                return pageController != null && pageController.getFlipMode() == 4;
            }

            @Override
            public boolean isAdConfigEmpty() {
                if (pageController != null) {
                    return pageController.isScreenAdIdle();
                }
                return true;
            }

            @Override
            public boolean isAdCanFlip() {
                if (pageController != null) {
                    return pageController.isScreenAdShowing();
                }
                return true;
            }
        };

        adBannerRootContainer = findViewById(R.id.ad_read_page_banner_root_container);
        drawerLayout = findViewById(R.id.read_dl_slide);
        readMenu = findViewById(R.id.read_menu);
        readMenu.setTrace(tmpBookTrace);
        readMenu.setVisibility(View.GONE);
        guideView = findViewById(R.id.read_guide);
        // When the guide finishes, the red packet dialog is offered only if
        // GuideStepUtil.checkStep confirms step 3.
        guideView.setGuideViewListener(() -> {
            if (GuideStepUtil.checkStep(this, 3)) {
                showRedPacketDialog();
            }
        });
        headerBgView = findViewById(R.id.header_bg);
        tailBgView = findViewById(R.id.tail_bg);
        floatCoinView = findViewById(R.id.coins_view);
        floatCoinView.setCoinsPrompt(findViewById(R.id.coins_prompt));
        pageView = findViewById(R.id.read_view);
        screenAdView = findViewById(R.id.ad_container);
        openScreenAdView = findViewById(R.id.fl_ad_read_open_container);
        payingView = findViewById(R.id.chapter_paying);
        recomView = findViewById(R.id.chapter_end_recommend);
        fullScreenAdView = findViewById(R.id.chapter_full_screen);
        closeImageView = findViewById(R.id.iv_close);
        bookDetailView = findViewById(R.id.book_detail);

        // These overlays forward their touches to pageView, so page turning still works while they
        // cover the page.
        screenAdView.setTouchEventListener(pageView);
        openScreenAdView.setTouchEventListener(pageView);
        payingView.setTouchEventListener(pageView);

        recomView.setTouchEventListener(pageView);
        recomView.setConfigListener(listener);

        recomView.loadRecommend(bookShelfItem.getBookId());

        // The coin view's top margin grows by LayoutUtil.statusBarHeight so the view sits below
        // the status bar drawn over the content.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) floatCoinView.getLayoutParams();
        layoutParams.topMargin += LayoutUtil.statusBarHeight;
        floatCoinView.setLayoutParams(layoutParams);

        // The auto flip task reports start, ticks and finish to the coin view. Its loaded config
        // sets the full-screen ad's maximum coins, and a null config is ignored.
        autoFlipController = new AutoFlipController(this, new AutoFlipController.TaskListener() {

            @Override
            public void onFinish() {
                floatCoinView.onTaskFinish();
            }

            @Override
            public void onStart() {
                floatCoinView.onTaskStart();
            }

            @Override
            public void onTick(int millisUntilFinished, int totalSeconds) {
                floatCoinView.onTaskTick(millisUntilFinished, totalSeconds);
            }

            @Override
            public void onConfigLoaded(ReadTaskConf readTaskConf) {
                if (readTaskConf == null) return;
                fullScreenAdView.setFullScreenMaxCoins(readTaskConf.getFullScreenMaxCoins());
            }

            @Override
            public boolean isUserBind() {
                return floatCoinView.isUserBind();
            }
        });


        AdManager2.getInstance().resetAdList(15);
        AdManager2.getInstance().resetAdList(5);
        AdManager2.getInstance().resetAdList(14);
        AdManager2.getInstance().resetAdList(28);

        bookDetailView.setBook(bookShelfItem, tmpBookTrace);
        bookDetailView.setDetailInterface(new BookDetailView.BookDetailListener() {
            public void loadBookDetailError() {

            }

            @Override
            public void detailMoreClick(BookDetailFull detail, int bookid, boolean isTmpBook, boolean intoShelf) {
                if (!isRunning) return;

                // A new intro dialog is shown only when no fragment with this tag is already
                // attached, so quick repeat taps open one dialog.
                BaseSheetDialog dialog = BookIntroDialog.newInstance("tag_book_detail", detail.getBook().getIntro(), bookid, isTmpBook, intoShelf);
                BookIntroDialog dialog2 = (BookIntroDialog) getSupportFragmentManager().findFragmentByTag("tag_book_detail");
                if (dialog2 == null) {
                    dialog.show(getSupportFragmentManager(), "tag_book_detail");
                }
            }

            @Override
            public void rankClick(BookDetailFull detail, String eventName) {
                AppUtils.handleSchemeUrl(ReadActivity.this, detail.bookRank.jumpUrl, "", eventName);
            }

            @Override
            public void clickBookDetailListenButton() {
                clickTtsButton();
            }
        });
        // The page loader receives every page-level view, including the optional book cover layer;
        // null is passed for one slot. The remove-ad callback, hide-detail flag and trace key are
        // set right after, before the book is opened.
        pageController = pageView.createPageLoader(bookShelfItem, findViewById(R.id.read_container), findViewById(R.id.book_cover), bookDetailView, screenAdView, openScreenAdView, payingView, recomView, null, floatCoinView, headerBgView, tailBgView, fullScreenAdView);
        pageController.setAdRemoveListener(removeDialogListener);
        pageController.setHideDetail(hideDetail);
        pageController.pendingStatKey = tmpBookTrace;
        screenAdView.setConfigListener(listener);
        openScreenAdView.setConfigListener(listener);
        pageView.setTouchListener(new PageView.PageTouchListener() {
            @Override
            public void prePage() {
                autoFlipController.onUserAction();
            }

            @Override
            public void nextPage() {
                autoFlipController.onUserAction();
            }

            @Override
            public void cancel() {

            }

            // Each touch restarts the screen-off countdown. A touch that only closes the menu
            // returns false, and a full-screen ad page also returns false.
            @Override
            public boolean onTouch() {
                resetCloseScreenTimer();
                if (hideReadMenu()) {
                    return false;
                }

                return !pageController.isFullScreenAdPage();
            }

            @Override
            public void center() {
                // A center tap toggles the menu except on a paying page or a full-screen ad page.
                if (!pageController.isPayingShowing() && !pageController.isFullScreenAdPage())
                    toggleMenu();
            }
        });


        //获取新用户是否有页表广告配置，如果有，则获取
        ReadApi.instance().getNewUserPopConfig(this, bookShelfItem.getBookId(), new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                newUserExitEnabled = false;
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    newUserExitEnabled = false;
                    return;
                }
                newUserExitCfg = AppUtils.convertObjectType(response.getData(), new TypeToken<NewUserExitCfg>() {
                }.getType());
                if (newUserExitCfg == null || newUserExitCfg.getList() == null) {
                    newUserExitEnabled = false;
                    return;
                }
                newUserExitEnabled = true;
            }
        });

        //获取用户配置信息
        ReadApi.instance().getUserReadConfig(this, bookShelfItem.getBookId(), new ActionListener() {
            @Override
            public void onResponse(int code, Object obj) {
                if (code != 0) {
                    return;
                }
                UserReadCfg userReadCfg = (UserReadCfg) obj;
                // For a new user with zero page turns, one turn-page report is sent and the
                // application's new-user flag is cleared, so this happens once per process.
                if (EvveZaApplication.getInstance().isNewUser && userReadCfg.getTurnPageCnt() == 0) {
                    BiReporter.reportTurnPage(ReadActivity.this, bookShelfItem.getBookId(), bookShelfItem.getBookName(), new ApiListener() {
                        @Override
                        public void onFailure(int code, String msg) {

                        }

                        @Override
                        public void onResponse(ApiResponse response) {

                        }
                    });
                    bv.updateActivePagingData(true, 0);
                    EvveZaApplication.getInstance().isNewUser = false;
                }
                setNewUserReportNum(userReadCfg.getTurnPageCnt());
                coinVipCfg = userReadCfg.getCoinVipCfg();
                if (pageController != null) {
                    pageController.setCoinVipCfg(coinVipCfg);
                }

                autoBuyState = userReadCfg.getIsAutoBuy();
                VipInfo vipInfo = userReadCfg.getVipInfo();
                if (vipInfo != null) {
                    isFreeBook = vipInfo.getBookIsFee() == 0;
                    isVipFree = vipInfo.getBookVipFree() == 1;
                    if (!isFreeBook && !isVipFree) {
                        readMenu.setPaidBook();
                    }

                    if (bv.isUserVip(ReadActivity.this) && speechAdDialog != null && speechAdDialog.isShowing()) {
                        speechAdDialog.dismiss();
                        runOnUiThread(() -> SpeechActivity.start(ReadActivity.this, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), bookShelfItem.getBookName(), "ReadActivity", ttsConfig));
                    }
                }

                ttsConfig = userReadCfg.getTtsCfg();

                // When ads are on, users for whom bv.isUserBound returns false see the guide here
                // unless the open type is "warmStart"; checkCloudyProgress handles the guide for
                // the other users. The red packet dialog is offered in both cases.
                if (!userReadCfg.isAdClosed()){
                    runOnUiThread(() -> {
                        if (!bv.isUserBound(ReadActivity.this) && !"warmStart".equals(openType)) {
                            guideView.show(!isFreeBook && !isVipFree);
                        }

                        showRedPacketDialog();
                    });
                }


                // With no ttsConfig, or with ads closed, video unlocking is switched off on the
                // paying view. Otherwise ttsConfig is handed to bv.saveTtsSetting.
                if (ttsConfig == null || userReadCfg.isAdClosed()) {
                    runOnUiThread(() -> {
                        bv.saveReadGuideStep(ReadActivity.this, 4);
                        guideView.hide();
                        showRedPacketDialog();
                    });
                    payingView.setIsCloseVideoUnlocking(true);
                } else {
                    bv.saveTtsSetting(ReadActivity.this, ttsConfig);
                    payingView.setIsCloseVideoUnlocking(false);
                }
                WblAdCfg wblAdCfg = userReadCfg.getWblAdCfg();
                if (wblAdCfg != null && pageController != null) {
                    pageController.setWblAdCfg(wblAdCfg);
                }
                ChapterAdsCfg chapterAdsCfg = userReadCfg.getChapterAdsCfg();
                if (chapterAdsCfg != null && pageController != null) {
                    pageController.setChapterAdsCfg(chapterAdsCfg);
                }
                SuperUnlockCfg superUnlockCfg = userReadCfg.getSuperUnlockCfg();
                if (superUnlockCfg != null) {
                    // The super unlock config is set through a static method of PageLoader, not on
                    // this screen's pageController.
                    PageLoader.setSuperUnlockCfg(superUnlockCfg);
                }
                if (pageController != null) {
                    pageController.setFlipDuration(userReadCfg.getFlipDuration());
                }
                // Written to a static field of ChapterApi, so the value is shared beyond this
                // screen.
                ChapterApi.relocateMode = userReadCfg.getRelocateMode();
            }
        });

        // Battery changes feed the page's battery indicator, and the per-minute time tick calls
        // pageController.onDetach. The sticky battery broadcast is delivered as soon as the
        // receiver is registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(batteryReceiver, filter);

        // The drawer can be opened by swipe. The slide listener scrolls the catalog to the current
        // chapter on the first slide after the drawer was closed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerLayout.setFocusableInTouchMode(true);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {//侧滑界面滑动
                if (drawerClosed && chapterViewPager != null && catalogView != null) {
                    chapterViewPager.setCurrentItem(0);
                    catalogView.scrollToChapter(bookShelfItem.getChapterIndex(), true);
                    drawerClosed = false;
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {//侧滑界面显示
                drawerClosed = false;
            }

            @Override
            public void onDrawerClosed(View drawerView) {//侧滑界面隐藏
                drawerClosed = true;
            }

            @Override
            public void onDrawerStateChanged(int newState) {//侧滑界面状态改变

            }
        });

        // Both drawer pages are created here, before loadBookDetail, because initChapterViewPager
        // needs them when the book opens.
        catalogView = new CatalogView(this, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex());
        markView = new MarkView(this);
        if (freeState == null) {
            freeState = "" + bookShelfItem.getFeeState();
        }

        try {
            readMenu.setFeeState(Integer.parseInt(freeState));
        } catch (Exception e) {
            e.printStackTrace();
            readMenu.setFeeState(0);
        }

        // Loads the book, then wires the ad close button, starts the reading time counter, checks
        // cloud progress and starts the screen-off timer. The bar style for fullScreenRead is
        // applied 800 ms later, after the first layout.
        loadBookDetail(traceFrom);
        closeImageView.setOnClickListener(view -> handleRemoveAdClick(view.getTag(R.id.remove_ad_content), "reader_banner"));
        ReadTimeCounter.getInstance().start(this);
        checkCloudyProgress();
        startCloseScreenTimer();
        resetCloseScreenTimer();
        voiceButtonEffect = bv.isVoiceControlPaging();
        fullScreenRead = bv.isFullScreenRead();
        if (!fullScreenRead) {
            new Handler().postDelayed(this::setDefaultImmersiveBar, 800);
        } else {
            new Handler().postDelayed(this::setFullScreenBar, 800);
        }
    }

    //加载书籍详情
    private void loadBookDetail(String traceFrom) {
        pageView.post(() -> {
            if (bookShelfItem.getAuthor() == null || bookShelfItem.getCopyrightName() == null) {
                ShelfApi.instance().getBookDetail(ReadActivity.this, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), new ApiListener() {
                    @Override
                    public void onFailure(int code, String msg) {
                        runOnUiThread(() -> {
                            ToastHelper.show(ReadActivity.this, msg, Toast.LENGTH_SHORT);
                            finish();
                        });
                    }

                    @Override
                    public void onResponse(ApiResponse response) {
                        try {
                            BookDetailFull bookDetailFull = AppUtils.convertObject(response.getData(), BookDetailFull.class);
                            if (bookDetailFull == null || bookDetailFull.getBook() == null) {
                                runOnUiThread(() -> {
                                    ToastHelper.show(ReadActivity.this, "书籍无章节内容请稍后访问", Toast.LENGTH_SHORT);
                                    finish();
                                });
                                return;
                            }

                            runOnUiThread(() -> {
                                if (pageController != null) {
                                    // The open sequence is the same in both branches: open the
                                    // book, build the drawer, bind the download service, scroll
                                    // the catalog and start auto flip. A repeat call does not bind
                                    // the service again because of the guard in bindDLBookService.
                                    pageController.openBook(bookShelfItem, traceFrom);
                                    initChapterViewPager();
                                    bindDLBookService();
                                    catalogView.scrollToChapter(bookShelfItem.getChapterIndex(), false);
                                    autoFlipController.start();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(() -> {
                                ToastHelper.show(ReadActivity.this, "书籍访问异常请稍后访问", Toast.LENGTH_SHORT);
                                finish();
                            });
                        }
                    }
                });
            } else {
                if (pageController != null) {
                    pageController.openBook(bookShelfItem, traceFrom);
                    initChapterViewPager();
                    bindDLBookService();
                    catalogView.scrollToChapter(bookShelfItem.getChapterIndex(), false);
                    autoFlipController.start();
                }
            }
        });

    }


    /**
     * The battery level extra defaults to 0 when missing.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", 0);
                pageController.setBatteryLevel(level);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                pageController.onDetach();
            }
        }

    };

    /**
     * Reads the close-screen option from the saved read settings, so every page touch restarts the
     * countdown from that moment.
     */
    private void resetCloseScreenTimer() {
        setCloseScreenTime(bv.getReadSettingInfo(this).getCloseScreenTime());
    }

    /**
     * Options 1, 2 and 3 map to 5, 15 and 30 minutes. Option 4 keeps the screen on and clears any
     * deadline.
     */
    private void setCloseScreenTime(int closeTime) {
        long timeCloseScreen = ScreenUtils.getSleepDuration();

        long timeSetting = 0;
        switch (closeTime) {
            case 0:
                timeSetting = 0;
                break;
            case 1:
                timeSetting = 5 * 60 * 1000;
                break;
            case 2:
                timeSetting = 15 * 60 * 1000;
                break;
            case 3:
                timeSetting = 30 * 60 * 1000;
                break;
            case 4:
                ReaderUtils.keepScreenOn(this);
                closeScreenDeadline = 0;
                return;
            default:
        }

        // Example: setting 1 gives 300000 ms. If ScreenUtils.getSleepDuration() returns 120000, the deadline becomes now
        // plus 180000 ms. Setting 0 or an unknown value leaves timeSetting at 0, so any value from
        // ScreenUtils.getSleepDuration() that is not negative allows screen off at once.
        if (timeCloseScreen >= timeSetting) {
            ReaderUtils.allowScreenOff(this);
            closeScreenDeadline = 0;
        } else {
            closeScreenDeadline = System.currentTimeMillis() + timeSetting - timeCloseScreen;
            ReaderUtils.keepScreenOn(this);
        }
    }

    private void setNavBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(color);
        }
    }


    /**
     * Binds at most once: a non-null connection makes later calls return. The listener filters
     * events by book id and pushes the download state, progress text and an all-downloaded check
     * to the menu.
     */
    public void bindDLBookService() {
        if (dlBookConnection != null) return;

        dlBookConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                dlBookBinder = (DLBookService.DownloadBinder) service;
                dlBookBinder.addListener(ReadActivity.this, bookShelfItem.getBookId(), new DLBookService.DownloadListener() {
                    @Override
                    public void onDownloadChange(int bookId, int curChapter, int endChapter, int status) {
                        if (bookId != bookShelfItem.getBookId()) return;

                        boolean allDownloaded = dlBookBinder.isAllDownloaded(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                        String text = dlBookBinder.getDownloadText(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                        readMenu.updateDownloadState(status, allDownloaded, text);
                    }

                    @Override
                    public void onDownloadResponse(int bookId, int curChapter, int endChapter, int code, String msg) {
                        if (bookId != bookShelfItem.getBookId()) return;

                        boolean allDownloaded = dlBookBinder.isAllDownloaded(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                        String text = dlBookBinder.getDownloadText(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                        readMenu.updateDownloadState(code, allDownloaded, text);
                        Toast.makeText(ReadActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });

                // The current state is pushed once on connect, so the menu is correct before the
                // first download event arrives.
                int status = dlBookBinder.getStatus(bookShelfItem.getBookId());
                boolean allDownloaded = dlBookBinder.isAllDownloaded(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                String text = dlBookBinder.getDownloadText(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                readMenu.updateDownloadState(status, allDownloaded, text);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        Intent bindIntent = new Intent(this, DLBookService.class);
        bindIntent.putExtra("source", "ReadActivity");
        bindService(bindIntent, dlBookConnection, BIND_AUTO_CREATE);
    }

    @Override
    public boolean isCanFlipChapter(int bookId, int chapterId) {
        // A connected network or a VIP user always allows the chapter.
        if (NetworkUtils.isConnected()) {
            return true;
        }

        if (bv.isUserVip(this)) {
            return true;
        }

        return dlBookBinder == null || chapterId > dlBookBinder.getDownloadedChapterId(bookId);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys turn pages only when bv.isTtsShowFloatView is false, the option is on and
        // the menu is hidden. Returning true stops the system from changing the volume.
        if (!bv.isTtsShowFloatView(this) && voiceButtonEffect && (readMenu == null || !readMenu.isShown())) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                pageController.pagePrev();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                pageController.pageNext();
                return true;
            }
        }

        // Any key, not just back, first closes an open more-options panel and is consumed.
        if (moreOptionShown && readMenu != null) {
            readMenu.hideMoreOption();
            return true;
        }

        // Back is swallowed while the guide is on screen, so the guide cannot be skipped with the
        // back key.
        if (guideView != null && guideView.isShown() && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A different book id relaunches a fresh ReadActivity with the same extras and finishes this
     * one. The same book, or a missing or bad id, resets the page loader and reloads the current
     * book.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        jumpOnNewIntentTime = System.currentTimeMillis();
        String bookId = intent.getStringExtra(KEY_BOOK_ID);
        String traceFrom = intent.getStringExtra(KEY_FROM);
        String tmpBookTrace = intent.getStringExtra(KEY_BOOK_TRACE);
        String tmpBook = intent.getStringExtra(KEY_BOOK_TMP);
        String freeState = intent.getStringExtra(KEY_BOOK_FREE_STATE);
        String hideDetailStr = intent.getStringExtra(KEY_HIDE_DETAIL);
        // The temporary flag changes only when the extra is present, and any value other than
        // "false" makes the book temporary.
        if (tmpBook != null) {
            if (tmpBook.equals("false")) {
                isTmpBook = false;
            } else {
                isTmpBook = true;
            }
        }

        if (bookShelfItem == null) {
            finish();
            return;
        }

        if (!TextUtils.isEmpty(bookId)) {
            try {
                if (Integer.parseInt(bookId) != bookShelfItem.getBookId()) {
                    Intent readIntent = new Intent(this, ReadActivity.class);
                    readIntent.putExtra(KEY_BOOK_ID, bookId + "");
                    readIntent.putExtra(KEY_FROM, traceFrom);
                    readIntent.putExtra(KEY_BOOK_TMP, tmpBook);
                    readIntent.putExtra(KEY_BOOK_TRACE, tmpBookTrace);
                    readIntent.putExtra(KEY_BOOK_FREE_STATE, freeState);
                    readIntent.putExtra(KEY_HIDE_DETAIL, hideDetailStr);
                    startActivity(readIntent);
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        pageController.reset();
        loadBookDetail(traceFrom);
    }

    /**
     * Progress is saved on every pause, so leaving for another screen or the background keeps the
     * reading position.
     */
    @Override
    public void onPause() {
        super.onPause();
        adBannerController.onPause();
        pageController.onPause();
        pageController.saveReadProgress();
        if (autoFlipController != null) {
            autoFlipController.pause();
        }

        if (guideView != null) {
            guideView.hide();
        }
    }

    /**
     * Pending actions run before the book null check. The resume time is stamped at the end and
     * starts the exit ad windows that getExitAdBean measures.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (bv.getReadGuideStep(this) == 4) {
            GuideStepUtil.checkStep(this, 3);
        }

        handlePendingActions();

        if (bookShelfItem == null) return;

        showRewardToast();

        // Exceptions from resuming the page loader or the banner are swallowed, so the rest of
        // onResume still runs.
        try {
            pageController.onResume();
            adBannerController.onResume();
        } catch (Exception e) {

        }

        if (autoFlipController != null) {
            autoFlipController.onUserAction();
        }
        bv.getReadGuideStep(this);

        if (readMenu != null) {
            readMenu.refresh();
        }


        setFloatingViewVisibility(View.GONE);
        setFloatingViewMoveState(false, false);
        resumeTime = System.currentTimeMillis();
        DelayedTaskUtil.getInstance().runDelayed(this, 50);
    }


    @Override
    public void shown(int location) {
        // A positive location places the floating view at that height minus the status bar height.
        // Zero or less resets its move state.
        if (location > 0) {
            setFloatingViewPosition(false, location - BarUtils.getStatusBarHeight());
        } else {
            setFloatingViewMoveState(false, false);
        }
        BiReporter.reportTtsButton(this, bookShelfItem.getBookId(), bookShelfItem.getBookType(), 1, "show", "", bookShelfItem.getSource());
    }

    /**
     * After any login: the coin badge and the menu follow the user's bound and VIP state.
     */
    private void refreshLoginState() {
        if (floatCoinView != null) {
            floatCoinView.setIsUserBind(bv.isUserBound(this));
        }
        if (readMenu != null) {
            readMenu.refreshVip();
        }
    }

    /**
     * After login, a VIP user has the banner released and the page loader told about the change.
     * The chapter count recorder is reset in both cases, and the exit ad config is fetched again.
     */
    public void loginSuccess() {
        if (floatCoinView != null) {
            floatCoinView.setIsUserBind(true);
        }

        if (bv.isUserVip(this)) {
            if (adBannerController != null) {
                adBannerController.release();
            }

            if (pageController != null) {
                pageController.onVipChanged();
            }
            if (readMenu != null) {
                readMenu.refreshVip();
            }
        }

        if (pageController != null) {
            pageController.resetChapterCountRecorder();
        }


        //获取新用户是否有页表广告配置，如果有，则获取
        ReadApi.instance().getNewUserPopConfig(this, bookShelfItem.getBookId(), new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                newUserExitEnabled = false;
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    newUserExitEnabled = false;
                    return;
                }
                newUserExitCfg = AppUtils.convertObjectType(response.getData(), new TypeToken<NewUserExitCfg>() {
                }.getType());
                if (newUserExitCfg == null || newUserExitCfg.getList() == null) {
                    newUserExitEnabled = false;
                    return;
                }
                newUserExitEnabled = true;
            }
        });

    }

    /**
     * Marks the coin view as unbound and resets the chapter count recorder. No other state
     * changes.
     */
    public void logoutSuccess() {
        if (floatCoinView != null) {
            floatCoinView.setIsUserBind(false);
        }

        if (pageController != null) {
            pageController.resetChapterCountRecorder();
        }
    }

    @Override
    public void changeFullScreenReadState(boolean isFullScreen) {
        fullScreenRead = isFullScreen;
        if (isFullScreen) {
            setFullScreenBar();
        } else {
            setDefaultImmersiveBar();
        }
    }

    @Override
    public void clickListenButton() {
        clickTtsButton();
    }

    /**
     * Online only. A VIP user or unexpired free time opens the speech screen; otherwise the dialog
     * offers VIP or a reward video for a number of minutes, 20 by default or ttsConfig's positive
     * unlock minutes.
     */
    public void clickTtsButton() {
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(this, "无网络，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }

        BiReporter.reportTtsButton(this, bookShelfItem.getBookId(), bookShelfItem.getBookType(), 1, "click", "", bookShelfItem.getSource());
        boolean isVip = bv.isUserVip(this);
        boolean isInFreeTime = isInFreeTime();
        if (isVip || isInFreeTime) {
            SpeechActivity.start(this, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), bookShelfItem.getBookName(), "ReadActivity", ttsConfig);
        } else {
            int minute = 20;
            String url = "https://api.bookapp.example/h5/ucenter/privilegeAd?YYFullScreen=1";
            if (ttsConfig != null) {
                if (ttsConfig.getUnlockMinute() > 0) {
                    minute = ttsConfig.getUnlockMinute();
                }
                // A path without "http" gets the fixed host prefix, and the trace and book id are
                // appended with "?" or "&" depending on whether a query already exists. For book
                // 123 and a path without a query, the suffix is "?trace=tts&book_id=123".
                if (!TextUtils.isEmpty(ttsConfig.getVipJumpUrl())) {
                    url = ttsConfig.getVipJumpUrl().contains("http") ? ttsConfig.getVipJumpUrl() : "https://api.bookapp.example" + ttsConfig.getVipJumpUrl();
                    if (url.contains("?")) {
                        url = url + "&trace=tts&book_id=" + bookShelfItem.getBookId();
                    } else {
                        url = url + "?trace=tts&book_id=" + bookShelfItem.getBookId();
                    }
                }
            }

            String finalUrl = url;
            int finalMinute = minute;
            speechAdDialog = SpeechAdDialog.show(this, bookShelfItem, minute, new SpeechAdDialog.SpeechAdDialogListener() {
                @Override
                public void clickOpenVipButton() {
                    // The flag makes the next onResume re-fetch VIP info, which opens the speech
                    // screen if the purchase went through.
                    resumeVipPending = true;
                    WebViewActivity.showAndSetStatusBarColor(ReadActivity.this, finalUrl, "privilegeAd", "", "3B3B3B");
                }

                @Override
                public void clickRewardVideo(SpeechAdDialog dialog) {
                    rewardAdRequest = new RewardVideoRequest(22);
                    rewardAdRequest.setListener(new RewardVideoListener() {
                        @Override
                        public void adClosed(AdContent adContent) {

                        }

                        @Override
                        public void adConfLoaded(AdContentList adContentList) {

                        }

                        @Override
                        public void onVideoSkipped(Context context, AdContent adContent) {
                            //已跳过
                        }

                        @Override
                        public void onVideoCompleted(Context context, AdContent adContent) {

                            //已完整播放
                            bv.saveTtsRewardVideoViewTime(context, finalMinute * 60 * 1000 + System.currentTimeMillis());

                            // bv.saveTtsRewardVideoViewTime above receives now plus the unlock
                            // time, so 20 minutes adds 1200000 ms. The speech screen opens from
                            // onResume once the video screen has closed.
                            startSpeechPending = true;
                            bv.incrementTtsRewardVideoCount(ReadActivity.this);
                            BiReporter.reportTtsButton(ReadActivity.this, bookShelfItem.getBookId(), bookShelfItem.getBookType(), 15, "show", "" + finalMinute, bookShelfItem.getSource());
                        }
                    });


                    // The callback data carries the book id and current chapter, built by
                    // ReaderUtils.buildTtsRewardExtra.
                    String callbackData = ReaderUtils.buildTtsRewardExtra(ReadActivity.this, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex());
                    rewardAdRequest.show("", "看视频解锁听书时长", bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), callbackData);
                }

                @Override
                public void onClose() {

                }
            });
        }
    }

    @Override
    public void closeMenu() {
        if (fullScreenRead) {
            setFullScreenBar();
        } else {
            setDefaultImmersiveBar();
        }
    }

    /**
     * Each time the window regains focus the floating view is hidden and full-screen bars are
     * applied, whatever fullScreenRead holds.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setFloatingViewVisibility(View.GONE);
            setFullScreenBar();
        }
    }

    private void setFullScreenBar() {
        ImmersionBar.with(this).reset()
                .transparentBar()
                .fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    /**
     * A positive menu height moves the floating view to that height, with the status bar height
     * subtracted for one brand check. A height of zero or less resets its move state. Status bar
     * text turns dark unless reading full screen.
     */
    @Override
    public void onShowOptionMenu(int menuHeight) {
        if (menuHeight > 0) {
            String brand = android.os.Build.BRAND;
            if (!TextUtils.isEmpty(brand) && brand.equals("vivo") || brand.equals("VIVO")) {
                setFloatingViewPosition(false, menuHeight - BarUtils.getStatusBarHeight());
            } else {
                setFloatingViewPosition(false, menuHeight);
            }
        } else {
            setFloatingViewMoveState(false, true);
        }

        if (!fullScreenRead) {
            setStatusBarTextColor(2);//设置文字颜色为深色
        } else {
            setFullScreenBar();
        }
    }

    @Override
    public void closeMoreOption() {
        moreOptionShown = false;

        if (fullScreenRead) {
            setFullScreenBar();
        } else {
            setDefaultImmersiveBar();
        }
    }

    @Override
    public void showMoreOption() {
        setDefaultImmersiveBar();
        moreOptionShown = true;
    }

    /**
     * Stores the menu's volume-key paging option for onKeyDown.
     */
    @Override
    public void isVoiceButtonEffect(boolean isEff) {
        voiceButtonEffect = isEff;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechGetPermissionEvent(SpeechPermissionEvent event) {
        try {
            String cmd = event.getCommand();
            if (cmd.equals("requestPermission")) {
                SpeechSynthesizer.getSynthesizer();
                String url = "https://api.bookapp.example/h5/ucenter/privilegeAd?YYFullScreen=1";
                int minute = 30;
                if (ttsConfig != null) {
                    if (ttsConfig.getUnlockMinute() > 0) {
                        minute = ttsConfig.getUnlockMinute();
                    }
                    if (!TextUtils.isEmpty(ttsConfig.getVipJumpUrl())) {
                        url = ttsConfig.getVipJumpUrl().contains("http") ? ttsConfig.getVipJumpUrl() : "https://api.bookapp.example" + ttsConfig.getVipJumpUrl();
                        if (url.contains("?")) {
                            url = url + "&trace=tts&book_id=" + bookShelfItem.getBookId();
                        } else {
                            url = url + "?trace=tts&book_id=" + bookShelfItem.getBookId();
                        }
                    }
                }
                if (speechRewardDialog == null || !speechRewardDialog.isShowing()) {
                    String finalUrl = url;
                    int finalMinute = minute;
                    speechRewardDialog = ListenPermissionExpireDialog.show(this, bookShelfItem, minute, new ListenPermissionExpireDialog.ListenExpireListener() {
                        @Override
                        public void clickOpenVipButton() {
                            resumeSpeechVipPending = true;
                            WebViewActivity.showAndSetStatusBarColor(ReadActivity.this, finalUrl, "privilegeAd", "", "3B3B3B");
                        }

                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void clickRewardVideo(ListenPermissionExpireDialog dialog) {
                            RewardVideoRequest rewardAdRequest2 = new RewardVideoRequest(22);
                            rewardAdRequest2.setListener(new RewardVideoListener() {
                                @Override
                                public void adClosed(AdContent adContent) {

                                }

                                @Override
                                public void adConfLoaded(AdContentList adContentList) {

                                }

                                @Override
                                public void onVideoSkipped(Context context, AdContent adContent) {

                                }

                                @Override
                                public void onVideoCompleted(Context context, AdContent adContent) {

                                    //已完整播放
                                    bv.saveTtsRewardVideoViewTime(context, finalMinute * 60 * 1000 + System.currentTimeMillis());

                                    speechRewardDialog.dismiss();
                                    resumeTtsPending = true;
                                    bv.incrementTtsRewardVideoCount(ReadActivity.this);
                                    BiReporter.reportTtsButton(ReadActivity.this, bookShelfItem.getBookId(), bookShelfItem.getBookType(), 15, "show", "" + finalMinute, bookShelfItem.getSource());
                                }
                            });


                            String callbackData2 = ReaderUtils.buildTtsRewardExtra(ReadActivity.this, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex());
                            rewardAdRequest2.show("", "看视频解锁听书时长", bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), callbackData2);
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets other components open the same remove-ad flow as the banner close button, using the
     * event's ad and source.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowReadRemoveAdDialogEvent(ShowRemoveAdEvent removeAd){
        if(removeAd.show){
            handleRemoveAdClick(removeAd.adContent, removeAd.from);
        }

    }


    /**
     * Passes the listening position from the event to the page loader.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechBookShelfItemEvent(SpeechProgressEvent event) {
        BookShelfItem item = event.getBook();
        pageController.syncListenProgress(item.getBookId(), item.getListenChapterIndex(), item.getListenOffset(), event.getReadPosition(), event.isLast());
    }

    /**
     * Each release or dismiss is guarded by a null check because onCreate can finish early and
     * leave these fields unset. pageController is set to null after release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (bookDetailView != null) {
            bookDetailView.release();
        }

        if (adBannerController != null) {
            adBannerController.release();
        }

        if (pageController != null) {
            pageController.release();
            pageController = null;
        }

        if (progressDlg != null) {
            progressDlg.dismiss();
            progressDlg = null;
        }

        if (exitAdDialog != null) {
            exitAdDialog.dismiss();
            exitAdDialog = null;
        }

        // The catch covers unregistering a receiver that was never registered, which happens when
        // onCreate finished before reaching registration.
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // dlBookBinder stays null until the service connects, and dlBookConnection stays null if
        // binding was never reached. The catch covers the unbound case so the rest of the teardown
        // still runs.
        try {
            if (dlBookBinder != null) {
                dlBookBinder.removeListener(this);
            }
            unbindService(dlBookConnection);
            dlBookConnection = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (speechAdDialog != null) {
            speechAdDialog.dismiss();
        }

        if (autoFlipController != null) {
            autoFlipController.release();
        }
        ReadTimeCounter.getInstance().stop(this);

        // Cancelling the timer stops the screen-off polling thread started by
        // startCloseScreenTimer.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResult(LoginResultEvent loginResultEvent) {
        // Code 1001 refreshes bound and VIP state. For successful events, codes 100, 102, 104 and
        // 105 run loginSuccess and 106 runs logoutSuccess. Every successful event also updates
        // guide step 3.
        if (loginResultEvent.code == 1001) {
            refreshLoginState();
        } else if (loginResultEvent.success) {
            if (loginResultEvent.code == 102
                    || (loginResultEvent.code == 100)
                    || (loginResultEvent.code == 104) || (loginResultEvent.code == 105)) {
                loginSuccess();
            } else if (loginResultEvent.code == 106) {
                logoutSuccess();
            }
            GuideStepUtil.updateStep(this, 3);
        }
    }

    /**
     * The web page receives whether the book is still temporary and the book id as params, and the
     * book id is also formatted into the page path.
     */
    @Override
    public void goRecommend() {
        BiLogManager.getInstance().reportEvent("12-6-1", "show", BiLogManager.getInstance().buildParams(bookShelfItem.getBookId(), "12", ""));
        Map<String, Object> params = new HashMap<>();
        params.put("is_tmp_book", isTmpBook);
        params.put("book_id", bookShelfItem.getBookId());
        WebViewActivity.show(this, ReaderUtils.format("https://h5.bookapp.example/endpage?YYFullScreen=1&book_id=%d", bookShelfItem.getBookId()), "recommend_end_page", "", isNight(), "", params);
    }

    /**
     * Opens the menu only when it is hidden, and tells the cover and detail overlays about the
     * toggle.
     */
    public void showMenu() {
        if (readMenu != null && !readMenu.isShown()) {
            readMenu.toggle();
        }
        if (coverView != null && coverView.isShowing()) {
            coverView.onMenuToggle();
        }

        if (bookDetailView != null && bookDetailView.isShowing()) {
            bookDetailView.onMenuToggle();
        }
    }

    public void hideMenu() {
        if (readMenu != null && readMenu.isShown()) {
            readMenu.toggle();
        }
    }

    /**
     * Returns true only when the menu was open and has just been closed, which the touch listener
     * uses to swallow that tap. Full-screen bars come back when reading full screen.
     */
    public boolean hideReadMenu() {
        if (readMenu.isShown()) {
            readMenu.toggle();
            if (fullScreenRead) {
                setFullScreenBar();
            }
            return true;
        }
        return false;
    }

    public boolean menuShowed() {
        return readMenu.isShown();
    }

    /**
     * When the menu becomes visible, both bars are shown, a one-time tip may appear, and the
     * download state is synced from the service if it is bound.
     */
    public void toggleMenu() {
        if (readMenu == null) {
            return;
        }
        readMenu.toggle();
        if (coverView != null && coverView.isShowing()) {
            coverView.onMenuToggle();
        }

        if (bookDetailView != null && bookDetailView.isShowing()) {
            bookDetailView.onMenuToggle();
        }

        if (readMenu.isShown()) {
            ImmersionBar.with(this).reset()
                    .transparentBar()
                    .fullScreen(true)
                    .init();
            if (MenuTipUtil.needShowTip(this)) {
                runOnUiThread(() -> readMenu.showTip());
            }
            // 菜单显示时同步下载状态
            if (dlBookBinder != null) {
                int status = dlBookBinder.getStatus(bookShelfItem.getBookId());
                boolean allDownloaded = dlBookBinder.isAllDownloaded(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                String text = dlBookBinder.getDownloadText(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                readMenu.updateDownloadState(status, allDownloaded, text);
            }
        }
    }

    /**
     * Type 1 selects light status bar text and type 2 dark text with auto dark mode. Other values
     * do nothing.
     */
    public void setStatusBarTextColor(int type) {
        if (type == 1) {
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        } else if (type == 2) {
            ImmersionBar.with(this).statusBarDarkFont(true).autoDarkModeEnable(true).init();
        }
    }

    /**
     * When event.a() is true and a coin VIP config exists, convertStatus becomes 1, so later
     * offers use the normal price, and the page is refreshed like after a purchase.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExchangeVipEvent(bp event) {
        if (event.a()) {
            if (coinVipCfg != null) {
                coinVipCfg.convertStatus = 1;
                refreshAfterPurchase();
            }
        }
    }

    /**
     * The popup is created once and reused, and each call fills it with the current coins, days
     * and ad tag.
     */
    private void showRemoveAdDialog(Object tag, int coins, int days) {
        BiLogManager.getInstance().reportEvent("12-23-1", "click", new HashMap<>());
        if (removeAdPopup == null) {
            removeAdPopup = AdPopupHelper.createPopup(this, removeDialogListener);
        }
        AdPopupHelper.showPopup(removeAdPopup, coins, days, tag, this);
    }

    /**
     * A from value of 5 means the popup was open, so it is dismissed before acting. The exchange,
     * open-VIP and reward-video options close it that way.
     */
    public AdRemoveCoverView.RemoveAdCallback removeDialogListener = new AdRemoveCoverView.RemoveAdCallback() {
        @Override
        public void clickExchangeVip(int from, Object object) {
            if (from == 5) {
                AdPopupHelper.dismissWithAnimation(removeAdPopup, ReadActivity.this);
            }
            int convertCoins = 0;
            int days = 0;
            if (coinVipCfg != null) {
                convertCoins = coinVipCfg.firstAmount;
                days = coinVipCfg.firstDay;
                if (coinVipCfg.convertStatus != 0) {
                    convertCoins = coinVipCfg.normalAmount;
                    days = coinVipCfg.normalDay;
                }
            }
            // The last argument is 1 for a first exchange, including when there is no config, and
            // 0 otherwise. With convertStatus 0 and firstAmount 100, this requests 100 coins in
            // mode 1.
            exchangeCoinForVip(convertCoins, days, coinVipCfg == null || coinVipCfg.convertStatus == 0 ? 1 : 0);
        }

        @Override
        public void clickOpenVipButton(int from, Object object) {
            if (from == 5) {
                AdPopupHelper.dismissWithAnimation(removeAdPopup, ReadActivity.this);
            }
            EventBus.getDefault().post(new BuyVipEvent(true));
        }

        @Override
        public void clickUnInterested(int from, Object object) {

            // A from value of 15 pauses screen ads for the ad's dislikeTime. A from value of 5
            // closes the banner and then calls adBannerController.hideFor with a non-zero
            // dislikeTime, or adBannerController.z() when it is 0.
            if (from == 15) {
                if (pageController != null && object != null && object instanceof AdContent) {
                    AdContent adContent = (AdContent) object;
                    pageController.pauseScreenAd(adContent.dislikeTime);
                }
            } else if (from == 5) {
                AdPopupHelper.dismissWithAnimation(removeAdPopup, ReadActivity.this);
                if (adBannerController != null) {
                    adBannerController.onClose();
                }
                AdContent adContent = (AdContent) object;
                if (adContent.dislikeTime != 0) {
                    adBannerController.hideFor(adContent.dislikeTime);
                } else {
                    adBannerController.z();
                }
            }
        }

        @Override
        public void clickRewardVideo(int from, Object object) {
            if (from == 5) {
                AdPopupHelper.dismissWithAnimation(removeAdPopup, ReadActivity.this);
            }
            // Watching the ad-free video leads to a refresh of the ad pages.
            if (pageController != null) {
                pageController.refreshAdPages();
            }
        }
    };

    private boolean rewardToastPending;

    public void releaseAdBanner() {
        if (adBannerController != null) {
            adBannerController.release();
        }
    }

    /**
     * The banner is shown on every call, but the show report is sent only once per activity
     * instance.
     */
    @Override
    public void startAdBanner() {
        if (adBannerController != null) {
            adBannerController.show();
        }
        if (!adBannerStarted) {
            BiLogManager.getInstance().reportEvent("12-23-1", "show", new HashMap<>());
            adBannerStarted = true;
        }
    }

    /**
     * On success the VIP info is re-fetched, and only when that returns code 0 is a success toast
     * shown and a bp(true) event posted, which onExchangeVipEvent turns into a page refresh.
     * convertStatus is set to 1 right after the re-fetch starts.
     */
    private void exchangeCoinForVip(int coins, int days, int mode) {
        DialogHelper.getInstance().exchangeVip(this, getSupportFragmentManager(), true, coins, days, coinVipCfg != null ? coinVipCfg.id : 0, mode, "read", new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                runOnUiThread(() -> ToastHelper.show(ReadActivity.this, "兑换失败，请稍后重试", Toast.LENGTH_SHORT));
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    if (bookShelfItem == null) return;
                    UserApi.instance().getUserVipInfo(ReadActivity.this, 0, (resultCode, result) -> {
                        if (resultCode != 0) {
                            return;
                        }
                        runOnUiThread(() -> ToastHelper.show(ReadActivity.this, "兑换成功", Toast.LENGTH_SHORT));
                        EventBus.getDefault().post(new bp(true));
                    });
                    coinVipCfg.convertStatus = 1;
                } else {
                    runOnUiThread(() -> ToastHelper.show(ReadActivity.this, "兑换失败，原因: " + response.getMsg(), Toast.LENGTH_SHORT));
                }
            }
        });
    }

    public ReadProgressDlg readProgressDlg() {
        return progressDlg;
    }

    public CloudyProgressDialog getCloudyProgressDlg() {
        return cloudyProgressDlg;
    }

    /**
     * Simulates a tap near the top edge, at y 10: the right fifth turns forward and the left fifth
     * turns back. For a 1080 px wide page, forward taps at x 864 and back taps at x 216.
     */
    public void sendFlipPageEvent(boolean next) {
        float startEventX = pageView.getWidth() / 5;
        float eventX = next ? pageView.getWidth() * 4 / 5 : startEventX;

        MotionEvent oneButtonDown = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_DOWN, eventX, 10, 0);
        dispatchTouchEvent(oneButtonDown);
        MotionEvent oneButtonUp = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_UP, eventX, 10, 0);
        dispatchTouchEvent(oneButtonUp);
        oneButtonDown.recycle();
        oneButtonUp.recycle();
    }

    public void saveSuperUnlockRange(int from, int loaded) {
        if (pageController != null) {
            pageController.recordChapterCount(from, loaded);
        }
    }

    public int isAutoBuy() {
        return autoBuyState;
    }

    /**
     * The local value changes first and the server update's result is ignored, so isAutoBuy
     * returns the new state even if the request fails.
     */
    public void setIsAutoBuy(int state) {
        autoBuyState = state;
        BookApi.instance().updateAutoBuyState(this, bv.getUserId(this), bookShelfItem.getBookId(), state, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onResponse(ApiResponse response) {

            }
        });
    }

    /**
     * Downloading is offered only for free books and books free for VIP users.
     */
    public boolean isDLBookMenuCanShow() {
        return isFreeBook || isVipFree;
    }

    public boolean isTmpBook() {
        return isTmpBook;
    }

    @Override
    public boolean isMark() {
        boolean marked = false;
        try {
            marked = pageController.hasBookmark();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return marked;
    }

    /**
     * The float progress is truncated, so 45.9 becomes 45. Any exception, such as a missing page
     * loader, gives 0.
     */
    @Override
    public int getReadProgress() {
        int progress;
        try {
            progress = (int) pageController.getReadProgress();
        } catch (Exception exception) {
            exception.printStackTrace();
            progress = 0;
        }
        return progress;
    }

    @Override
    public void onFlipPageMode(int mode) {
        pageController.setFlipMode(mode);
    }

    /**
     * Returns DLBookService.STATUS_NONE until the service is bound.
     */
    public int getDownloadTaskStatus() {
        if (dlBookBinder == null) return DLBookService.STATUS_NONE;
        return dlBookBinder.getStatus(bookShelfItem.getBookId());
    }

    public long getJumpOnNewIntentTime() {
        return jumpOnNewIntentTime;
    }

    public void setJumpOnNewIntentTime(long jumpOnNewIntentTime) {
        this.jumpOnNewIntentTime = jumpOnNewIntentTime;
    }

    public int getNewUserReportNum() {
        return newUserReportNum;
    }

    public void setNewUserReportNum(int newUserReportNum) {
        this.newUserReportNum = newUserReportNum;
    }

    @Override
    public ChapterInfo getChapterInfoFromList(int chapter, int paragraph) {
        // Delegates to the catalog, which must already exist. onCreate creates it before the book
        // opens.
        return catalogView.getChapterInfo(chapter, paragraph);
    }


    @Override
    public void refreshChapterCount() {

        if (latestChapterCount > 0) {
            BookShelfManager.getInstance().setChapterCount(bookShelfItem.getBookId(), latestChapterCount);
        }

    }

    public int getLatestChapterCount() {
        return latestChapterCount;
    }

    public void setLatestChapterCount(int count) {
        latestChapterCount = count;
    }

    public boolean isNight() {
        return readMenu.isNight();
    }

    /**
     * All three must hold: ads not closed app-wide, the guide view fully gone and
     * CoinRewardManager allowing a red packet for this book.
     */
    public boolean isCanShowRedPacketDialog() {
        return !EvveZaApplication.isAdClosed && guideView.getVisibility() == View.GONE
                && CoinRewardManager.getInstance().canShowRedPacket(bookShelfItem.getBookId());
    }

}
