/*
 * Shows a copy of a dragged bitmap as a floating view in the launcher's DragLayer. The constructor
 * copies the bitmap region, computes the pickup scale and builds a 220 ms animator. showAt adds
 * the view to the drag layer, places it and starts that animator, whose DragViewMoveListener
 * scales the view, shifts offsetX and offsetY toward the dimension offsets and fades it toward
 * targetAlpha. updatePosition then follows the pointer with those offsets added. startAnimation
 * drives fraction, which onDraw uses to cross-fade to the overlay bitmap.
 */
package com.vivo.launcher;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class DragView extends View {
    /**
     * The alpha the view fades to during the pickup animation; at 1.0 the listener leaves alpha
     * untouched.
     */
    static float targetAlpha = 0.7f;
    private Point dragOffset = null;
    private Bitmap bitmap;
    private Bitmap overlay;
    private Rect bounds = null;
    private DragLayer dragLayer = null;
    private Paint paint;
    private int originX;
    private int originY;
    private boolean drawn = false;
    /**
     * Cross-fade progress from 0 to 1, written by DragViewFractionListener; at 0 only the bitmap
     * is drawn.
     */
    float fraction = 0.0f;
    /**
     * Pixel shift added by the pickup animation; updatePosition adds it, truncated to int, to the
     * pointer-based position.
     */
    float offsetX = 0.0f;
    float offsetY = 0.0f;
    ValueAnimator animator;
    private float initialScale = 1.0f;

    public DragView(Launcher launcher, Bitmap bitmap, int xpos, int ypos, int width, int height, float initialScale, float finalScaleDps) {
        super(launcher);
        float scale;
        this.dragLayer = launcher.getDragLayer();
        this.initialScale = initialScale;
        Resources res = getResources();
        float dimensionX = (float) res.getDimensionPixelSize(R.dimen.dragViewOffsetX);
        float dimensionY = (float) res.getDimensionPixelSize(R.dimen.dragViewOffsetY);
        float scaleDps = (float) res.getDimensionPixelSize(R.dimen.dragViewScale);
        if (finalScaleDps > 0.0f) {
            scale = finalScaleDps;
        } else {
            // A positive finalScaleDps is used directly as the end scale. Otherwise, for example,
            // width 100, initialScale 1 and scaleDps 10 give (100 + 10) / 100 = 1.1, so the view
            // grows by scaleDps pixels in width.
            scale = (((float) width) * initialScale) + scaleDps;
            scale /= (float) width;
        }
        this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.animator.setDuration(220);
        this.animator.addUpdateListener(new DragViewMoveListener(this, dimensionX, dimensionY, initialScale, scale));
        // Copies the top-left width by height region, so the source must be at least that large or
        // createBitmap throws.
        this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        this.bounds = new Rect(0, 0, width, height);
        this.originX = xpos;
        this.originY = ypos;
        int ms = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring once with UNSPECIFIED gives the view its bitmap size through onMeasure before
        // any layout pass.
        measure(ms, ms);
        // FILTER_BITMAP_FLAG smooths the bitmap while it is drawn scaled.
        this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    public DragView(Launcher launcher, Bitmap bitmap, int xpos, int ypos, int width, int height) {
        this(launcher, bitmap, xpos, ypos, width, height, 1.0f, -1.0f);
    }

    public final Point getDragOffset() {
        return this.dragOffset;
    }

    /**
     * This animator is not stored, so cancelAnimation cannot stop it; it reaches the view only
     * through the fraction field.
     */
    public final void startAnimation(int duration) {
        ValueAnimator fractionAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fractionAnimator.setDuration((long) duration);
        fractionAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        fractionAnimator.addUpdateListener(new DragViewFractionListener(this));
        fractionAnimator.start();
    }

    public final void showAt(int x, int y) {
        this.dragLayer.addView(this);
        // Type 2 is LAYER_TYPE_HARDWARE, so moving, scaling and fading do not redraw the bitmap
        // each frame; removeFromLayer sets it back to none.
        setLayerType(2, null);
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(0, 0);
        lp.width = this.bitmap.getWidth();
        lp.height = this.bitmap.getHeight();
        lp.customPosition = true;
        setLayoutParams(lp);
        // Example: originX 40 and x 100 give translationX 60.
        setTranslationX((float) (x - this.originX));
        setTranslationY((float) (y - this.originY));
        this.animator.start();
    }

    public final void setOverlay(Bitmap b) {
        this.overlay = b;
    }

    public final Rect getBounds() {
        return this.bounds;
    }

    /**
     * A color of 0 removes the tint; any other color uses SRC_ATOP to recolor drawn pixels while
     * keeping their alpha, and it also tints the overlay, since both share the paint.
     */
    public final void setTintColor(int color) {
        if (this.paint == null) {
            this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        }
        if (color != 0) {
            this.paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        } else {
            this.paint.setColorFilter(null);
        }
        invalidate();
    }

    final void updatePosition(int x, int y) {
        int left = x - this.originX;
        int top = y - this.originY;
        // Adding the offsets keeps the shift from the pickup animation while the view follows the
        // pointer.
        setTranslationX((float) (left + (int) this.offsetX));
        setTranslationY((float) (top + (int) this.offsetY));
    }

    public final boolean isDrawn() {
        return this.drawn;
    }

    public final void cancelAnimation() {
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
        }
    }

    public final void resetOffsets() {
        this.offsetY = 0.0f;
        this.offsetX = 0.0f;
        requestLayout();
    }

    final void removeFromLayer() {
        if (getParent() != null) {
            // The hardware layer is cleared before removal; the call does nothing if the view is
            // not attached.
            setLayerType(0, null);
            this.dragLayer.removeView(this);
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int overlayAlpha;
        this.drawn = true;
        boolean crossFade = this.fraction > 0.0f && this.overlay != null;
        if (crossFade) {
            // Example: fraction 0.25 draws the bitmap at alpha 191 and then the overlay at alpha
            // 63.
            overlayAlpha = (int) ((1.0f - this.fraction) * 255.0f);
            this.paint.setAlpha(overlayAlpha);
        }
        canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
        if (crossFade) {
            // Scales the overlay to the bitmap size; for example, a 96 px bitmap with a 48 px
            // overlay gives a scale of 2.0.
            float scaleX = (((float) this.bitmap.getWidth()) * 1.0f) / ((float) this.overlay.getWidth());
            float scaleY = (((float) this.bitmap.getHeight()) * 1.0f) / ((float) this.overlay.getHeight());
            overlayAlpha = (int) (255.0f * this.fraction);
            this.paint.setAlpha(overlayAlpha);
            canvas.save();
            canvas.scale(scaleX, scaleY);
            canvas.drawBitmap(this.overlay, 0.0f, 0.0f, this.paint);
            canvas.restore();
        }
    }

    @Override
    protected final void onMeasure(int w, int h) {
        // The view is always sized to its bitmap, whatever the parent's measure specs ask for.
        setMeasuredDimension(this.bitmap.getWidth(), this.bitmap.getHeight());
    }

    @Override
    public final void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // The paint alpha is set too, so the bitmap is drawn with the new alpha.
        this.paint.setAlpha((int) (255.0f * alpha));
        invalidate();
    }
}
