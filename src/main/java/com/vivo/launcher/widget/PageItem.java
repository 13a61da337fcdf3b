/*
 * Contract for a page element that callers can shift vertically, show or hide, hit-test, measure
 * and tell the current page, and can ask whether it is busy.
 */
package com.vivo.launcher.widget;

public interface PageItem {

    public abstract void setTranslationY(float translationY);

    public abstract void setVisibility(int visibility);

    public abstract boolean containsPoint(int x, int y);

    public abstract void setCurrentPage(int page);

    public abstract boolean isBusy();

    public abstract int getMeasuredWidth();
}
