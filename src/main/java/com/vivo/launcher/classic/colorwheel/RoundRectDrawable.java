/*
 * Drawable that fills with one colour. With radius 0 it is a plain rectangle over its bounds;
 * otherwise it draws a transparent pass over outerBounds, then a rounded rectangle over
 * innerBounds. Colours live in a RoundRectState: baseColor is the colour as set, and currentColor
 * is baseColor with its alpha scaled by setAlpha. draw and getOpacity read currentColor, and
 * outerBounds gives the intrinsic size.
 */
package com.vivo.launcher.classic.colorwheel;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class RoundRectDrawable extends Drawable {
    private RoundRectState state;
    private final Paint paint;
    private float radius;
    private Rect innerBounds;
    private RectF outerBounds;
    private RectF roundBounds;

    /**
     * Copies the given state's colours into a new state, so drawables from one ConstantState keep
     * separate alpha; null leaves both colours 0, drawing nothing.
     */
    RoundRectDrawable(RoundRectState roundRectState) {
        paint = new Paint();
        radius = 0.0f;
        roundBounds = new RectF();
        innerBounds = new Rect();
        outerBounds = new RectF();
	
    	state = new RoundRectState(roundRectState);
    }

    public RoundRectDrawable() {
    	this(null);
    }

    /**
     * A fresh state starts at colour 0, so any other colour invalidates and then sets both base
     * and current.
     */
    public RoundRectDrawable(int color) {
    	this(null);
    	if (state.baseColor != color || state.currentColor != color) {
    		invalidateSelf();
    		state.currentColor = color;
    		state.baseColor = color;
    	}
    }

	public final void setRadius(float radius) {
		this.radius = radius;
	}

	public final void setInnerBounds(Rect rect) {
		innerBounds = rect;
	}

	public final void setOuterBounds(RectF rect) {
		outerBounds = rect;
	}

	public final void draw(Canvas canvas) {
		if (state.currentColor >>> 24 == 0)
		{
			return;
		}
		paint.setColor(state.currentColor);
		paint.setAntiAlias(true);
		if (radius == 0.0F) {
			canvas.drawRect(getBounds(), paint);
			return;
		}
		paint.setColor(0);
        canvas.drawRoundRect(outerBounds, 0.0F, 0.0F, paint);
        paint.setColor(state.currentColor);
        // Copied into the reused RectF because drawRoundRect takes one; innerBounds must be
        // non-null whenever radius is non-zero.
        Rect rect = innerBounds;
        roundBounds.left = rect.left;
        roundBounds.bottom = rect.bottom;
        roundBounds.top = rect.top;
        roundBounds.right = rect.right;
        canvas.drawRoundRect(roundBounds, radius, radius, paint);
	}

	@Override
	public final int getChangingConfigurations() {
	    return super.getChangingConfigurations() | state.changingConfigs;
	}

	/**
	 * Stores the combined configuration flags, then returns the state object itself rather than a
	 * copy.
	 */
	public final ConstantState getConstantState() {
		state.changingConfigs = getChangingConfigurations();
	    return state;
	}

	public final int getIntrinsicHeight() {
	    return (int)outerBounds.height();
	}

	public final int getIntrinsicWidth() {
	    return (int)outerBounds.width();
	}

    public final int getOpacity() {
	  // Alpha 0 gives TRANSPARENT, 255 gives OPAQUE, anything else TRANSLUCENT.
	  switch (state.currentColor >>> 24) {
	  case 0:
	    return PixelFormat.TRANSPARENT;
	  case 255:
	    return PixelFormat.OPAQUE;
	  }
	  return PixelFormat.TRANSLUCENT;
	}

	@Override
	public final void inflate(Resources resources, XmlPullParser parser, AttributeSet attributeSet)
		    throws IOException, XmlPullParserException {
		    // After the base inflate, currentColor is reset to baseColor, dropping any alpha
		    // applied by setAlpha.
		    super.inflate(resources, parser, attributeSet);
		    int baseColor = state.baseColor;
		    state.currentColor = baseColor;
		    state.baseColor = baseColor;
	}

	@Override
	public final void setAlpha(int alpha) {
		// Scales the base alpha by alpha/255: alpha + (alpha >> 7) maps 0-255 onto 0-256, so >> 8
		// is exact at both ends. Base 255 with 128 gives 129*255 >> 8 = 128; with 255 gives 255.
		int j = ((alpha >> 7) + alpha) * (state.baseColor >>> 24) >> 8;
	    int m = state.currentColor;
	    state.currentColor = j << 24 | 0xFFFFFF & state.baseColor;
	    if (m != state.currentColor) {
	      invalidateSelf();
	    }
	}

	public final void setColorFilter(ColorFilter colorFilter) {
		return;
	}
}
