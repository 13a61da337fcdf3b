/*
 * Maps screen-state callbacks onto GifView's visible flag. onResume with 1 sets the flag and
 * invalidates so the view redraws, onPause with 0 clears it without a redraw, and onCleanup does
 * nothing.
 */
package com.vivo.launcher.lockscreen.views;

import com.vivo.launcher.lockscreen.views.callback.ScreenStateCallback;

final class GifViewCallback implements ScreenStateCallback {
    final GifView gifView;

    GifViewCallback(GifView gifView) {
        this.gifView = gifView;
    }

    @Override
    public final void onResume(int i) {
        if (i == 1) {
            gifView.visible = true;
            gifView.invalidate();
        }
    }

    @Override
    public final void onPause(int i) {
        if (i == 0) {
            gifView.visible = false;
        }
    }

    @Override
    public final void onCleanup() {
    }
}
