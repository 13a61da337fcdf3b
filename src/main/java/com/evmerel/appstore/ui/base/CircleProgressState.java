/*
 * Holds the drawing parameters for a CircleProgress: the arc bounds, a running flag, the current
 * progress angle and a stroke-only anti-aliased Paint. The constructor reads the stroke width from
 * the owner's resources, so the owner must be able to resolve resources when this state is
 * created.
 */
package com.evmerel.appstore.ui.base;

import android.graphics.Paint;
import android.graphics.RectF;

import com.vivo.launcher.R;

final class CircleProgressState {
    /**
     * 包含状态的CircleProgress。
     */
    final CircleProgress progress;

    /**
     * 显示圆弧的矩形范围。
     */
    public RectF bounds = null;

    /**
     * 表示进度条是否正在运行的标识符。
     */
    public boolean isRunning = false;

    /**
     * 当前进度。
     */
    public int progressAngle = 0;

    /**
     * 画笔宽度。
     */
    public int strokeWidth = 0;

    /**
     * 画笔绘制的颜色。
     */
    public int color = 0;

    /**
     * 画笔绘制的透明度。
     */
    public int alpha = 0;

    /**
     * 绘制用画笔。
     */
    public Paint paint = null;

    /**
     * 进度条绘制参数构造函数。
     * @param progress 需要初始化的进度条。
     */
    public CircleProgressState(CircleProgress progress) {
        this.progress = progress;

        bounds = new RectF();
        isRunning = false;
        progressAngle = 0;

        strokeWidth = progress.getResources()
                .getDimensionPixelSize(R.dimen.circle_paint_width);

        // The color is fully opaque ARGB. The separate alpha field is not applied to the paint in
        // this constructor.
        color = 0xFF009CFF;
        alpha = 0x9C;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The paint's stroke width and the strokeWidth field start equal. Changing one later does
        // not change the other.
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
    }

}
