/*
 * Shows a list of choices in a PopupWindow and reports the tapped one. showMenu creates the menu,
 * and setUp runs the steps in order: inflate the layout, build and show the popup, add one row per
 * item, bind the background tap as a cancel, then call onPopupShown. The protected methods let a
 * subclass change the layout, height, placement, rows and post-show step.
 */
package com.evveza.adreader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evveza.adreader.R;

public class BottomMenuPopup {

    /**
     * Receives the tapped item text, or null when the user taps the background instead.
     */
    public interface OnMenuItemClickListener {
        void onItemSelected(String item);
    }

    protected View contentView;
    protected PopupWindow popupWindow;

    private void setUp(Activity activity, View parent, String items, String curItem, final OnMenuItemClickListener listener) {
        contentView = activity.getLayoutInflater().inflate(getLayoutResId(), null);
        int height = getMenuHeight(parent);
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, height, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Rows are added after the popup is already showing, so they go straight into its live
        // content view.
        showPopup(activity, parent);

        // Items are joined with "&". For example, "A&B&C" gives three rows, "A&B&" gives two
        // because split drops trailing empty strings, and "" gives one empty row.
        String[] itemArr = items.split("&");
        addMenuItems(activity, itemArr, curItem, listener);

        contentView.findViewById(R.id.popupwindow_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener must not be null, since both this tap and every row tap call it.
                listener.onItemSelected(null);
                popupWindow.dismiss();
            }
        });

        onPopupShown();
    }

    public static BottomMenuPopup showMenu(Activity activity, View parent, String items, String curItem,
                                           final OnMenuItemClickListener listener) {
        BottomMenuPopup menu = new BottomMenuPopup();
        menu.setUp(activity, parent, items, curItem, listener);
        return menu;
    }

    protected void addMenuItems(Context context, String[] items, String curItem, final OnMenuItemClickListener listener) {
        for (int i = 0; i < items.length; i++) {
            final String item = items[i];
            View menuItem = LayoutInflater.from(context).inflate(R.layout.menu_list_item, null);
            ((TextView) menuItem.findViewById(R.id.title)).setText(item);

            // The current choice is drawn in red; a null curItem never matches, so then no row is
            // highlighted.
            if (item.equals(curItem)) {
                ((TextView) menuItem.findViewById(R.id.title)).setTextColor(0xffe8554d);
            }

            // Only the title text reacts to taps, not the rest of the row.
            menuItem.findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemSelected(item);
                    popupWindow.dismiss();
                }
            });
            ((LinearLayout) contentView.findViewById(R.id.menu_group)).addView(menuItem);
        }
    }

    protected void showPopup(Activity activity, View parent) {
        // Without a parent, the popup is placed on the Activity's decor view and centered
        // vertically.
        if (parent == null) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);
        } else {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    protected int getLayoutResId() {
        return R.layout.popupwindow_menu_list;
    }

    protected void onPopupShown() {
    }

    protected int getMenuHeight(View parent) {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }
}
