package com.evveza.adreader.view.ReadPage.paging;

import android.app.Activity;
import android.os.CountDownTimer;

import com.evveza.adreader.bean.task.ReadTaskConf;

/**
 * The reading-coin task: a countdown that runs while the reader is in use. It stops when the
 * reader has not been touched for a while and goes on with the next user action.
 */
public class AutoFlipController {
    private static final int DEFAULT_SECONDS = 30;
    private static final long IDLE_MS = 60 * 1000L;
    private final Activity activity;
    private final TaskListener listener;
    private CountDownTimer timer;
    private int totalSeconds = DEFAULT_SECONDS;
    private long remainingMs = DEFAULT_SECONDS * 1000L;
    private long lastActionTime;
    private boolean started;
    private boolean running;

    public AutoFlipController(Activity activity, TaskListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void start() {
        started = true;
        lastActionTime = System.currentTimeMillis();
        if (!running && remainingMs > 0) {
            if (remainingMs == totalSeconds * 1000L) {
                listener.onStart();
            }
            runTimer();
        }
    }

    private void runTimer() {
        running = true;
        timer = new CountDownTimer(remainingMs, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMs = millisUntilFinished;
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
