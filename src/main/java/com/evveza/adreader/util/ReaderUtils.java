/*
 * Static helpers for the reader, with no shared state besides a debounce time. Formatting uses
 * Locale.US. The listening checks read values kept by bv: hasListenPermission gates playback on
 * VIP status or a reward-video deadline, and isListenTimeValid checks the sleep timer's end. The
 * build methods produce the JSON extras passed along with reward videos.
 */
package com.evveza.adreader.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.WindowManager;

import com.umeng.umzid.ad.bv;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers of the reader: logging, formatting, time and screen-on control.
 * (The listening-permission helpers are added by the listening code.)
 */
public class ReaderUtils {

    private static final String TAG = "Reader";
    /**
     * This is separate from ClickUtils' time, so a tap recorded there is not seen here.
     */
    private static long lastClickTime;

    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debugLogFormat(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static int roundPixels(float px) {
        return Math.round(px);
    }

    /**
     * Whole seconds, rounded up, never below 0: 1500 ms gives 2.
     */
    public static int millisToSeconds(long millis) {
        if (millis <= 0) {
            return 0;
        }
        // Adding 999 before integer division rounds up: 1000 ms gives 1 and 1001 ms gives 2.
        return (int) ((millis + 999) / 1000);
    }

    public static int toSeconds(long millis) {
        return millisToSeconds(millis);
    }

    /**
     * True when called again within 500 ms of the previous call.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Every call moves lastClickTime, fast or not, so taps arriving steadily 400 ms apart stay
        // fast indefinitely.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void allowScreenOff(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Cuts text into pieces of at most size characters, in order.
     */
    public static List<String> splitText(String text, int size) {
        List<String> chunks = new ArrayList<>();
        // For example, 2500 characters with size 1000 give pieces of 1000, 1000 and 500, because
        // the last end is clipped to the length.
        for (int i = 0; i < text.length(); i += size) {
            chunks.add(text.substring(i, Math.min(text.length(), i + size)));
        }
        // Empty text yields one empty piece, so callers always get at least one element.
        if (chunks.isEmpty()) {
            chunks.add("");
        }
        return chunks;
    }

    /**
     * False once a sleep timer was set (bv's end time, 0 = none) and its end time has passed.
     */
    public static boolean isListenTimeValid(Context context) {
        long endTime = bv.getTtsRewardSetViewTime(context);
        // An end time of 0 means no timer is set and counts as valid; otherwise it is compared
        // with wall-clock milliseconds.
        return endTime == 0 || System.currentTimeMillis() < endTime;
    }

    public static boolean isSpeechTimeValid(Context context) {
        return isListenTimeValid(context);
    }

    /**
     * Listening is allowed for VIP users or until the unlock deadline a reward video set.
     */
    public static boolean hasListenPermission(Context context) {
        // A stored deadline of 0, or one already past, leaves only the VIP check.
        return bv.isUserVip(context) || System.currentTimeMillis() < bv.getTtsRewardVideoViewTime(context);
    }

    /**
     * The extra data sent with a listen-unlock reward video: user, book and chapter as JSON.
     */
    public static String buildTtsRewardExtra(Context context, int bookId, int chapterIndex) {
        try {
            JSONObject extra = new JSONObject();
            extra.put("userId", bv.getUserId(context));
            extra.put("bookId", bookId);
            extra.put("chapterIndex", chapterIndex);
            // scene tells this extra apart from the red-packet one, which carries redPacket.
            extra.put("scene", "tts");
            return extra.toString();
        } catch (Exception e) {
            // A JSON failure gives an empty string, not null.
            return "";
        }
    }

    /**
     * The extra data sent with the reader's red-packet reward video: book, chapter and the coins
     * to credit, as JSON.
     */
    public static String buildRedPacketExtra(int bookId, int chapterIndex, String coins) {
        try {
            JSONObject extra = new JSONObject();
            extra.put("bookId", bookId);
            extra.put("chapterIndex", chapterIndex);
            // coins goes in as a string, e.g. the "50" from CoinRewardManager.getCallbackParam.
            extra.put("coins", coins);
            extra.put("scene", "redPacket");
            return extra.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True while SpeechService is running in this app.
     */
    public static boolean isSpeechRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android, getRunningServices lists only the caller's own services, which is all
        // this check needs.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // The match is on the fully qualified class name, so moving or renaming the service
            // makes this return false.
            if ("com.evveza.adreader.service.speech.SpeechService".equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
