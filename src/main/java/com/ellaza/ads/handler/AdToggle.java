/*
 * Immutable on/off flag; the private constructor leaves ENABLED_TOGGLE, which is on, as the only
 * instance.
 */
package com.ellaza.ads.handler;

/**
 * 开关
 */
public final class AdToggle {
    public static final AdToggle ENABLED_TOGGLE = new AdToggle(true);

    private final boolean enabled;

    private AdToggle(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
