/*
 * Gives each dialog test a fresh stub server and a set-up LoginActivity whose fragment manager
 * hosts the dialogs. It also gives a shared list that listeners append to, so a test can compare
 * the order of calls as one string.
 */
package com.evveza.adreader.view.dlg;

import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.ui.user.account.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The set-up DialogsTest and MoreDialogsTest share: a started LoginActivity to show the dialogs over,
 * its fragment manager, and the calls a test's listeners record.
 */
abstract class DialogTestBase {
    ActivityController<LoginActivity> controller;
    LoginActivity activity;
    FragmentManager fm;
    final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        StubServer.start();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
        fm = activity.getSupportFragmentManager();
    }

    @After
    public void tearDown() {
        // Drives the activity through the rest of its lifecycle so it and its dialogs are torn
        // down before the next test.
        controller.pause().stop().destroy();
    }

    /**
     * Runs what is queued on the main looper. Fragment transactions and dismissals need this
     * before their results can be checked.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
