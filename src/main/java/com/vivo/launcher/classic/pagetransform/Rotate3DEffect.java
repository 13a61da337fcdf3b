/*
 * A page transform that turns a page as two halves, clipped left and right when direction is 0 and
 * top and bottom otherwise, with pageIndex 0 or 1 choosing the half. Each half turns about the
 * page centre through the camera until it is edge-on at an offset of 0.5, and fades beyond 0.5 on
 * the opposite side. When overscroll passes 0.9, the halves are only shifted and clipped.
 * mapTargetIndex mirrors the index when direction is not 0.
 */
package com.vivo.launcher.classic.pagetransform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import com.vivo.launcher.classic.pagetransform.TransformState;
import com.vivo.launcher.classic.transition.ViewTransforms;

public final class Rotate3DEffect extends PageTransform {
    public Rotate3DEffect() {
        transformType = "3D";
        reversed = true;
        enabled = false;
        pageCount = 2;

        state.invert = true;
        if (state.camera == null) {
            state.camera = new Camera();
            state.cameraMatrix = new Matrix();
        }
    }

    @Override
    public final boolean isTransformed() {
        return true;
    }

    // 方向不为0时返回镜像索引
    @Override
    public final int mapTargetIndex(int pageIndex, int overscrollCount,
            int direction, float transitionProgress) {
        // Worked: pageIndex 5 and overscrollCount 1 with a non-zero direction give 3. With
        // direction 0 the result is overscrollCount, whatever pageIndex is.
        if (direction != 0) {
            return (pageIndex - overscrollCount) - 1;
        }
        return overscrollCount;
    }

    @Override
    public final boolean transformPage(int pageIndex, boolean transitionStart,
            boolean transitionEnd, float translation, View page, float scale) {
        Rect bounds = new Rect();
        ViewTransforms.getVisualBounds(page, bounds);

        if (overscroll && Math.abs(translation) >= 0.9F) {
            int measuredWidth = page.getMeasuredWidth();
            // With scaleX 1, the shift is −currentPage × (scale − 1) × translation.
            float move = (measuredWidth - measuredWidth * page.getScaleX() - currentPage * 2) / 2.0f;
            state.translateX = (scale - 1.0f) * move * translation;
            state.useMatrix = true;

            // pageIndex selects the half. With bounds 400 by 800 and direction 0, half 1 spans x
            // 200 to 400.
            if (direction != 0)
                state.bounds.set(bounds.left, bounds.top + ((bounds.height() / 2) * pageIndex), bounds.right, bounds.top + ((bounds.height() / 2) * (pageIndex + 1)));
            else
                state.bounds.set(bounds.left + ((bounds.width() / 2) * pageIndex), bounds.top, bounds.left + ((bounds.width() / 2) * (pageIndex + 1)), bounds.bottom);

            state.clipEnabled = true;

            return true;
        }

        // In horizontal paging without edge flags, the page moves by its scaled width plus
        // currentPage, times the offset.
        if (orientation == 0
                && !transitionStart && !transitionEnd) {
            state.translateX = (((float) page.getMeasuredWidth()) * page
                    .getScaleX() + currentPage) * translation;
            state.useMatrix = true;
        }
        float r = page.getResources().getDisplayMetrics().density;
        if (direction != 0)
            state.bounds.set(bounds.left, bounds.top + ((bounds
                    .height() / 2) * pageIndex), bounds.right, bounds.top
                    + ((bounds.height() / 2) * (pageIndex + 1)));
        else
            state.bounds.set(bounds.left
                    + ((bounds.width() / 2) * pageIndex), bounds.top,
                    bounds.left + ((bounds.width() / 2) * (pageIndex + 1)),
                    bounds.bottom);

        state.clipEnabled = true;

        // Half 1 fades on the negative side beyond −0.5: −0.75 gives alpha 0.5, reaching 0 at −1.
        // Between −0.5 and 0 nothing more is set.
        if (pageIndex == 1) {
            if (translation < 0.0f) {
                if (translation < -0.5) {
                    state.alpha = 2.0f * (1.0f + translation);
                    state.alphaSet = true;
                }
                return true;
            } else {
                // On the positive side, half 1 turns 180° per unit offset with the camera at −15 ×
                // density. For example, 0.25 gives 45°, and 0.5 reaches 90°, where false is
                // returned from then on.
                if (translation < 0.5) {
                    state.camera.setLocation(0.0f, 0.0f,
                            (-15.0f) * r);
                    if (direction != 0) {
                        state.cameraRotateX = 180.0f * translation;
                    } else {
                        state.cameraRotateY = 180.0f * (-translation);
                    }
                    float px = ((float) page.getMeasuredWidth()) / 2.0f;
                    state.pivotX = ViewTransforms.pivotScaledX(page,
                            px);
                    float py = ((float) page.getMeasuredHeight()) / 2.0f;
                    state.pivotY = ViewTransforms.pivotScaledX(page,
                            py);
                    state.useMatrix = true;
                    return true;
                }
                return false;
            }
        } else {
            // Half 0 mirrors half 1. It turns for offsets between −0.5 and 0 and fades beyond 0.5,
            // where 0.75 gives alpha 0.5.
            if (translation < 0.0f) {
                if (translation > -0.5) {
                    state.camera.setLocation(0.0f, 0.0f,
                            (-15.0f) * r);
                    if (direction != 0) {
                        state.cameraRotateX = 180.0f * translation;
                    } else {
                        state.cameraRotateY = 180.0f * (-translation);
                    }
                    float px = ((float) page.getMeasuredWidth()) / 2.0f;
                    state.pivotX = ViewTransforms.pivotScaledX(page,
                            px);
                    float py = ((float) page.getMeasuredHeight()) / 2.0f;
                    state.pivotY = ViewTransforms.pivotScaledX(page,
                            py);
                    state.useMatrix = true;
                    return true;
                }
                return false;
            } else {
                if (translation > 0.5) {
                    state.alpha = 2.0f * (1.0f - translation);
                    state.alphaSet = true;
                }

                return true;
            }
        }
    }
}
