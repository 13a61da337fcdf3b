package com.vivo.launcher.theme;

/**
 * One row of the package_list database: the component a themed icon stands for, the icon file of
 * the theme that draws it, its key and its priority.
 */
final class ThemeEntry {
    final ThemeIconLoader owner;
    private final String packageName;
    private final String className;
    private final String iconPath;
    private final String key;
    private final int priority;

    ThemeEntry(ThemeIconLoader owner, String packageName, String className, String iconPath, String key,
            int priority) {
        this.owner = owner;
        this.packageName = packageName;
        this.className = className;
        this.iconPath = iconPath;
        this.key = key;
        this.priority = priority;
    }

    final String getPackageName() {
        return this.packageName;
    }

    final String getClassName() {
        return this.className;
    }

    final String getIconPath() {
        return this.iconPath;
    }

    final String getKey() {
        return this.key;
    }

    final int getPriority() {
        return this.priority;
    }
}
