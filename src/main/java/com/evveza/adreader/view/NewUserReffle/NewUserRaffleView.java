/*
 * Draws prizes as pie sectors, clockwise from the top, and spins them with a ValueAnimator.
 * setRaffleConfig supplies the labels and the winning index. startRaffle animates rotation from 0
 * to a target that parks the winner's middle at the top, redrawing each frame; when it ends it
 * clears running and then calls the listener. rotation keeps its final value until the next spin,
 * which starts again from 0.
 */
package com.evveza.adreader.view.NewUserReffle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.evveza.adreader.bean.newUserRaffle.RaffleConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The prize wheel. A spin turns it a few rounds and stops with the award's sector under the top
 * pointer, then tells its listener on the main thread.
 */
public class NewUserRaffleView extends View {

    public interface GameFinishListener {
        void gameFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<String> prizes = new ArrayList<>();
    private int awardIndex;
    private float rotation;
    private boolean running;

    public NewUserRaffleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(28);
    }

    public void setRaffleConfig(RaffleConfig config, Activity activity) {
        // A missing config or list becomes an empty list, so onDraw draws nothing and prizes is
        // never null.
        prizes = config != null && config.getPrizeList() != null ? config.getPrizeList() : new ArrayList<>();
        awardIndex = config != null ? config.getAwardIndex() : 0;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    public void startRaffle(GameFinishListener listener) {
        // Nothing here refuses a second spin while one runs; isRunning lets callers check first.
        running = true;
        // At least 1, so an empty list cannot divide by zero; the spin still runs but nothing is
        // drawn.
        int count = Math.max(prizes.size(), 1);
        float sector = 360f / count;
        // Sector i spans [i*sector, (i+1)*sector) from the top; its middle must end at the top.
        float target = 360f * 5 + (360f - (awardIndex * sector + sector / 2)) % 360f;
        // For example, with 6 prizes and award 2, sector is 60 and the middle is 150. The target
        // is 1800 + 210 = 2010, and 150 + 2010 = 2160 is exactly six turns.
        ValueAnimator animator = ValueAnimator.ofFloat(0, target);
        animator.setDuration(3000);
        // The decelerating curve slows the wheel into its stop over the 3 seconds.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            rotation = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the listener runs, so the listener can start another spin.
                running = false;
                if (listener != null) {
                    listener.gameFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = prizes.size();
        if (count == 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        float sector = 360f / count;
        canvas.save();
        // Positive degrees turn clockwise on screen, matching the clockwise sector order; that is
        // why the target is 360 minus the sector's middle.
        canvas.rotate(rotation, oval.centerX(), oval.centerY());
        for (int i = 0; i < count; i++) {
            // Even and odd sectors alternate two colours, so with an odd count the first and last
            // sectors share a colour.
            paint.setColor(i % 2 == 0 ? Color.parseColor("#FFE3B0") : Color.parseColor("#FD454A"));
            // Starting at -90 puts sector 0 at the top instead of at three o'clock, under the
            // pointer.
            canvas.drawArc(oval, -90 + i * sector, sector, true, paint);
            canvas.save();
            // Turning to the sector's middle lets each label be drawn upright above the centre,
            // size/6 below the wheel's top edge, inside its own sector.
            canvas.rotate(i * sector + sector / 2, oval.centerX(), oval.centerY());
            paint.setColor(Color.BLACK);
            canvas.drawText(prizes.get(i), oval.centerX() - paint.measureText(prizes.get(i)) / 2, oval.top + size / 6, paint);
            canvas.restore();
        }
        canvas.restore();
    }
}
