/*
 * Receives the current time so a clock view can update itself.
 */
package com.vivo.launcher.scene.theme.ui;

import android.text.format.Time;

public interface TimeChangeListener {
    public void onTimeChanged(Time time);
}
