/*
 * Turns an icon bitmap into a glow. It extracts the icon's alpha mask, builds blurred outer halos
 * and an inner shadow from it with blur filters scaled by screen density, clears the bitmap, and
 * paints the halos back in two colors. Filters and pixel sizes are built once in a static block;
 * each instance owns its Paints and an offset array reused on every call. drawShadow overwrites
 * the passed bitmap in place and leaves the passed canvas with no bitmap.
 */
package com.vivo.launcher.classic;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.vivo.launcher.LauncherApplication;

public final class ShadowRenderer {
    private static final BlurMaskFilter normalBlurMedium;
    private static final BlurMaskFilter normalBlurRegular;
    private static final BlurMaskFilter normalBlurSmall;
    private static final BlurMaskFilter outerBlurLarge;
    private static final BlurMaskFilter outerBlurMedium;
    private static final BlurMaskFilter outerBlurSmall;
    private static final BlurMaskFilter outerBlurTiny;
    /**
     * 12 density units in pixels, truncated: density 1.5 gives 18, density 2.75 gives 33.
     */
    public static final int shadowPx;
    /**
     * One density unit in pixels, truncated; density 2.75 gives 2.
     */
    public static final int unitPx;
    private final Paint alphaPaint = new Paint();
    private final Paint clearPaint;
    /**
     * Per-instance scratch space written on each draw, so one instance should not draw on two
     * threads at once.
     */
    private int[] offsetOut = new int[2];
    private final Paint iconPaint;
    private final Paint shadowPaint;

    static {
        // Every blur radius below is a fixed number of density units, so halos keep the same
        // visual size across screens.
        float f = LauncherApplication.getScreenDensity();
        unitPx = (int) (f * 1.0F);
        shadowPx = (int) (f * 12.0F);
        outerBlurLarge = new BlurMaskFilter(12.0F * f, BlurMaskFilter.Blur.OUTER);
        outerBlurMedium = new BlurMaskFilter(f * 6.0F, BlurMaskFilter.Blur.OUTER);
        outerBlurSmall = new BlurMaskFilter(f * 2.0F, BlurMaskFilter.Blur.OUTER);
        outerBlurTiny = new BlurMaskFilter(f * 1.0F, BlurMaskFilter.Blur.OUTER);
        normalBlurMedium = new BlurMaskFilter(f * 6.0F, BlurMaskFilter.Blur.NORMAL);
        normalBlurRegular = new BlurMaskFilter(4.0F * f, BlurMaskFilter.Blur.NORMAL);
        normalBlurSmall = new BlurMaskFilter(f * 2.0F, BlurMaskFilter.Blur.NORMAL);
    }

    ShadowRenderer() {
        this.iconPaint = new Paint();
        this.shadowPaint = new Paint();
        this.clearPaint = new Paint();
        this.iconPaint.setFilterBitmap(true);
        this.iconPaint.setAntiAlias(true);
        this.shadowPaint.setFilterBitmap(true);
        this.shadowPaint.setAntiAlias(true);
        // DST_OUT erases the destination wherever the source is opaque; this paint carves shapes
        // out of a blurred mask.
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.clearPaint.setFilterBitmap(true);
        this.clearPaint.setAntiAlias(true);
    }

    /**
     * The bitmap must be mutable because the canvas draws into it. After the call it holds only
     * the glow, and the icon pixels are gone.
     */
    final void drawShadow(Bitmap bitmap, Canvas canvas, int outerColor, int innerColor) {
        int[] smallBlurOffset = new int[2];
        Paint alpha = this.alphaPaint;
        if (alpha == null)
            alpha = this.alphaPaint;
        // An alpha-only copy of the icon that the steps below blur and invert.
        Bitmap alphaBitmap = bitmap.extractAlpha(alpha, this.offsetOut);
        this.shadowPaint.setMaskFilter(ShadowRenderer.outerBlurSmall);
        // An OUTER blur paints only outside the shape, giving a 2-unit halo. The returned bitmap
        // is larger than the mask, and its offset tells where to draw it back.
        Bitmap smallBlurBitmap = alphaBitmap.extractAlpha(this.shadowPaint, smallBlurOffset);
        this.shadowPaint.setMaskFilter(ShadowRenderer.outerBlurTiny);
        int[] tinyBlurOffset = new int[2];
        Bitmap tinyBlurBitmap = alphaBitmap.extractAlpha(this.shadowPaint, tinyBlurOffset);
        canvas.setBitmap(alphaBitmap);
        // SRC_OUT with opaque black inverts the mask: pixels outside the icon become opaque, and
        // the icon's own pixels become transparent.
        canvas.drawColor(-16777216, PorterDuff.Mode.SRC_OUT);
        this.shadowPaint.setMaskFilter(ShadowRenderer.normalBlurSmall);
        int[] normalOffset = new int[2];
        // A NORMAL blur of the inverted mask bleeds into the icon's area; that bleed becomes the
        // inner shadow.
        Bitmap normalBlurBitmap = alphaBitmap.extractAlpha(this.shadowPaint, normalOffset);
        canvas.setBitmap(normalBlurBitmap);
        // Drawn at minus the offset, the inverted mask lines up with the blurred bitmap. DST_OUT
        // then erases the blur outside the icon, leaving only the part inside the shape.
        canvas.drawBitmap(alphaBitmap, -normalOffset[0], -normalOffset[1], this.clearPaint);
        // These two rects clear the left and top margins that the blur added beyond the mask, each
        // as wide as minus the offset.
        canvas.drawRect(0.0F, 0.0F, -normalOffset[0], normalBlurBitmap.getHeight(), this.clearPaint);
        canvas.drawRect(0.0F, 0.0F, normalBlurBitmap.getWidth(), -normalOffset[1], this.clearPaint);
        canvas.setBitmap(bitmap);
        // CLEAR wipes the original icon, so only the layers drawn next remain.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Alpha-only bitmaps take their color from the paint: the inner shadow and the 2-unit halo
        // use outerColor, then the 1-unit halo is drawn on top in innerColor.
        this.iconPaint.setColor(outerColor);
        canvas.drawBitmap(normalBlurBitmap, normalOffset[0], normalOffset[1], this.iconPaint);
        canvas.drawBitmap(smallBlurBitmap, smallBlurOffset[0], smallBlurOffset[1], this.iconPaint);
        this.iconPaint.setColor(innerColor);
        canvas.drawBitmap(tinyBlurBitmap, tinyBlurOffset[0], tinyBlurOffset[1], this.iconPaint);
        // Detaches the caller's canvas from the bitmap; the caller must set a bitmap again before
        // drawing with it.
        canvas.setBitmap(null);
        // The temporary masks are recycled here, while the passed bitmap is kept.
        tinyBlurBitmap.recycle();
        smallBlurBitmap.recycle();
        normalBlurBitmap.recycle();
        alphaBitmap.recycle();
    }
}
