/*
 * Counts listening time with a main-looper Handler. tick re-posts itself every 1000 ms while
 * running, and each run adds one second when playState is "iflyPlaying". start() is idempotent,
 * and stop() clears the flag and drops the pending run.
 */
package com.evveza.adreader.view.ReadPage.paging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evveza.adreader.activity.EvveZaApplication;

/**
 * Counts listening time: once a second, while speech is playing, one second is added through
 * EvveZaApplication.incrListenSeconds.
 */
public class ListenTimer {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Ends the chain if a run still comes after stop().
            if (!running) {
                return;
            }
            if ("iflyPlaying".equals(EvveZaApplication.playState) && EvveZaApplication.getInstance() != null) {
                EvveZaApplication.getInstance().incrListenSeconds(1);
            }
            // Re-posted even while nothing plays, so counting picks up as soon as playback starts.
            handler.postDelayed(this, 1000);
        }
    };

    public ListenTimer(Context context) {
        this.context = context;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        // The first second is counted one second after start(), not at once.
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
