/*
 * Two-button confirmation dialog whose tag and button labels travel through fragment arguments
 * from newInstance to onCreate, and whose tag also selects the layout. The host Activity must
 * implement ConfirmDialogInteractionListener, which onAttach checks. Either button dismisses the
 * dialog, then reports the tag and the choice unless ClickUtils flags a fast repeat click. The
 * listener is dropped in onDetach.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.util.ClickUtils;
import com.yymfxsdqcpa.R;

/**
 * 确认窗口
 * 
 */
public class ConfirmDialog extends DetailDialogBase {

    ConfirmDialogInteractionListener listener;

    String tag;

    String left, right;

    /**
     * Values go into the arguments Bundle rather than fields, so they survive fragment re-creation
     * and are read back in onCreate.
     */
    public static ConfirmDialog newInstance(String tag, String left, String right) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("left", left);
        args.putString("right", right);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getResId() {
        // Only the "tag_privacy" tag has a layout; any other tag, including a null or empty one,
        // returns 0.
        if (!TextUtils.isEmpty(tag)) {
            if ("tag_privacy".equals(tag)) {
                return R.layout.dialog_privact_tips;
            }
        }
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws as soon as the dialog attaches to a host without the listener, rather than
        // failing later on a click.
        if (!(context instanceof ConfirmDialogInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement ConfirmDialogInteractionListener");
        } else {
            listener = (ConfirmDialogInteractionListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag = getArguments().getString("tag");

            left = getArguments().getString("left");
            right = getArguments().getString("right");
        }
        // The style is set in onCreate, before the dialog window is built.
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.cancel)).setText(left);
        ((TextView) view.findViewById(R.id.ok)).setText(right);

        view.findViewById(R.id.cancel).setOnClickListener(
                view1 -> {
                    // Dismisses first, so the dialog closes even when a fast click suppresses the
                    // callback; the listener may already be null after onDetach.
                    dismissDialog();
                    if (listener != null) {
                        if (ClickUtils.isFastClick(view1.getId()))
                            return;
                        listener.confirmDialogResult(tag, false);
                    }
                });

        view.findViewById(R.id.ok).setOnClickListener(view2 -> {
            dismissDialog();
            if (listener != null) {
                if (ClickUtils.isFastClick(view2.getId()))
                    return;
                listener.confirmDialogResult(tag, true);
            }
        });

    }

    /**
     * The tag comes back as type so one host can tell several dialogs apart; confirm is true for
     * the ok button and false for cancel.
     */
    public interface ConfirmDialogInteractionListener {
        /**
         * @param type
         *            弹窗的 tag
         * @param confirm
         *            true or false;
         */
        void confirmDialogResult(String type, boolean confirm);
    }
}
