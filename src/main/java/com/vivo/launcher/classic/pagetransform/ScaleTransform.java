/*
 * Shrinks and fades pages about their centre as they scroll away. Scale goes from 1 to 0.74 along
 * a soft decelerating curve of |translateX|, and alpha follows an accelerating curve of
 * 1-|translateX|. No camera rotation is set, so applyTransform always builds a flat matrix.
 * Overscroll instead slides the page within its spare width and fades it with scrollProgress.
 */
package com.vivo.launcher.classic.pagetransform;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.vivo.launcher.classic.transition.SoftDecelerateInterpolator;
import com.vivo.launcher.classic.transition.ViewTransforms;

public final class ScaleTransform extends PageTransform {
    private TimeInterpolator alphaInterpolator;
    private TimeInterpolator scaleInterpolator;

    public ScaleTransform() {
        this.transformType = "2D";
        this.scaleInterpolator = new SoftDecelerateInterpolator();
        this.alphaInterpolator = new AccelerateInterpolator(0.9f);
    }

    @Override
    public final boolean isTransformed() {
        return true;
    }

    @Override
    public final boolean transformPage(int offset, boolean rightToLeft, boolean fullundoApp, float translateX, View page, float scrollProgress) {
        if (this.overscroll && Math.abs(translateX) >= 0.9f) {
            // Overscroll: slide the scaled page within its spare width.
            int pageWidth = page.getMeasuredWidth();
            float inset = (pageWidth - pageWidth * page.getScaleX() - this.currentPage * 2) / 2.0f;
            this.state.translateX = inset * (scrollProgress - 1.0f) * translateX;
            this.state.useMatrix = true;
            this.state.alpha = scrollProgress;
            this.state.alphaSet = true;
        } else {
            float t = this.scaleInterpolator.getInterpolation(Math.abs(translateX));
            this.state.pivotX = ViewTransforms.pivotScaledX(page, ((float) page.getWidth()) / 2.0f);
            this.state.pivotY = ViewTransforms.pivotScaledY(page, ((float) page.getHeight()) / 2.0f);
            // Linear blend of 1 and 0.74 by t: t = 0.5 gives 0.87 and t = 1 gives 0.74.
            this.state.scaleX = ((1.0f - t) * 1.0f) + (0.74f * t);
            this.state.scaleY = this.state.scaleX;
            this.state.useMatrix = true;
            this.state.alpha = this.alphaInterpolator.getInterpolation(1.0f - Math.abs(translateX));
            this.state.alphaSet = true;
            // Orientation 0 shifts only right-to-left or fullundoApp pages against the scroll; the
            // others keep zero. Other orientations always apply that shift: for a page of width
            // 1000 at offset 0.5 and scale 1, it is -500.
            if (this.orientation == 0) {
                if (rightToLeft || fullundoApp) {
                    this.state.translateX = ((-translateX) * ((float) page.getMeasuredWidth())) * page.getScaleX();
                }
            } else {
                this.state.translateX = 1.0f * ((((float) page.getMeasuredWidth()) * translateX) * page.getScaleX()) * -1.0f;
            }
        }
        return true;
    }
}
