/*
 * Draws a progress arc whose sweep is progress/max of a full circle, using the oval, start angle,
 * paint and centre flag of a ProgressArc helper built on this view. onSizeChanged fits the oval to
 * the view's size, so onDraw depends on a size change having already happened.
 */
package com.vivo.game.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View {

    private ProgressArc arcHelper = new ProgressArc(this);
    private Drawable backgroundDrawable;
    private int max = 100;
    private int progress = 0;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int drawableW = View.MeasureSpec.getSize(widthMeasureSpec);
        int drawableH = View.MeasureSpec.getSize(heightMeasureSpec);
        // If there is a background, its minimum size is used as the wanted size; otherwise the
        // sizes from the measure specs are used.
        backgroundDrawable = getBackground();
        if (backgroundDrawable != null) {
            drawableW = backgroundDrawable.getMinimumWidth();
            drawableH = backgroundDrawable.getMinimumHeight();
        }
        setMeasuredDimension(resolveSize(drawableW, widthMeasureSpec),
                resolveSize(drawableW, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Float division keeps partial progress from rounding to zero: max 100 and progress 25
        // give a 90 degree sweep.
        float sweepAngle = 360 * ((float) progress / (float) max);
        canvas.drawArc(arcHelper.oval, arcHelper.startAngle, sweepAngle, arcHelper.useCenter, arcHelper.paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A non-zero inset shrinks the oval evenly on all sides; otherwise the view's padding is
        // used. Half the stroke width is taken off either way so the stroke stays inside the
        // bounds, e.g. w 100, stroke 10 and no padding give an oval from 5 to 95.
        if (arcHelper.inset != 0) {
            arcHelper.oval.set(arcHelper.strokeWidth / 2 + arcHelper.inset, arcHelper.strokeWidth / 2 + arcHelper.inset, w
                    - arcHelper.strokeWidth / 2 - arcHelper.inset, h - arcHelper.strokeWidth / 2 - arcHelper.inset);
        } else {
            int left = arcHelper.view.getPaddingLeft();
            int top = arcHelper.view.getPaddingTop();
            int right = arcHelper.view.getPaddingRight();
            int bottom = arcHelper.view.getPaddingBottom();
            arcHelper.oval.set(left + arcHelper.strokeWidth / 2, top + arcHelper.strokeWidth / 2, w - right
                    - arcHelper.strokeWidth / 2, h - bottom - arcHelper.strokeWidth / 2);
        }
    }
}
