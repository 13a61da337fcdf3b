/*
 * Sends every key event from a view it listens to into KeyNavigationHelper, which decides whether
 * the key is consumed.
 */
package com.vivo.launcher.classic;

import android.view.KeyEvent;
import android.view.View;

final class KeyNavigationListener implements View.OnKeyListener {
    @Override
    public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
        return KeyNavigationHelper.handleKeyEvent(paramView, paramInt, paramKeyEvent);
    }
}
