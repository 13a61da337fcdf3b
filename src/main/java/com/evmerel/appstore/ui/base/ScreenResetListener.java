/*
 * Callback for screens that can be asked to refresh their content.
 */
package com.evmerel.appstore.ui.base;

public interface ScreenResetListener {
    void onRefresh();
}
