/*
 * Hosts the shelf fragment inside main_container.
 */
package com.evveza.adreader.activity;

import android.os.Bundle;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.fragment.BookShelfFragment;

/**
 * Holds the shelf screen.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // existing fragment, and adding another would stack a second shelf.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new BookShelfFragment())
                    .commit();
        }
    }
}
