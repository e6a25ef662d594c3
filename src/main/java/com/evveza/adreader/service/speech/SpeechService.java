/*
 * Reads a book aloud from a started foreground service. onStartCommand looks up the book, builds a
 * SpeechChapterController with chapterLoadListener and posts an ongoing notification. Each loaded
 * chapter is then split into chunks of size 300 that the iFlytek synthesizer speaks in turn, and
 * synthListener moves on to the next chunk or chapter when one completes. Play state lives in the
 * static EvveZaApplication.playState strings plus the paused and callPaused flags, and it changes
 * from notification buttons, EventBus commands, phone call states and audio focus changes.
 * Handlers expect onStartCommand to have set synthesizer, book and chapterController first.
 */
package com.evveza.adreader.service.speech;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvent;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.SpeechProgressEvent;
import com.umeng.umzid.ad.SpeechContentEvent;
import com.umeng.umzid.ad.SpeechControlEvent;
import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.ChapterLoader;
import com.umeng.umzid.ad.PagingHolder;
import com.umeng.umzid.ad.SpeechFloatingEvent;
import com.umeng.umzid.ad.SpeechPermissionEvent;
import com.umeng.umzid.ad.SpeechStateEvent;
import com.umeng.umzid.ad.SpeechSwitchEvent;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.SpeechActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.util.ReaderUtils;
import com.evveza.adreader.view.ReadPage.paging.ListenTimer;
import com.evveza.adreader.view.ReadPage.paging.SpeechChapterController;
import com.evveza.adreader.view.ReadPage.paging.ReaderChapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeechService extends Service {
    /**
     * This class never raises this counter; it only resets it to 0, in onDestroy and when
     * isWithinListenTime finds the time has passed.
     */
    public static int listenCounter = 0;
    private SpeechChapterController chapterController;
    private ReaderChapter chapterContent;
    private SpeechSynthesizer synthesizer;
    private TtsConfigBean ttsConfig;
    private int bookId;
    private BookShelfItem book;
    /**
     * Index into textChunks of the chunk being spoken. It is set to 0 for each loaded chapter and
     * raised by onCompleted.
     */
    private int chunkIndex = 0;
    /**
     * Last beginPos from onSpeakProgress. getCurrentPosition is built on it, and the "set" command
     * adds it into chunkOffset.
     */
    private int progressInChunk = 0;
    /**
     * Last endPos from onSpeakProgress, used by getReadPosition in place of progressInChunk.
     */
    private int progressEnd = 0;
    /**
     * Holds -1 to force the next progress callback to post. Speak begin, pause, resume and the
     * navigation commands all reset it.
     */
    private int lastProgress = -1;
    private List<String> textChunks;
    /**
     * Characters of the current chunk skipped by a "set" restart. Progress callbacks then count
     * from this point, so the position sums add it back. It is zeroed on each new chunk and
     * chapter.
     */
    private int chunkOffset;
    /**
     * Index into the chapter content where speech began when resuming from the book's display
     * offset. It is 0 when the chapter is read from its title.
     */
    private int startOffset = 0;

    private RemoteViews notificationView;
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * The same id names the channel created in onStartCommand and the builder's channel, so the
     * two must match.
     */
    private String channelId = "10001";
    private String channelName = "channelName";

    private NotificationActionReceiver actionReceiver;
    /**
     * Listens for the "intent_action" broadcasts that the notification buttons send. From Android
     * 13 on, the receiver is registered as not exported, so only this app's own broadcasts reach
     * it.
     */
    public void registerActionReceiver() {
        try {
            actionReceiver = new NotificationActionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("intent_action");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(actionReceiver,filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ButtonId 1 toggles play and pause, and ButtonId 2 closes speech. The default 0 and any other
     * id do nothing.
     */
    public class NotificationActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null)
                return;
            if (action.equals("intent_action")) {
                try {
                    int id = intent.getIntExtra("ButtonId", 0);
                    if (id == 1) {
                        // Without permission, SpeechActivity is opened, yet the toggle below still
                        // runs.
                        if (!hasListenPermission()) {
                            openSpeechActivity(context);
                        }
                        // Any state other than "iflyPlaying", including "iflyStop", is treated as
                        // paused, so a click resumes it.
                        if ("iflyPlaying".equals(EvveZaApplication.playState)) {
                            paused = true;
                            EvveZaApplication.playState = "iflyPause";
                            synthesizer.pauseSpeaking();
                            EventBus.getDefault().post(new SpeechFloatingEvent(true,false,bookId));
                        } else {
                            paused = false;
                            EvveZaApplication.playState = "iflyPlaying";
                            synthesizer.resumeSpeaking();
                            EventBus.getDefault().post(new SpeechFloatingEvent(true,true,bookId));
                        }
                        EventBus.getDefault().post(new SpeechStateEvent("notification_click_play"));
                        updateNotification(SpeechService.this);
                    } else if (id == 2) {
                        // Cancels the same notification id used by startForeground. stopSelf then
                        // leads to onDestroy, which saves the position.
                        notificationManager.cancel(291);
                        EvveZaApplication.playState = "iflyStop";
                        bv.setTtsShowFloatView(SpeechService.this, false);
                        EventBus.getDefault().post(new SpeechStateEvent("close_speech"));
                        EventBus.getDefault().post(new SpeechFloatingEvent(false,false,bookId));
                        synthesizer.stopSpeaking();
                        stopSelf();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The extras are read back under the same keys in onStartCommand. Another call reaches the
     * running service and runs onStartCommand again, which rebuilds the controller.
     */
    public static void startSpeech(Context context, int bookId, TtsConfigBean ttsConfig) {
        Intent intent = new Intent(context, SpeechService.class);
        intent.putExtra("keyBookId", bookId);
        intent.putExtra("keyTtsConfig", ttsConfig);
        context.startService(intent);
    }

    private NotificationTarget notificationTarget;

    /**
     * Rebuilds the whole RemoteViews on every call so that title, chapter and play icon reflect
     * current fields. A null book throws inside the try, so nothing is posted.
     */
    public void updateNotification(Context context) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(SpeechService.this, channelId);
            notificationView = new RemoteViews(context.getPackageName(), R.layout.notification_speech);
            notificationView.setTextViewText(R.id.book_name, book.getBookName());
            if (chapterContent != null) {
                notificationView.setTextViewText(R.id.chapter_name, chapterContent.getChapterName());
            }

            // While playing, the button shows the pause drawable, and the play drawable otherwise.
            if (EvveZaApplication.playState.equals("iflyPlaying"))
                notificationView.setImageViewResource(R.id.iv_play, R.drawable.notification_pause);
            else
                notificationView.setImageViewResource(R.id.iv_play, R.drawable.notification_play);
            Intent intent = new Intent(context, SpeechActivity.class);
            intent.putExtra("keyBookId", bookId);
            if (chapterContent != null) {
                intent.putExtra("keyChapterId", chapterContent.getChapterId());
            }
            intent.putExtra("keyBookName", book.getBookName());
            intent.putExtra("keyTtsConfig", ttsConfig);
            intent.putExtra("keyFrom", "notification");
            // NEW_TASK is required to start an activity from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setAutoCancel(false);
            builder.setSmallIcon(R.mipmap.logo_300);//设置图标
            builder.setTicker("");
            builder.setContentTitle("");
            builder.setOngoing(true);

            // One intent is reused for both buttons. Request codes 1 and 2 keep the two
            // PendingIntents distinct, and each captures the ButtonId set just before it is
            // created.
            Intent buttonIntent = new Intent("intent_action");
            buttonIntent.putExtra("ButtonId", 1);
            PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 1, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationView.setOnClickPendingIntent(R.id.iv_play, playPendingIntent);


            buttonIntent.putExtra("ButtonId", 2);
            PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 2, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationView.setOnClickPendingIntent(R.id.iv_close, closePendingIntent);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(channelId);
            }
            builder.setContent(notificationView);
            // FLAG_CANCEL_CURRENT replaces the previous content intent, so its chapter id and
            // config extras are the current ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(pendingIntent);
            notification = builder.build();

            // Targets the same id 291, so when Glide delivers the cover the notification is posted
            // again with the image. The placeholder shows until then.
            notificationTarget = new NotificationTarget(context,
                    R.id.iv_book_cover,
                    notificationView,
                    notification,
                    291);

            Glide.with(context).asBitmap().load(book.getBookCover())
                    .placeholder(R.drawable.default_cover)
                    .into(notificationTarget);

            // Id 291 is shared with startForeground and cancel, so each update replaces the
            // foreground notification.
            notificationManager.notify(291, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        // Registers for EventBus commands and notification broadcasts before onStartCommand runs,
        // and starts the listen timer that onDestroy stops.
        super.onCreate();
        EventBus.getDefault().register(this);
        registerActionReceiver();
        listenTimer = new ListenTimer(this);
        listenTimer.start();
        try {
            // Call states reach phoneStateListener; without the phone permission granted
            // (Android 12 and later) calls just don't pause speech.
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Saves the position before stopping the synthesizer, while the progress fields still
        // describe where speech was.
        super.onDestroy();
        if(actionReceiver!=null) {
            unregisterReceiver(actionReceiver);
        }
        if (chapterController != null) {
            chapterController.saveProgress(getCurrentPosition());
        }
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
        }
        // Does nothing if speakText never ran, because the focus manager is only created there.
        abandonAudioFocus();
        EventBus.getDefault().post(new SpeechStateEvent("close_speech"));
        // Stops the call-state callbacks registered in onCreate.
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        listenCounter = 0;
        // Passes 0, the value isWithinListenTime treats as no limit when it reads back
        // getTtsRewardSetViewTime.
        bv.saveTtsRewardSetViewTime(this, 0L);
        // Reloads the bookshelf item so the final progress event carries the current record. The
        // extra true argument marks this post from onDestroy.
        book = BookShelfManager.getInstance().getBookItem(bookId);
        if (book != null) {
            EventBus.getDefault().post(new SpeechProgressEvent(book, getReadPosition(), true));
        }
        EventBus.getDefault().unregister(this);
        if (listenTimer != null) {
            listenTimer.stop();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Runs on an EventBus background thread. It updates paused and the global state together so
     * that audio focus gain respects a user pause.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSpeechSwitchEvent(SpeechSwitchEvent event) {
        try {
            if (event.isPlay()) {
                paused = false;
                EvveZaApplication.playState = "iflyPlaying";
                synthesizer.resumeSpeaking();
            } else {
                paused = true;
                EvveZaApplication.playState = "iflyPause";
                synthesizer.pauseSpeaking();
            }
            updateNotification(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listening is allowed for a VIP user or while the reward window is still open.
     */
    private boolean hasListenPermission() {
        boolean isVip = bv.isUserVip(this);
        boolean iswindow = isInFreeWindow();
        return isVip || iswindow;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechFloatingEvent(SpeechFloatingEvent event) {
        try {
            updateNotification(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches string commands. Unknown commands are ignored, and any exception, such as a field
     * not set yet, is only printed.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSpeechControlEvent(SpeechControlEvent event) {
        try {
            switch (event.getCommand()) {
                case "saveChapterId":
                    chapterController.saveChapterId(event.getChapterId());
                    break;
                case "gotoChapter":
                    // Resetting lastProgress makes the first progress callback in the new chapter
                    // post an update.
                    lastProgress = -1;
                    chapterController.gotoChapter(event.getChapterId());
                    break;
                case "gotoNextChapter":
                    lastProgress = -1;
                    if (!chapterController.gotoNextChapter()) {
                        EventBus.getDefault().post(new SpeechStateEvent("no_next_chapter"));
                    }
                    break;
                case "gotoPreChapter":
                    lastProgress = -1;
                    if (!chapterController.gotoPreChapter()) {
                        EventBus.getDefault().post(new SpeechStateEvent("no_pre_chapter"));
                    }
                    break;
                case "saveListenProgress":
                    chapterController.saveProgress(getCurrentPosition());
                    break;
                case "pause":
                    paused = true;
                    updateNotification(this);
                    break;
                case "play":
                    paused = false;
                    updateNotification(this);
                    break;
                case "deleteBook":
                    if (event.getBookId() == book.getBookId()) {
                        synthesizer.stopSpeaking();
                        bv.setTtsShowFloatView(this, false);
                        stopSelf();
                    }
                    break;
                case "superUnlock":
                    chapterController.superUnlock(event.getChapterId(),event.getEndChapterId());
                    break;
                case "set":
                    lastProgress = -1;
                    // Restarts the current chunk from where speech had reached. For example, with
                    // chunkOffset 0 and progressInChunk 120 in a 300-character chunk, 120 < 300,
                    // so the last 180 characters are spoken. If the sum reaches the chunk length,
                    // nothing restarts, but chunkOffset stays advanced.
                    chunkOffset += progressInChunk;
                    if (chunkOffset < textChunks.get(chunkIndex).length()) {
                        synthesizer.stopSpeaking();
                        synthesizer.startSpeaking(textChunks.get(chunkIndex).substring(chunkOffset), synthListener);
                    }
                    break;
                case "buyBookSucceed":
                    lastProgress = -1;
                    chapterController.buyBookSucceed();
                    break;
                case "openChapter":
                    lastProgress = -1;
                    chapterController.openChapter();
                    break;
                case "buySucceed":
                    // Starts the bought chapter only when nothing is playing and the purchase is
                    // for this book.
                    if (!EvveZaApplication.playState.equals("iflyPlaying") && book.getBookId() == event.getBookId()) {
                        EvveZaApplication.playState = "iflyPlaying";
                        chapterController.gotoChapter(event.getChapterId());
                    }
                    break;
                case "rewardplay":
                    // Pauses for a reward video without setting paused, so a later audio focus
                    // gain may resume.
                    synthesizer.pauseSpeaking();
                    EvveZaApplication.playState = "iflyPause";
                    break;
                case "rewardclose":
                    synthesizer.resumeSpeaking();
                    EvveZaApplication.playState = "iflyPlaying";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSpeechContentEvent(SpeechContentEvent event) {
        try {
            // Content arriving by EventBus goes through the same path as a chapter loaded by the
            // controller.
            chapterLoadListener.onChapterLoaded(event.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sum as getCurrentPosition but uses progressEnd. It clamps to 0 and returns 0 if
     * anything throws, for example a null chapterContent.
     */
    private int getReadPosition() {
        try {
            if (startOffset > 0) {
                // The title length plus 1 is added back because startOffset counts only content.
                // For example, with startOffset 100, a 10-character title, chunkIndex 2,
                // progressEnd 40 and chunkOffset 0, the result is 100+10+600+1+40 = 751.
                int position = accumulatedOffset+startOffset + chapterContent.getChapterName().length() + chunkIndex * 300 + 1 + progressEnd+chunkOffset;
                if(position<0)
                    position=0;
                return position;
            } else {
                // Here the title is inside the chunks, so no title length is added. For example,
                // chunkIndex 2 and progressEnd 40 give 600-1+40 = 639.
                int position = accumulatedOffset+chunkIndex * 300 - 1 + progressEnd+chunkOffset;
                if(position<0)
                    position=0;
                return position;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Treats every earlier chunk as exactly 300 characters. For example, chunkIndex 1,
     * progressInChunk 50 and chunkOffset 0 with no startOffset give 300-1+50 = 349. A negative
     * result, such as at the very start, clamps to 0.
     */
    private int getCurrentPosition() {
        try {
            if (startOffset > 0) {
                int position = accumulatedOffset+startOffset + chapterContent.getChapterName().length() + chunkIndex * 300 + 1 + progressInChunk+chunkOffset;
                if(position<0)
                    position=0;
                return position;
            } else {
                int position = accumulatedOffset+chunkIndex * 300 - 1 + progressInChunk+chunkOffset;
                if(position<0)
                    position=0;
                return position;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    private SynthesizerListener synthListener = new SynthesizerListener() {


        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        // A chapter with pay info only saves position 0 and stops. Without permission a fixed
        // message is spoken, and with permission speech moves to the next chunk or, after the last
        // one, the next chapter.
        @Override
        public void onCompleted(SpeechError speechError) {

            EventBus.getDefault().post(new SpeechStateEvent("onCompleted"));
            if (chapterContent != null && chapterContent.getPayInfo() != null) {
                chapterController.saveProgress(0);
                return;
            }
            if (!hasListenPermission()) {
                // The message uses the same listener, so its completion calls onCompleted again,
                // which checks permission again.
                synthesizer.startSpeaking("您的听书权益已到期，可看视频或者开通会员继续听书", synthListener);
            } else {
                chapterController.saveProgress(getCurrentPosition());
                if (speechError == null) {
                    // For example, with 4 chunks, indexes 0 to 2 advance and index 3 moves on to
                    // the next chapter.
                    if (chunkIndex < textChunks.size() - 1) {
                        ++chunkIndex;
                        chunkOffset = 0;
                        speakText(textChunks.get(chunkIndex));
                        accumulatedOffset = 0;
                    } else {
                        chapterController.gotoNextChapter();
                    }
                } else {
                    // A synthesis error keeps the progress reached in accumulatedOffset and shows
                    // the paused state in the notification, in listeners and in the floating view.
                    accumulatedOffset += progressInChunk;
                    if ("iflyPlaying".equals(EvveZaApplication.playState)) {
                        resumeAfterFocusLoss = true;
                    }
                    EvveZaApplication.playState = "iflyPause";

                    paused = true;
                    updateNotification(SpeechService.this);
                    EventBus.getDefault().post(new SpeechStateEvent("notification_click_play"));
                    EventBus.getDefault().post(new SpeechFloatingEvent(true,false,bookId));
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
            if (SpeechEvent.EVENT_SESSION_ID == eventType) {
                String sid = bundle.getString(SpeechEvent.KEY_EVENT_SESSION_ID);
            }
            if (SpeechEvent.EVENT_TTS_BUFFER == eventType) {
                byte[] buf = bundle.getByteArray(SpeechEvent.KEY_EVENT_TTS_BUFFER);

            }
        }

        @Override
        public void onSpeakBegin() {
            // Refreshes book from the bookshelf before saving, so the saved position goes with the
            // current record.
            lastProgress = -1;

            book = BookShelfManager.getInstance().getBookItem(bookId);
            chapterController.saveProgress(getCurrentPosition());
            EventBus.getDefault().post(new SpeechStateEvent("onSpeakBegin"));

        }

        @Override
        public void onSpeakPaused() {
            lastProgress = -1;
            chapterController.saveProgress(getCurrentPosition());
            EventBus.getDefault().post(new SpeechStateEvent("onSpeakPaused"));
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // Later readers treat beginPos as the position within the current chunk and endPos as
            // its end value.
            progressInChunk = beginPos;
            progressEnd = endPos;
            // Posts only when the in-chunk position has moved, which filters out repeated
            // callbacks at the same place.
            if (lastProgress != progressInChunk) {
                EventBus.getDefault().post(new SpeechStateEvent("onSpeakProgress"));
                updateProgress();
                lastProgress = progressInChunk;
            }
        }

        // Pauses and asks for permission when listening is not allowed, then records the offset on
        // book. When the listen time has run out, it stops speech, hides the floating view and
        // stops the service.
        private void updateProgress() {
            if (!hasListenPermission()) {

                synthesizer.pauseSpeaking();
                EvveZaApplication.playState = "iflyPause";
                EventBus.getDefault().post(new SpeechPermissionEvent("requestPermission"));
            }

            // book stays null until a bookshelf lookup succeeds, and the offset cannot be recorded
            // without it.
            if (book == null) return;
            book.setListenOffset(getCurrentPosition());
            if(!isWithinListenTime()){
                synthesizer.stopSpeaking();
                EvveZaApplication.playState = "iflyPause";
                bv.setTtsShowFloatView(SpeechService.this,false);
                EventBus.getDefault().post(new SpeechFloatingEvent(false,false,bookId));
                stopSelf();
            }
            // Still posts the read position, even on the path that has just called stopSelf.
            EventBus.getDefault().post(new SpeechProgressEvent(book, getReadPosition()));
        }

        @Override
        public void onSpeakResumed() {
            lastProgress = -1;
            EventBus.getDefault().post(new SpeechStateEvent("onSpeakResumed"));
        }
    };

    /**
     * True while the current time is before the timestamp returned by getTtsRewardVideoViewTime.
     */
    private boolean isInFreeWindow() {
        long viderewardtime = bv.getTtsRewardVideoViewTime(this);
        long curTime = System.currentTimeMillis();
        return curTime < viderewardtime;
    }

    /**
     * A stored time of 0 means no limit. Once the time has passed, it clears listenCounter and
     * reports false.
     */
    private boolean isWithinListenTime() {
        long time = bv.getTtsRewardSetViewTime(this);
        if(time==0)return true;
        long curTime = System.currentTimeMillis();
        if(curTime<time) {
            return true;
        }else {
            listenCounter=0;
            return false;
        }
    }

    /**
     * Passes the same extras as the notification's content intent, so SpeechActivity opens on the
     * current book and chapter.
     */
    private void openSpeechActivity(Context context) {
        Intent intent = new Intent(context, SpeechActivity.class);
        intent.putExtra("keyBookId", bookId);
        if (chapterContent != null) {
            intent.putExtra("keyChapterId", chapterContent.getChapterId());
        }

        intent.putExtra("keyBookName", book.getBookName());
        intent.putExtra("keyTtsConfig", ttsConfig);
        intent.putExtra("keyFrom", "notification");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Called by the controller and by onSpeechContentEvent. Each call replaces chapterContent and
     * zeroes chunkOffset before speaking.
     */
    ChapterLoader.ChapterLoadListener chapterLoadListener = new ChapterLoader.ChapterLoadListener() {
        @Override
        public void onChapterLoaded(final ReaderChapter content) {
            try {
                chapterContent = content;
                updateNotification(SpeechService.this);
                chunkOffset = 0;

                if (content.getPayInfo() != null) {
                    // For a pay chapter, only a fixed purchase prompt is spoken. textChunks,
                    // chunkIndex and playState are left as they were.
                    speakText("请购买本章");
                } else {
                    BookShelfItem bookItem = BookShelfManager.getInstance().getBookItem(bookId);
                    book = bookItem;
                    // Resumes mid-chapter only when the bookshelf's chapter index equals this
                    // chapter id and a positive display offset is saved. For example, display
                    // offset 250 with a 9-character title gives startOffset 250-9-1 = 240.
                    if (bookItem.getChapterIndex() == content.getChapterId() && book.getDisplayOffset() > 0) {
                        startOffset = book.getDisplayOffset() - content.getChapterName().length() - 1;
                        if(startOffset<0)
                            startOffset=0;
                        // Appends a fixed closing phrase so it is spoken after the chapter text.
                        textChunks = ReaderUtils.splitText(content.getContent().substring(startOffset) + " 本章完", 300);
                    } else {
                        startOffset = 0;
                        // The title is spoken first, separated from the content by two spaces.
                        textChunks = ReaderUtils.splitText(content.getChapterName() + "  " + content.getContent() + " 本章完", 300);
                    }
                    speakText(textChunks.get(0));
                    EvveZaApplication.playState = "iflyPlaying";
                    chunkIndex = 0;
                }
                // Posted for every loaded chapter, pay chapters included.
                EventBus.getDefault().post(new PagingHolder(content));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void speakText(String text) {
        // Stopping first ends any session in progress before the new text starts with the same
        // listener.
        synthesizer.stopSpeaking();
        synthesizer.startSpeaking(text, synthListener);
        requestAudioFocus();
    }

    private ListenTimer listenTimer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            synthesizer = SpeechSynthesizer.getSynthesizer();
            bookId = intent.getIntExtra("keyBookId", 0);
            book = BookShelfManager.getInstance().getBookItem(bookId);
            // Without a bookshelf record the service stops at once, because the notification and
            // controller both need book.
            if (book == null) {
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
            ttsConfig = (TtsConfigBean) intent.getSerializableExtra("keyTtsConfig");
            chapterController = new SpeechChapterController(this, book, chapterLoadListener);
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created before updateNotification builds a notification on it.
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            updateNotification(SpeechService.this);
            // startForeground uses the notification that updateNotification has just stored, under
            // id 291.
            startForeground(291, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            try {
                switch (state) {
                    // Speech pauses while the phone is ringing, and the call's end resumes
                    // the speech the ringing paused.
                    case TelephonyManager.CALL_STATE_RINGING://响铃
                        if (synthesizer != null) {
                            // Records whether speech was playing, so the end of the call resumes
                            // only speech that the ringing paused.
                            callPaused = "iflyPlaying".equals(EvveZaApplication.playState);
                            synthesizer.pauseSpeaking();
                            EvveZaApplication.playState = "iflyPause";
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (synthesizer != null && callPaused) {
                            callPaused = false;
                            synthesizer.resumeSpeaking();
                            EvveZaApplication.playState = "iflyPlaying";
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Created once by requestAudioFocus and never reset in this class.
     */
    AudioFocusManager audioFocusManager = null;

    /**
     * Only the first call builds the manager, installs the listeners and requests focus. Every
     * later call returns at once.
     */
    void requestAudioFocus() {
        if (audioFocusManager != null) {
            return;
        }
        audioFocusManager = new AudioFocusManager(this);
        audioFocusManager.setFocusLossListener(focusChange -> {

        });
        audioFocusManager.setFocusChangeListener(focusChange -> {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Regaining focus resumes only if the user has not paused. Focus-loss pauses
                    // leave paused false, so they do resume.
                    if (synthesizer != null && !paused) {
                        synthesizer.resumeSpeaking();
                        EvveZaApplication.playState = "iflyPlaying";
                        updateNotification(this);
                        EventBus.getDefault().post(new SpeechFloatingEvent(true,true,bookId));
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (synthesizer != null) {
                        synthesizer.pauseSpeaking();
                        EvveZaApplication.playState = "iflyPause";
                        updateNotification(this);
                    }
                    break;
                // Transient loss and ducking are handled like full loss: speech pauses instead of
                // playing more quietly.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (synthesizer != null) {
                        synthesizer.pauseSpeaking();
                        EvveZaApplication.playState = "iflyPause";
                        updateNotification(this);
                    }
                    break;
            }
        });
        audioFocusManager.request();
    }

    void abandonAudioFocus() {
        // Skipped when focus was never requested.
        if (audioFocusManager != null) {
            audioFocusManager.abandon();
        }
    }

    private boolean resumeAfterFocusLoss = false;
    /**
     * Progress carried across a synthesis error. It is zeroed once the next chunk starts speaking.
     */
    private int accumulatedOffset = 0;
    /**
     * The user's intended pause, set by notification clicks, switch events, pause and play
     * commands, and synthesis errors. Audio focus gain reads it.
     */
    private boolean paused = false;
    /**
     * True only between a ringing state that paused active speech and the next idle state.
     */
    private boolean callPaused = false;
}
