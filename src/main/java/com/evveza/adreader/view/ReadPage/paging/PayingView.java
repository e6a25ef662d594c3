/*
 * Fills the inflated paying layout from a ReaderChapter and lets page swipes pass through it.
 * onFinishInflate must run before setData, setTheme or setIsCloseVideoUnlocking, because they use
 * the child views it looks up. The page view given to setTouchEventListener receives every
 * touch-down, so a flip can begin even over the buttons.
 */
package com.evveza.adreader.view.ReadPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.umeng.umzid.ad.BuyVipEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The paying page shown in place of a paid chapter the user has not bought: the chapter's name,
 * its price and balance, and the button that opens the purchase (BuyVipEvent asks the reader for
 * it). The video unlock offer is hidden while it is closed.
 */
public class PayingView extends RelativeLayout {
    private PageView touchEventListener;
    private TextView titleView;
    private TextView priceView;
    private View videoUnlockView;
    private float downX;

    public PayingView(Context context) {
        super(context);
    }

    public PayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.paying_title);
        priceView = findViewById(R.id.paying_price);
        videoUnlockView = findViewById(R.id.paying_video_unlock);
        // The click only posts a BuyVipEvent with true on the default EventBus; a subscriber
        // elsewhere opens the purchase.
        findViewById(R.id.paying_buy).setOnClickListener(v -> EventBus.getDefault().post(new BuyVipEvent(true)));
    }

    public void setData(ReaderChapter chapter) {
        if (chapter == null) {
            return;
        }
        titleView.setText(chapter.getChapterName());
        DLChapterPayInfo payInfo = chapter.getPayInfo();
        if (payInfo != null) {
            // With no pay info the price line keeps whatever text it had before.
            priceView.setText("本章价格：" + payInfo.getPrice() + "  余额：" + payInfo.getBalance());
        }
    }

    public void setTheme(int textColor, int bgColor, boolean isNight) {
        titleView.setTextColor(textColor);
        priceView.setTextColor(textColor);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void setTouchEventListener(PageView pageView) {
        touchEventListener = pageView;
    }

    public void setIsCloseVideoUnlocking(boolean closed) {
        videoUnlockView.setVisibility(closed ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A swipe over the buttons still flips the page.
        if (touchEventListener == null) {
            return false;
        }
        // The down event is copied to the page view but not intercepted, so the buttons still get
        // their taps; its x is kept as the swipe origin.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            touchEventListener.onTouchEvent(ev);
            return false;
        }
        // A later move is taken from the children once the horizontal travel exceeds the system
        // touch slop; after that the children get a cancel and this view handles the rest of the
        // gesture.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
}
