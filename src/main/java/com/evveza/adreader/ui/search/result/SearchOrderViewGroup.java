/*
 * Builds the sort panel from SearchConditionResponse orders. selected marks the chosen row. select
 * copies that order's params into orderMap and derives sortValue, which the owner reads after
 * onOrderSelected. refresh redraws the rows from orderData and selected, and reset returns to the
 * first order.
 */
package com.evveza.adreader.ui.search.result;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.umzid.ad.SearchConditionResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The order panel: one row per order; picking one sets sortValue and orderMap, closes the panel
 * and tells the listener. The first order is the default (empty sortValue).
 */
public class SearchOrderViewGroup extends LinearLayout {

    public interface OrderViewStateListener {
        void onOrderSelected(String title);

        void onDismiss();
    }

    public String sortValue = "";
    public Map<String, String> orderMap = new HashMap<>();
    /**
     * Shown for the default order until setOrderData replaces it with the first order's title.
     */
    public String defaultTitle = "综合";

    private SearchConditionResponse.Orders orderData;
    /**
     * An index into orderData.list that starts at 0, so the first row is lit before any choice is
     * made.
     */
    private int selected;
    private OrderViewStateListener listener;

    public SearchOrderViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // A tap beside the rows closes the panel.
        setOnClickListener(v -> {
            setVisibility(GONE);
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    public void setOrderViewStateListener(OrderViewStateListener listener) {
        this.listener = listener;
    }

    public void setOrderData(SearchConditionResponse.Orders data) {
        orderData = data;
        // An empty or missing list keeps the previous defaultTitle.
        if (data != null && data.list != null && !data.list.isEmpty()) {
            defaultTitle = data.list.get(0).title;
        }
        refresh();
    }

    /**
     * Redraws the rows, the chosen one in red.
     */
    public void refresh() {
        removeAllViews();
        if (orderData == null || orderData.list == null) {
            return;
        }
        for (int i = 0; i < orderData.list.size(); i++) {
            SearchConditionResponse.Order order = orderData.list.get(i);
            TextView row = new TextView(getContext());
            row.setText(order.title);
            row.setPadding(32, 24, 32, 24);
            row.setTextColor(i == selected ? Color.parseColor("#FD454A") : Color.parseColor("#333333"));
            // The index is copied to a final local so that each row's lambda keeps its own
            // position.
            int index = i;
            row.setOnClickListener(v -> select(index));
            addView(row);
        }
    }

    private void select(int index) {
        SearchConditionResponse.Order order = orderData.list.get(index);
        selected = index;
        // Built as a copy, so later edits to orderMap leave the order's own params untouched; null
        // params give an empty map.
        orderMap = order.params == null ? new HashMap<>() : new HashMap<>(order.params);
        // The first order always gives an empty sortValue, even when it has params. Other orders
        // join their param values with commas in HashMap iteration order: values "hot" and "desc"
        // give "hot,desc" or "desc,hot".
        sortValue = index == 0 ? "" : String.join(",", orderMap.values());
        setVisibility(GONE);
        if (listener != null) {
            listener.onOrderSelected(order.title);
        }
    }

    public void reset() {
        selected = 0;
        sortValue = "";
        orderMap = new HashMap<>();
        refresh();
    }
}
