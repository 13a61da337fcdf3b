package com.vivo.launcher.theme.classictheme;

/**
 * Callback for page changes; it receives the page count and the current page index.
 */
public interface OnIndexChangedListener {
    void onIndexChanged(int pageCount, int currentPage);
}
