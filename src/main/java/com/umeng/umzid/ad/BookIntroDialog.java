/*
 * Builds a bottom-anchored sheet in code from its arguments: a scrolling intro text that takes all
 * remaining height and, only for a temporary book not yet on the shelf, a tappable add-to-shelf
 * label. Create it through newInstance so the arguments exist, because onCreateDialog and
 * onDestroyView both read them with requireArguments. Tapping the label posts an AddBookshelfEvent
 * with the book id on the default EventBus and hides the label. When the view is destroyed, an
 * activity that implements BookIntroListener is told, with the stored tag.
 */
package com.umeng.umzid.ad;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;

/**
 * The book intro sheet opened from the reader's book detail page ("more"): the whole intro, and
 * for a book not on the shelf an "add to shelf" button.
 */
public class BookIntroDialog extends BaseSheetDialog {
    private static final String KEY_TAG = "tag";
    private static final String KEY_INTRO = "intro";
    private static final String KEY_BOOK_ID = "bookId";
    private static final String KEY_TMP = "isTmpBook";
    private static final String KEY_INTO_SHELF = "intoShelf";

    public static BaseSheetDialog newInstance(String tag, String intro, int bookId, boolean isTmpBook, boolean intoShelf) {
        BookIntroDialog dialog = new BookIntroDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_INTRO, intro);
        args.putInt(KEY_BOOK_ID, bookId);
        args.putBoolean(KEY_TMP, isTmpBook);
        args.putBoolean(KEY_INTO_SHELF, intoShelf);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Dialog dialog = new Dialog(requireContext());
        // 16 dp converted to pixels, e.g. 48 px at density 3; used as padding for both the sheet
        // and the button.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        ScrollView scrollView = new ScrollView(requireContext());
        TextView introView = new TextView(requireContext());
        introView.setText(args.getString(KEY_INTRO));
        scrollView.addView(introView);
        // Height 0 with weight 1 lets the scroll view fill whatever the button leaves, so a long
        // intro scrolls instead of pushing the button off screen.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // A book that is already on the shelf, or is not temporary, gets no button.
        if (args.getBoolean(KEY_TMP) && !args.getBoolean(KEY_INTO_SHELF)) {
            TextView addView = new TextView(requireContext());
            addView.setText("加入书架");
            addView.setGravity(Gravity.CENTER);
            addView.setPadding(pad, pad, pad, pad);
            addView.setOnClickListener(v -> {
                EventBus.getDefault().post(new AddBookshelfEvent(args.getInt(KEY_BOOK_ID)));
                // Hiding the label keeps a second tap from posting the event again while the sheet
                // stays open.
                v.setVisibility(View.GONE);
            });
            root.addView(addView);
        }
        dialog.setContentView(root);
        // getWindow can return null, so gravity is set only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The host is told only when it implements the listener; the tag given to newInstance
        // identifies which detail closed.
        if (getActivity() instanceof BookIntroListener) {
            ((BookIntroListener) getActivity()).closeDetail(requireArguments().getString(KEY_TAG));
        }
    }

    /**
     * The hosting reader: told when the sheet closes and when VIP was bought from it.
     */
    public interface BookIntroListener {
        void onBuyVipSucceed();

        void closeDetail(String paraUUId);
    }
}
