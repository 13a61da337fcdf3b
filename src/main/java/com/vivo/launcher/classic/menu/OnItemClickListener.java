/*
 * Callback for a tap on a menu item, given the view and its child index.
 */
package com.vivo.launcher.classic.menu;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int index);
}
