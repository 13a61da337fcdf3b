/*
 * View that draws a progress arc from a CircleProgressState holding its bounds, paint and angles.
 * setProgress clamps the value and invalidates, onDraw sweeps the arc in proportion to the value,
 * and onSizeChanged recomputes the bounds so the stroke fits inside the view.
 */
package com.evmerel.appstore.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress
  extends View
{
  private CircleProgressState arcState = new CircleProgressState(this);
  private Drawable background;
  private int max = 0;
  private int progress = 0;
  
  public CircleProgress(Context context)
  {
    super(context);
    this.max = 100;
  }
  
  public CircleProgress(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.max = 100;
  }
  
  /**
   * Clamps to the range 0 to max before redrawing: with max 100, -5 becomes 0 and 150 becomes 100.
   */
  public final synchronized void setProgress(int progress)
  {
    this.progress = progress;
    if (this.progress < 0) {
      this.progress = 0;
    }
    if (this.progress > this.max) {
      this.progress = this.max;
    }
    invalidate();
  }
  
  @Override
  public void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // Full progress sweeps 340 degrees, not a full circle: 50 of 100 gives 170. state.alpha is
    // passed as the start angle and state.isRunning as the useCenter flag of drawArc.
    float f = 340.0F * ((float)this.progress / this.max);
    CircleProgressState state = this.arcState;
    canvas.drawArc(state.bounds, state.alpha, f, state.isRunning, state.paint);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);
    this.background = getBackground();
    // A background's minimum size replaces the spec size as the wanted size, and resolveSize then
    // fits it to the parent's limits.
    if (this.background != null)
    {
      width = this.background.getMinimumWidth();
      height = this.background.getMinimumHeight();
    }
    setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    CircleProgressState state = this.arcState;
    // Bounds are inset by half the stroke so the stroke is not clipped, plus progressAngle when it
    // is nonzero, or else plus the paddings of state.progress. Example: a 100 by 100 view with
    // stroke 10, inset 0 and no padding gives bounds from 5,5 to 95,95.
    if (state.progressAngle != 0) {
      state.bounds.set(state.strokeWidth / 2 + state.progressAngle, state.strokeWidth / 2 + state.progressAngle, w - state.strokeWidth / 2 - state.progressAngle, h - state.strokeWidth / 2 - state.progressAngle);
    } else {
      int paddingLeft = state.progress.getPaddingLeft();
      int paddingRight = state.progress.getPaddingRight();
      int paddingTop = state.progress.getPaddingTop();
      int paddingBottom = state.progress.getPaddingBottom();
      state.bounds.set(paddingLeft + state.strokeWidth / 2, paddingTop + state.strokeWidth / 2, w - paddingRight - state.strokeWidth / 2, h - paddingBottom - state.strokeWidth / 2);
    }
  }
}
