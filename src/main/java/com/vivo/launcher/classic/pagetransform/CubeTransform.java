/*
 * Splits each page into pageCount vertical slices and turns each slice about its own centre line
 * as the page scrolls. transformPage produces a state only while the offset is within half a page.
 * Beyond that it returns false, so applyTransform yields null. mapIndex and mapTargetIndex mirror
 * indices across the slice count.
 */
package com.vivo.launcher.classic.pagetransform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import com.vivo.launcher.classic.transition.ViewTransforms;

public final class CubeTransform extends PageTransform {
    public CubeTransform() {
        this.transformType = "3D";
        this.pageCount = 4;
        if (this.state.camera == null) {
            this.state.camera = new Camera();
            this.state.cameraMatrix = new Matrix();
        }
    }

    @Override
    public final boolean isTransformed() {
        // Reports false, unlike the other transforms here.
        return false;
    }

    @Override
    public final int mapIndex(int pageOffset, float offset) {
        return offset <= 0.0f ? (this.pageCount - 1) - pageOffset : pageOffset;
    }

    @Override
    public final int mapTargetIndex(int pageCount, int pageTarget, int currentPage, float offset) {
        // Always mirrors the target, whatever the offset: with pageCount 4, target 0 becomes 3 and
        // 1 becomes 2.
        return (pageCount - 1) - pageTarget;
    }

    @Override
    public final boolean transformPage(int offset, boolean rtl, boolean fullundoApp, float translate, View page, float scrollProgress) {
        if (((double) Math.abs(translate)) <= 0.5d) {
            Rect visualBounds = new Rect();
            ViewTransforms.getVisualBounds(page, visualBounds);
            if (this.orientation == 0 && !rtl && !fullundoApp) {
                this.state.translateX = ((float) visualBounds.width()) * translate;
            }
            // Each page is one vertical slice of the visual bounds.
            float pivot = (visualBounds.width() / this.pageCount) * (((float) offset) + 0.5f) + ((float) visualBounds.left);
            this.state.bounds.set(visualBounds.left + ((visualBounds.width() / this.pageCount) * offset), visualBounds.top, visualBounds.left + ((visualBounds.width() / this.pageCount) * (offset + 1)), visualBounds.bottom);
            this.state.clipEnabled = true;
            this.state.pivotX = pivot;
            TransformState transformState = this.state;
            int top = visualBounds.top;
            transformState.pivotY = (float) ((visualBounds.height() / 2) + top);
            // At translate 0.5 each slice is turned -90 degrees, edge-on. Camera location and
            // cameraDepth are not set here, so they keep earlier values.
            this.state.cameraRotateY = translate * -180.0f;
            this.state.useMatrix = true;
            return true;
        }
        return false;
    }
}
