/*
 * Advances the app by pumping the StubServer and the main looper together, and after each stage
 * prints the visible texts of the current window. settle waits for the server to finish pending
 * work and then runs queued main-looper tasks. texts walks the view tree depth-first in child
 * order, so the printed order follows the layout order.
 */
package com.evveza.adreader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app from its launcher activity as a user starts it, with
 * the server stand-in on loopback, through consent and splash to the shelf screen; prints the
 * screen's texts and writes a screenshot to target/app-start.png. The host's part only: it asserts
 * nothing, and the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is resolved from the package's launch intent and built with that
        // same intent, so it starts exactly as the system would start it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(launcher, launch).setup();
        settle(server);

        // The consent dialog is only present when consent is not stored yet. When it is missing,
        // the flow goes straight on to the splash.
        DialogFragment consent = (DialogFragment) ((FragmentActivity) splash.get()).getSupportFragmentManager().findFragmentByTag("tag_privacy");
        if (consent != null) {
            System.out.println("consent dialog: " + texts(consent.getView()));
            consent.getView().findViewById(com.evveza.adreader.R.id.ok).performClick();
        }
        // Up to 20 rounds, each settling the server and looper and then advancing the main clock
        // by one second. That allows about 20 seconds of app time for the splash to start its next
        // activity, stopping as soon as it does.
        for (int i = 0; i < 20 && shadowOf(splash.get()).peekNextStartedActivity() == null; i++) {
            settle(server);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("splash: " + texts(splash.get().getWindow().getDecorView()));
        // getNextStartedActivity removes the intent from the shadow's queue. The intent is then
        // used to build the shelf activity with the extras the splash put in it.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        Activity shelf = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        for (int i = 0; i < 5; i++) {
            settle(server);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        View root = shelf.getWindow().getDecorView();
        System.out.println("screen " + shelf.getClass().getSimpleName() + ": " + texts(root));
        System.out.println("reports received: " + server.requests("/").size());
        // The bitmap takes its size from the laid-out decor view, so the view must have a nonzero
        // width and height at this point.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * The server is settled before the looper, so responses that came back in the background have
     * posted their callbacks before the looper runs them.
     */
    private static void settle(StubServer server) throws Exception {
        server.awaitIdle();
        ShadowLooper.idleMainLooper();
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        // TextViews with empty text add nothing.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
