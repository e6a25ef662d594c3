/*
 * Contract for controllers that attach ad views, bind event listeners, and resume or release them.
 */
package com.umeng.umzid.ad;

import android.view.View;

public interface AdViewController {

    void attachView(View view);

    void attachViews(View[] views);

    void detachView(View view);

    void bindListener(AdEventType eventType);

    void resume();

    void release();

}
