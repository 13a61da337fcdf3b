/*
 * Measures the paint and title area once, in the constructor, from the display density and two
 * dimension resources, and stores the results in final fields.
 */
package com.vivo.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;

/**
 * Text paint, bounds and line metrics used for application title textures.
 */
public final class AppTitleTexture {

    private final TextPaint paint;

    private final RectF bounds = new RectF();
    private final int leftPadding;
    private final int ascentOffset;
    private final int baseline;
    private final int textWidthPx;
    private final int lineHeightPx;

    private final int densityDpi;
    private float textSize = -1.0f;
    private final float textWidth;

    public AppTitleTexture(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        final float density = displayMetrics.density;
        densityDpi = displayMetrics.densityDpi;

        // Example: at density 2 the padding is 4 px per side, so a 100 px texture width leaves a
        // textWidth of 92.
        final float padding = 2f * density;
        final float textWidth = resources.getDimension(R.dimen.title_texture_width);
        textSize = resources.getDimensionPixelSize(R.dimen.app_title_font_size);
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = (int) textWidth;
        this.textWidth = textWidth - padding - padding;


        paint = new TextPaint();
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(textSize);
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);

        // ascent() is negative above the baseline, hence the negation. With an ascent of -11.1 and
        // a descent of 2.9, ascentOffset is 11 and baseline is 14, the full line height.
        float ascent = -(float) paint.ascent();
        float descent = (float) paint.descent();

        leftPadding = 0;
        ascentOffset = (int) (ascent + 0.5f);
        baseline = (int) (ascent + descent + 0.5f);

        textWidthPx = (int) (bounds.width() + 0.5f);
        lineHeightPx = (int) (baseline * 1 + 0.5f);

        // Centers bounds within textWidthPx; bounds.right was set from an int, so the two widths
        // match and the left edge stays at 0.
        bounds.offsetTo((textWidthPx - bounds.width()) / 2, 0);
    }

}
