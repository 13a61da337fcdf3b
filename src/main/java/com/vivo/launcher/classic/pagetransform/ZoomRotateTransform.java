/*
 * Turns each page up to 80 degrees about its leaving edge, with the camera set back by 5.34 page
 * heights. It sets no translation or alpha. The pivot and rotation go into TransformState, and
 * applyTransform builds the camera matrix from them. During overscroll, the rotation shrinks as
 * scrollProgress grows. mapTargetIndex snaps to a neighbour with the same rule as Accordion and
 * Carousel.
 */
package com.vivo.launcher.classic.pagetransform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;

import com.vivo.launcher.classic.transition.ViewTransforms;

public final class ZoomRotateTransform extends PageTransform {
    private float[] points;

    public ZoomRotateTransform() {
        this.transformType = "3D";
        this.points = new float[2];
        if (this.state.camera == null) {
            this.state.camera = new Camera();
            this.state.cameraMatrix = new Matrix();
        }
    }

    @Override
    public final boolean isTransformed() {
        return true;
    }

    // Moves to the neighbouring page for a partial scroll, staying inside 0..pageCount-1.
    @Override
    public final int mapTargetIndex(int pageCount, int pageTarget, int currentPage, float position) {
        int targetPage = pageTarget;
        if (position != 0.0f && ((double) Math.abs(position)) != 1.0d) {
            int delta;
            if (position > 0.0f) {
                if (((double) position) <= 0.5d) {
                    delta = targetPage + 1;
                    if (delta < pageCount) {
                        targetPage = delta;
                    }
                }
            } else if (((double) position) <= -0.5d) {
                delta = targetPage - 1;
                if (delta >= 0) {
                    targetPage = delta;
                }
            }
        }
        return targetPage;
    }

    @Override
    public final boolean transformPage(int offset, boolean rightToLeft, boolean fullundoApp, float translateX, View page, float scrollProgress) {
        int w = page.getMeasuredWidth();
        int h = page.getMeasuredHeight();
        // customDepth is not consulted here. A page height of 2000 px gives -10680, or about -66.8
        // after the 1/160 density factor.
        float nearDepth = -5.34f * ((float) h);
        if (nearDepth != -8.0f) {
            this.state.camera.setLocation(0.0f, 0.0f, (page.getResources().getDisplayMetrics().density * nearDepth) / ((float) page.getResources().getDisplayMetrics().densityDpi));
        }
        if (translateX < 0.0f) {
            this.state.pivotX = ViewTransforms.pivotScaledX(page, 0.0f);
        } else {
            this.state.pivotX = ViewTransforms.pivotScaledX(page, (float) w);
        }
        // An offset of 0.5 turns the page 40 degrees; 1 turns it 80.
        this.state.cameraRotateY = translateX * 80.0f;
        this.state.pivotY = ViewTransforms.pivotScaledY(page, ((float) h) / 2.0f);
        this.state.useMatrix = true;
        if (this.overscroll && Math.abs(translateX) >= 0.9f) {
            // Example: translateX 1 with scrollProgress 0.25 gives 60 degrees, falling to 0 at
            // full progress.
            this.state.cameraRotateY = (1.0f - scrollProgress) * translateX * 80.0f;
            this.state.useMatrix = true;
        }
        return true;
    }
}
