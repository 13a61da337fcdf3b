package com.vivo.launcher.lockscreen.views.callback;

import android.view.View;

/**
 * A holder of lock-screen content: the content view and the face switch passed on to it.
 */
public interface ViewCallback {
    View getView();

    void bind(int mode, IntListener listener);
}
