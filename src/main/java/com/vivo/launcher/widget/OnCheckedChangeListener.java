/*
 * Callback receiving a BbkMoveBoolButton and a checked state.
 */
package com.vivo.launcher.widget;

public interface OnCheckedChangeListener {

    void onCheckedChanged(BbkMoveBoolButton moveButtonView, boolean isChecked);
}
