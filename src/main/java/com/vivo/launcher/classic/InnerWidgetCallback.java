package com.vivo.launcher.classic;

/**
 * A widget view of this launcher that animates only while its page is shown.
 */
public interface InnerWidgetCallback {
    void startPlay();

    void stopPlay();
}
