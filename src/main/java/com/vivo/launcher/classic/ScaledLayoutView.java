/*
 * Draws a shrunken copy of a cell layout's children, scaled uniformly to fit within the padding
 * and centred in the view. In compat mode, read once at construction, drawing goes through an
 * offscreen ARGB bitmap sized in onSizeChanged and is then copied to the screen. Otherwise the
 * children are drawn straight onto the canvas. setLayout must be called before the first draw, and
 * release detaches the layout and frees the bitmap.
 */
package com.vivo.launcher.classic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.vivo.launcher.LauncherComponents;

public final class ScaledLayoutView extends View {
    private Bitmap cache;
    private boolean useCache;
    private CellLayout layout;
    private Canvas cacheCanvas;
    private Paint paint;
    
    public ScaledLayoutView(Context paramContext) {
        super(paramContext);
        useCache = false;
        setWillNotDraw(false);
        if (LauncherComponents.needsCompatMode) {
            useCache = true;
            cacheCanvas = new Canvas();
            paint = new Paint();
        }
    }

    public final CellLayout getLayout() {
        return layout;
    }

    public final void setLayout(CellLayout cellLayout) {
        layout = cellLayout;
    }

    /**
     * The cache bitmap is recycled only when this view owns one.
     */
    public final void release() {
        layout = null;
        setLayerType(View.LAYER_TYPE_NONE, null);
        if ((useCache) && (cache != null)) {
            cache.recycle();
            cache = null;
        }
    }

    protected final void onDraw(Canvas canvas) {
        CellLayoutChildren localCellLayoutChildren = layout.getInnerLayout();
        if (localCellLayoutChildren == null) {
            return;
        }
        int width;
        int height;
        int horizontalPadding;
        int verticalPadding;
        if (useCache) {
	        // Nothing is drawn until onSizeChanged has made a bitmap, or after release has
	        // recycled it.
	        if ((cache == null) || (cache.isRecycled())) {
	            return;
	        }
	        
	        float scaledWidth;
	        float scaledHeight;
	        float scaleX;
	        float scaleY;
	        horizontalPadding = getPaddingLeft() + getPaddingRight();
	        verticalPadding = getPaddingTop() + getPaddingBottom();
	        width = getMeasuredWidth();
	        height = getMeasuredHeight();
	        int contentWidth = localCellLayoutChildren.getMeasuredWidth();
	        int contentHeight = localCellLayoutChildren.getMeasuredHeight();
	        // A zero size on either side would give a zero or infinite scale, so drawing waits
	        // until both the view and the content are measured.
	        if ((width <= 0) || (height <= 0) || (contentWidth <= 0) || (contentHeight <= 0)) {
	            return;
	        }
        
	        scaleX = (width - horizontalPadding) * 1.0F / contentWidth;
	        scaleY = (height - verticalPadding) * 1.0F / contentHeight;
	        // Example: a 300x400 view with 20 px total padding each way and 700x760 content gives
	        // scaleX 0.4 and scaleY 0.5. The smaller value, 0.4, keeps all of the content inside.
	        float scale = Math.min(scaleX, scaleY);
	        // Cleared to transparent on every draw so pixels from the last frame don't show
	        // through.
	        cache.eraseColor(0);
	        
	        int saveCount = cacheCanvas.save();
	        cacheCanvas.setBitmap(cache);
	        cacheCanvas.clipRect(0, 0, width, height);
	        scaledWidth = contentWidth * scale;
	        scaledHeight = contentHeight * scale;
	        // Centring uses the full view size rather than the padded size. In the example,
	        // 280x304 content in 300x400 shifts by (10, 48).
	        cacheCanvas.translate(-(int)((scaledWidth - width) / 2.0F), -(int)((scaledHeight - height) / 2.0F));
	        cacheCanvas.scale(scale, scale);
	        localCellLayoutChildren.drawRotatedChildren(cacheCanvas);
	        cacheCanvas.setBitmap(null);
	        cacheCanvas.restoreToCount(saveCount);
	        
	        canvas.save();
	        canvas.drawBitmap(cache, 0.0F, 0.0F, paint);
	        canvas.restore();
        } else {
        	horizontalPadding = getPaddingLeft() + getPaddingRight();
	        verticalPadding = getPaddingTop() + getPaddingBottom();
	        width = getMeasuredWidth();
	        height = getMeasuredHeight();
	        int contentWidth = localCellLayoutChildren.getMeasuredWidth();
	        int contentHeight = localCellLayoutChildren.getMeasuredHeight();
	
	        float scaledWidth;
	        float scaledHeight;
	        float scaleX;
	        float scaleY;
	        if ((width <= 0) || (height <= 0) || (contentWidth <= 0) || (contentHeight <= 0)) {
	            return;
	        }
	        scaleX = (width - horizontalPadding) * 1.0F / contentWidth;
	        scaleY = (height - verticalPadding) * 1.0F / contentHeight;
	        float scale = Math.min(scaleX, scaleY);
	
	        // Same fit and centring as the cached branch. Save and restore keep the transform from
	        // leaking into later drawing.
	        canvas.save();
	        scaledWidth = contentWidth * scale;
	        scaledHeight = contentHeight * scale;
	        canvas.translate(-(int)((scaledWidth - width) / 2.0F), -(int)((scaledHeight - height) / 2.0F));
	        canvas.scale(scale, scale);
	        localCellLayoutChildren.drawRotatedChildren(canvas);
	        canvas.restore();
        }
    }

    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap is rebuilt at each new positive size and the old one is recycled first.
        // Without compat mode nothing is allocated.
        if ((useCache) && (w > 0) && (h > 0)) {
            if (cache != null) {
                cache.recycle();
            }
            cache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
    }
}
