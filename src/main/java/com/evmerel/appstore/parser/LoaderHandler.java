/*
 * Handler tied to a BaseDataLoader through the package-visible loader field. That field must be
 * set before any message arrives, because handleMessage reads loader.context.
 */
package com.evmerel.appstore.parser;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class LoaderHandler extends Handler {
    BaseDataLoader loader;

    LoaderHandler() {
    }

    @Override
    public final void handleMessage(Message msg) {
        if (!(this.loader.context instanceof Activity)
                || !((Activity) this.loader.context).isFinishing()) {
        }
    }
}
