/*
 * Shows one recommended book as a clickable icon. Clicking the icon dismisses the dialog and hands
 * the book to RecommendClickListener, while the close icon only dismisses. show skips invalid
 * activities and displays the dialog only when DelayedTaskUtil.addDialog accepts it; dismiss
 * unregisters it.
 */
package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.umeng.umzid.ad.bv;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.util.DelayedTaskUtil;

public class RecommendBookDialog extends Dialog {

    public RecommendBookDialog(Context context, BookShelfRecommend.RecommendEntry.RecommendBook book, RecommendClickListener listener) {
        super(context, R.style.dialog);
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(true);
        // Night mode shows both masks and dims the close icon to half opacity. A null setting
        // gives day mode, and an exception leaves the layout defaults.
        try {
            ReadSettingInfo readSettingInfo = bv.getReadSettingInfo(context);
            if (readSettingInfo != null && readSettingInfo.isNight()) {
                findViewById(R.id.dialog_mask).setVisibility(View.VISIBLE);
                findViewById(R.id.dialog_top_mask).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_close_dialog).setAlpha(0.5f);
            } else {
                findViewById(R.id.dialog_mask).setVisibility(View.GONE);
                findViewById(R.id.dialog_top_mask).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hides the main content and title of the layout, leaving the other views, such as the
        // icon, visible.
        findViewById(R.id.ll_main).setVisibility(View.GONE);
        findViewById(R.id.rl_title).setVisibility(View.GONE);
        ImageView iconView = findViewById(R.id.iv_active);
        Glide.with(context).load(book.getIconUrl()).into(iconView);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying; the listener may be null, in which case the click
                // only closes the dialog.
                RecommendBookDialog.this.dismiss();
                if (listener != null) {
                    listener.onRecommendClick(book);
                }
            }
        });
        findViewById(R.id.iv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendBookDialog.this.dismiss();
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.recommend_book_dlg;
    }

    public static RecommendBookDialog show(Activity activity, BookShelfRecommend.RecommendEntry.RecommendBook book, RecommendClickListener listener) {
        // Returns null for a null, finishing or destroyed activity. Otherwise it returns the
        // dialog even if addDialog refused and it was never shown.
        if (isActivityInvalid(activity)) return null;
        RecommendBookDialog dialog = new RecommendBookDialog(activity, book, listener);
        dialog.setCancelable(true);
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

    public interface RecommendClickListener {
        void onRecommendClick(BookShelfRecommend.RecommendEntry.RecommendBook book);
    }

    private static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
