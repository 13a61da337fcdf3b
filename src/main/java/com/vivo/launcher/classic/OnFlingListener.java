/*
 * Callback for a fling, given two motion events and two float values; returns a boolean.
 */
package com.vivo.launcher.classic;

import android.view.MotionEvent;

public interface OnFlingListener {
    public abstract boolean onFling(MotionEvent motionevent, MotionEvent motionevent1,
                                    float f, float f1);
}
