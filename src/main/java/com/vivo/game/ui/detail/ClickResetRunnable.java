package com.vivo.game.ui.detail;

/**
 * Lets the download control take taps again a moment after one.
 */
class ClickResetRunnable implements Runnable {
    private final GameDetailActivity activity;

    ClickResetRunnable(GameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GameDetailActivity.enableDownloadClick(activity);
    }
}
