/*
 * Hosts a single ScaledLayoutView that renders a bound CellLayout, sized to fill this view's
 * padded area, and can paint a background drawable behind it. bindLayout, getCellLayout and
 * resetPreview pass straight through to that child, and setShowBackground toggles the background
 * and redraws.
 */
package com.vivo.launcher.classic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.launcher.R;

public class CellLayoutPreview extends ViewGroup {
    private ScaledLayoutView preview;
    private Drawable background;
    private boolean showBackground;

    public CellLayoutPreview(Context context) {
        this(context, null);
    }

    public CellLayoutPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayoutPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // ViewGroups skip onDraw by default; clearing this flag lets the background be painted.
        setWillNotDraw(false);
        Resources res = context.getResources();
        this.background = res.getDrawable(R.drawable.homescreen_preview_bg_currently);

        // Added as the only child, so the measure and layout loops act on the preview alone.
        this.preview  = new ScaledLayoutView(context);
        addView(preview);
    }

    public final ScaledLayoutView getPreview() {
        return preview;
    }

    public final void bindLayout(CellLayout layout) {
        this.preview.setLayout(layout);
    }

    public final void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
        invalidate();
    }

    public final CellLayout getCellLayout() {
        return this.preview.getLayout();
    }

    public final void resetPreview() {
        this.preview.release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painted only when enabled and a drawable was loaded, stretched over the full view bounds
        // including the padding.
        if (showBackground && background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Child coordinates are relative to this view, hence r - l and b - t: a 300-wide view
            // with 10 pixels of padding on each side lays its child out from 10 to 290.
            child.layout(getPaddingLeft(), getPaddingTop(),
                         r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        // Takes the spec sizes whatever their mode, so this view is exactly as large as offered
        // and its child gets that size minus padding, e.g. 300 minus 20 gives 280, measured
        // EXACTLY.
        int w = MeasureSpec.getSize(wSpec);
        int h = MeasureSpec.getSize(hSpec);
        int childWSpec = MeasureSpec.makeMeasureSpec(w - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(h - getPaddingTop() - getPaddingBottom(),
                MeasureSpec.EXACTLY);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(childWSpec, childHeightSpec);
        }
        setMeasuredDimension(w, h);
    }
}
