// Stand-in for the Sogou feed ad SDK (not served by any registry): a client for one app (pid) and slot (mid).
package com.sogou.feedads.api;

import android.content.Context;

import com.sogou.feedads.api.opensdk.SGAdNative;

public class AdClient {
    private final Context context;
    private final String mid;

    private AdClient(Context context, String mid) {
        this.context = context;
        this.mid = mid;
    }

    public static Builder newClient(Context context) {
        return new Builder(context);
    }

    public SGAdNative with() {
        return new SGAdNative(context, mid);
    }

    public static class Builder {
        private final Context context;
        private String mid;

        Builder(Context context) {
            this.context = context;
        }

        public Builder pid(String pid) {
            return this;
        }

        public Builder mid(String mid) {
            this.mid = mid;
            return this;
        }

        public Builder addAdTemplate(int template) {
            return this;
        }

        public AdClient create() {
            return new AdClient(context, mid);
        }
    }
}
