/*
 * Decorator of a NativeADListener whose overridable before-hooks run ahead of the wrapped
 * listener's click and exposure callbacks; errors pass straight through. A hook that throws keeps
 * the wrapped callback from running.
 */
package com.ellaza.ads.client;

/**
 * 在回调原监听前先执行钩子
 */
public abstract class NativeADCallbackInterceptor implements NativeADListener {
    private final NativeADListener origin;

    public NativeADCallbackInterceptor(NativeADListener origin) {
        this.origin = origin;
    }

    protected void onCallbackADClickedBefore() {
    }

    protected void onCallbackADExposedBefore() {
    }

    @Override
    public void onADError(ADError error) {
        origin.onADError(error);
    }

    @Override
    public void onADClicked() {
        onCallbackADClickedBefore();
        origin.onADClicked();
    }

    @Override
    public void onADExposed() {
        onCallbackADExposedBefore();
        origin.onADExposed();
    }
}
