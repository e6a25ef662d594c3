/*
 * Runs the listening screen for one book and drives cloud speech synthesis from it. onCreate reads
 * the book, chapter, name, TTS config and origin from the intent, finishes at once if the book is
 * not on the shelf, and then builds the views and registers with EventBus. Button presses post
 * SpeechControlEvent commands. SpeechStateEvent, SpeechPermissionEvent and PagingHolder events
 * come back on the main thread and update the title, catalog and paywall. Listening permission is
 * checked on play, on each new chapter and on every resume; when it is missing an unlock dialog
 * offers a VIP page or a reward video. The results of those pages come back as flags that onResume
 * consumes once.
 */
package com.evveza.adreader.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.NetworkUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.umeng.umzid.ad.RewardVideoListener;
import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.RewardVideoRequest;
import com.umeng.umzid.ad.AdManager2;
import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.PagingHolder;
import com.google.gson.reflect.TypeToken;
import com.umeng.umzid.ad.SpeechControlEvent;
import com.umeng.umzid.ad.SpeechPermissionEvent;
import com.umeng.umzid.ad.SpeechStateEvent;
import com.umeng.umzid.ad.BiReporter;
import com.umeng.umzid.ad.AddBookshelfEvent;
import com.umeng.umzid.ad.RechargePage;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.bean.ad.AdContentList;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.user.VipInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.util.ReaderUtils;
import com.evveza.adreader.util.AppUtils;
import com.evveza.adreader.view.ReadPage.paging.SpeechPayingView;
import com.evveza.adreader.view.ReadPage.paging.ReaderChapter;
import com.evveza.adreader.view.ReadPage.ListenCatalogView;
import com.evveza.adreader.view.SpeechSetView;
import com.evveza.adreader.view.WaveLineView;
import com.evveza.adreader.view.dlg.ListenPermissionExpireDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listening screen for one book. Playback state lives in EvveZaApplication.playState as
 * "iflyPlaying", "iflyPause" or "iflyStop". Each control updates that string, the play button icon
 * and the wave view together. It asks the speech side to act by posting SpeechControlEvents on
 * EventBus.
 */
public class SpeechActivity extends AppCompatActivity implements RechargePage.BuyListener, View.OnClickListener,
        SpeechSetView.SettingListener {
    /**
     * Extra keys read back in onCreate. The book and chapter ids use the literal keys "keyBookId"
     * and "keyChapterId" instead, so start() and onCreate must keep those strings matching.
     */
    public static final String KEY_BOOK_NAME = "keyBookName";
    public static final String KEY_TTS_CONFIG = "keyTtsConfig";
    public static final String KEY_FROM = "keyFrom";

    /**
     * Deserialized from the intent and may be null. The permission paths test it before use and
     * fall back to a default page when it is null.
     */
    private TtsConfigBean ttsConfig;
    /**
     * Looked up in onCreate, and the activity finishes when it is null. Later code reads it
     * without null checks because of that.
     */
    private BookShelfItem bookItem;
    private ListenCatalogView catalogView;
    private SpeechPayingView payingView;
    private SpeechSetView setView;
    private ImageView playButton;
    private WaveLineView waveLineView;
    private String bookName;
    /**
     * Holds the last unlock dialog shown. It is kept so that a second request does not stack
     * another dialog, and so that regained permission or a finished reward video can dismiss it.
     */
    private ListenPermissionExpireDialog unlockDialog;
    /**
     * Set when the VIP page is opened from the dialog. onResume clears it and queries VIP status
     * once after the user returns.
     */
    private boolean needVipCheck = false;
    /**
     * Set by buyVideoCompleted. onResume clears it, posts buyBookSucceed and hides the paywall.
     */
    private boolean bookPurchased = false;
    /**
     * Set when a reward video completes. onResume clears it, resumes the synthesizer and marks the
     * state as playing.
     */
    private boolean videoRewarded = false;
    private int bookId;
    private int chapterId;
    /**
     * Origin tag from the intent. "ReadActivity" starts a new speech session; any other value
     * keeps the existing session and matches the UI to playState. equals is called on it directly,
     * so it must not be null.
     */
    String from;
    // 语音合成对象
    private SpeechSynthesizer synthesizer;
    /**
     * Overlay shown in night mode by onResume. It is hidden when catalog or synthesizer setup
     * throws.
     */
    View chapterListMask;

    /**
     * Packs the ids, name, serializable TTS config and origin into the intent and starts the
     * activity from the caller's context. Pass "ReadActivity" as from to begin playback instead of
     * resuming an existing session.
     */
    public static void start(Context context, int bookId, int chapterId, String bookName, String from, TtsConfigBean ttsConfig) {
        Intent intent = new Intent(context, SpeechActivity.class);
        intent.putExtra("keyBookId", bookId);
        intent.putExtra("keyChapterId", chapterId);
        intent.putExtra(KEY_BOOK_NAME, bookName);
        intent.putExtra(KEY_TTS_CONFIG, ttsConfig);
        intent.putExtra(KEY_FROM, from);
        context.startActivity(intent);
    }

    /**
     * The order of steps matters here. The book is looked up, and the activity finishes if it is
     * missing, before initViews runs, so the views never see a null bookItem. EventBus
     * registration comes last, so no event arrives before playButton, waveLineView and catalogView
     * exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech);
        // When ReaderUtils.isListenTimeValid returns false, the listen counter kept in
        // SpeechService is reset to 0 along with the bv call. The same reset is repeated before
        // most button actions in onClick.
        if (!ReaderUtils.isListenTimeValid(this)) {
            bv.saveTtsRewardSetViewTime(this,0);
            SpeechService.listenCounter = 0;
        }

        // Missing ids default to 0.
        bookId = getIntent().getIntExtra("keyBookId", 0);
        chapterId = getIntent().getIntExtra("keyChapterId", 0);
        bookName = getIntent().getStringExtra(KEY_BOOK_NAME);
        ttsConfig = (TtsConfigBean) getIntent().getSerializableExtra(KEY_TTS_CONFIG);
        from = getIntent().getStringExtra(KEY_FROM);
        // The floating-view flag set to true here is cleared again by the quit button.
        bv.saveTtsBookId(this,bookId);
        bv.setTtsShowFloatView(this,true);
        // Only shows a toast; it does not stop the activity from opening while offline.
        checkNetwork();

        // A lookup failure is swallowed and leaves bookItem null, which the next check turns into
        // finish().
        try {
            bookItem = BookShelfManager.getInstance().getBookItem(bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bookItem == null) {
            finish();
            return;
        }
        // Coming from the reader starts SpeechService for this book and sets the state to playing.
        // The handler then posts openChapter 300 ms later instead of immediately.
        if (from.equals("ReadActivity")){
            SpeechService.startSpeech(this, bookId, ttsConfig);
            EvveZaApplication.playState="iflyPlaying";
            this.handler.sendEmptyMessageDelayed(0, 300);
        }
        initViews();
        EventBus.getDefault().register(this);
    }

    /**
     * Ignores the message's what and contents. Any message it receives posts openChapter with
     * argument 0.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EventBus.getDefault().post(new SpeechControlEvent("openChapter", 0));
        }
    };


    /**
     * Returns after the offline toast, so at most one toast is shown. On mobile data the warning
     * is shown with the long duration.
     */
    private void checkNetwork() {
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(this, "无网络，请稍后重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (NetworkUtils.isMobileData()) {
            Toast.makeText(this, "在线朗读消耗流量，请注意流量使用情况！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true and dismisses any open unlock dialog when ReaderUtils.hasListenPermission
     * allows listening. Otherwise it builds the VIP URL, switches the icon, wave and playState to
     * paused, and shows the dialog if allowed; every denied path returns false. The synthesizer
     * itself is not paused here.
     */
    private boolean checkListenPermission() {
        boolean hasPermission = ReaderUtils.hasListenPermission(this);
        if (hasPermission) {
            if (unlockDialog != null) {
                unlockDialog.dismiss();
            }
            return true;
        }
        String url;
        // A jump URL that contains "http" is used as given; any other value is appended to the
        // site host. trace and book_id are then added with "&" if a query already exists, or with
        // "?" if not. For example, "/h5/vip" for book 42 becomes host +
        // "/h5/vip?trace=tts&book_id=42", and "...?a=1" becomes "...?a=1&trace=tts&book_id=42".
        if (ttsConfig != null && ttsConfig.getVipJumpUrl() != null
                && ttsConfig.getVipJumpUrl().length() > 0) {
            if (ttsConfig.getVipJumpUrl().contains("http")) {
                url = ttsConfig.getVipJumpUrl();
            } else {
                url = "https://books.example" + ttsConfig.getVipJumpUrl();
            }
            if (url.contains("?")) {
                url = url + "&trace=tts&book_id=" + bookItem.getBookId();
            } else {
                url = url + "?trace=tts&book_id=" + bookItem.getBookId();
            }
        } else {
            // The default privilege page is used when the config or its jump URL is absent or
            // empty.
            url = "https://books.example/h5/ucenter/privilegeAd?YYFullScreen=1";
        }
        playButton.setImageResource(R.drawable.listen_start);
        EvveZaApplication.playState = "iflyPause";
        waveLineView.pause();
        // Skips showing a new dialog while the previous one is still up or while the paywall view
        // is visible. This guard only applies once a dialog has been created.
        if (unlockDialog != null && (unlockDialog.isShowing() || payingView.isShown())) {
            return false;
        }
        // With no TTS config, no dialog is shown, but the UI still switches to paused and the
        // method returns false.
        if (ttsConfig != null) {
            String finalUrl = url;
            unlockDialog = ListenPermissionExpireDialog.show(SpeechActivity.this,
                    bookItem, ttsConfig.getUnlockMinute(), new ListenPermissionExpireDialog.ListenExpireListener() {
                        @Override
                        public void clickOpenVipButton() {
                            WebViewActivity.showAndSetStatusBarColor(SpeechActivity.this, finalUrl, "privilegeAd", "", "3B3B3B");
                            // Makes onResume refresh VIP info when the user comes back from the
                            // web page.
                            needVipCheck = true;
                        }

                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void clickRewardVideo(ListenPermissionExpireDialog dialog) {
                            RewardVideoRequest rewardRequest = new RewardVideoRequest(22);
                            rewardRequest.setListener(new RewardVideoListener() {
                                @Override
                                public void onVideoCompleted(Context activity, AdContent content) {
                                    // The unlock expiry is now plus the unlock minutes in
                                    // milliseconds. For example, 30 minutes gives now + 30 × 60 ×
                                    // 1000 = now + 1,800,000 ms.
                                    bv.saveTtsRewardVideoViewTime(activity,System.currentTimeMillis()
                                                    + 60 * 1000 * ttsConfig.getUnlockMinute());
                                    unlockDialog.dismiss();
                                    bv.incrementTtsRewardVideoCount(SpeechActivity.this);
                                    // Speech is not resumed here; onResume does it once this
                                    // activity is visible again.
                                    videoRewarded = true;
                                    BiReporter.reportTtsButton(SpeechActivity.this, bookItem.getBookId(), bookItem.getBookType(), 15, "show", "" + ttsConfig.getUnlockMinute(), bookItem.getSource());
                                }

                                @Override
                                public void onVideoSkipped(Context activity, AdContent content) {

                                }

                                @Override
                                public void adClosed(AdContent adContent) {

                                }

                                @Override
                                public void adConfLoaded(AdContentList adConfList) {

                                }
                            });
                            // The tracking extra is built from the book id and chapter index and
                            // passed, together with the same ids, to show().
                            String trackNative = ReaderUtils.buildTtsRewardExtra(SpeechActivity.this, bookItem.getBookId(), bookItem.getChapterIndex());
                            rewardRequest.show("", "看视频解锁听书时长", bookItem.getBookId(), bookItem.getChapterIndex(), trackNative);
                        }
                    });
        }
        return false;
    }

    /**
     * Finds the views and routes the buttons to onClick. It adds the catalog view for this book
     * and chapter, then gets the synthesizer and matches it to the origin and playState. After
     * that it applies the speech parameters and binds the settings panel. Any exception in the
     * catalog or synthesizer part hides the night mask and is swallowed.
     */
    private void initViews() {
        TextView tvChapterTitle = findViewById(R.id.tv_chapter_title);
        TextView tvJumpToRead = findViewById(R.id.tv_jump_to_read);
        TextView tvBookName = findViewById(R.id.tv_book_name);
        tvBookName.setText(bookName);
        payingView = findViewById(R.id.speech_paying_view);

        setView = findViewById(R.id.speech_set_view);
        ImageView ivPre = findViewById(R.id.iv_pre);
        playButton = findViewById(R.id.iv_play);
        ImageView ivNext = findViewById(R.id.iv_next);
        waveLineView = findViewById(R.id.iv_playing);
        RelativeLayout rlLeft = findViewById(R.id.rl_left_button);
        RelativeLayout rlRight = findViewById(R.id.rl_right_button);
        ivPre.setOnClickListener(this);
        playButton.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        rlLeft.setOnClickListener(this);
        rlRight.setOnClickListener(this);
        tvJumpToRead.setOnClickListener(this);

        chapterListMask = findViewById(R.id.chapter_list_mask);
        try {
            FrameLayout catalogContainer = findViewById(R.id.speech_chapter_view);
            catalogView = new ListenCatalogView(this, bookId, chapterId);

            // Catalog callbacks. gotoChapter does the connectivity check first, so while offline
            // the current speech keeps playing and the highlight does not move.
            ListenCatalogView.CatalogListener listener = new ListenCatalogView.CatalogListener() {
                @Override
                public void gotoChapter(int chapterId) {
                    // 提前确定是否有网络
                    if (!NetworkUtils.isConnected()) {
                        Toast.makeText(SpeechActivity.this, "无网络，请稍后重试！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Highlights the chosen chapter and stops the current speech before asking the
                    // service for that chapter id.
                    catalogView.setCurrentChapter(chapterId, false);
                    synthesizer.stopSpeaking();
                    EventBus.getDefault().post(new SpeechControlEvent("gotoChapter", chapterId));
                }

                @Override
                public int getDLCurrentChapterId() {
                    return 0;
                }

                public boolean isFinished() {
                    return false;
                }

                @Override
                public void chapterName(String name) {
                    tvChapterTitle.setText(name);
                }
            };
            catalogView.setCatalogListener(listener);
            catalogContainer.addView(catalogView);
            // The back arrow only finishes the activity. Unlike the quit button, it does not stop
            // speech, clear the floating flag or stop SpeechService.
            findViewById(R.id.chapter_back).setOnClickListener(v -> finish());
            // The global isSpeechStart flag is consumed once. The first opening creates the
            // synthesizer with initListener and clears the flag; later openings reuse
            // SpeechSynthesizer.getSynthesizer().
            if (EvveZaApplication.isSpeechStart){
                EvveZaApplication.isSpeechStart =false;
                synthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);
            }else {
                synthesizer = SpeechSynthesizer.getSynthesizer();
            }

            // From the reader, any current speech is stopped because the service opens the chapter
            // anew. Otherwise the synthesizer, icon and wave follow playState, and any value other
            // than "iflyPlaying" counts as paused.
            if (from.equals("ReadActivity")){
                synthesizer.stopSpeaking();
            }else {
                if ("iflyPlaying".equals(EvveZaApplication.playState)){
                    synthesizer.resumeSpeaking();
                    playButton.setImageResource(R.drawable.listen_pause);
                    waveLineView.resume();
                }else {
                    synthesizer.pauseSpeaking();
                    playButton.setImageResource(R.drawable.listen_start);
                    waveLineView.pause();
                }
            }

            // Parameters are applied on both paths. setView receives the same synthesizer and this
            // activity as its listener, which is how onSettingChanged gets called.
            setSynthesizerParams();
            setView.bind(bookItem, synthesizer, this);
        } catch (Exception e) {
            chapterListMask.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    private void refreshVipInfo() {
        // Only type 0 responses are handled, and a null VipInfo is ignored. The dialog is
        // dismissed and speech resumed only when bv.isUserVip reports true and the dialog is still
        // showing.
        UserApi.instance().getUserVipInfo(this, bookItem.getBookId(), (type, object) -> {
            if (type != 0) {
                return;
            }
            try {
                VipInfo responseVipInfo = (VipInfo) AppUtils.convertObjectType(object, new TypeToken<VipInfo>() {
                }.getType());
                if (responseVipInfo == null) {
                    return;
                }
                if (bv.isUserVip(this)) {
                    if (unlockDialog!=null&&unlockDialog.isShowing()){
                        unlockDialog.dismiss();
                        SpeechSynthesizer.getSynthesizer().resumeSpeaking();
                    }
                }
            } catch (Exception e) {
                // A conversion failure is swallowed, so the dialog stays open until the next
                // resume check.
                e.printStackTrace();
            }
        });
    }

    /**
     * Dispatches on the clicked view id. Previous, next and play also refresh the listen-time
     * reset before acting, and quit and jump-to-read refresh it as well.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pre:
                if (!ReaderUtils.isListenTimeValid(this)) {
                    bv.saveTtsRewardSetViewTime(this,0);
                    SpeechService.listenCounter = 0;
                }
                // The icon and playState switch to playing right away. If there is no previous
                // chapter, the reply event only shows a toast.
                EventBus.getDefault().post(new SpeechControlEvent("gotoPreChapter", 0));
                playButton.setImageResource(R.drawable.listen_pause);
                EvveZaApplication.playState = "iflyPlaying";
                waveLineView.resume();
                break;
            case R.id.iv_play:
                // On the play button, permission comes first; a denial leaves the dialog to the
                // user. Being offline only shows a toast and the press still continues.
                if (!checkListenPermission()){
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    Toast.makeText(this, "加载失败，请检查网络！", Toast.LENGTH_SHORT).show();
                }
                if (!ReaderUtils.isListenTimeValid(this)) {
                    bv.saveTtsRewardSetViewTime(this,0);
                    SpeechService.listenCounter = 0;
                }
                if (synthesizer == null) {
                    return;
                }
                // While the synthesizer reports speaking, playState chooses between pause and
                // resume, and the matching command is posted. When it is not speaking, the state
                // becomes iflyStop and openChapter asks the service to load the current chapter.
                if (synthesizer.isSpeaking()) {
                    if ("iflyPlaying".equals(EvveZaApplication.playState)) {
                        synthesizer.pauseSpeaking();
                        playButton.setImageResource(R.drawable.listen_start);
                        EvveZaApplication.playState = "iflyPause";
                        waveLineView.pause();
                        EventBus.getDefault().post(new SpeechControlEvent("pause", 0));
                    } else {
                        synthesizer.resumeSpeaking();
                        playButton.setImageResource(R.drawable.listen_pause);
                        EvveZaApplication.playState = "iflyPlaying";
                        waveLineView.resume();
                        EventBus.getDefault().post(new SpeechControlEvent("play", 0));
                    }
                } else {
                    playButton.setImageResource(R.drawable.listen_start);
                    waveLineView.pause();
                    EvveZaApplication.playState = "iflyStop";
                    EventBus.getDefault().post(new SpeechControlEvent("openChapter", 0));
                }
                break;
            case R.id.iv_next:
                if (!ReaderUtils.isListenTimeValid(this)) {
                    bv.saveTtsRewardSetViewTime(this,0);
                    SpeechService.listenCounter = 0;
                }
                // Mirrors the previous-chapter branch. A no_next_chapter reply only shows a toast.
                EventBus.getDefault().post(new SpeechControlEvent("gotoNextChapter", 0));
                playButton.setImageResource(R.drawable.listen_pause);
                EvveZaApplication.playState = "iflyPlaying";
                waveLineView.resume();
                break;
            case R.id.rl_left_button:
                // Opens the settings panel. Changes made there come back through onSettingChanged.
                setView.setVisibility(View.VISIBLE);
                BiReporter.reportTtsButton(this, bookItem.getBookId(), bookItem.getBookType(), 8, "click", "", bookItem.getSource());
                break;
            // Quitting stops speech, marks it stopped, clears the floating-view flag set in onCreate and
            // stops SpeechService before finishing.
            case R.id.rl_right_button:
                if (!ReaderUtils.isListenTimeValid(this)) {
                    bv.saveTtsRewardSetViewTime(this,0);
                    SpeechService.listenCounter = 0;
                }
                synthesizer.stopSpeaking();
                playButton.setImageResource(R.drawable.listen_start);
                EvveZaApplication.playState = "iflyStop";
                bv.setTtsShowFloatView(this, false);
                Intent quitIntent = new Intent(this, SpeechService.class);
                stopService(quitIntent);
                finish();
                break;
            case R.id.tv_jump_to_read:
                BiReporter.reportTtsButton(this, bookItem.getBookId(), bookItem.getBookType(), 7, "click", "", bookItem.getSource());
                if (!ReaderUtils.isListenTimeValid(this)) {
                    bv.saveTtsRewardSetViewTime(this,0);
                    SpeechService.listenCounter = 0;
                }
                // Progress is saved before the reader opens. The book id goes as a String here,
                // unlike the int extras used by start(). FLAG_ACTIVITY_REORDER_TO_FRONT brings an
                // existing reader instance forward instead of creating a new one.
                EventBus.getDefault().post(new SpeechControlEvent("saveListenProgress",0));
                Intent intent = new Intent(this, ReadActivity.class);
                intent.putExtra("keyBookId", "" + bookId);
                intent.putExtra("keyFrom", "speech");
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Runs on the main thread. notification_click_play only redraws the icon and wave from
     * playState and does not change playState itself. Unknown names are ignored, and exceptions
     * are swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechEvent(SpeechStateEvent event) {
        try {
            String eventName = event.getName();
            if (eventName.equals("notification_click_play")) {
                if ("iflyPlaying".equals(EvveZaApplication.playState)) {
                    playButton.setImageResource(R.drawable.listen_pause);
                    waveLineView.resume();
                } else {
                    playButton.setImageResource(R.drawable.listen_start);
                    waveLineView.pause();
                }
            } else if (eventName.equals("close_speech")) {
                finish();
            } else if (eventName.equals("no_pre_chapter")) {// 无上一章
                Toast.makeText(this, "已到第一章", Toast.LENGTH_SHORT).show();
            } else if (eventName.equals("no_next_chapter")) {// 无下一章
                Toast.makeText(this, "已到最新章节", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "requestPermission" is handled. It builds the same dialog as checkListenPermission,
     * with two differences: the unlock time defaults to 30 minutes, and the dialog is shown even
     * when ttsConfig is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechGetPermissionEvent(SpeechPermissionEvent event) {
        String eventName = event.getCommand();
        if (eventName.equals("requestPermission")) {
            int unlockMinute = 30;
            String url = "https://books.example/h5/ucenter/privilegeAd?YYFullScreen=1";
            if (ttsConfig != null) {
                // A positive configured value replaces the default and anything else keeps 30. For
                // example, 0 stays 30 and 45 becomes 45.
                if (ttsConfig.getUnlockMinute() > 0) {
                    unlockMinute = ttsConfig.getUnlockMinute();
                }
                if (ttsConfig.getVipJumpUrl() != null && ttsConfig.getVipJumpUrl().length() > 0) {
                    if (ttsConfig.getVipJumpUrl().contains("http")) {
                        url = ttsConfig.getVipJumpUrl();
                    } else {
                        url = "https://books.example" + ttsConfig.getVipJumpUrl();
                    }
                    if (url.contains("?")) {
                        url = url + "&trace=tts&book_id=" + bookItem.getBookId();
                    } else {
                        url = url + "?trace=tts&book_id=" + bookItem.getBookId();
                    }
                }
            }
            playButton.setImageResource(R.drawable.listen_start);
            EvveZaApplication.playState = "iflyPause";
            waveLineView.pause();
            // Like checkListenPermission, the UI is marked paused first, and then an already open
            // dialog or a visible paywall stops a second dialog.
            if (unlockDialog != null && (unlockDialog.isShowing() || payingView.isShown())) {
                return;
            }
            String finalUrl = url;
            // Copies are taken because the anonymous listeners can only capture effectively final
            // locals.
            int finalUnlockMinute = unlockMinute;
            unlockDialog = ListenPermissionExpireDialog.show(SpeechActivity.this,
                    bookItem, unlockMinute, new ListenPermissionExpireDialog.ListenExpireListener() {
                        @Override
                        public void clickOpenVipButton() {
                            WebViewActivity.showAndSetStatusBarColor(SpeechActivity.this, finalUrl, "privilegeAd", "", "3B3B3B");
                            needVipCheck = true;
                        }

                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void clickRewardVideo(ListenPermissionExpireDialog dialog) {
                            RewardVideoRequest rewardRequest = new RewardVideoRequest(22);
                            rewardRequest.setListener(new RewardVideoListener() {
                                @Override
                                public void onVideoCompleted(Context activity, AdContent content) {
                                    bv.saveTtsRewardVideoViewTime(activity,System.currentTimeMillis()
                                            + 60 * 1000 * finalUnlockMinute);
                                    unlockDialog.dismiss();
                                    bv.incrementTtsRewardVideoCount(SpeechActivity.this);
                                    videoRewarded = true;
                                    BiReporter.reportTtsButton(SpeechActivity.this, bookItem.getBookId(), bookItem.getBookType(), 15, "show", "" + finalUnlockMinute, bookItem.getSource());
                                }

                                @Override
                                public void onVideoSkipped(Context activity, AdContent content) {

                                }

                                @Override
                                public void adClosed(AdContent adContent) {

                                }

                                @Override
                                public void adConfLoaded(AdContentList adConfList) {

                                }
                            });
                            String trackNative = ReaderUtils.buildTtsRewardExtra(SpeechActivity.this, bookItem.getBookId(), bookItem.getChapterIndex());
                            rewardRequest.show("", "看视频解锁听书时长", bookItem.getBookId(), bookItem.getChapterIndex(), trackNative);
                        }
                    });
        }
    }

    /**
     * Called for each paged chapter the service delivers. A permission denial returns before the
     * title or catalog changes, and any exception is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechTxtChapter(PagingHolder event) {
        try {
            if (!checkListenPermission()) {
                return;
            }
            ReaderChapter chapter = event.getPaging();
            // The paywall data and saveChapterId are only pushed when no unlock dialog is showing.
            // The title and catalog highlight below update regardless.
            if (unlockDialog == null || (unlockDialog != null && !unlockDialog.isShowing())) {
                payingView.setData(chapter);
                EventBus.getDefault().post(new SpeechControlEvent("saveChapterId", chapter.getChapterId()));
            }

            TextView tvChapterTitle = findViewById(R.id.tv_chapter_title);
            tvChapterTitle.setText(chapter.getChapterName());
            if (catalogView != null) {
                catalogView.setCurrentChapter(chapter.getChapterId(), false);
            }

            // Only switches to the playing look. A paused or stopped state leaves the icon and
            // wave as they are.
            if (EvveZaApplication.playState.equals("iflyPlaying")){
                playButton.setImageResource(R.drawable.listen_pause);
                waveLineView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies that the book was bought, posts an AddBookshelfEvent for this book id, then hides the
     * paywall view.
     */
    @Override
    public void buySucceed(int chapterId) {
        EventBus.getDefault().post(new SpeechControlEvent("buyBookSucceed", 0));
        EventBus.getDefault().post(new AddBookshelfEvent(bookItem.getBookId()));
        payingView.setVisibility(View.GONE);
    }

    /**
     * Posts AddBookshelfEvent at once. The buyBookSucceed command and hiding the paywall wait for
     * onResume through the bookPurchased flag.
     */
    public void buyVideoCompleted() {
        bookPurchased = true;
        EventBus.getDefault().post(new AddBookshelfEvent(bookItem.getBookId()));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The order matters here. The ad context and bar colors are set first, then each pending flag
     * is consumed once, and then permission is checked again, which may show the dialog and set
     * iflyPause. Only if the state is still playing afterwards are the pause icon and wave
     * restored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdManager2.getInstance().setContext(this);
        ReadSettingInfo settingInfo = bv.getReadSettingInfo(this);
        // A null setting counts as day mode. Night mode shows the mask and dark bars.
        if (settingInfo != null && settingInfo.isNight()) {
            chapterListMask.setVisibility(View.VISIBLE);
            setNavigationBarColor(R.color.readMenu);
            setStatusBarColor("1a1a1a");
        } else {
            chapterListMask.setVisibility(View.GONE);
            setNavigationBarColor(R.color.tt_white);
            setStatusBarColor("3B3B3B");
        }
        if (needVipCheck) {
            needVipCheck = false;
            refreshVipInfo();
        }
        if (bookPurchased) {
            bookPurchased = false;
            EventBus.getDefault().post(new SpeechControlEvent("buyBookSucceed", 0));
            payingView.setVisibility(View.GONE);
        }
        if (videoRewarded) {
            videoRewarded = false;
            // Resumes speech after a completed reward video. This runs before the permission check
            // below.
            synthesizer.resumeSpeaking();
            EvveZaApplication.playState = "iflyPlaying";
        }
        checkListenPermission();
        if (EvveZaApplication.playState.equals("iflyPlaying")){
            playButton.setImageResource(R.drawable.listen_pause);
            waveLineView.resume();
        }
        BiReporter.reportTtsButton(this, bookItem.getBookId(), bookItem.getBookType(), 6, "show", "", bookItem.getSource());
    }

    @Override
    protected void onDestroy() {
        // Unregisters so that posted events no longer reach this finished activity's views.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears all earlier parameters first, so that values from an earlier session do not carry
     * over. It then selects the cloud engine and takes the voice and speed from the bv getters.
     */
    private void setSynthesizerParams(){
        // 清空参数
        synthesizer.setParameter("params", null);
        // 根据合成引擎设置相应参数
        synthesizer.setParameter("engine_type", "cloud");
        synthesizer.setParameter("tts_data_notify", "1");
        // 设置在线合成发音人
        synthesizer.setParameter("voice_name", bv.getTtsVoiceName(this));
        synthesizer.setParameter("speed", bv.getTtsSpeed(this));
        //设置合成语音的音调
        synthesizer.setParameter("pitch", "50");
        // Pitch and volume are fixed at 50; only the voice and speed follow the stored settings.
        synthesizer.setParameter("volume", "50");
        //设置播放器音频流类型
        synthesizer.setParameter("stream_type", "3");
        //设置播放合成音频是否打断音乐播放
        synthesizer.setParameter("request_audio_focus", "false");
        //合成的音频格式
        synthesizer.setParameter("audio_format", "pcm");
        // 合成完之后保存语音到指定目录
        synthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");

    }

    /**
     * Ignores the init result code. It is only passed when the synthesizer is first created in
     * initViews.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
        }
    };

    /**
     * Takes a color resource id, not a color value, and does nothing below API 21. The lookup goes
     * through the overridden getResources.
     */
    private void setNavigationBarColor(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(id));
        }
    }

    /**
     * Expects hex without the leading "#"; for example, "3B3B3B" is parsed as "#3B3B3B". The
     * system-bar-backgrounds flag is required for the status bar color to be drawn. Parse errors
     * are swallowed and leave the current color.
     */
    private void setStatusBarColor(String color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#" + color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pins fontScale to 1.0 so the layout ignores the system font size, e.g. a scale of 1.3 is
     * reset before views read these resources. setNavigationBarColor also goes through this.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null && resources.getConfiguration() != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Called by SpeechSetView after a setting changes. It posts "set" and shows the playing state
     * without checking whether the synthesizer is speaking.
     */
    @Override
    public void onSettingChanged() {
        EventBus.getDefault().post(new SpeechControlEvent("set",0));
        playButton.setImageResource(R.drawable.listen_pause);
        EvveZaApplication.playState = "iflyPlaying";
        waveLineView.resume();
    }

    /**
     * Only the superclass runs, so new extras are not applied and the screen keeps its current
     * book.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Passes start and end through to SpeechControlEvent in its second and fourth positions, with
     * 0 between them.
     */
    public void saveSuperUnlockRange(int start, int end) {
        EventBus.getDefault().post(new SpeechControlEvent("superUnlock", start, 0, end));
    }
}
