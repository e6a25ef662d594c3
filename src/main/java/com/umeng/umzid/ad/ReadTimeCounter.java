/*
 * One shared counter posts tick on the main looper once a second. start makes the given activity
 * the reader and restarts the ticks, and stop ends them only when the same reader calls it.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evveza.adreader.activity.EvveZaApplication;

/**
 * Counts reading time: while a reader is registered, every second is added to the application's
 * read seconds.
 */
public class ReadTimeCounter {
    private static final ReadTimeCounter INSTANCE = new ReadTimeCounter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity reader;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once stop has cleared the reader, in case a tick was already
            // queued.
            if (reader == null) {
                return;
            }
            // Only time with the reader in front counts.
            if (reader.hasWindowFocus()) {
                EvveZaApplication.getInstance().incrReadSeconds(1);
            }
            handler.postDelayed(this, 1000L);
        }
    };

    public static ReadTimeCounter getInstance() {
        return INSTANCE;
    }

    public void start(Activity activity) {
        reader = activity;
        // Removing any queued tick first keeps a single chain of ticks even if start is called
        // twice, so no second is counted twice.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000L);
    }

    public void stop(Activity activity) {
        // An older activity stopping after a newer one has started is ignored, so it cannot end
        // the newer reader's count.
        if (reader == activity) {
            reader = null;
            handler.removeCallbacks(tick);
        }
    }
}
