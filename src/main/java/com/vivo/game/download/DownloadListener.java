package com.vivo.game.download;

/**
 * Told the progress of a game's download: its status in the download provider, the percent done
 * and the size in bytes.
 */
public interface DownloadListener {
    void onDownloadProgress(String packageName, int status, int progress, long size);
}
