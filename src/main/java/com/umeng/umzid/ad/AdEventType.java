/*
 * Lets a controller hand in a view and read back the views the SDK should register.
 */
package com.umeng.umzid.ad;

import android.view.View;

/**
 * A bound ad's views, handed to its controller so the SDK can register them.
 */
public interface AdEventType {
    void setView(View view);

    View[] getViews();
}
