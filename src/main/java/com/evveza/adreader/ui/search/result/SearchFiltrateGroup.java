package com.evveza.adreader.ui.search.result;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.umzid.ad.zw;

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

    private final Map<String, String> choiceMap = new HashMap<>();
    private zw.b filtrateData;
    private FiltrateListener listener;

    public SearchFiltrateGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    public void setFiltrateListener(FiltrateListener listener) {
        this.listener = listener;
    }

    public void setFiltrateData(zw.b data) {
        filtrateData = data;
        render();
    }

    public Map<String, String> getChoiceMap() {
        return choiceMap;
    }

    public void reset() {
        choiceMap.clear();
        render();
    }

    private void render() {
        removeAllViews();
        if (filtrateData == null || filtrateData.a == null) {
            return;
        }
        for (zw.d filter : filtrateData.a) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setPadding(32, 16, 32, 16);
            TextView title = new TextView(getContext());
            title.setText(filter.a);
            title.setPadding(0, 0, 32, 0);
            row.addView(title);
            for (zw.e item : filter.c) {
                TextView value = new TextView(getContext());
                value.setText(item.a);
                value.setPadding(16, 0, 16, 0);
                String chosen = choiceMap.get(filter.b);
                boolean on = TextUtils.isEmpty(item.b) ? chosen == null : item.b.equals(chosen);
                value.setTextColor(on ? Color.parseColor("#FD454A") : Color.parseColor("#333333"));
                value.setOnClickListener(v -> choose(filter.b, item.b));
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
