package com.vivo.launcher.classic;

/**
 * A widget view of this launcher that animates only while its page is shown, and that learns
 * its inner widget id when its host view is made and when it is deleted.
 */
public interface InnerWidgetCallback {
    void startPlay();

    void stopPlay();

    void onInnerWidgetViewCreated(int innerWidgetId);

    void onInnerWidgetDeleted(int innerWidgetId);
}
