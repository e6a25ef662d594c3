/*
 * Shows a first-use guide over the reading page. show sets whether the paid-chapter note is
 * visible, then raises the guide above its siblings. A tap anywhere on it hides it and tells the
 * optional listener.
 */
package com.evveza.adreader.view.ReadPage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evveza.adreader.R;

/**
 * First-use guide over the page: where to tap to turn pages and open the menu. A tap closes it
 * and tells the listener.
 */
public class GuideView extends FrameLayout {
    private GuideViewListener listener;
    private final TextView paidTip;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.read_guide, this, true);
        paidTip = findViewById(R.id.guide_paid_tip);
        // The whole guide is one click target, so any tap closes it.
        setOnClickListener(v -> {
            hide();
            if (listener != null) {
                listener.onGuideClosed();
            }
        });
    }

    /**
     * For a paid book the guide also tells about paid chapters.
     */
    public void show(boolean paidBook) {
        paidTip.setVisibility(paidBook ? View.VISIBLE : View.GONE);
        setVisibility(View.VISIBLE);
        // Brought to the front so it covers the page views added after it.
        bringToFront();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setGuideViewListener(GuideViewListener listener) {
        this.listener = listener;
    }

    public interface GuideViewListener {
        void onGuideClosed();
    }
}
