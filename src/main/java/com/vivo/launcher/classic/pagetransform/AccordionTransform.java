/*
 * Folds a page like an accordion: as the scroll offset grows, the page turns up to 105 degrees
 * about the edge it leaves by, fades out and is shifted against the offset. transformPage writes
 * the rotation, pivots, alpha and translation into the shared TransformState.
 * PageTransform.applyTransform resets that state before each call and turns it into the final
 * matrix. mapTargetIndex moves the snap target by at most one page, depending on the fractional
 * scroll position.
 */
package com.vivo.launcher.classic.pagetransform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;

import com.vivo.launcher.classic.transition.ViewTransforms;

public final class AccordionTransform extends PageTransform {
    /**
     * Creates the Camera and its Matrix only when the inherited state has none. applyTransform
     * uses both whenever a camera rotation is non-zero, so they must exist before the first call.
     */
    public AccordionTransform() {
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

    // Moves to the neighbouring page for a partial scroll, staying inside 0..pageCount-1.
    @Override
    public final int mapTargetIndex(int pageCount, int pageTarget, int currentPage, float position) {
        int targetPage = pageTarget;
        // Positions 0 and ±1 keep the target. Example with pageCount 5 and target 2: position 0.3
        // gives 3, 0.7 keeps 2, -0.7 gives 1 and -0.3 keeps 2. With target 4 and position 0.3, the
        // candidate 5 fails the bound, so 4 is kept.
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
        if (this.overscroll && Math.abs(translateX) >= 0.9f) {
            // Overscroll: slide the scaled page within its spare width.
            int pageWidth = page.getMeasuredWidth();
            // Example: width 1000, scaleX 0.9 and currentPage 0 give an inset of 50. With
            // scrollProgress 0.5 and translateX 1, the page moves by -25 and its alpha becomes
            // 0.5.
            float inset = (pageWidth - pageWidth * page.getScaleX() - this.currentPage * 2) / 2.0f;
            this.state.translateX = inset * (scrollProgress - 1.0f) * translateX;
            this.state.useMatrix = true;
            this.state.alpha = scrollProgress;
            this.state.alphaSet = true;
        } else {
            int w = page.getMeasuredWidth();
            int h = page.getMeasuredHeight();
            float scaleX = page.getScaleX();
            // Camera distance scales with page height. Camera.setLocation takes inches and
            // density/densityDpi is 1/160, so a 2000 px page puts the camera at about -33.4. A
            // depth equal to -8, the starting value of customDepth, skips setLocation and leaves
            // the camera where it was.
            float nearDepth = -2.67f * ((float) h);
            if (this.customDepthEnabled) {
                nearDepth = this.customDepth;
            }
            if (nearDepth != -8.0f) {
                this.state.camera.setLocation(0.0f, 0.0f, (page.getResources().getDisplayMetrics().density * nearDepth) / ((float) page.getResources().getDisplayMetrics().densityDpi));
            }
            // The hinge is the leading edge (left or top) for negative offsets and the trailing
            // edge otherwise. Direction picks whether the hinge sets pivotX or pivotY; the next
            // block fills the other pivot with the centre.
            if (translateX < 0.0f) {
                if (this.direction == 0) {
                    this.state.pivotX = ViewTransforms.pivotScaledX(page, 0.0f);
                } else {
                    this.state.pivotY = ViewTransforms.pivotScaledY(page, 0.0f);
                }
            } else if (this.direction == 0) {
                this.state.pivotX = ViewTransforms.pivotScaledX(page, (float) w);
            } else {
                this.state.pivotY = ViewTransforms.pivotScaledY(page, (float) h);
            }
            if (this.direction == 0) {
                // At offset 0.5 the page turns -52.5 degrees about Y and alpha drops to 0.5; at ±1
                // it is fully transparent.
                this.state.cameraRotateY = (105.0f * translateX) * -1.0f;
                this.state.pivotY = ViewTransforms.pivotScaledY(page, ((float) h) / 2.0f);
            } else {
                this.state.cameraRotateX = 105.0f * translateX;
                this.state.pivotX = ViewTransforms.pivotScaledX(page, ((float) w) / 2.0f);
            }
            this.state.alpha = 1.0f - Math.abs(translateX);
            this.state.alphaSet = true;
            // In orientation 0, only right-to-left or fullundoApp pages are shifted against the
            // offset. Other pages keep the zero translation that applyTransform set.
            if (this.orientation == 0) {
                if (rightToLeft || fullundoApp) {
                    this.state.translateX = ((translateX * ((float) w)) * scaleX) * -1.0f;
                } else {
                    this.state.translateX = 0.0f;
                }
            } else if (this.direction == 0) {
                this.state.translateX = ((translateX * ((float) w)) * scaleX) * -1.0f;
            } else {
                this.state.translateY = (((translateX * ((float) h)) * page.getScaleY()) * -1.0f) * 1.0f;
            }
            this.state.useMatrix = true;
        }
        return true;
    }
}
