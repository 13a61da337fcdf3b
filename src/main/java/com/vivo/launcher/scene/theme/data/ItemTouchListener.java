/*
 * Single-method callback that receives a view together with its ThemeItem and returns a boolean
 * result.
 */
package com.vivo.launcher.scene.theme.data;

import android.view.View;

public interface ItemTouchListener {
    public boolean onItemClick(View view, ThemeItem info);
}
