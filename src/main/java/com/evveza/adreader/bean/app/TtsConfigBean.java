/*
 * Holds a configuration record of two URL strings and three ints, each behind a plain getter and
 * setter pair with no validation, so any value, including null or a negative number, is stored
 * exactly as given.
 */
package com.evveza.adreader.bean.app;

import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID, so Java derives one from the class
 * shape, and adding, removing or renaming a field changes it and breaks reading objects serialized
 * before the change.
 */
public class TtsConfigBean implements Serializable {
    private String audioDownloadUrl;
    private int audioSize;
    private int unlockCount;
    private int unlockMinute;
    private String vipJumpUrl;

    public String getAudioDownloadUrl() {
        return audioDownloadUrl;
    }

    public int getAudioSize() {
        return audioSize;
    }

    public int getUnlockCount() {
        return unlockCount;
    }

    public int getUnlockMinute() {
        return unlockMinute;
    }

    public String getVipJumpUrl() {
        return vipJumpUrl;
    }

    public void setAudioDownloadUrl(String audioDownloadUrl) {
        this.audioDownloadUrl = audioDownloadUrl;
    }

    public void setAudioSize(int audioSize) {
        this.audioSize = audioSize;
    }

    public void setUnlockCount(int unlockCount) {
        this.unlockCount = unlockCount;
    }

    public void setUnlockMinute(int unlockMinute) {
        this.unlockMinute = unlockMinute;
    }

    public void setVipJumpUrl(String vipJumpUrl) {
        this.vipJumpUrl = vipJumpUrl;
    }
}
