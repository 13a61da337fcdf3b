package com.vivo.game.download;

/**
 * Told that a download was paused (false) or resumed (true) by DownloadManagerHelper.toggleDownload.
 */
public interface DownloadCallback {
    void onToggled(boolean running);
}
