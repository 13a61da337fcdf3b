/*
 * A round colour button on the colour wheel. setBackgroundColor paints its look, and a click on a
 * button tagged with a ColorElement plays the apply animation. The click shrinks the launcher's
 * wallpaper preview, hides the button, and hands a bitmap snapshot of its background to the drag
 * layer along with a ColorThemeApplier. setLauncher must be called before such a click, and
 * resetRadius before setBackgroundColor. Clicks are gated by canClick, and the delayed resetTask
 * on the handler is scheduled to run after each accepted click.
 */
package com.vivo.launcher.classic.colorwheel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.vivo.launcher.DragLayer;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.classic.ClassicLauncherFragment;

/** 
 * 圆形配色按钮类，我们在色轮上显示的配色按钮使用此类
 */
public class CircleButton extends Button implements View.OnClickListener {

	/**
	 * Radius in pixels of the drawn background, 0 until resetRadius runs. setBackgroundColor needs
	 * it above zero, because a zero radius asks Bitmap.createBitmap for a 0 by 0 bitmap, which it
	 * rejects.
	 */
	private float iconRadius = 0.0F;
	// 启动器实例
	ClassicLauncherFragment launcher = null;
	// 处理器，用于延时执行重置任务
	private CircleButtonHandler handler = null;
	// 是否可以点击图标
	boolean canClick = true;	
	// 重置任务，执行该任务后可以再次点击按钮
	private Runnable resetTask = new CircleButtonRefresher(this);

	/** 
	 * 构造函数1，见{@link #CircleButton(Context context, AttributeSet attrs, int defStyle)}
	 */
	public CircleButton(Context context) {
		this(context, null);
	}

	/** 
	 * 构造函数2，见{@link #CircleButton(Context context, AttributeSet attrs, int defStyle)}
	 */
	public CircleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/** 
	* 构造函数3
	* 
	* @param context
	*            安卓环境
	*/	
	public CircleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		context.getMainLooper();
		handler = new CircleButtonHandler(this);

	}
	
	/** 
	* 重置按钮背景半径
	*/	
	public final void resetRadius() {
		// With 75 the background bitmap built by setBackgroundColor is 150 by 150 pixels.
		iconRadius = 75F;
	}
	
	/** 
	* 将自己和启动器实例联系起来
	*/		
	public final void setLauncher(ClassicLauncherFragment launcher2) {
		launcher = launcher2;
	}
	
	/**
	 * The button can be tapped again.
	 */
	final void refresh() {
		canClick = true;
	}

	/** 
	* 注册点击监听器
	*/		
	public final void registerClickListener() {
		setOnClickListener(this);	
	}	

	@Override
	public void onClick(View view) {
		Log.d("CircleButton", "begin onclick");
		
		// Untagged buttons ignore clicks. When a tag is present, it must be a ColorElement.
		if (getTag() != null) {
			if (canClick) {
				// Closed at once so further taps only log until resetTask runs 800 ms later.
				canClick = false;				
				
				// 获取点击的配色对象
				ColorElement element = (ColorElement) getTag();
				ColorTheme theme = element.getTheme();
				if (theme != null) {
					Rect r = new Rect();
					view.getGlobalVisibleRect(r);
					
					Log.d("CircleButton", "the tag = " + getTag());
					Log.d("CircleButton", "x = " + r.toString());
					ColorThemeApplier change = new ColorThemeApplier(this, theme, element);
					AnimatorSet set = new AnimatorSet();
					// Both axes shrink from 1 to 0 over 500 ms. The pivot sits at the bottom
					// centre of the screen, so the preview collapses down towards the middle of
					// the lower edge.
					ObjectAnimator hiddenAx = ObjectAnimator.ofFloat(launcher.getWallpaperPreview(), "scaleX", new float[] { 1.0F, 0.0F });
					ObjectAnimator hiddenAy = ObjectAnimator.ofFloat(launcher.getWallpaperPreview(), "scaleY", new float[] { 1.0F, 0.0F });
					
					launcher.getWallpaperPreview().setPivotX(LauncherApplication.getScreenWidth() / 2);
					launcher.getWallpaperPreview().setPivotY(LauncherApplication.getScreenHeight());
					
					set.addListener(new AnimationHideListener(this));
					set.playTogether(hiddenAx, hiddenAy);
					set.setDuration(500L);
					set.start();
					
					// Hidden while the snapshot of its background is animated in its place.
					setVisibility(View.INVISIBLE);
					
					DragLayer dragLayer = launcher.getDragLayer();
					
					Drawable drawable = getBackground();
					int w = drawable.getIntrinsicWidth();
					int h = drawable.getIntrinsicHeight();
					// getOpacity returns -1, PixelFormat.OPAQUE, for opaque drawables, which need
					// no alpha and fit in RGB_565. Any other opacity keeps ARGB_8888.
					android.graphics.Bitmap.Config config = drawable.getOpacity() != -1 ? android.graphics.Bitmap.Config.ARGB_8888
							: android.graphics.Bitmap.Config.RGB_565;
					Bitmap bitmap = Bitmap.createBitmap(w, h, config);
					Canvas canvas = new Canvas(bitmap);
					drawable.setBounds(0, 0, w, h);
					drawable.draw(canvas);

					// The snapshot starts horizontally centred on the screen, at a y of the screen
					// height minus the colour wheel layout's height. It runs for 1500 ms and
					// receives the applier built above.
					dragLayer.animateBitmap(this, bitmap, LauncherApplication.getScreenWidth() / 2 - getWidth() / 2, LauncherApplication.getScreenHeight()
							 - launcher.getColorWheelLayout().getHeight(), 0.0f, 1.0F, 1.0F, 1500, change, null);
				}
				
				// Removing first keeps a single pending reset. The reset is scheduled whether or
				// not the element has a theme.
				handler.removeCallbacks(resetTask);
			    handler.postDelayed(resetTask, 800L);
				
			} else {
				Log.d("ck", "the timeout");
			}
		}
	}
	
	@Override
	public void setBackgroundColor(int color) {
		// Draws a white pointer triangle and a white disc with a coloured disc inside. Worked with
		// radius 75: the apex is (75, 0) and the base lies at y = 37.5, from x ≈ 53.3 to 96.7
		// (37.5 / tan 60°). The white disc has radius 60 and the coloured one 48.75, leaving a
		// white ring 11.25 wide.
		final float radius = iconRadius;
		Canvas canvas = new Canvas();
		Bitmap bitmap = Bitmap.createBitmap((int) radius * 2, (int) radius * 2,
				Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);

		Paint backPaint = new Paint();
		backPaint.setAntiAlias(true);
		backPaint.setStyle(Paint.Style.FILL);
		backPaint.setColor(0xFFFFFFFF);

		final double alpha = Math.PI / 3;
		final float lineLength = radius / 2;

		final float startX = (float) (radius - lineLength / Math.tan(alpha));
		final float stopX = (float) (radius + lineLength / Math.tan(alpha));

		Path greenPath = new Path();
		greenPath.moveTo(radius, 0);
		greenPath.lineTo(startX, lineLength);
		greenPath.lineTo(stopX, lineLength);
		greenPath.close();

		canvas.drawPath(greenPath, backPaint);
		canvas.drawCircle(radius, radius, (float) (radius * 0.8), backPaint);

		backPaint.setColor(color);
		canvas.drawCircle(radius, radius, (float) (radius * 0.65), backPaint);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

		// Detaches the bitmap from the canvas; the BitmapDrawable above still draws it.
		canvas.setBitmap(null);

		// Later snapshots in onClick use this BitmapDrawable, whose intrinsic size is the 2r
		// square.
		setBackground(drawable);
	}
}
