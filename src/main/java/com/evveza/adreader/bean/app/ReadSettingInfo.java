/*
 * Holds the reader's display settings through plain get/set pairs. The field initializers are the
 * values a fresh instance has before any saved settings replace them.
 */
package com.evveza.adreader.bean.app;

/**
 * The reader's settings, saved as JSON by bv. closeScreenTime is the screen-off choice (0..4).
 */
public class ReadSettingInfo {
    private boolean night;
    /**
     * Stored as given: the setter does no range check, so a value outside 0..4 stays as it is.
     */
    private int closeScreenTime;
    /**
     * A fresh instance has font size 18, line space 1 and flip mode 1, with night off and theme 0.
     */
    private int fontSize = 18;
    private int lineSpace = 1;
    private int themeId;
    private int flipMode = 1;

    public boolean isNight() {
        return night;
    }

    public int getCloseScreenTime() {
        return closeScreenTime;
    }

    public void setNight(boolean night) {
        this.night = night;
    }

    public void setCloseScreenTime(int closeScreenTime) {
        this.closeScreenTime = closeScreenTime;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public int getFlipMode() {
        return flipMode;
    }

    public void setFlipMode(int flipMode) {
        this.flipMode = flipMode;
    }
}
