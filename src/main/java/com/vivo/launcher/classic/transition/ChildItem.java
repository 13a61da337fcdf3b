/*
 * Per-page record for one frame: the view, its scroll offset and index, and the layer type and
 * pre-fade alpha kept for restoring.
 */
package com.vivo.launcher.classic.transition;

import android.view.View;

final class ChildItem {
    int index;
    final int layerType;
    float offset;
    float savedAlpha = -1.0f;
    boolean atEnd;
    boolean atStart;
    SnapshotView snapshotView;
    View view;

    public ChildItem(View view) {
        this.view = view;
        layerType = this.view != null ? this.view.getLayerType() : -1;
    }
}
