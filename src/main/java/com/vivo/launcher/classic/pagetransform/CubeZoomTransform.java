/*
 * Pages on the negative side rotate up to 45 degrees about their centre with a small inward shift.
 * Pages on the positive side hinge on their left edge, turn up to 80 degrees, shrink to 70% and
 * fade. Four interpolators shape rotation, zoom, shrink and fade from |translateX|. The results go
 * into the shared TransformState, from which applyTransform builds the camera matrix.
 */
package com.vivo.launcher.classic.pagetransform;

import android.animation.TimeInterpolator;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.vivo.launcher.classic.transition.SoftDecelerateInterpolator;
import com.vivo.launcher.classic.transition.ViewTransforms;

public final class CubeZoomTransform extends PageTransform {
    private static final float edgeFactor;
    private TimeInterpolator fadeInterpolator;
    private TimeInterpolator rotateInterpolator;
    private TimeInterpolator translateInterpolator;
    private TimeInterpolator zoomInterpolator;

    static {
        // About 0.293; it scales the sideways shift of a page on the negative side.
        edgeFactor = 1.0f - ((float) Math.cos(0.7853981633974483d));
    }

    public CubeZoomTransform() {
        this.transformType = "3D";
        this.zoomInterpolator = new AccelerateInterpolator(1.5f);
        this.fadeInterpolator = new DecelerateInterpolator();
        this.rotateInterpolator = new DecelerateInterpolator(1.5f);
        this.translateInterpolator = new SoftDecelerateInterpolator();
        if (this.state.camera == null) {
            this.state.camera = new Camera();
            this.state.cameraMatrix = new Matrix();
        }
    }

    @Override
    public final boolean isTransformed() {
        return true;
    }

    @Override
    public final boolean transformPage(int page, boolean rightToLeft, boolean fullundoApp, float translateX, View view, float scrollProgress) {
        float translate;
        float rotation;
        float scale;
        float xpivot;
        float ypivot;
        float alpha = 1.0f;
        if (this.overscroll && Math.abs(translateX) >= 0.9f) {
            // Overscroll: slide the scaled page within its spare width.
            int pageWidth = view.getMeasuredWidth();
            float inset = (pageWidth - pageWidth * view.getScaleX() - this.currentPage * 2) / 2.0f;
            this.state.translateX = inset * (scrollProgress - 1.0f) * translateX;
            this.state.useMatrix = true;
            // Alpha is held at 0.9 during overscroll instead of following scrollProgress.
            this.state.alpha = 0.9f;
            this.state.alphaSet = true;
        } else {
            if (translateX < 0.0f) {
                // Example with width 1000 and interpolated t = 1: translate = -500 * 0.293, about
                // -146 px, with rotation -45 degrees and scale left at 1.
                float t = this.rotateInterpolator.getInterpolation(Math.abs(translateX));
                xpivot = ((float) view.getMeasuredWidth()) / 2.0f;
                translate = (t * -1.0f) * ((float) view.getMeasuredWidth()) / 2.0f * edgeFactor;
                scale = 1.0f;
                rotation = -45.0f * (t * 1.0f);
                ypivot = ((float) view.getMeasuredHeight()) / 2.0f;
            } else {
                // Rotation follows the accelerating curve and reaches 80 degrees at 1. Scale runs
                // from 1 down to 0.7 as shrink goes from 0 to 1, and alpha decelerates from
                // 1-|translateX|.
                float turn = this.zoomInterpolator.getInterpolation(Math.abs(translateX));
                translate = translateX * ((float) view.getMeasuredWidth()) * view.getScaleX();
                rotation = 80.0f * turn;
                float shrink = this.translateInterpolator.getInterpolation(Math.abs(translateX));
                scale = (0.7f * shrink) + (1.0f - shrink);
                alpha = this.fadeInterpolator.getInterpolation(1.0f - Math.abs(translateX));
                xpivot = 0.0f;
                ypivot = ((float) view.getMeasuredHeight()) / 2.0f;
            }
            this.state.pivotX = ViewTransforms.pivotScaledX(view, xpivot);
            this.state.pivotY = ViewTransforms.pivotScaledY(view, ypivot);
            this.state.cameraRotateY = rotation;
            this.state.scaleX = scale;
            this.state.scaleY = scale;
            this.state.useMatrix = true;
            this.state.alpha = alpha;
            this.state.alphaSet = true;
            // In orientation 0, right-to-left pages replace translate with the scroll-cancelling
            // shift, fullundoApp pages get none, and other pages keep the computed value. Any
            // other orientation adds the cancelling shift, which zeroes the positive-side
            // translate exactly.
            if (this.orientation == 0) {
                if (rightToLeft) {
                    translate = (-translateX) * ((float) view.getMeasuredWidth()) * view.getScaleX();
                } else if (fullundoApp) {
                    translate = 0.0f;
                }
            } else {
                translate += -1.0f * (((float) view.getMeasuredWidth()) * translateX * view.getScaleX());
            }
            this.state.translateX = translate;
        }
        return true;
    }
}
