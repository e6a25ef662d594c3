/*
 * Draws the reading-task badge: a translucent disc with an arc that starts at twelve o'clock and
 * grows clockwise in proportion to progress. onTaskTick() sets progress from the countdown, and
 * onTaskFinish() fills the ring and asks the server to credit the task. The answer is shown in the
 * prompt TextView attached by setCoinsPrompt(). userBind is only stored here, for callers to
 * query.
 */
package com.evveza.adreader.view.ReadPage.paging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;

import java.util.Map;

/**
 * The floating reading-coin badge: a ring that fills while the reading task runs, and the prompt
 * beside it. A finished task has its coins credited by the server, and the prompt shows them (or
 * the server's refusal).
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
        // The stroke is 4 dp, converted to pixels with the screen density.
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
        invalidate();
        ReadApi.instance().finishReadTask(getContext(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // The coin count is read from the "coins" key of a Map payload; any other payload
                // gives null.
                Object coins = response.getData() instanceof Map ? ((Map) response.getData()).get("coins") : null;
                // Success with a numeric count shows the credited coins. Otherwise the server's
                // message is shown, for example for a non-zero code.
                showPrompt(response.getCode() == 0 && coins instanceof Number
                        ? "阅读奖励已到账：+" + ((Number) coins).intValue() + "金币" : response.getMsg());
            }

            @Override
            public void onFailure(int code, String msg) {
                showPrompt(msg);
            }
        });
    }

    private void showPrompt(String text) {
        // post() runs the update on the view's UI thread, whichever thread the callback comes on.
        // Without an attached prompt the text is dropped.
        post(() -> {
            if (coinsPrompt != null) {
                coinsPrompt.setText(text);
                coinsPrompt.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onTaskTick(int millisUntilFinished, int totalSeconds) {
        if (totalSeconds > 0) {
            // Example: totalSeconds 30 and 12000 ms left give 1 - 12000/30000 = 0.6, a 216 degree
            // arc. A total of 0 keeps the old progress and avoids dividing by zero.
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
        // Keeps the RGB of the theme background and forces alpha 0x99, so the disc stays
        // see-through.
        bgPaint.setColor((bgColor & 0x00FFFFFF) | 0x99000000);
        if (coinsPrompt != null) {
            coinsPrompt.setTextColor(fontColor);
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the ring's stroke from being clipped at the view
        // edges.
        float inset = ringPaint.getStrokeWidth();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(rect, bgPaint);
        canvas.drawArc(rect, -90, 360 * progress, false, ringPaint);
    }
}
