package com.vivo.launcher.spirit;

import com.vivo.launcher.CompletionCallback;

/**
 * Completion callback that calls startIfReady on the InnerWidgetHostView it was built with when
 * onComplete fires.
 */
final class WidgetHostCallback implements CompletionCallback {
    final InnerWidgetHostView view;

    WidgetHostCallback(InnerWidgetHostView view) {
        this.view = view;
    }

    @Override
    public final void onComplete() {
        this.view.startIfReady();
    }
}
