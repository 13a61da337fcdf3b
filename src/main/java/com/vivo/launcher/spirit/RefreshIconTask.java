package com.vivo.launcher.spirit;

/**
 * Runnable that calls refreshDrawableState on its ItemIcon, so the refresh can be posted to the
 * view's thread.
 */
final class RefreshIconTask implements Runnable {
    final ItemIcon icon;

    RefreshIconTask(ItemIcon icon) {
        this.icon = icon;
    }

    @Override
    public final void run() {
        this.icon.refreshDrawableState();
    }
}
