/*
 * Gives the app's thread helpers: work can go to a cached thread pool, to a background executor,
 * or onto the main thread. Main-thread work goes through one lazily created MainHandler bound to
 * the main looper. runOnUiThread either runs inline or posts a message whose payload pairs the
 * task with an optional latch. init should run early so the handler exists before other threads
 * race to create it.
 */
package com.ellaza.ads.base.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {
    static final String TAG = "f";
    /**
     * Pool sizing scales with cores: with 4 processors the core size is 5 and the maximum is 9,
     * backed by a 128-slot queue; overflow beyond those goes to TaskRejectedHandler.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final ThreadFactory threadFactory = new DefaultThreadFactory();
    private static final BlockingQueue<Runnable> poolWorkQueue = new LinkedBlockingQueue(128);
    private static final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, poolWorkQueue, threadFactory,
                    new TaskRejectedHandler());
    private static Handler mainHandler;
    /**
     * Unbounded cached pool used by execute; it creates threads on demand, so it never rejects for
     * capacity.
     */
    private static Executor cachedExecutor = Executors.newCachedThreadPool();

    public static void init() {
        getMainHandler();
        BackgroundExecutor.init();
    }

    public static void executeBackground(Runnable task) {
        BackgroundExecutor.execute(task);
    }

    /**
     * On the main thread the task runs synchronously before this returns; from any other thread it
     * is queued and this returns at once, since the pair carries no latch to wait on.
     */
    public static void runOnUiThread(Runnable r) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            r.run();
        } else {
            Pair pair = new Pair(r, null);
            getMainHandler().obtainMessage(1, pair).sendToTarget();
        }
    }

    /**
     * Class-level lock makes the lazy creation happen once even when several threads call this
     * first.
     */
    public static Handler getMainHandler() {
        synchronized (ThreadUtils.class) {
            if (mainHandler == null) {
                mainHandler = new MainHandler();
            }
            return mainHandler;
        }
    }

    public static void execute(Runnable r) {
        cachedExecutor.execute(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        getMainHandler().postDelayed(r, delay);
    }

    static final class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Only message code 1 is handled; the finally block releases a waiting latch even if the
         * task throws, so a blocked caller is never left hanging.
         */
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                Pair pair = (Pair) msg.obj;

                try {
                    ((Runnable) pair.first).run();
                } finally {
                    if (pair.second != null) {
                        ((CountDownLatch) pair.second).countDown();
                    }
                }
            }

        }
    }
}
