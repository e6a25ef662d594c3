/*
 * Handler that runs DeviceIdFetcher.fetch on its own looper and then notifies
 * DeviceIdFetcher.lock. Only messages whose what is 666 are handled, and the fetch result is
 * stored in the static DeviceIdFetcher.result.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class NotifyHandler extends Handler {
    private Context context;

    NotifyHandler(DeviceIdFetcher owner, Looper loop, Context context) {
        super(loop);
        this.context = context;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            if (message.what == 666) {
                Bundle data = message.getData();
                // Without a data bundle no fetch runs, but the waiter is still notified and result
                // keeps its previous value.
                if (data != null) {
                    DeviceIdFetcher.result = DeviceIdFetcher.fetch(context, data.getInt("type"), data.getString("appid"));
                }
                // wake up the thread waiting for the result
                synchronized (DeviceIdFetcher.lock) {
                    DeviceIdFetcher.lock.notify();
                }
            }
        } catch (Throwable e) {
            Log.w("addfp", e);
        }
    }
}
