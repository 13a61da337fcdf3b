/*
 * Arranges pageCount vertical slices of each page on a ring seen through a 3D camera, so a scroll
 * spins the ring and each slice swings round in depth. transformPage is called once per slice
 * index (offset): it clips the state to that slice, then sets the slice's rotation, depth and
 * sideways shift from its ring angle. A factor blends the ring geometry in near rest and fades the
 * page out near ±1. The arrived flag is shared by every call on this instance; together with the
 * inherited settled flag, it decides whether the ring eases in again at rest. mapIndex mirrors
 * slice order for a negative scroll.
 */
package com.vivo.launcher.classic.pagetransform;

import android.animation.TimeInterpolator;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.vivo.launcher.classic.transition.ViewTransforms;

public final class CarouselTransform extends PageTransform {
    private float anglePerPage;
    private TimeInterpolator interpolator;
    private float radius;
    boolean arrived;

    /**
     * anglePerPage becomes 360/8 = 45 degrees, so the four slices span half a circle. radius is
     * recomputed from the page bounds on every transformPage call.
     */
    public CarouselTransform() {
        this.anglePerPage = -1.0f;
        this.radius = -1.0f;
        this.arrived = false;
        this.interpolator = new DecelerateInterpolator();
        this.transformType = "3D";
        this.pageCount = 4;
        this.anglePerPage = 360.0f / ((float) (this.pageCount * 2));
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
    public final int mapIndex(int pageOffset, float translate) {
        // Example with pageCount 4: offset 1 maps to 2 when translate <= 0 and stays 1 otherwise.
        return translate <= 0.0f ? (this.pageCount - pageOffset) - 1 : pageOffset;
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
    public final boolean transformPage(int offset, boolean rightToLeft, boolean fullundoApp, float pageOffset, View page, float scrollProgress) {
        float factor;
        Rect visualBounds = new Rect();
        ViewTransforms.getVisualBounds(page, visualBounds);
        if (this.overscroll && Math.abs(pageOffset) >= 0.9f) {
            // Overscroll: slide the scaled page within its spare width.
            int pageWidth = page.getMeasuredWidth();
            float inset = (pageWidth - pageWidth * page.getScaleX() - this.currentPage * 2) / 2.0f;
            this.state.translateX = inset * (scrollProgress - 1.0f) * pageOffset;
            this.state.useMatrix = true;
            this.state.alpha = scrollProgress;
            this.state.alphaSet = true;
            // Clips to slice offset, whose width is width/pageCount with integer division. A width
            // of 1000 gives 250 px slices, with slice 1 running from left+250 to left+500.
            this.state.bounds.set(visualBounds.left + ((visualBounds.width() / this.pageCount) * offset), visualBounds.top, visualBounds.left + ((visualBounds.width() / this.pageCount) * (offset + 1)), visualBounds.bottom);
            this.state.clipEnabled = true;
        } else {
            float nearDepth = -page.getMeasuredHeight() * 2.5f;
            if (this.customDepthEnabled) {
                nearDepth = this.customDepth;
            }
            if (nearDepth != -8.0f) {
                this.state.camera.setLocation(0.0f, 0.0f, (page.getResources().getDisplayMetrics().density * nearDepth) / ((float) page.getResources().getDisplayMetrics().densityDpi));
            }
            // Only a left-to-right orientation-0 page gets the scroll shift; the ring offset below
            // is added on top of it.
            if (this.orientation == 0 && !rightToLeft && !fullundoApp) {
                this.state.translateX = ((float) visualBounds.width()) * pageOffset;
            }
            // Pages sit on a ring: z is the depth and x the horizontal position of this page's face.
            this.radius = (((float) visualBounds.width()) * 0.9f) / 2.0f;
            float pivot = ((float) visualBounds.left) + ((float) ((visualBounds.width() / this.pageCount) * (((float) offset) + 0.5f)));
            // Example: offset 0 at rest gives an angle of -67.5. Because fastSin of the angle plus
            // 90 degrees is its cosine, z = radius*(1-cos angle) and x = radius*sin angle plus the
            // centre.
            float angle = (-90.0f + (this.anglePerPage * (((float) offset) + 0.5f))) - (180.0f * pageOffset);
            float z = this.radius * (1.0f - ViewTransforms.fastSin(0.01745329f * angle + 1.5707964f));
            float x = ((this.radius * ViewTransforms.fastSin(0.01745329f * angle)) + ((float) visualBounds.left)) + (((float) visualBounds.width()) / 2.0f);
            // factor equals 1+cos(angle), clamped to 0.4..1. An angle of -67.5 gives 1.38, clamped
            // to 1; offset 0 at pageOffset 0.5 gives an angle of -157.5 and 0.08, clamped to 0.4.
            // Past 0.9 the factor is multiplied by (1-|pageOffset|)*10, so 0.4 at 0.95 becomes 0.2
            // and reaches 0 at 1.
            factor = 2.0f - (z / this.radius);
            if (factor > 1.0f) {
                factor = 1.0f;
            } else if (factor < 0.4f) {
                factor = 0.4f;
            }
            if (Math.abs(pageOffset) > 0.9f) {
                factor = (factor * (1.0f - Math.abs(pageOffset))) * 10.0f;
            }
            float t;
            // Within 0.05 of rest, the ring eases in along the decelerate curve unless arrived is
            // set. With arrived set, settled keeps the full ring; otherwise arrived is cleared so
            // the next call eases in again. Alpha stays at 1 in this band.
            if (Math.abs(pageOffset) < 0.05f) {
                t = Math.abs(pageOffset);
                if (!this.arrived) {
                    factor = this.interpolator.getInterpolation(t / 0.05f);
                } else if (this.settled) {
                    factor = 1.0f;
                } else {
                    this.arrived = false;
                    factor = 1.0f;
                }
            } else {
                // Away from rest, factor only drives alpha and the geometry uses the full ring.
                // The first factor of exactly 1 sets arrived.
                if (factor == 1.0f) {
                    this.arrived = true;
                }
                this.state.alpha = factor;
                this.state.alphaSet = true;
                factor = 1.0f;
            }
            this.state.bounds.set(visualBounds.left + ((visualBounds.width() / this.pageCount) * offset), visualBounds.top, visualBounds.left + ((visualBounds.width() / this.pageCount) * (offset + 1)), visualBounds.bottom);
            this.state.clipEnabled = true;
            this.state.pivotX = pivot;
            TransformState transformState = this.state;
            int top = visualBounds.top;
            transformState.pivotY = (float) ((visualBounds.height() / 2) + top);
            this.state.cameraRotateY = angle * factor;
            // Adds the slice's ring position relative to its pivot, scaled by factor, to any
            // scroll shift set earlier. cameraDepth pushes the slice back by z.
            this.state.translateX += (x - pivot) * factor;
            this.state.cameraDepth = factor * z;
            this.state.useMatrix = true;
        }
        return true;
    }
}
