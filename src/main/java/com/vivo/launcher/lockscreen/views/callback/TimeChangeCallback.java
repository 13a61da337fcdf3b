/*
 * Notified through CallbackManager.dispatchTimeChanged, for example when the lock screen resumes.
 */
package com.vivo.launcher.lockscreen.views.callback;

public interface TimeChangeCallback {
    void onTimeChanged();
}
