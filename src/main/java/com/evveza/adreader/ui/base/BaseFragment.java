/*
 * Base for fragments whose view is one layout: a subclass returns its layout id from getResId, and
 * onCreateView inflates it into the container.
 */
package com.evveza.adreader.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A page whose view is the layout getResId names.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getResId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(getResId(), container, false);
    }
}
