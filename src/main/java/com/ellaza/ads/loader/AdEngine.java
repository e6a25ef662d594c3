/*
 * Entry point that initializes an ad engine with an Android Context.
 */
package com.ellaza.ads.loader;

import android.content.Context;

public interface AdEngine {
    void init(Context context);
}
