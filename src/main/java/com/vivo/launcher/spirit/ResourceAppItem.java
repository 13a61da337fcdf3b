/*
 * Shortcut item whose title comes from the string resource named by iconName and whose icon is the
 * theme icon for a package. Both it and its base class refuse dragging.
 */
package com.vivo.launcher.spirit;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public final class ResourceAppItem extends ShortcutInfo {
    public String iconName;

    public ResourceAppItem() {
        itemType = 60;
    }

    public final void bindResourceIcon(Context context, String packageName, String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            title = "unknown";
        } else {
            Resources resources = context.getResources();
            // With a null type and package, getIdentifier needs a fully qualified name such as
            // package:string/entry. An unknown name yields 0, and getString(0) throws
            // Resources.NotFoundException.
            int iconId = resources.getIdentifier(iconName, null, null);
            title = resources.getString(iconId);
            this.iconName = iconName;
        }
        com.vivo.launcher.theme.ThemeIconLoader themeIconLoader =
                com.vivo.launcher.theme.ThemeIconLoader.getInstance(context);
        // With no themeInfo, the loader receives a null icon path.
        String str = themeInfo != null ? themeInfo.getIconPath() : null;
        this.iconBitmap = themeIconLoader.loadThemeIcon(context, packageName, str);
    }

    @Override
    public final boolean isDraggable() {
        return false;
    }

}
