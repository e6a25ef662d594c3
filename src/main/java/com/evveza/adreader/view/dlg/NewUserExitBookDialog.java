/*
 * Dialog shown when leaving a book, with a book cover and a button. The button adds the book to
 * the bookshelf, or exits reading when exitRead is true. Clicks go to ExitReadListener: the cover
 * jumps to the book with its position and a stat key built from it, and the exit text exits
 * reading. show skips invalid activities and displays the dialog only if DelayedTaskUtil.addDialog
 * accepts it; dismiss unregisters it.
 */
package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.BiLogManager;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.util.DelayedTaskUtil;
import com.evveza.adreader.view.RoundImageView;

import java.util.HashMap;

public class NewUserExitBookDialog extends Dialog {
    /**
     * Built once from bookPosition and passed with every cover click.
     */
    private String statParam;
    private int bookPosition;

    public NewUserExitBookDialog(Activity activity, String bookCoverUrl, boolean exitRead, int bookPosition, ExitReadListener listener) {
        super(activity, R.style.dialog);
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(true);
        this.bookPosition = bookPosition;
        statParam = BiLogManager.getInstance().buildKey("12", "12-4-1", bookPosition + "");
        // If reading the setting throws, the mask keeps the visibility the layout defines.
        try {
            ReadSettingInfo readSettingInfo = bv.getReadSettingInfo(activity);
            if (readSettingInfo != null && readSettingInfo.isNight()) {
                findViewById(R.id.dialog_mask).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.dialog_mask).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RoundImageView coverView = findViewById(R.id.iv_book_pic);
        RelativeLayout addBookshelfButton = findViewById(R.id.rl_add_bookshelf);
        TextView exitReadText = findViewById(R.id.tv_exit_read);
        TextView buttonText = findViewById(R.id.tv_button);
        try {
            Glide.with(activity).load(bookCoverUrl).into(coverView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With exitRead, the separate exit text is hidden and the main button is relabelled to
        // exit reading.
        if (exitRead) {
            exitReadText.setVisibility(View.GONE);
            buttonText.setText("退出阅读");
        } else {
            BiLogManager.getInstance().reportEvent("12-4-2", "show", new HashMap<>());
        }
        // The listener must be non-null, because every handler here calls it without a check.
        exitReadText.setOnClickListener(v -> {
            listener.clickExitRead();
            dismiss();
        });
        coverView.setOnClickListener(v -> {
            listener.clickJump(this.bookPosition, statParam);
            dismiss();
        });
        addBookshelfButton.setOnClickListener(v -> {
            // The button text doubles as state. After one add it reads 已加入书架 and later clicks
            // return early, so the book is added at most once per dialog.
            if (buttonText.getText().toString().equals("已加入书架"))
                return;
            // Neither branch dismisses the dialog.
            if (exitRead) {
                listener.clickExitRead();
            } else {
                listener.clickAddBookToBookshelf();
                buttonText.setText("已加入书架");
                buttonText.setTextColor(activity.getResources().getColor(R.color.black999));
            }
        });
        BiLogManager.getInstance().reportEvent("12-4-1", "show", new HashMap<>());
        BiLogManager.getInstance().reportEvent("12-4-3", "show", new HashMap<>());
    }

    public interface ExitReadListener {
        void clickExitRead();
        void clickJump(int bookPos, String statParam);
        void clickAddBookToBookshelf();
    }

    protected int getLayoutId() {
        return R.layout.new_user_exit_book_dlg;
    }

    public static NewUserExitBookDialog show(Activity activity, String bookCoverUrl, boolean exitRead, int bookPosition, ExitReadListener listener) {
        // Returns null for a null, finishing or destroyed activity, but returns the built dialog
        // even when addDialog refuses and it is never shown.
        if (isActivityInvalid(activity)) return null;
        NewUserExitBookDialog dialog = new NewUserExitBookDialog(activity, bookCoverUrl, exitRead, bookPosition, listener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (DelayedTaskUtil.getInstance().addDialog(dialog, activity)) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DelayedTaskUtil.getInstance().removeDialog(this);
    }

    private static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
