/*
 * Drives the preview's visibility around a fade. The preview becomes visible at the start. On an
 * end that was not cancelled, it either sets the preview layer type to 2 or removes all previews
 * and hides the preview.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class PreviewFadeListener extends AnimatorListenerAdapter {
    final WorkspacePreview preview;
    /**
     * Set on cancel so that the end handler, which Android still calls, does nothing.
     */
    boolean cancelled;
    private final boolean show;

    PreviewFadeListener(WorkspacePreview workspacePreview, boolean flag) {
        cancelled = false;
        preview = workspacePreview;
        show = flag;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (!cancelled) {
            // Layer type 0 is View.LAYER_TYPE_NONE.
            preview.setLayerType(0, null);
            if (show) {
                preview.setPreviewLayerType(2);
            } else {
                preview.removeAllPreviews();
                preview.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        preview.setVisibility(View.VISIBLE);
    }
}
