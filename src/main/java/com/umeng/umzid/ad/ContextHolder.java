/*
 * Keeps the Context given to its constructor in a private field.
 */
package com.umeng.umzid.ad;

import android.content.Context;

public class ContextHolder {
    private Context context;

    public ContextHolder(Context context, int i) {
        this.context = context;
    }
}
