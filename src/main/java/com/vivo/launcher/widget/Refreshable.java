/*
 * Declares a single no-argument callback with no result.
 */
package com.vivo.launcher.widget;

public interface Refreshable {

    public abstract void onDataChanged();
}
