/*
 * Holder filled by ThemeIconLoader.loadFolderDrawables; a field stays null when its file fails to
 * load.
 */
package com.vivo.launcher.theme;

import android.graphics.drawable.Drawable;

public final class ThemeDrawables {

    public Drawable folderIcon = null;
    public Drawable folderIconCover = null;
    public Drawable bottomBarBackground = null;
}
