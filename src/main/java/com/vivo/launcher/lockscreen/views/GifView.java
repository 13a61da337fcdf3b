/*
 * Draws either an animated GIF through Movie or a still Bitmap, scaled to fill the view and, if
 * asked, clipped to a circle. Each setImage method first tries to decode the source as a Movie.
 * When that gives null, it decodes the source as a Bitmap instead; when it gives a Movie, any old
 * bitmap is recycled. onDraw rebuilds the scale matrix when the source size changes. It advances
 * the Movie by elapsed uptime and asks for a redraw every 50 ms while animating. While attached, a
 * GifViewCallback is registered with CallbackManager and unregistered on detach.
 */
package com.vivo.launcher.lockscreen.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.vivo.launcher.lockscreen.views.callback.CallbackManager;
import com.vivo.launcher.lockscreen.views.callback.ScreenStateCallback;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
	
	private Movie movie;						// GIF图片源资源
	private Bitmap bitmap;						// 显示图片
	private Context context;
	/**
	 * Uptime of the first animated frame; 0 means not yet set, and onAttachedToWindow resets it so
	 * the animation starts over.
	 */
	private long startTime = 0;                 // 开始时间
	/**
	 * Size the matrix was last built for; a new source of another size triggers a rebuild in
	 * onDraw.
	 */
	private int sourceWidth;                    // 图片原始宽度
	private int sourceHeight;                   // 图片原始高度
	private int viewWidth;                      // View的宽度
	private int viewHeight;                     // View的高度
	private Path clipPath;                      // View的显示区域
	/**
	 * When false, onDraw draws nothing.
	 */
	boolean visible = true;
	private Paint paint;                        // View的画笔
	private Matrix matrix = null;				// 图片的缩放矩阵
	/**
	 * 0 draws without a clip, 1 clips to a circle and 2 to a rounded rectangle; in this class only
	 * setCircleClip changes it.
	 */
	private int shapeMode = 0;                  // 图片显示类型
	/**
	 * Keeps the screen callback from being registered or unregistered twice.
	 */
	private boolean attached = false;           // 是否已注册回调
	private ScreenStateCallback frameListener =new GifViewCallback(this);
	private PaintFlagsDrawFilter drawFilter;
	
	/**
	 * Only the two-argument constructor creates paint and drawFilter; this one leaves both null.
	 */
	public GifView(Context context) {
		super(context, null);
		this.context = context;
	}
	
	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Clears no flags and sets anti-aliasing and bitmap filtering on every draw.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.FILL);
	}

	//设置圆形显示
	public final void setCircleClip() {
		// Takes effect only while clipPath is still null, since onDraw builds the path once and
		// then reuses it.
		shapeMode = 1;
	}
	
	public final void setImageResource(int resId) 
	{
		InputStream is = getResources().openRawResource(resId);
		// Movie.decodeStream gives null for data it cannot read as a movie, and the resource is
		// then decoded again as a bitmap.
		movie = Movie.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (movie == null) 
		{	// 源文件不是GIF图片
			bitmap = BitmapFactory.decodeResource(this.context.getResources(), resId);
		}
		else
		{
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		}
		this.invalidate();
	}
	
	public final void setImagePath(String path) {
		InputStream is = null;
		
		try {
			is = new FileInputStream(path);
			// The stream is made to support mark, with a 1024-byte mark set at its start, before
			// Movie reads it.
			if (!is.markSupported())
			{
				is = new BufferedInputStream(is, 8192);
			}
			is.mark(1024);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("GifView", "setHeadPortrait fail");
			// A file that cannot be opened leaves the current image as it is.
			return;
		}
				
		movie = Movie.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (movie == null) 
		{	// 源文件不是GIF图片
			// The file is opened again, by path, for the bitmap decode.
			bitmap = BitmapFactory.decodeFile(path);
		} 
		else
		{
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		}
		this.invalidate();
	}
	
	/**
	 * With null data the current movie or bitmap is kept, and only a redraw is requested.
	 */
	public final void setImageBytes(byte[] data) {
		if (data != null) {
			movie = Movie.decodeByteArray(data, 0, data.length);
		}
		if (movie != null) {	// 文件是GIF图片
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		} else if (data != null) {	// 源文件不是GIF图片
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		
		Log.d("GifView", "setImage success");
		this.invalidate();
	}
	
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reset so an animation restarts from its first frame after the view is attached again.
		startTime = 0L;
		if (!attached) {
			attached = true;
			CallbackManager.getInstance().registerScreenCallback(frameListener);
		}
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (attached) {
			attached = false;
			CallbackManager.getInstance().unregisterScreenCallback(frameListener);	
		}
	}
	
	public void onDraw(Canvas canvas) {
		if (visible)
		{
			// Built once from the size of the last measure, so later size changes do not rebuild
			// it. Example: a 200 by 100 view in circle mode clips to a circle at (100, 50) with
			// radius 50.
			if ((clipPath == null) && (shapeMode != 0)) 
			{
				clipPath = new Path();
				if (shapeMode == 2) 
				{
					RectF rectF = new RectF(0.0F, 0.0F, viewWidth, viewHeight);
					clipPath.addRoundRect(rectF, viewWidth / 8, viewHeight / 8, Path.Direction.CCW);
					clipPath.close();
				} 
				else if (shapeMode == 1) 
				{
					clipPath.addCircle(viewWidth / 2, viewHeight / 2, Math.min(viewWidth / 2, viewHeight / 2), Path.Direction.CCW);
					clipPath.close();
				}
			}

			if (clipPath != null) 
			{
				// REPLACE makes the path the whole clip, ignoring any clip already set on the
				// canvas.
				canvas.clipPath(clipPath, Region.Op.REPLACE);
			}
			canvas.setDrawFilter(drawFilter);

			if (matrix == null) {
				matrix = new Matrix();
			}
			
			// The matrix is rebuilt only when neither the movie nor the bitmap matches the stored
			// source size, such as after a new image of another size.
			if (((movie == null) || (sourceWidth != movie.width()) || (sourceHeight != movie.height()))
					&& ((bitmap == null) || (sourceWidth != bitmap.getWidth()) || (sourceHeight != bitmap.getHeight()))) {
				if (movie != null) {				
					sourceWidth = movie.width();
					sourceHeight = movie.height();			
				} else if (bitmap != null) {
					sourceWidth = bitmap.getWidth();
					sourceHeight = bitmap.getHeight();	
				}
				// Each axis is scaled to the current view size on its own, so aspect ratio is not
				// kept; a 100 by 50 source in a 300 by 300 view gets 3 and 6.
				float scaleX = (getWidth() * 1.0F / sourceWidth);
				float scaleY = (getHeight() * 1.0F / sourceHeight);

				matrix.setScale(scaleX, scaleY);
			}
			if (movie != null) {
				int duration = movie.duration();

				// A zero-duration movie is drawn once at time 0 and is not animated.
				if (duration == 0) {
					movie.setTime(0);
					if (matrix != null) {
						canvas.setMatrix(matrix);
					}
					movie.draw(canvas, 0, 0);
				} else {
					long now = SystemClock.uptimeMillis();
					if (startTime == 0L) {
						startTime = now;
					}
					// Example: duration 1000 ms and 2350 ms since start give frame time 350, so
					// the animation loops.
					int relTime = (int) ((now - startTime) % duration);
					movie.setTime(relTime);
					if (matrix != null) { 
						canvas.setMatrix(matrix);
					}					
					movie.draw(canvas, 0, 0);
					// Schedules the next frame about 50 ms later, roughly 20 frames a second, for
					// as long as a movie with a duration is drawn.
					postInvalidateDelayed(50L);
				}
			} else if ((bitmap != null) && (matrix != null)) {
				// A still bitmap is drawn once, with no further redraw scheduled.
				canvas.drawBitmap(bitmap, matrix, paint);
			}
		}
	}

	/**
	 * Under AT_MOST the source's own size is used, without checking it against the limit; any
	 * other mode, UNSPECIFIED included, takes the spec's size. The result also feeds the clip
	 * path.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == View.MeasureSpec.AT_MOST) {
			if (movie != null) 
				viewWidth = movie.width();
			else if (bitmap != null)
				viewWidth = bitmap.getWidth();
			else
				viewWidth = getSuggestedMinimumWidth();
		} else
			viewWidth = widthSize;

		if (heightMode == View.MeasureSpec.AT_MOST) {
			if (movie != null) 
				viewHeight = movie.height();
			else if (bitmap != null)
				viewHeight = bitmap.getHeight();
			else
				viewHeight = getSuggestedMinimumHeight();
		} else {
			viewHeight = heightSize;
		}

		setMeasuredDimension(viewWidth, viewHeight);
	}
}
