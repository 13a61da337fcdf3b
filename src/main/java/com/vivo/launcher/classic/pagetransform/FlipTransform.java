/*
 * Flips a page about its leaving edge by 180 degrees per page of scroll and draws it only until it
 * is edge-on at half a page. Each call sets the camera back by 2.67 page heights, places the pivot
 * on the left or right edge, and writes the rotation into TransformState for applyTransform.
 * Beyond half a page, transformPage returns false and applyTransform returns null.
 */
package com.vivo.launcher.classic.pagetransform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;

import com.vivo.launcher.classic.transition.ViewTransforms;

public final class FlipTransform extends PageTransform {
    public FlipTransform() {
        this.transformType = "3D";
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
        if (this.overscroll && Math.abs(translateX) >= 0.9f) {
            // Overscroll: slide the scaled page within its spare width.
            int pageWidth = view.getMeasuredWidth();
            float inset = (pageWidth - pageWidth * view.getScaleX() - this.currentPage * 2) / 2.0f;
            this.state.translateX = inset * (scrollProgress - 1.0f) * translateX;
            // Alpha is not set on this path and stays at 1.
            this.state.useMatrix = true;
        } else if (((double) Math.abs(translateX)) <= 0.5d) {
            int w = view.getWidth();
            int h = view.getHeight();
            // density/densityDpi is 1/160, so a 2000 px tall page places the camera at about -33.4
            // inches. The pivots use getWidth/getHeight, while the shift uses the measured size.
            this.state.camera.setLocation(0.0f, 0.0f, ((((float) (-view.getMeasuredHeight())) * 2.67f) * view.getResources().getDisplayMetrics().density) / ((float) view.getResources().getDisplayMetrics().densityDpi));
            if (translateX < 0.0f) {
                this.state.pivotX = ViewTransforms.pivotScaledX(view, 0.0f);
            } else {
                this.state.pivotX = ViewTransforms.pivotScaledX(view, (float) w);
            }
            this.state.pivotY = ViewTransforms.pivotScaledY(view, ((float) h) / 2.0f);
            // An offset of 0.25 turns the page -45 degrees; 0.5 turns it -90.
            this.state.cameraRotateY = 180.0f * translateX * -1.0f;
            // Orientation 0 shifts only right-to-left or fullundoApp pages; other orientations
            // always apply the same scroll-cancelling shift.
            if (this.orientation == 0) {
                if (rightToLeft || fullundoApp) {
                    this.state.translateX = ((-translateX) * ((float) view.getMeasuredWidth())) * view.getScaleX();
                }
            } else {
                this.state.translateX = (((((float) view.getMeasuredWidth()) * translateX) * view.getScaleX()) * -1.0f) * 1.0f;
            }
            this.state.useMatrix = true;
        } else {
            // Past the halfway point the page is turned away and not drawn.
            return false;
        }
        return true;
    }
}
