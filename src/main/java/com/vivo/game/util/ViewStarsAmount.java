/*
 * Draws a five-row rating bar chart into a bitmap and returns it as a drawable. createRateBitmap
 * reads sizes from resources and makes sure the parent view has a height to split into rows. For
 * each row it draws a label, a bar whose length is the row's count divided by the largest count,
 * times the bar length, and the count itself. The fields are refilled on each call and used only
 * inside it.
 */
package com.vivo.game.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.vivo.launcher.R;

import java.util.ArrayList;
import java.util.Collections;

public class ViewStarsAmount extends View {
    private Context context = null;

    private int textWidth = 0;
    private int textHeight = 0;
    private int parentHeight = 0;
    private int screenWidth = 0;

    private int rowHeight = 0;

    private int rightPadding = 0;
    private int bottomPadding = 0;
    private int rateBarLength = 0;

    /**
     * Copy of the five counts in reverse input order; row i draws sortedRates.get(i).
     */
    private ArrayList sortedRates;

    private Paint textPaint = new Paint();

    private String[] starLabels = { "5星", "4星", "3星", "2星", "1星" };

    public ViewStarsAmount(Context context) {
	this(context, null);
	this.context = context;
    }

    public ViewStarsAmount(Context context, AttributeSet attrs) {
	this(context, attrs, 0);
	this.context = context;
    }

    public ViewStarsAmount(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	this.context = context;
    }

    public final BitmapDrawable createRateBitmap(ArrayList starRates) {
	Resources rsrc = context.getResources();
	int textSize = rsrc
		.getDimensionPixelSize(R.dimen.star_text_fontsize);
	rightPadding = rsrc.getDimensionPixelSize(R.dimen.star_padding_right);
	bottomPadding = rsrc
		.getDimensionPixelSize(R.dimen.star_padding_bottom);

	rateBarLength = rsrc.getDimensionPixelSize(R.dimen.star_rate_length);

	// Requires this view to have a parent and a grandparent. If the parent is still unmeasured,
	// the grandparent is measured at its own current size so the parent gets a height.
	View mParent = (View) getParent();
	if (mParent.getMeasuredHeight() <= 0) {
	    int widthSpec = MeasureSpec.makeMeasureSpec(
		    ((View) mParent.getParent()).getMeasuredWidth(),
		    MeasureSpec.EXACTLY);
	    int heightSpec = MeasureSpec.makeMeasureSpec(
		    ((View) mParent.getParent()).getMeasuredHeight(),
		    MeasureSpec.EXACTLY);
	    ((View) mParent.getParent()).measure(widthSpec, heightSpec);
	}
	parentHeight = mParent.getMeasuredHeight();

	DisplayMetrics dm = getResources().getDisplayMetrics();
	screenWidth = dm.widthPixels;

	rowHeight = parentHeight / 5;
	textPaint.setColor(getResources().getColor(R.color.comment_star_rate));
	textPaint.setTextSize(textSize);

	Rect rect = new Rect();
	textPaint.getTextBounds(starLabels[0], 0, starLabels[0].length(), rect);
	// Only the first label is measured; every row's bar starts after this width.
	textWidth = rect.width();
	textHeight = rect.height();

	sortedRates = new ArrayList();
	// Needs at least five Integer entries. Example: [10, 20, 0, 5, 40] becomes [40, 5, 0, 20, 10],
	// so the last input count is drawn on row 0.
	for (int i = 0; i < 5; i++) {
	    sortedRates.add(starRates.get(i));
	}
	Collections.reverse(sortedRates);
	// Sorts the caller's list in place into descending order to read the maximum; every entry,
	// even past the fifth, counts toward it.
	Collections.sort(starRates);
	Collections.reverse(starRates);
	int maxRate = (Integer) starRates.get(0);

	// 70% of the screen width, e.g. 756 pixels on a 1080-pixel screen, and as tall as the parent.
	int bitmapWidth = (int) (screenWidth * 0.7);
	Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, parentHeight,
		android.graphics.Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas();
	canvas.setBitmap(bitmap);

	float biliScreen = 0;
	for (int i = 0; i < 5; i++) {
	    // With a zero maximum the ratio stays 0 and no bars are drawn, which avoids a division by
	    // zero. For a maximum of 40, a count of 5 gives a bar 0.125 of rateBarLength long.
	    if (maxRate > 0) {
		biliScreen = (float) ((Integer) sortedRates.get(i))
			/ (float) maxRate;
	    }

	    float x = textWidth + rightPadding;
	    float y = rowHeight * i;
	    float wid = rateBarLength * biliScreen;
	    float hei = rowHeight * i + textHeight;
	    canvas.drawText(starLabels[i], 0, rowHeight * i + textHeight,
		    textPaint);
	    if (maxRate > 0) {
		// drawRect takes a right edge. Every bar runs from x for wid pixels.
		canvas.drawRect(x, y, x + wid, hei, textPaint);
	    }
	    canvas.drawText(((Integer) sortedRates.get(i)).toString(),
		    x + rateBarLength + rightPadding, rowHeight * i + textHeight,
		    textPaint);
	}
	return new BitmapDrawable(getResources(), bitmap);
    }
}
