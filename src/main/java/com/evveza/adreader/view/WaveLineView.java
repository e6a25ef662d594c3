/*
 * Draws five animated bars whose lengths follow the absolute sine of a shared phase plus a fixed
 * offset per bar. A background thread started at construction advances the phase by one degree
 * every frameDelay milliseconds and calls postInvalidate, and onDraw reads that phase to draw the
 * bars, centered on a midline in mode 0 or rising from a baseline in mode 1. pause and resume
 * toggle the advancing, while stop, also run on detach, ends the thread for good. The measured
 * size is fixed from the attributes, not from the parent's constraints.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evveza.adreader.R;

public class WaveLineView extends View {

    private Paint paint;
    /**
     * Per-bar half heights in mode 0 and full heights in mode 1, in pixels.
     */
    private int[] smallAmplitudes = {16, 16, 16, 16, 16};
    private int[] bigAmplitudes = {32, 32, 32, 32, 32};
    private int smallCenterY = 25;
    private int bigCenterY = 45;

    /**
     * Per-bar offsets in degrees; since |sin| repeats every 180 degrees, 90 and 270 move in step,
     * as do 30 and 210.
     */
    private int[] phases = {90, 30, 0, 210, 270};


    // 0 窄 1 宽
    private int mode = 0;

    // 线的粗细
    private int strokeWidth = 8;

    // 颜色
    private String color = "#FF0000";

    /**
     * Shared phase in degrees, written by the animation thread and read in onDraw; it cycles
     * through 1 to 360.
     */
    private float phase = 1.0f;

    // 间隔
    private int barSpacing = 5;

    // 线条移动速度
    private int frameDelay = 5;

    private Thread animationThread;

    /**
     * π/180, converting the degree values to radians for Math.sin.
     */
    private double radiansPerDegree = 0.017453292519943295;
    /**
     * running ends the thread loop; animating only skips phase updates while the loop keeps
     * sleeping.
     */
    private boolean running = true;
    private boolean animating = true;

    public WaveLineView(Context context) {
        super(context);

        init();
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveLineView);
        mode = typedArray.getInt(R.styleable.WaveLineView_wave_a_mode, 0);
        strokeWidth = typedArray.getInt(R.styleable.WaveLineView_wave_d_stroke_width, 8);
        String colorConfig = typedArray.getString(R.styleable.WaveLineView_wave_c_color);
        if (colorConfig != null) {
            color = colorConfig;
        }
        barSpacing = typedArray.getInt(R.styleable.WaveLineView_wave_b_spacing, 5);
        frameDelay = typedArray.getInt(R.styleable.WaveLineView_wave_e_frame_delay, 5);
        typedArray.recycle();

        // 计算view的宽度
        viewWidth = 5 * strokeWidth + 5 * barSpacing;

        // Width with defaults is 5 * 8 + 5 * 5 = 65 pixels; the one-argument constructor keeps the
        // field default of 70. Mode 0 is 50 tall, twice the midline; mode 1 is 55, the baseline
        // plus 10; any other mode keeps 55 and draws nothing.
        if (mode == 0) {
            viewHeight = smallCenterY * 2;
        } else if (mode == 1) {
            viewHeight = bigCenterY + 10;
        }

        init();
    }

    private void init() {

        paint = new Paint();
        // Color.parseColor throws IllegalArgumentException for an unrecognized color string from
        // the attribute.
        paint.setColor(Color.parseColor(color));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);

        // With the default 5 ms delay a full 360-step cycle takes at least 1.8 s, and each bar's
        // height repeats every 180 steps, about 0.9 s.
        animationThread = new Thread() {
            @Override
            public void run() {
                while (running) {
                    if (animating) {
                        // Resetting to 0 before the increment keeps the phase within 1 to 360:
                        // after 360 it becomes 0 and then 1.
                        if (phase >= 360) {
                            phase = 0f;
                        }
                        phase++;
                        postInvalidate();
                    }

                    try {
                        Thread.sleep(frameDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        animationThread.start();
    }

    /**
     * After stop the loop ends and init never runs again, so resume no longer restarts the
     * animation.
     */
    public void stop() {
        try {
            pause();
            running = false;
        } catch (Exception e) {

        }
    }

    public void pause() {
        animating = false;
    }

    public void resume() {
        animating = true;
    }

    /**
     * Detaching stops the thread, so a view attached again later stays frozen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Defaults put the bars at x = 7, 20, 33, 46 and 59, each step being barSpacing +
        // strokeWidth = 13.
        float x = 2 + barSpacing;
        float smallY, bigY;

        if (mode == 0) {
            for (int i = 0; i < phases.length; i++) {
                // With phase 1 the first bar gets 16 * |sin(91°)| ≈ 16, a line from y 9 to 41
                // around the midline 25, plus round caps of half the stroke at each end.
                smallY = smallAmplitudes[i] * (float) Math.abs(Math.sin(radiansPerDegree * (phases[i] + phase)));
                canvas.drawLine(x, (smallCenterY - smallY), x, (smallCenterY + smallY), paint);
                x = x + barSpacing + strokeWidth;
            }
        }

        if (mode == 1) {
            for (int i = 0; i < phases.length; i++) {
                bigY = bigAmplitudes[i] * (float) Math.abs(Math.sin(radiansPerDegree * (phases[i] + phase)));
                // Mode 1 bars grow upward from the baseline 45 by up to 32 pixels.
                canvas.drawLine(x, (bigCenterY - bigY), x, (bigCenterY), paint);
                x = x + barSpacing + strokeWidth;
            }
        }


    }

    private int viewWidth = 70;
    private int viewHeight = 55;

    /**
     * The parent's measure specs are ignored; the computed width and height are used as raw
     * pixels.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
