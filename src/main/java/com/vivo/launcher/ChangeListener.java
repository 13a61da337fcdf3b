/*
 * Single-method callback that ListenerRegistry calls on each registered listener.
 */
package com.vivo.launcher;

public interface ChangeListener {

    public abstract void onChanged();
}
