/*
 * Runs an app id lookup on the thread of the given Looper and wakes a waiting thread once the
 * result is stored. Only messages with what 666 are handled, and the Bundle's "appid" goes through
 * IdHelper.queryId into IdHelper.id.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class AppIdHandler extends Handler {

    private Context context;

    AppIdHandler(IdHelper outerClass, Looper looper, Context context) {
        super(looper);
        this.context = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 666) {
            return;
        }
        try {
            Bundle extras = msg.getData();
            if (extras != null) {
                String appid = extras.getString("appid");
                IdHelper.id = IdHelper.queryId(context, appid);
            }

            //唤醒等待线程
            synchronized(IdHelper.lock) {
                // notify wakes one thread waiting on IdHelper.lock, and it runs after IdHelper.id
                // is set, so the woken thread sees the new value.
                IdHelper.lock.notify();
            }

        } catch (Throwable throwable) {
            Log.w("addfp", throwable);
        }
    }

}
