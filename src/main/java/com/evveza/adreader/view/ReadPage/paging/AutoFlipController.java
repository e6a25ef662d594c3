/*
 * Counts the reading task down while the reader is in use. The constructor requests the task
 * config at once; when it arrives it sets totalSeconds and remainingMs on the UI thread and starts
 * the countdown if start() was already called. start() and onUserAction() both refresh
 * lastActionTime. Every tick checks that time and pauses after a minute without action, and
 * onUserAction() resumes from the saved remainingMs. release() clears the started flag, so later
 * actions and a late config no longer start anything.
 */
package com.evveza.adreader.view.ReadPage.paging;

import android.app.Activity;
import android.os.CountDownTimer;

import com.evveza.adreader.bean.task.ReadTaskConf;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;

/**
 * The reading-coin task: a countdown of the duration its ReadTaskConf (from the server) gives,
 * run while the reader is in use. It stops when the reader has not been touched for a while and
 * goes on with the next user action. Until the config has come, start() only marks it started.
 */
public class AutoFlipController {
    /**
     * Idle limit: a tick more than 60,000 ms after the last start() or onUserAction() pauses the
     * countdown.
     */
    private static final long IDLE_MS = 60 * 1000L;
    private final Activity activity;
    private final TaskListener listener;
    private CountDownTimer timer;
    private int totalSeconds;
    private long remainingMs;
    private long lastActionTime;
    private boolean started;
    private boolean running;

    public AutoFlipController(Activity activity, TaskListener listener) {
        this.activity = activity;
        this.listener = listener;
        ReadApi.instance().getReadTaskConf(activity, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // A non-zero code, or data that does not convert, leaves the task unconfigured, as
                // does onFailure. remainingMs then stays 0, and neither start() nor onUserAction()
                // ever runs a timer.
                ReadTaskConf conf = response.getCode() == 0 ? AppUtils.convertObject(response.getData(), ReadTaskConf.class) : null;
                if (conf != null) {
                    // The fields are written on the UI thread, the same thread that calls start()
                    // and onUserAction().
                    activity.runOnUiThread(() -> {
                        totalSeconds = conf.getDuration();
                        remainingMs = totalSeconds * 1000L;
                        listener.onConfigLoaded(conf);
                        // A start() made before the config came only set started, so it is
                        // repeated now. After release() started is false and the countdown stays
                        // off.
                        if (started) {
                            start();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    public void start() {
        started = true;
        lastActionTime = System.currentTimeMillis();
        if (!running && remainingMs > 0) {
            // onStart() fires only while nothing has been counted. For a duration of 30,
            // remainingMs 30000 equals 30 * 1000; after a pause at 12000 the resumed run skips
            // onStart().
            if (remainingMs == totalSeconds * 1000L) {
                listener.onStart();
            }
            runTimer();
        }
    }

    private void runTimer() {
        running = true;
        // The timer is built from remainingMs, so a resumed countdown goes on where the last tick
        // left it, with a tick every 1000 ms.
        timer = new CountDownTimer(remainingMs, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMs = millisUntilFinished;
                // remainingMs was saved just above, so the pause keeps the progress for a later
                // onUserAction().
                if (System.currentTimeMillis() - lastActionTime > IDLE_MS) {
                    pause();
                    return;
                }
                listener.onTick((int) millisUntilFinished, totalSeconds);
            }

            @Override
            public void onFinish() {
                running = false;
                remainingMs = 0;
                listener.onFinish();
            }
        };
        timer.start();
    }

    /**
     * Every flip or touch counts as reading and restarts a countdown stopped for idleness.
     */
    public void onUserAction() {
        lastActionTime = System.currentTimeMillis();
        // Resumes only after start(), only when paused with time left, and never while the
        // activity is finishing.
        if (started && !running && remainingMs > 0 && !activity.isFinishing()) {
            runTimer();
        }
    }

    public void pause() {
        if (timer != null) {
            timer.cancel();
        }
        running = false;
    }

    /**
     * Clearing started stops onUserAction() and the config callback from running the timer again.
     */
    public void release() {
        pause();
        started = false;
    }

    public interface TaskListener {
        void onFinish();

        void onStart();

        void onTick(int millisUntilFinished, int totalSeconds);

        void onConfigLoaded(ReadTaskConf readTaskConf);

        boolean isUserBind();
    }
}
