package com.evveza.adreader.view.ReadPage.paging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The floating reading-coin badge: a ring that fills while the reading task runs, and the prompt
 * beside it.
 */
public class FloatCoinView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private TextView coinsPrompt;
    private boolean userBind;
    private float progress;

    public FloatCoinView(Context context) {
        this(context, null);
    }

    public FloatCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(0xFFFF9900);
        bgPaint.setColor(0x33000000);
    }

    public void setCoinsPrompt(TextView prompt) {
        coinsPrompt = prompt;
    }

    public void onTaskStart() {
        progress = 0;
        setVisibility(View.VISIBLE);
        invalidate();
    }

    public void onTaskFinish() {
        progress = 1;
        if (coinsPrompt != null) {
            coinsPrompt.setText("阅读奖励已到账");
            coinsPrompt.setVisibility(View.VISIBLE);
        }
        invalidate();
    }

    public void onTaskTick(int millisUntilFinished, int totalSeconds) {
        if (totalSeconds > 0) {
            progress = 1f - millisUntilFinished / (totalSeconds * 1000f);
        }
        invalidate();
    }

    public boolean isUserBind() {
        return userBind;
    }

    public void setIsUserBind(boolean bind) {
        userBind = bind;
    }

    public void setTheme(int themeId, int bgColor, int fontColor) {
        bgPaint.setColor((bgColor & 0x00FFFFFF) | 0x99000000);
        if (coinsPrompt != null) {
            coinsPrompt.setTextColor(fontColor);
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(rect, bgPaint);
        canvas.drawArc(rect, -90, 360 * progress, false, ringPaint);
    }
}
