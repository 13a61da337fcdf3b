/*
 * Base for the page scroll effects. A caller passes each page through applyTransform, which resets
 * the shared TransformState, lets the subclass's transformPage fill in rotation, scale,
 * translation, pivot, alpha and clipping, then composes these into a Matrix. One TransformState
 * instance is reused and returned on every call, so each result must be consumed before the next
 * call. Flags such as overscroll, settled and enabled are set through setters and read by
 * subclasses on later calls. mapIndex and mapTargetIndex let a subclass remap page indices and
 * return their input unchanged by default.
 */
package com.vivo.launcher.classic.pagetransform;

import android.view.View;

public abstract class PageTransform {
    boolean customDepthEnabled;
    int direction;
    int fromIndex;
    int orientation;
    boolean overscroll;
    public boolean reversed;
    boolean settled;
    int toIndex;
    String transformType;
    boolean enabled = true;
    int currentPage = 0;
    TransformState state = new TransformState();
    int pageCount = 1;
    int scrollOffset = 1;
    /**
     * Subclasses skip Camera.setLocation when the depth equals -8.
     */
    float customDepth = -8.0f;

    public PageTransform() {
            this.fromIndex = -1;
            this.toIndex = -1;
            this.customDepthEnabled = false;
            this.settled = false;
            this.overscroll = false;
        this.reversed = false;
        }

    public final int getPageCount() {
            return this.pageCount;
        }

    public abstract boolean isTransformed();

    public int mapIndex(int overallPage, float position) {
            return overallPage;
    }

    public int mapTargetIndex(int count, int target, int active, float signChange) {
            return target;
    }

    /**
     * pivotX, pivotY, bounds, cameraDepth and the camera location are not reset here, so a
     * subclass that does not write them keeps values from the previous page. surfaceDepth reaches
     * transformPage as its scrollProgress. currentPage is stored before that call because the
     * overscroll paths read it.
     */
    public final TransformState applyTransform(int overallPage, boolean isRtl, boolean isFullundoApp, float position, View view, int currentPage, float surfaceDepth) {
        this.state.alphaSet = false;
        this.state.alpha = 1.0f;
        this.state.useMatrix = false;
        this.state.clipEnabled = false;
        this.state.rotation = 0.0f;
        this.state.cameraRotateX = 0.0f;
        this.state.cameraRotateY = 0.0f;
        this.state.scaleX = 1.0f;
        this.state.scaleY = 1.0f;
        this.state.translateX = 0.0f;
        this.state.translateY = 0.0f;
        this.currentPage = currentPage;
        if (!transformPage(overallPage, isRtl, isFullundoApp, position, view, surfaceDepth)) {
            return null;
        }
        if (this.state.useMatrix) {
            this.state.matrix.reset();
            // Flat transform unless the camera has to tilt the page around X or Y.
            if (!(isNonZero(this.state.cameraRotateX) || isNonZero(this.state.cameraRotateY))) {
                this.state.matrix.setTranslate(this.state.translateX, this.state.translateY);
                this.state.matrix.preRotate(this.state.rotation, this.state.pivotX, this.state.pivotY);
                this.state.matrix.preScale(this.state.scaleX, this.state.scaleY, this.state.pivotX, this.state.pivotY);
            } else {
                this.state.camera.save();
                this.state.matrix.preScale(this.state.scaleX, this.state.scaleY, this.state.pivotX, this.state.pivotY);
                this.state.camera.translate(0.0f, 0.0f, this.state.cameraDepth);
                this.state.camera.rotate(this.state.cameraRotateX, this.state.cameraRotateY, -this.state.rotation);
                this.state.camera.getMatrix(this.state.cameraMatrix);
                this.state.cameraMatrix.preTranslate(-this.state.pivotX, -this.state.pivotY);
                this.state.cameraMatrix.postTranslate(this.state.pivotX + this.state.translateX, this.state.pivotY + this.state.translateY);
                this.state.matrix.postConcat(this.state.cameraMatrix);
                this.state.camera.restore();
            }
        }
        // When disabled, the matrix and clip still apply, but alphaSet tells the caller to ignore
        // alpha.
        if (!this.enabled) {
            this.state.alphaSet = false;
        }
        return this.state;
    }

    public final void setEnabled(boolean enable) {
            this.enabled = enable;
        }

    public abstract boolean transformPage(int pageIndex, boolean rightToLeft, boolean fullundoApp, float translate, View page, float scrollProgress);

    public final void setSettled(boolean isSettled) {
            this.settled = isSettled;
        }

    public final boolean isHorizontal() {
            return this.direction == 0;
        }

    public final void disableCustomDepth() {
            this.customDepthEnabled = false;
        }

    private static boolean isNonZero(float value) {
            // Values within ±0.001 count as zero, so near-zero rotations take the flat path.
            if (value < -0.001f || value > 0.001f) {
                return true;
            }
            return false;
    }

    public final void setOverscroll(boolean isOver) {
            this.overscroll = isOver;
        }
    }
