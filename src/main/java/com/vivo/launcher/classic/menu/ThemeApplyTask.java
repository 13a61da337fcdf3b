package com.vivo.launcher.classic.menu;

/**
 * Installs a theme of the theme tab off the main thread.
 */
final class ThemeApplyTask implements Runnable {
    private final FragmentMenuTheme fragment;
    private final ThemeInfo item;

    ThemeApplyTask(FragmentMenuTheme fragment, ThemeInfo item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void run() {
        FragmentMenuTheme.installTheme(fragment, item);
    }
}
