/*
 * Callbacks that VivoTitleView's onClick invokes for left-side and right-button clicks once a
 * listener is set.
 */
package com.vivo.launcher.widget;

public interface TitleViewListener {

    public abstract void onLeftClicked();

    public abstract void onRightClicked();
}
