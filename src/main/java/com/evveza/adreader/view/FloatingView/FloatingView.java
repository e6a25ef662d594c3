/*
 * Floats a book-playback bubble above the app as its own window and keeps it in step with the
 * shared speech synthesizer. attachToWindow places it at the stored or a default position and adds
 * it hidden; setData loads the book cover and sets the play icon and cover rotation from the
 * engine; showForBook reveals it. While draggable, dispatchTouchEvent moves the window with the
 * finger and snapToEdge slides it to an edge on release, each step passed to saveAndLayout. Taps
 * open SpeechActivity, pause or resume speech, or stop SpeechService, with the play state shared
 * through EvveZaApplication.playState.
 */
package com.evveza.adreader.view.FloatingView;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.iflytek.cloud.SpeechSynthesizer;
import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.BiLogManager;
import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.SpeechFloatingEvent;
import com.umeng.umzid.ad.BiReporter;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.SpeechActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.util.AppUtils;
import com.evveza.adreader.util.DisplayUtils;
import com.evveza.adreader.util.ReaderUtils;
import com.evveza.adreader.view.CircularImageView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Floating player bubble added directly to the WindowManager; its position is passed to
 * bv.saveFloatBallParamsX and bv.saveFloatBallParamsY whenever it moves.
 */
public class FloatingView extends RelativeLayout implements View.OnClickListener {

    /**
     * Used for every bv call, service stop and SpeechActivity start.
     */
    private Context context;

    /**
     * Default x of 8 dp, used when no position is stored.
     */
    private int leftMargin;

    private int screenWidth;
    private int screenHeight;
    /**
     * Pinned heights are subtracted from the screen height. With a 2000 px screen and an 800 px
     * expanded height, the bubble sits at y = 1200.
     */
    private int expandedHeight;
    private int collapsedHeight;
    /**
     * Distance above the screen bottom, on top of the navigation bar, for the default y.
     */
    private int bottomOffset;

    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    /**
     * Finger and window positions captured at ACTION_DOWN; each move is measured from them, so the
     * window tracks the finger without adding up per-event error.
     */
    private int downRawX = 0;
    private int downRawY = 0;
    private int downLayoutX = 0;
    private int downLayoutY = 0;
    private boolean dragging;
    /**
     * Pixel tolerance before the window moves, and the side margin that decides between a top or
     * bottom snap and a side snap.
     */
    private int touchSlop;
    /**
     * When false, the bubble ignores drags and stays pinned at x = 0.
     */
    private boolean draggable = true;

    private CircularImageView coverView;
    private ImageView playButton;
    private View dialogMask;
    private ObjectAnimator rotateAnimator = null;

    /**
     * May be null; onClick, refreshState and setData fetch it again before use.
     */
    private SpeechSynthesizer synthesizer = SpeechSynthesizer.getSynthesizer();
    /**
     * Set in snapToEdge and read by its update listener to pick which coordinate is animated.
     */
    private boolean snapHorizontal;

    public FloatingView(Context context) {
        this(context, null);
    }

    public FloatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The layout must be inflated before the findViewById calls below.
        RelativeLayout.inflate(context, R.layout.floating_view, this);
        initLayoutParams(this.context);

        dialogMask = findViewById(R.id.dialog_mask);

        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);
        // Converted to pixels, so at density 2 these are 800, 600 and 360 px.
        expandedHeight = (int) DisplayUtils.dpToPx(this.context, 400);
        collapsedHeight = (int) DisplayUtils.dpToPx(this.context, 300);
        bottomOffset = (int) DisplayUtils.dpToPx(this.context, 180);
        DisplayUtils.dpToPx(this.context, 270);
        leftMargin = (int) DisplayUtils.dpToPx(this.context, 8);
        touchSlop = 10;

        coverView = findViewById(R.id.iv_book_cover);
        playButton = findViewById(R.id.iv_play_button);
        coverView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        findViewById(R.id.iv_close_button).setOnClickListener(this);

        // The rotation is built here but only starts on the first resumeRotation.
        initRotateAnimator(coverView);
    }

    private void initRotateAnimator(View view) {
        // One full turn every 5 seconds, repeated forever at constant speed.
        rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 360f);
        rotateAnimator.setDuration(5000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    @SuppressLint("RtlHardcoded")
    private void initLayoutParams(Context context) {
        // init layoutParams here
        layoutParams = new WindowManager.LayoutParams();
        // NOT_TOUCH_MODAL passes touches outside the bubble to the windows behind it, and
        // NOT_FOCUSABLE keeps key input with the app.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.dimAmount = 0.2f;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // TOP|LEFT gravity makes x and y offsets from the screen's top-left corner, so stored and
        // snapped positions are plain screen coordinates.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.alpha = 1f;
        layoutParams.x = 0;
        layoutParams.y = 0;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void attachToWindow() {
        try {
            // A pinned bubble uses the collapsed height and ignores any stored position.
            if (!draggable) {
                layoutParams.x = 0;
                layoutParams.y = screenHeight - collapsedHeight;
            } else {
                int x = bv.getFloatBallParamsX(context);
                int y = bv.getFloatBallParamsY(context);
                // -1 from either bv.getFloatBallParamsX or bv.getFloatBallParamsY means no stored
                // position, so the default is computed and passed on.
                if (x != -1 && y != -1) {
                    layoutParams.x = x;
                    layoutParams.y = y;
                } else {
                    layoutParams.x = leftMargin;
                    // For example, a 2000 px screen, a 360 px offset and a 100 px navigation bar
                    // give y = 1540.
                    layoutParams.y = screenHeight - bottomOffset - AppUtils.getNavigationBarHeight(context);
                    bv.saveFloatBallParamsX(context, layoutParams.x);
                    bv.saveFloatBallParamsY(context, layoutParams.y);
                }
            }
            // The view is added but hidden until showForBook. Failures such as adding it twice are
            // printed and swallowed.
            windowManager.addView(this, layoutParams);
            setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also applies the night mask. Icon, state and rotation are reset only when the engine is
     * idle; while it speaks they are left unchanged.
     */
    public void refreshState() {
        if (synthesizer == null) synthesizer = SpeechSynthesizer.getSynthesizer();

        ReadSettingInfo readSetInfo = bv.getReadSettingInfo(context);
        if (readSetInfo != null && readSetInfo.isNight()) {
            dialogMask.setVisibility(View.VISIBLE);
        } else {
            dialogMask.setVisibility(View.GONE);
        }

        if (synthesizer != null) {
            if (!synthesizer.isSpeaking()) {
                EvveZaApplication.playState = "iflyStop";
                playButton.setImageResource(R.drawable.speech_play);
                pauseRotation();
            }
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Calling super first lets the child buttons still receive the event; the method then
        // consumes every event by returning true.
        super.dispatchTouchEvent(event);

        // A pinned bubble keeps forwarding events to its children but never moves.
        if (!draggable)
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A snap still running stops where it is, so only this gesture moves the window.
                if (moveAnimator != null)
                    moveAnimator.cancel();
                setPressed(true);
                dragging = false;
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                downLayoutX = layoutParams.x;
                downLayoutY = layoutParams.y;
                interceptTouch = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                int moveRawX = (int) event.getRawX();
                int moveRawY = (int) event.getRawY();
                // The candidate is the window's down position plus the finger's travel. Down at
                // raw (500, 800) with the window at (100, 200), and the finger now at (530, 800),
                // gives (130, 200).
                int moveX = downLayoutX + moveRawX - downRawX;
                int moveY = downLayoutY + moveRawY - downRawY;

                // After 20 px of travel on either axis, onInterceptTouchEvent starts taking the
                // gesture from the children, so a drag does not end as a button click.
                if (Math.abs(moveRawX - downRawX) >= 20 || Math.abs(moveRawY - downRawY) >= 20) {
                    interceptTouch = true;
                }
                if (screenHeight > 0 && screenWidth > 0) {
                    // The window moves only when the candidate lies more than touchSlop from where
                    // the window is. E.g. x = 100, y = 200, candidate (103, 200): 3 px, so it stays.
                    int offsetX = moveX - layoutParams.x;
                    int offsetY = moveY - layoutParams.y;

                    // Straight-line distance: offsets of 6 and 8 give 10, which does not exceed
                    // touchSlop, so the window stays.
                    int offset = (int) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
                    if (offset != 0 && offset > touchSlop) {
                        dragging = true;
                        layoutParams.x = moveX;
                        layoutParams.y = moveY;

                        saveAndLayout();
                    } else {
                        dragging = false;
                    }
                } else {
                    dragging = false;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                interceptTouch = false;
                // Release always triggers a snap, even after a tap that never moved the window.
                snapToEdge();
                break;
        }
        return true;
    }

    public void removeFromWindow() {
        try {
            // Removes the view at once; failures, such as the view not being attached, are printed
            // and swallowed.
            windowManager.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the pinned case moves the window; passing true just re-enables dragging from the
     * current spot.
     */
    public void updateDraggable(boolean draggable, boolean isExpand) {
        this.draggable = draggable;
        if (!draggable) {
            layoutParams.x = 0;
            if (isExpand){
                layoutParams.y = screenHeight - expandedHeight;
            }else {
                layoutParams.y = screenHeight - collapsedHeight;
            }
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * Pins the bubble at x = 0 and the given y. new Handler() needs a thread with a Looper, such
     * as the main thread.
     */
    public void dockAt(boolean draggable, int y) {
        this.draggable = draggable;
        if (!draggable) {
            layoutParams.x = 0;
            layoutParams.y = y;
            windowManager.updateViewLayout(this, layoutParams);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                getLocationOnScreen(location);
            }
        }, 50);
    }

    public void updateNightMode() {
        // Same night check as refreshState, without touching playback.
        ReadSettingInfo readSetInfo = bv.getReadSettingInfo(context);
        if (readSetInfo != null && readSetInfo.isNight()) {
            dialogMask.setVisibility(View.VISIBLE);
        } else {
            dialogMask.setVisibility(View.GONE);
        }
    }

    /**
     * Set by setData, and null until a valid id is found there.
     */
    private BookShelfItem bookItem;

    public void showForBook() {
        // With no book set, the bubble stays hidden, bv.setTtsShowFloatView(context, false) is called and
        // SpeechService is stopped.
        if (bookItem != null) {
            BiReporter.reportTtsButton(context, bookItem.getBookId(), bookItem.getBookType(), 13, "show", "", bookItem.getSource());
            setVisibility(View.VISIBLE);
            BiLogManager.getInstance().reportEvent("12-24-1", "show", new HashMap<>());
        } else {
            try {
                bv.setTtsShowFloatView(context, false);
                Intent intent = new Intent(context, SpeechService.class);
                context.stopService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The first call starts the animator; later calls resume it from the angle where pauseRotation
     * left it.
     */
    void resumeRotation() {
        if (rotateAnimator != null) {
            if (!rotateAnimator.isStarted()) {
                rotateAnimator.start();
            } else {
                rotateAnimator.resume();
            }
        }
    }

    void pauseRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.pause();
        }
    }

    private ValueAnimator moveAnimator;

    /**
     * Snaps to the top when y is less than one bubble height, and to the bottom when y is past
     * screenHeight minus two heights, both only if x is at least touchSlop from each side;
     * otherwise it snaps to the nearer side. With a 1080 px screen and a 200 px bubble, x = 300 is
     * below 440, so it slides to x = 0.
     */
    private void snapToEdge() {
        int snapX = layoutParams.x;
        int snapY = layoutParams.y;
        int startPos = 0;
        int endPos = 0;

        snapHorizontal = false;
        if (layoutParams.y < getHeight() && layoutParams.x >= touchSlop && layoutParams.x <= screenWidth - getWidth() - touchSlop) {
            snapY = 0;
        } else if (layoutParams.y > (screenHeight - getHeight() * 2) && layoutParams.x >= touchSlop && layoutParams.x <= screenWidth - getWidth() - touchSlop) {
            snapY = screenHeight - getHeight();
        } else {
            snapHorizontal = true;
            if (layoutParams.x < (screenWidth / 2) - (getWidth() / 2))
                snapX = 0;
            else
                snapX = screenWidth - getWidth();
        }

        if (snapHorizontal) {
            startPos = layoutParams.x;
            endPos = snapX;
            moveAnimator = ValueAnimator.ofInt(startPos, endPos);
            // Duration equals the distance in pixels: a 300 px slide takes 300 ms, and no travel
            // takes 0 ms.
            moveAnimator.setDuration(Math.abs(endPos - startPos));
        } else {
            startPos = layoutParams.y;
            endPos = snapY;
            moveAnimator = ValueAnimator.ofInt(startPos, endPos);
            moveAnimator.setDuration(Math.abs(endPos - startPos));
        }

        // Each frame moves the window and saves the position, so the stored coordinates follow the
        // animation; an ACTION_DOWN cancels it midway.
        moveAnimator.addUpdateListener(animation -> {
            final Integer value = (Integer) animation.getAnimatedValue();
            if (snapHorizontal)
                layoutParams.x = value;
            else
                layoutParams.y = value;
            saveAndLayout();
        });
        moveAnimator.setInterpolator(new AccelerateInterpolator());
        moveAnimator.start();
    }

    /**
     * Applies the current layoutParams to the attached window, then stores x and y through bv;
     * runs on every drag and snap frame.
     */
    public void saveAndLayout() {
        windowManager.updateViewLayout(this, layoutParams);
        bv.saveFloatBallParamsX(context, layoutParams.x);
        bv.saveFloatBallParamsY(context, layoutParams.y);
    }

    @Override
    public void onClick(View v) {
        if (synthesizer == null) synthesizer = SpeechSynthesizer.getSynthesizer();
        switch (v.getId()) {
            case R.id.iv_book_cover:
                try {
                    if (bookItem != null) {
                        TtsConfigBean bean = bv.getTTSSetting(context);

                        // Opens SpeechActivity with the book id, listening chapter, name, the
                        // "FloatingView" source and the stored TTS settings.
                        SpeechActivity.start(context, bookItem.getBookId(), bookItem.getListenChapterIndex(), bookItem.getBookName(), "FloatingView", bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_close_button:
                BiLogManager.getInstance().reportEvent("12-24-2", "click", new HashMap<>());
                BiReporter.reportTtsButton(context, bookItem.getBookId(), bookItem.getBookType(), 13, "close", "", bookItem.getSource());
                // Without an engine, the bubble is only hidden; the service and the stored flag
                // are left as they are.
                if (synthesizer == null) {
                    setVisibility(View.GONE);
                    return;
                }
                // Stops speech, hides the bubble, marks the state stopped, stops SpeechService and
                // clears the stored show-floating flag.
                synthesizer.stopSpeaking();
                setVisibility(View.GONE);

                EvveZaApplication.playState = "iflyStop";
                Intent intent = new Intent(context, SpeechService.class);
                context.stopService(intent);
                bv.setTtsShowFloatView(context, false);
                break;
            case R.id.iv_play_button:
                BiReporter.reportTtsButton(context, bookItem.getBookId(), bookItem.getBookType(), 13, "click", "", bookItem.getSource());
                // playState ("iflyPlaying", "iflyPause", "iflyStop") is shared through
                // EvveZaApplication. If the service is running and the engine is speaking, the tap
                // toggles pause and resume. If the engine is idle, the state resets to stopped. If
                // the service is not running, SpeechActivity opens.
                if (ReaderUtils.isSpeechRunning(context)) {
                    if (synthesizer != null && synthesizer.isSpeaking()) {
                        if (EvveZaApplication.playState.equals("iflyPlaying")) {
                            BiLogManager.getInstance().reportEvent("12-24-4", "click", new HashMap<>());
                            // 暂停听书
                            if (synthesizer == null) {
                                setVisibility(View.GONE);
                                return;
                            }
                            // Pausing switches to the play icon, freezes the cover and posts a
                            // SpeechFloatingEvent with its second flag false; resuming below posts
                            // it with true.
                            synthesizer.pauseSpeaking();
                            EvveZaApplication.playState = "iflyPause";
                            playButton.setImageResource(R.drawable.speech_play);
                            pauseRotation();
                            EventBus.getDefault().post(new SpeechFloatingEvent(true, false, bookItem.getBookId()));
                            BiLogManager.getInstance().reportEvent("12-24-3", "show", new HashMap<>());
                        } else {
                            BiLogManager.getInstance().reportEvent("12-24-3", "click", new HashMap<>());
                            if (synthesizer == null) {
                                setVisibility(View.GONE);
                                return;
                            }
                            // Resuming needs a network connection; when offline, a toast is shown
                            // and nothing else changes.
                            if (!NetworkUtils.isConnected()) {
                                Toast.makeText(context, "无网络，请重试！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            synthesizer.resumeSpeaking();
                            EvveZaApplication.playState = "iflyPlaying";
                            playButton.setImageResource(R.drawable.speech_pause);
                            resumeRotation();
                            EventBus.getDefault().post(new SpeechFloatingEvent(true, true, bookItem.getBookId()));
                            BiLogManager.getInstance().reportEvent("12-24-4", "show", new HashMap<>());
                        }
                    } else {
                        // With the engine idle, going offline only adds a toast; in every case the
                        // state resets to stopped and the play icon returns.
                        if (!NetworkUtils.isConnected()) {
                            Toast.makeText(context, "加载失败，请检查网络！", Toast.LENGTH_SHORT).show();
                        }
                        EvveZaApplication.playState = "iflyStop";
                        playButton.setImageResource(R.drawable.speech_play);
                        pauseRotation();

                        BiLogManager.getInstance().reportEvent("12-24-3", "show", new HashMap<>());
                    }
                } else {
                    // With the service not running, this does the same SpeechActivity launch as a
                    // cover tap.
                    try {
                        if (bookItem != null) {
                            TtsConfigBean bean = bv.getTTSSetting(context);
                            SpeechActivity.start(context, bookItem.getBookId(), bookItem.getListenChapterIndex(), bookItem.getBookName(), "FloatingView", bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a running snap so its listener does not call updateViewLayout on a view that has
        // left the window.
        if (moveAnimator != null && moveAnimator.isRunning())
            moveAnimator.cancel();
        // The endless cover rotation would otherwise keep running and hold the removed view.
        if (rotateAnimator != null)
            rotateAnimator.cancel();

        super.onDetachedFromWindow();
    }

    /**
     * Set in dispatchTouchEvent and read by onInterceptTouchEvent; reset on every down and up.
     */
    boolean interceptTouch = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);

        // dispatchTouchEvent updates the flag after calling super, so a change applies from the
        // next event of the gesture.
        return interceptTouch;
    }

    public void setData(int autoId) {
        try {
            if (synthesizer == null) synthesizer = SpeechSynthesizer.getSynthesizer();
            // Non-positive ids are ignored, and the current book stays.
            if (autoId <= 0) {
                return;
            }
            bookItem = BookShelfManager.getInstance().getBookItem(autoId);
            // An unknown id hides the bubble and marks playback stopped.
            if (bookItem == null) {
                hide();
                EvveZaApplication.playState = "iflyStop";
                return;
            }
            // A thumbnail at 10 percent size shows first, with default_cover until the image
            // loads.
            Glide.with(context).load(bookItem.getBookCover()).thumbnail(0.1f).placeholder(R.drawable.default_cover).into(coverView);
            if (synthesizer != null) {
                // While the engine speaks, playState decides: "iflyPlaying" resumes with the pause
                // icon and rotation, and any other state pauses. An idle or missing engine shows
                // the play icon with the cover still.
                if (synthesizer.isSpeaking()) {
                    if (EvveZaApplication.playState.equals("iflyPlaying")) {
                        synthesizer.resumeSpeaking();
                        playButton.setImageResource(R.drawable.speech_pause);
                        resumeRotation();
                    } else {
                        synthesizer.pauseSpeaking();
                        playButton.setImageResource(R.drawable.speech_play);
                        pauseRotation();
                    }
                } else {
                    playButton.setImageResource(R.drawable.speech_play);
                    pauseRotation();
                }
            } else {
                playButton.setImageResource(R.drawable.speech_play);
                pauseRotation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
