/*
 * Builds the reading menu from a layout and keeps the reader's settings in a ReadSettingInfo
 * loaded through bv; when none exist, it creates defaults and saves them. Each settings control
 * updates that object, saves it at once, then tells the ReadMenuListener, which is the hosting
 * context. Full-screen and volume-key paging are stored through bv directly, not in the setting
 * object. The first refresh replays every saved setting to the listener so the page starts in its
 * stored state. Later refreshes only update the bookmark label and progress bar.
 */
package com.evveza.adreader.view.ReadPage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.umzid.ad.bv;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;

/**
 * The reading menu over the page: back, book detail and bookmark at the top; catalog, chapter
 * moves, progress, font size, line spacing, skins, night mode, flip mode, screen-off time, full
 * screen, volume-key paging, download and listening at the bottom. Settings are kept in
 * ReadSettingInfo and handed to the reader through ReadMenuListener (the hosting activity).
 */
public class ReadMenu extends FrameLayout {
    /**
     * Font sizes are clamped to 12 through 30 inclusive.
     */
    private static final int MIN_FONT = 12;
    private static final int MAX_FONT = 30;
    /**
     * Skins: background, text and panel colours. The last one is the parchment skin, whose page
     * draws the parchment texture.
     */
    private static final int[][] SKINS = {
            {0xFFF6F1E7, 0xFF333333, 0xFFFFFFFF},
            {0xFFE3EDCD, 0xFF2B3A2B, 0xFFF0F7E4},
            {0xFFDCE8F5, 0xFF23303D, 0xFFEEF4FA},
            {0xFFE8D8B0, 0xFF3B2F1E, 0xFFF3E9D2},
    };
    /**
     * Used in place of any skin while night mode is on, in the same order: background, text,
     * panel.
     */
    private static final int[] NIGHT_SKIN = {0xFF1C1C1E, 0xFF777777, 0xFF2C2C2E};

    private ReadMenuListener listener;
    private ReadSettingInfo setting;
    private View topBar;
    private View bottomBar;
    private View moreOption;
    private View downloadView;
    private TextView downloadText;
    private TextView markView;
    private TextView fontSizeView;
    private TextView tipView;
    private SeekBar progressBar;
    private String trace;
    private boolean paidBook;
    private int feeState;
    /**
     * Set on the first refresh that has a listener, so saved settings are replayed to the reader
     * only once.
     */
    private boolean applied;

    public ReadMenu(Context context) {
        this(context, null);
    }

    public ReadMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.read_menu, this, true);
        // Without a listener-implementing context, refresh returns at once, and the saved settings
        // are never replayed.
        if (context instanceof ReadMenuListener) {
            listener = (ReadMenuListener) context;
        }
        // When no saved settings exist, the defaults are stored right away, so later reads find
        // them.
        setting = bv.getReadSettingInfo(context);
        if (setting == null) {
            setting = new ReadSettingInfo();
            bv.saveReadSettingInfo(context, setting);
        }
        topBar = findViewById(R.id.menu_top);
        bottomBar = findViewById(R.id.menu_bottom);
        moreOption = findViewById(R.id.menu_more_option);
        downloadView = findViewById(R.id.menu_download);
        downloadText = findViewById(R.id.menu_download_text);
        markView = findViewById(R.id.menu_mark);
        fontSizeView = findViewById(R.id.menu_font_size);
        tipView = findViewById(R.id.menu_tip);
        progressBar = findViewById(R.id.menu_progress);

        findViewById(R.id.menu_back).setOnClickListener(v -> listener.onClickBack());
        findViewById(R.id.menu_detail).setOnClickListener(v -> listener.onClickBookDetail());
        markView.setOnClickListener(v -> {
            listener.onClickMark();
            // Refreshes after the bookmark change so the label and selected state show the new
            // state.
            refresh();
        });
        findViewById(R.id.menu_catalog).setOnClickListener(v -> {
            // Closes the menu first, so the catalog opens without the menu over it.
            toggle();
            listener.onClickChapter();
        });
        downloadView.setOnClickListener(v -> listener.onClickDownloadBook());
        findViewById(R.id.menu_listen).setOnClickListener(v -> listener.onClickListenBook());
        findViewById(R.id.menu_pre_chapter).setOnClickListener(v -> {
            listener.onClickPreChapter();
            refresh();
        });
        findViewById(R.id.menu_next_chapter).setOnClickListener(v -> {
            listener.onClickNextChapter();
            refresh();
        });
        findViewById(R.id.menu_font_minus).setOnClickListener(v -> changeFont(-1));
        findViewById(R.id.menu_font_plus).setOnClickListener(v -> changeFont(1));
        // Line spacing is stored as the button's index, 0 to 2, and passed on unchanged.
        int[] lineIds = {R.id.menu_line_0, R.id.menu_line_1, R.id.menu_line_2};
        for (int i = 0; i < lineIds.length; i++) {
            final int type = i;
            findViewById(lineIds[i]).setOnClickListener(v -> {
                setting.setLineSpace(type);
                save();
                listener.onClickLine(type);
            });
        }
        int[] skinIds = {R.id.menu_skin_0, R.id.menu_skin_1, R.id.menu_skin_2, R.id.menu_skin_3};
        for (int i = 0; i < skinIds.length; i++) {
            final int themeId = i;
            findViewById(skinIds[i]).setOnClickListener(v -> {
                setting.setThemeId(themeId);
                // Picking a skin always turns night mode off, so the chosen colours show.
                setting.setNight(false);
                save();
                applySkin();
            });
        }
        findViewById(R.id.menu_night).setOnClickListener(v -> {
            setting.setNight(!setting.isNight());
            save();
            applySkin();
        });
        // Only modes 1 (slide) and 4 (scroll) can be chosen here.
        findViewById(R.id.menu_flip_slide).setOnClickListener(v -> setFlipMode(1));
        findViewById(R.id.menu_flip_scroll).setOnClickListener(v -> setFlipMode(4));
        findViewById(R.id.menu_more).setOnClickListener(v -> {
            if (moreOption.getVisibility() == View.VISIBLE) {
                hideMoreOption();
            } else {
                moreOption.setVisibility(View.VISIBLE);
                listener.showMoreOption();
            }
        });
        // Screen-off time is stored as the button's index, 0 to 4, not as a duration.
        int[] closeIds = {R.id.menu_close_0, R.id.menu_close_1, R.id.menu_close_2, R.id.menu_close_3, R.id.menu_close_4};
        for (int i = 0; i < closeIds.length; i++) {
            final int closeTime = i;
            findViewById(closeIds[i]).setOnClickListener(v -> {
                setting.setCloseScreenTime(closeTime);
                save();
                listener.onCloseScreenTime(closeTime);
            });
        }
        findViewById(R.id.menu_full_screen).setOnClickListener(v -> {
            // Flips the flag kept through bv, so the full-screen state lives outside
            // ReadSettingInfo.
            boolean fullScreen = !bv.isFullScreenRead();
            bv.setFullScreenRead(fullScreen);
            listener.changeFullScreenReadState(fullScreen);
        });
        findViewById(R.id.menu_volume_key).setOnClickListener(v -> {
            boolean enabled = !bv.isVoiceControlPaging();
            bv.setVoiceControlPaging(enabled);
            listener.isVoiceButtonEffect(enabled);
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The reader is told only when the drag ends, using the bar's final progress
                // value.
                listener.onClickGoto(seekBar.getProgress());
            }
        });
        fontSizeView.setText(String.valueOf(setting.getFontSize()));
    }

    private void save() {
        bv.saveReadSettingInfo(getContext(), setting);
    }

    private void changeFont(int delta) {
        // Adds the step, then clamps; for example, 30 plus 1 stays 30, and 12 minus 1 stays 12,
        // though the listener is still called.
        int size = Math.max(MIN_FONT, Math.min(MAX_FONT, setting.getFontSize() + delta));
        setting.setFontSize(size);
        save();
        fontSizeView.setText(String.valueOf(size));
        listener.onClickFont(size);
    }

    private void setFlipMode(int mode) {
        setting.setFlipMode(mode);
        save();
        listener.onFlipPageMode(mode);
    }

    private void applySkin() {
        // The theme id is clamped into the skin table; for example, 7 picks the last skin and -1
        // picks the first.
        int[] skin = setting.isNight() ? NIGHT_SKIN : SKINS[Math.max(0, Math.min(SKINS.length - 1, setting.getThemeId()))];
        topBar.setBackgroundColor(skin[2]);
        bottomBar.setBackgroundColor(skin[2]);
        moreOption.setBackgroundColor(skin[2]);
        // Parchment is reported only outside night mode with the last skin selected; the raw theme
        // id is passed as stored.
        listener.onClickSkin(skin[0], skin[1], skin[2], !setting.isNight() && setting.getThemeId() == SKINS.length - 1, setting.getThemeId());
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public void setPaidBook() {
        paidBook = true;
        downloadView.setVisibility(View.GONE);
    }

    public boolean isNight() {
        return setting.isNight();
    }

    public void toggle() {
        if (getVisibility() == View.VISIBLE) {
            // Closes the more-options panel first, so its close is reported before the menu's.
            hideMoreOption();
            setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            listener.closeMenu();
        } else {
            // Refreshes before showing, so the first open also replays the saved settings.
            refresh();
            setVisibility(View.VISIBLE);
            bringToFront();
            listener.onShowOptionMenu(bottomBar.getHeight());
        }
    }

    public void updateDownloadState(int status, boolean allDownloaded, String text) {
        // Once everything is downloaded, the label is fixed and the button is disabled; otherwise
        // it shows the given text.
        downloadText.setText(allDownloaded ? "已下载" : text);
        downloadView.setEnabled(!allDownloaded);
    }

    public void setFeeState(int feeState) {
        this.feeState = feeState;
    }

    public void hideMoreOption() {
        // Reports closeMoreOption only when the panel was actually open.
        if (moreOption.getVisibility() == View.VISIBLE) {
            moreOption.setVisibility(View.GONE);
            listener.closeMoreOption();
        }
    }

    /**
     * Shows the current bookmark state and progress. The first call also hands the saved settings
     * to the reader.
     */
    public void refresh() {
        if (listener == null) {
            return;
        }
        // The replay order is flip mode, font, line spacing, skin, screen-off time, then
        // volume-key paging.
        if (!applied) {
            applied = true;
            listener.onFlipPageMode(setting.getFlipMode());
            listener.onClickFont(setting.getFontSize());
            listener.onClickLine(setting.getLineSpace());
            applySkin();
            listener.onCloseScreenTime(setting.getCloseScreenTime());
            listener.isVoiceButtonEffect(bv.isVoiceControlPaging());
        }
        // Asks the reader once for the label and once for the selected state, so both follow the
        // same bookmark check.
        markView.setSelected(listener.isMark());
        markView.setText(listener.isMark() ? "已加书签" : "书签");
        progressBar.setProgress(listener.getReadProgress());
    }

    public void refreshVip() {
        refresh();
    }

    public void showTip() {
        tipView.setVisibility(View.VISIBLE);
    }

    public interface ReadMenuListener {
        void onClickBack();

        void onClickBookDetail();

        void onClickChapter();

        void onClickDownloadBook();

        void onClickFont(int size);

        void onClickGoto(float percent);

        void onClickLine(int type);

        void onClickListenBook();

        void onClickNextChapter();

        void onClickPreChapter();

        void onClickMark();

        void onClickSkin(int bgColor, int fontColor, int panelColor, boolean isParchment, int themeId);

        void onCloseScreenTime(int closeTime);

        void changeFullScreenReadState(boolean isFullScreen);

        void closeMenu();

        void onShowOptionMenu(int menuHeight);

        void closeMoreOption();

        void showMoreOption();

        void isVoiceButtonEffect(boolean isEff);

        boolean isMark();

        int getReadProgress();

        void onFlipPageMode(int mode);
    }
}
