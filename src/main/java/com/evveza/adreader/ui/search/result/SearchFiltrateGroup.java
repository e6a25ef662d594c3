/*
 * Builds the filter panel from SearchConditionResponse filters and keeps the user's choices in
 * choiceMap, keyed by filter key. render redraws every row from filtrateData and choiceMap. For
 * that reason setFiltrateData, reset and each choice all call it after changing state. The owner
 * reads getChoiceMap when the listener fires.
 */
package com.evveza.adreader.ui.search.result;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.umzid.ad.SearchConditionResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The filter panel: a row of values per filter. Picking a value (or "any") sets or clears that
 * filter's choice, closes the panel and tells the listener.
 */
public class SearchFiltrateGroup extends LinearLayout {

    public interface FiltrateListener {
        void onFiltrate();
    }

    /**
     * Holds only filters with a real value chosen; a filter missing from the map means its "any"
     * item is selected.
     */
    private final Map<String, String> choiceMap = new HashMap<>();
    private SearchConditionResponse.Filtrates filtrateData;
    private FiltrateListener listener;

    public SearchFiltrateGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    public void setFiltrateListener(FiltrateListener listener) {
        this.listener = listener;
    }

    public void setFiltrateData(SearchConditionResponse.Filtrates data) {
        filtrateData = data;
        render();
    }

    /**
     * Returns the live map rather than a copy, so changes made by a caller show up in the next
     * render.
     */
    public Map<String, String> getChoiceMap() {
        return choiceMap;
    }

    public void reset() {
        choiceMap.clear();
        render();
    }

    private void render() {
        removeAllViews();
        // With no data the panel is left empty instead of failing.
        if (filtrateData == null || filtrateData.list == null) {
            return;
        }
        for (SearchConditionResponse.Filtrate filter : filtrateData.list) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setPadding(32, 16, 32, 16);
            TextView title = new TextView(getContext());
            title.setText(filter.title);
            title.setPadding(0, 0, 32, 0);
            row.addView(title);
            for (SearchConditionResponse.FiltrateItem item : filter.items) {
                TextView value = new TextView(getContext());
                value.setText(item.title);
                value.setPadding(16, 0, 16, 0);
                String chosen = choiceMap.get(filter.key);
                // An item with an empty value stands for "any" and is lit when its filter has no
                // choice; other items light when their value equals the choice. So for a filter
                // with nothing chosen, its empty-value item is red and the rest are grey.
                boolean on = TextUtils.isEmpty(item.value) ? chosen == null : item.value.equals(chosen);
                value.setTextColor(on ? Color.parseColor("#FD454A") : Color.parseColor("#333333"));
                value.setOnClickListener(v -> choose(filter.key, item.value));
                row.addView(value);
            }
            addView(row);
        }
    }

    private void choose(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            choiceMap.remove(key);
        } else {
            choiceMap.put(key, value);
        }
        render();
        setVisibility(GONE);
        if (listener != null) {
            listener.onFiltrate();
        }
    }
}
