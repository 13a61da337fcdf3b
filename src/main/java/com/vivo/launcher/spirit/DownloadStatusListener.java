/*
 * Listener called with no arguments; DownloadInfo holds one through setCallback.
 */
package com.vivo.launcher.spirit;

public interface DownloadStatusListener {
    void onStatusChanged();
}
