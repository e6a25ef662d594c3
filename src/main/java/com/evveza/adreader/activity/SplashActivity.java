/*
 * Gates the launch on stored consent, then shows a splash ad with a timed exit. When both
 * preferences are set, onCreate goes straight to showSplash. Otherwise the privacy dialog answers
 * through confirmDialogResult, which stores consent, waits for the asynchronous SDK init and then
 * calls showSplash on the UI thread. The ad closing, the skip view and the timer all call leave,
 * and the left flag lets only the first call act. A hot splash just sets the application's flag
 * before finishing, while a cold start opens MainActivity first.
 */
package com.evveza.adreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.util.AppUtils;
import com.umeng.umzid.ad.AdCallback;
import com.umeng.umzid.ad.AdManager2;
import com.umeng.umzid.ad.ConfirmDialog;
import com.umeng.umzid.ad.SplashAdHelper;

/**
 * The launcher. A first start asks for consent before the SDKs start; then the splash ad shows
 * and the shelf screen opens. Opened again with the "YYHotSplash" extra (the Application's hot
 * splash rule) it shows the splash and returns to where the user was.
 */
public class SplashActivity extends AppCompatActivity implements ConfirmDialog.ConfirmDialogInteractionListener {
    /** The longest the splash stays when no ad closes it first. */
    static final long SPLASH_MILLIS = 5000;

    /**
     * Runs the timeout on the main looper. It is cleared in leave and in onDestroy, so it never
     * fires after either of them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean hotSplash;
    /**
     * Set by the first leave call; any later call from the timer, the skip view or the ad close
     * returns early.
     */
    private boolean left;
    private SplashAdHelper splashAdHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        hotSplash = getIntent().hasExtra("YYHotSplash");
        if (AppUtils.getBooleanPref(this, "user_privacy_next", false)
                && AppUtils.getBooleanPref(this, "user_agreement", false)) {
            showSplash();
        } else if (getSupportFragmentManager().findFragmentByTag("tag_privacy") == null) {
            ConfirmDialog.newInstance("tag_privacy", getString(R.string.privacy_disagree), getString(R.string.privacy_agree))
                    .show(getSupportFragmentManager(), "tag_privacy");
        }
    }

    @Override
    public void confirmDialogResult(String type, boolean confirm) {
        // Results from other dialogs arrive through the same listener and are ignored here.
        if (!"tag_privacy".equals(type)) {
            return;
        }
        // Declining finishes without storing anything, so the dialog appears again on the next
        // start.
        if (!confirm) {
            finish();
            return;
        }
        // Both flags are written, because onCreate checks this same pair.
        AppUtils.putBooleanPref(this, "user_privacy_next", true);
        AppUtils.putBooleanPref(this, "user_agreement", true);
        // initFinish arrives on the init thread.
        EvveZaApplication.getInstance().sdkInitAsync(() -> runOnUiThread(this::showSplash));
    }

    private void showSplash() {
        ViewGroup container = findViewById(R.id.splash_container);
        View skip = findViewById(R.id.splash_skip);
        skip.setOnClickListener(v -> leave());
        AdManager2.getInstance().setContext(this);
        splashAdHelper = new SplashAdHelper(new AdCallback() {
            @Override
            public void showed(AdContent adContent) {
            }

            @Override
            public void adClick() {
            }

            @Override
            public void closed() {
                leave();
            }
        });
        splashAdHelper.inflateSkipLayout(container);
        splashAdHelper.showAd(this, container, skip);
        // A backup for the ad callback: if closed never arrives, the screen still leaves after
        // SPLASH_MILLIS, which is 5000 ms.
        handler.postDelayed(this::leave, SPLASH_MILLIS);
    }

    private void leave() {
        if (left || isFinishing()) {
            return;
        }
        left = true;
        // Drops the pending timeout when another path has already left first.
        handler.removeCallbacksAndMessages(null);
        if (hotSplash) {
            EvveZaApplication.mIsHotSplash = true;
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
