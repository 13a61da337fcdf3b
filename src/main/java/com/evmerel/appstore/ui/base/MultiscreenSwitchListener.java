/*
 * Callback that receives a multiscreen view's animating state after a switch.
 */
package com.evmerel.appstore.ui.base;

public interface MultiscreenSwitchListener {
    void onSwitchChanged(boolean flag);
}
