/*
 * Immutable: all three values are fixed at construction. adContent is typed Object, so receivers
 * cast it to the type they expect.
 */
package com.umeng.umzid.ad;

/**
 * Posted when the reader's remove-ad button is tapped: the ad content shown, and where from.
 */
public class ShowRemoveAdEvent {
    public final Object adContent;
    public final boolean show;
    public final String from;

    public ShowRemoveAdEvent(Object adContent, boolean show, String from) {
        this.adContent = adContent;
        this.show = show;
        this.from = from;
    }
}
