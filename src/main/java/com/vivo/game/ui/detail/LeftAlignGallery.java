package com.vivo.game.ui.detail;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class LeftAlignGallery extends Gallery {
	// Width Gallery takes up
	private int galleryWidth;
	// Does the first child still need to be measured?
	private boolean pendingResize;

	// Gallery image spacing
	private int spacing;

	private int childWidth;
	private int childPaddingLeft;

	public LeftAlignGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LeftAlignGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Get spacing
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.spacing });
		spacing = a.getDimensionPixelSize(0, 9);
		a.recycle();

		setStaticTransformationsEnabled(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (!pendingResize) {
			// Get width gallery takes up
			galleryWidth = w;
			// Set layout params, to set location later when children added 
			getLayoutParams().width = galleryWidth;
			// Need to measure the first child
			pendingResize = true;
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		camera.save();
		final Matrix matrix = t.getMatrix();
		// Get child height
		int cHeight = child.getLayoutParams().height;
		// Get child width
		int cWidth = child.getLayoutParams().width;

		// One time - measure the first child
		if (pendingResize) {
			childWidth = getChildAt(0).getWidth();
			childPaddingLeft = getChildAt(0).getPaddingLeft();
			pendingResize = false;
		}
		// Left alignment: shift by half the child width minus half the gallery width
		camera.translate(childWidth/2 + childPaddingLeft + spacing - galleryWidth / 2, 0, 0);

		// Apply transformation
		camera.getMatrix(matrix);
		camera.restore();
		return true;
	}

	private Camera camera = new Camera();

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

}
