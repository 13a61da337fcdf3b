package com.vivo.launcher.classic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.vivo.launcher.LauncherComponents;

/**
 * Draws a layout's inner content scaled to fit and centred, through an offscreen bitmap in compat
 * mode.
 */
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
     * Layer type 0 is LAYER_TYPE_NONE. The cache bitmap is recycled only when this view owns one.
     */
    public final void release() {
        layout = null;
        setLayerType(0, null);
        if ((useCache) && (cache != null)) {
            cache.recycle();
            cache = null;
        }
    }

    /**
     * A layout must be set. Nothing is drawn when the inner layout is null, the cache is missing
     * or recycled, or any size is zero.
     */
    protected final void onDraw(Canvas canvas) {
        CellLayoutChildren localCellLayout2 = layout.getInnerLayout();
        if (localCellLayout2 == null) {
            return;
        }
        int k;
        int l;
        int i;
        int j;
        if (useCache) {
	        if ((cache == null) || (cache.isRecycled())) {
	            return;
	        }
	        
	        float f1;
	        float f2;
	        float f3;
	        float f4;
	        i = getPaddingLeft() + getPaddingRight();
	        j = getPaddingTop() + getPaddingBottom();
	        k = getMeasuredWidth();
	        l = getMeasuredHeight();
	        int i1 = localCellLayout2.getMeasuredWidth();
	        int i2 = localCellLayout2.getMeasuredHeight();
	        if ((k <= 0) || (l <= 0) || (i1 <= 0) || (i2 <= 0)) {
	            return;
	        }
        
	        f3 = (k - i) * 1.0F / i1;
	        f4 = (l - j) * 1.0F / i2;
	        // The smaller ratio keeps the whole content inside the view: a 200x300 view over a
	        // 400x400 layout gives 0.5.
	        float f5 = Math.min(f3, f4);
	        // The same bitmap is reused every frame, so the previous frame must be cleared.
	        cache.eraseColor(0);
	        
	        int m = cacheCanvas.save();
	        cacheCanvas.setBitmap(cache);
	        cacheCanvas.clipRect(0, 0, k, l);
	        f1 = i1 * f5;
	        f2 = i2 * f5;
	        // Centres the scaled content in the full view; 200x200 content in a 200x300 view
	        // shifts down by 50.
	        cacheCanvas.translate(-(int)((f1 - k) / 2.0F), -(int)((f2 - l) / 2.0F));
	        cacheCanvas.scale(f5, f5);
	        localCellLayout2.drawRotatedChildren(cacheCanvas);
	        // Detaches the bitmap so the canvas does not keep the cache after drawing.
	        cacheCanvas.setBitmap(null);
	        cacheCanvas.restoreToCount(m);
	        
	        canvas.save();
	        canvas.drawBitmap(cache, 0.0F, 0.0F, paint);
	        canvas.restore();
        } else {
        	i = getPaddingLeft() + getPaddingRight();
	        j = getPaddingTop() + getPaddingBottom();
	        k = getMeasuredWidth();
	        l = getMeasuredHeight();
	        int i1 = localCellLayout2.getMeasuredWidth();
	        int i2 = localCellLayout2.getMeasuredHeight();
	
	        float f1;
	        float f2;
	        float f3;
	        float f4;
	        if ((k <= 0) || (l <= 0) || (i1 <= 0) || (i2 <= 0)) {
	            return;
	        }
	        f3 = (k - i) * 1.0F / i1;
	        f4 = (l - j) * 1.0F / i2;
	        float f5 = Math.min(f3, f4);
	
	        canvas.save();
	        f1 = i1 * f5;
	        f2 = i2 * f5;
	        canvas.translate(-(int)((f1 - k) / 2.0F), -(int)((f2 - l) / 2.0F));
	        canvas.scale(f5, f5);
	        localCellLayout2.drawRotatedChildren(canvas);
	        canvas.restore();
        }
    }

    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects zero sizes, so the old cache is kept until a real size
        // arrives.
        if ((useCache) && (w > 0) && (h > 0)) {
            if (cache != null) {
                cache.recycle();
            }
            cache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
    }
}
