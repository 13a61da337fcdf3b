package com.vivo.launcher.theme.mixmatch.unlock;

import android.util.Log;
import android.view.View;

/**
 * Click listener of UnlockPreview's preview pages. UnlockPreview attaches it to no view, so it
 * only logs the click.
 */
final class PreviewClickListener implements View.OnClickListener {
    final UnlockPreview preview;

    PreviewClickListener(UnlockPreview preview) {
        this.preview = preview;
    }

    @Override
    public final void onClick(View v) {
        Log.v("UnlockPreview", "preview clicked");
    }
}
