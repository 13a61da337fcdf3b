/*
 * Callback for a long press on a menu item view, returning a boolean result.
 */
package com.vivo.launcher.classic.menu;

import android.view.View;

public interface OnItemLongClickListener {
    boolean onItemLongClick(View view);
}
