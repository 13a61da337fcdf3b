/*
 * update stores the page count and the current page. Only a changed count asks for layout, since
 * the measured width depends on the count alone. Every dot occupies a cell as wide and tall as the
 * larger of the two drawables, so moving the active dot never shifts the row.
 */
package com.vivo.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.launcher.R;

/**
 * Page dots: one normal drawable per page in a centred row, the active drawable on the current
 * page.
 */
public class BBKCountIndicator extends View {
    private Drawable normalDrawable;
    private Drawable activeDrawable;
    private int current = 0;
    private int total = 0;
    private int gap;

    public BBKCountIndicator(Context context) {
        this(context, null);
    }

    public BBKCountIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalDrawable = context.getResources().getDrawable(R.drawable.screen_normal_indicator);
        activeDrawable = context.getResources().getDrawable(R.drawable.screen_active_indicator);
        // 6 dp in pixels: 18 at density 3.
        gap = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    public final void setNormalDrawable(Drawable drawable) {
        normalDrawable = drawable;
        // A new drawable can change the cell size, so the view is laid out and redrawn.
        requestLayout();
        invalidate();
    }

    public final void setActiveDrawable(Drawable drawable) {
        activeDrawable = drawable;
        requestLayout();
        invalidate();
    }

    /**
     * Shows total dots with the one at current active. A current outside 0..total-1 leaves every
     * dot normal.
     */
    public final void update(int current, int total) {
        if (this.total != total) {
            this.total = total;
            requestLayout();
        }
        this.current = current;
        invalidate();
    }

    public final void setCurrentPage(int page) {
        update(page, total);
    }

    public final int getCurrentPage() {
        return current;
    }

    /**
     * x and y are in the parent's coordinates, like the view's own bounds.
     */
    public final boolean containsPoint(int x, int y) {
        // Right and bottom are exclusive; a view that is not VISIBLE contains no point.
        return getVisibility() == View.VISIBLE && x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
    }

    private int dotWidth() {
        return Math.max(normalDrawable.getIntrinsicWidth(), activeDrawable.getIntrinsicWidth());
    }

    private int dotHeight() {
        return Math.max(normalDrawable.getIntrinsicHeight(), activeDrawable.getIntrinsicHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five 12-pixel dots with an 18-pixel gap need 5*12 + 4*18 = 132; no dots need 0 rather
        // than a negative width.
        int width = total > 0 ? total * dotWidth() + (total - 1) * gap : 0;
        // resolveSize lets the parent's spec limit or override the wanted size; the height is one
        // cell even with no dots.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(dotHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = dotWidth();
        int h = dotHeight();
        // Centres the row in the whole width, padding ignored: a 300-pixel view with a 132-pixel
        // row starts at 84.
        int x = (getWidth() - (total * w + (total - 1) * gap)) / 2;
        int y = (getHeight() - h) / 2;
        for (int i = 0; i < total; i++) {
            Drawable d = i == current ? activeDrawable : normalDrawable;
            // Each drawable is stretched to the full cell, whatever its own size.
            d.setBounds(x, y, x + w, y + h);
            d.draw(canvas);
            x += w + gap;
        }
    }
}
