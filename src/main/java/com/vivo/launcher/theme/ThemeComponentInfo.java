/*
 * Read-only record of one themed component, pairing its component name with a theme key, an icon
 * path and a priority; ThemeIconLoader.findThemeInfo builds it from a database entry.
 */
package com.vivo.launcher.theme;

import android.content.ComponentName;
import android.text.TextUtils;

public final class ThemeComponentInfo {
    private String iconPath = null;
    private String key = null;
    private ComponentName componentName = null;
    private int priority = 0;
    final ThemeIconLoader owner;
    
    public ThemeComponentInfo(ThemeIconLoader theme, String key, ComponentName compontentName, String iconPath,
            int priority) {
        owner = theme;
        this.iconPath = null;
        this.key = null;
        this.componentName = null;

        this.key = key;
        this.componentName = compontentName;
        this.iconPath = iconPath;
        this.priority = priority;
        // A null or empty icon path falls back to ThemeIconLoader.iconNames by key: key "appstore"
        // gives "appicons/ic_launcher_appstore", while a key missing from the map leaves the path
        // null.
        if (TextUtils.isEmpty(this.iconPath)) {
            this.iconPath = (String) ThemeIconLoader.iconNames.get(key);
        }
    }
    
    public final String getIconPath() {
        return this.iconPath;
    }
    
    public final String getKey() {
        return this.key;
    }
    
    public final ComponentName getComponentName() {
        return this.componentName;
    }
    
    public final int getPriority() {
        return this.priority;
    }
}
