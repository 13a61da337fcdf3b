package com.vivo.game.download;

import android.os.Handler;
import android.os.Looper;

/**
 * The download service's handler on the main thread, for work its install threads hand back.
 */
class ServiceHandler extends Handler {
    private final OpenDownloadService service;

    ServiceHandler(OpenDownloadService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }
}
