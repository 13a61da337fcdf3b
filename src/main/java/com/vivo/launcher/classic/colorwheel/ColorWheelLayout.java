/*
 * A frame that holds the colour wheel: a paged view of wheel segments, a camera button and a
 * centre image showing the current camera colour. onFinishInflate builds one page per segment from
 * ThemedIconUtilities data and restores the saved page and camera colour from shared preferences.
 * applyColorTheme and snapToCameraPage change that state, and savePageState writes it back. The
 * camera button starts the system capture with a file on external storage, which getCameraFile
 * returns afterwards. Page 1 is the camera page; its image is centerView, which changes colour by
 * cross-fades.
 */
package com.vivo.launcher.classic.colorwheel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;
import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.classic.ClassicLauncherFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 整个色轮的管理类，主要是
 * 1、管理它的role跨级页组件
 * 2、拍照布局
 * 3、色轮自身的背景管理
 */
public class ColorWheelLayout extends FrameLayout implements
		android.view.View.OnClickListener {

	//色轮背景图成份资源数组  
	private static final int segmentDrawableIds[] = { R.drawable.color_wheel_segment_0,
			R.drawable.color_wheel_segment_1, R.drawable.color_wheel_segment_2, R.drawable.color_wheel_segment_3,
			R.drawable.color_wheel_segment_4, R.drawable.color_wheel_segment_5 };

	//色轮管理-pagedview
	private ColorWheelPagedView pagedView;
	//相机按钮
	private Button cameraButton;
	//色轮的中心图标，用于显示当前使用的配色
	private ImageView centerView;
	//上下文
	private Context context;
	// 启动实例
	private ClassicLauncherFragment launcher;
	//色轮的颜色块数量
	private int colorCount;
	//相机文件
	private File cameraFile;
	//配色表中的页面索引值
	private int currentPage;//用来保留当前显示色轮的角标
	//拍照颜色
	private int lastCameraColor;
	//是否已记录拍照颜色
	private boolean hasLastCameraColor;
	
	/** 
	* 构造函数1，见{@link #ColorWheelLayout(Context context, AttributeSet attrs, int defStyle)}
	*/
	public ColorWheelLayout(Context context) {
		this(context, null);
	}

	/** 
	* 构造函数2，见{@link #ColorWheelLayout(Context context, AttributeSet attrs, int defStyle)}
	*/
	public ColorWheelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/** 
	 * 构造函数3
	 * 
	 * @param context
	 *            安卓环境
	 */
	public ColorWheelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 色轮管理类初始化  
		colorCount = 0;
		//相机文件
		cameraFile = null;
		// -1 means no page recorded. lastCameraColor also starts at -1, but hasLastCameraColor
		// decides whether that colour is used.
		currentPage = -1;
		//初始化最后点击的相机的颜色
		lastCameraColor = -1;
		
		this.context = context;
	}

	/**
	 * The classic home screen that shows this wheel: it takes the camera's result and applies
	 * the chosen colours.
	 */
	public final void setLauncher(ClassicLauncherFragment launcher) {
		// Must run after onFinishInflate, since pagedView is looked up there.
		this.launcher = launcher;
		pagedView.listener = launcher;
	}

	/** 
	 * 创建色轮的一个扇形区域图标
	 * 
	 * @param drawableId 填充颜色
	 *
	 * @param entryCount 色轮的颜色块数量
	 */	
	private Drawable createSegmentDrawable(int drawableId, int entryCount) {
		Drawable selectSeg = null;
		// Returns null before centerView exists or when entryCount is 0. drawableId is used as the
		// fill colour, not as a resource id.
		if (centerView != null && entryCount != 0) {
			// Worked for 6 entries with a 200 by 200 base image: angle = π/3 and alpha = π/3. That
			// gives line = (int)(tan(π/12) × 100) = 26 and lineLength = (int)((200 − 26) /
			// tan(π/3)) = 100.
			final float angle = (float) Math.PI / entryCount * 2.0F;
			Path drawPath = new Path();
			Drawable seg = context.getResources().getDrawable(segmentDrawableIds[0]);
			//原始图像的高和长
			int segWidth = seg.getIntrinsicWidth();
			int segHeight = seg.getIntrinsicHeight();
			//获取弧度角
			final float alpha = ((float) Math.PI - angle) / 2.0F;
			//长方形的高度
			final int line = (int) (Math.tan((float) ((Math.PI - angle / 2.0F) / 2.0 - alpha)) * segWidth / 2.0);

			//运用数学几何知识推理，可以得出以下公式
			int lineLength = (int) ((segHeight - line) / Math.tan(alpha));
			// The path goes from (0, line) down to (lineLength, height), across to (width −
			// lineLength, height) and up to (width, line).
			int stopX = segWidth;
			int startX = 0;
			int stopY = segHeight;

			//起点-角落扇形边框辅助线
			drawPath.moveTo(startX, line);
			drawPath.lineTo(lineLength, stopY);
			drawPath.lineTo(stopX-lineLength, stopY);
			drawPath.lineTo(segWidth, line);
			//闭合点
			drawPath.close();
			
			// With the numbers above, radius = 100 / cos(π/3) = 200 and offset = −100. The arc
			// rectangle is (−100, 0, 300, 400), a circle centred on the image's horizontal middle.
			float radius = (float)((segWidth/2)/Math.cos(alpha));
			float offset = -(radius-segWidth/2);
			//弧形的左上角和右下角两个锚点  
			RectF rects = new RectF(offset, 0, 2 * radius + offset, 2*radius);
			// Integer division happens before the float store: 6 entries give 60 and 7 give 51.
			// With 60 the arc starts at −60° and sweeps to −120°, the top 60° of that circle.
			float offsetAngle = 360 / entryCount;
			//画弧线
			drawPath.addArc(rects, -(90-offsetAngle/2), -offsetAngle);
			//闭合
			drawPath.close();
			
			Canvas canvas = new Canvas();
			Bitmap bitmap = Bitmap.createBitmap(segWidth, segHeight,
					Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bitmap);

			Paint backPaint = new Paint();
			backPaint.setAntiAlias(true);
			backPaint.setColor(drawableId);
			backPaint.setStyle(Paint.Style.FILL);
			canvas.drawPath(drawPath, backPaint);
			canvas.setBitmap(null);
			selectSeg = new BitmapDrawable(getResources(), bitmap);
		}

		return selectSeg;
	}

	/** 
	 * 色轮背景渐入渐出，而且可见的只有色轮一部分
	 * 
	 * @param drawableId 新的颜色
	 */		
	private void crossFadeToColor(int drawableId) {
		// Does nothing before centerView is set or when colorCount is 0. The first layer uses the
		// last colour if one was recorded, otherwise colour 0, which is fully transparent. The new
		// colour fades in over 300 ms.
		if (centerView != null && colorCount != 0) {
			TransitionDrawable transitionDrawable = null;
			Drawable array[] = new Drawable[2];
			//前一个背景
			if (!hasLastCameraColor)
				array[0] = createSegmentDrawable(0, colorCount);
			else
				array[0] = createSegmentDrawable(lastCameraColor, colorCount);
			//后一个背景
			array[1] = createSegmentDrawable(drawableId, colorCount);
			transitionDrawable = new TransitionDrawable(array);
			transitionDrawable.setCrossFadeEnabled(true);
			transitionDrawable.startTransition(300);

			//设置色轮背景资源，一个可以被TransitionDrawable支持的Drawable
			centerView.setBackground(transitionDrawable);
			// Recorded so the next fade starts from this colour and savePageState can store it.
			lastCameraColor = drawableId;
			hasLastCameraColor = true;
		}
	}
	
	/** 
	* 获取相机对应的文件
	* 
	* @return 相机对应的文件
	*/	
	public final File getCameraFile() {
		return cameraFile;
	}

	/** 
	 * 记录当前色轮页面的状态
	 * 
	 * @param pageNum 当前页数
	 */		
	public final void savePageState(int pageNum) {
		// Page 0 is never saved. pageNum must be a valid child index of pagedView, and that
		// child's tag must be a ColorTheme or null.
		if (pageNum > 0) {
			SharedPreferences sp = context.getSharedPreferences(
					LauncherApplication.getPrefsName(), 0);
			currentPage = pageNum;
			ColorTheme colorTheme = (ColorTheme)pagedView.getChildAt(currentPage).getTag();
			if (colorTheme != null) {
				Log.d("ColorWheelLayout", "write data");
				// Each value goes through its own edit and a synchronous commit.
				sp.edit().putInt("launcher.sharedpreferences.color_wheel_page", currentPage).commit();
				sp.edit().putString("launcher.sharedpreferences.color_theme", colorTheme.getName()).commit();
				// Only the camera page also stores the camera colour and theme name.
				// onFinishInflate reads these back to recolour page 1.
				if (pageNum == 1) {
					Log.d("ColorWheelLayout", "the mLastCameraColor = " + lastCameraColor);
					if (hasLastCameraColor) {
						sp.edit().putInt("launcher.sharedpreferences.camera_color", lastCameraColor).commit();
						sp.edit().putString("launcher.sharedpreferences.camera_color_theme_name", colorTheme.getName()).commit();
					}
				}
			}
		}
	}
	
	/** 
	 * 应用配色：更新色轮中心背景并记录页面状态
	 * 
	 * @param drawableId 色轮颜色
	 * @param colorTheme 配色对象
	 */			
	public final void applyColorTheme(int drawableId, ColorTheme colorTheme) {
		//运用色轮渐入渐出效果
		crossFadeToColor(drawableId);
		//设置安卓图标的配色同色轮一致
		ThemedIconUtilities.setColorWheel(colorTheme);
		// centerView is assigned only while onFinishInflate builds the pages, so this must run
		// after that.
		centerView.setTag(colorTheme);
		// Saves page 1, the camera page, together with the colour just recorded by
		// crossFadeToColor.
		savePageState(1);
	}
	
	/** 
	 * 切换到相机页并记录页面状态
	 */	
	public final void snapToCameraPage() {
		// savePageState assigns it again and reads the theme tag of child 1.
		currentPage = 1;
		pagedView.setCurrentPage(currentPage);
		pagedView.updateLayout();
		savePageState(currentPage);
	}
	
	@Override
	public void onClick(View view) {
		if (view == cameraButton) {
			//打开相机的系统功能
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Without mounted external storage a toast is shown, but the capture intent is still
			// started, with no output file.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				StringBuilder baseAddress = new StringBuilder(Environment
						.getExternalStorageDirectory().toString());
				baseAddress.append("/").append("vivoLauncher");
				File base = new File(baseAddress.toString());
				if (!base.exists()) {
					base.mkdirs();
				}

				// The file is named from the current time to the second plus .jpg. If that name
				// already exists, createNewFile returns false and the intent carries no output
				// Uri.
				SimpleDateFormat sFormat = new SimpleDateFormat(
						"yyyyMMdd_HHmmss");
				String dateString = "";
				long time = System.currentTimeMillis();
				Date date = new Date(time);
				dateString = dateString + sFormat.format(date);
				dateString += ".jpg";
				cameraFile = new File(base, dateString);
				try {
					if (cameraFile.createNewFile()) {
						// A file Uri may not leave the app from Android 7 on.
						Uri uri = CameraFileProvider.getUri(cameraFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						// Lets the camera app write to the content Uri.
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "没有储存卡", Toast.LENGTH_LONG).show();
			}
			// Request code 1. getCameraFile returns the file chosen here.
			launcher.startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		pagedView = (ColorWheelPagedView) findViewById(R.id.colortransfer);
		cameraButton = (Button) findViewById(R.id.photocamera);
		cameraButton.setOnClickListener(this);
		
		Log.d("ColorWheelLayout", "onFinishInflate");
		//查询色轮的颜色块数量
		colorCount = ThemedIconUtilities.getColorPart(context);
		int iconId = ThemedIconUtilities.getCameraColor();
		ArrayList<ColorTheme> themes = ThemedIconUtilities
				.getColorWheelEntries(context);
		//初始化
		if (!(colorCount <= 0 || themes == null || themes.size() <= 0)) {
			// Page i uses segment image i, so colorCount must not exceed the six ids in
			// segmentDrawableIds. Page 0 gets theme 0. Page 1 becomes centerView with no theme
			// tag. Each page i from 2 on gets theme i − 1, so with 4 segments pages 2 and 3 carry
			// themes 1 and 2.
			for (int i = 0; i < colorCount; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setImageDrawable(context.getResources().getDrawable(segmentDrawableIds[i]));
				ColorTheme colorTheme = null;
				if (i == 1) {
					centerView = imageView;
					//色轮中心背景渐入渐出到相机颜色
					crossFadeToColor(iconId);
				} else {
					//根据当前角标来决定应该放配色色轮中的中间开始往左配呢还是相机
					if (i == 0)
						colorTheme = themes.get(i);
					else if (i == 1) {
						colorTheme = null;
					} else {
						colorTheme = themes.get(i - 1);
					}

					if (colorTheme != null) {
						imageView.setTag(colorTheme);
					}
				}
				
				pagedView.addView(imageView);
			}
			//色轮页面-角标
			currentPage = 0;
			SharedPreferences sp = context.getSharedPreferences(
					LauncherApplication.getPrefsName(), 0);
			// Replaces the 0 just set; it is -1 when no page was ever saved.
			currentPage = sp.getInt("launcher.sharedpreferences.color_wheel_page",
					-1);
			String colorThemeName = sp.getString("launcher.sharedpreferences.color_theme", null);
			int mCameraColor = sp.getInt("launcher.sharedpreferences.camera_color", -1);
			String cameraColorThemeName = sp.getString("launcher.sharedpreferences.camera_color_theme_name", null);
			Log.d("ColorWheelLayout", "mCurrentPage = " + currentPage
					+ " colorThemeName = " + colorThemeName
					+ " mCameraColor = " + mCameraColor
					+ " cameraColorThemeName = " + cameraColorThemeName);
			// Snaps back only when both a page and a theme name were saved.
			if (currentPage >= 0 && colorThemeName != null) {
				if (colorThemeName != null) {
					Log.d("ColorWheelLayout", "snap to target page");
					// 跳转到指定页
					pagedView.snapToPage(currentPage);
					pagedView.updateLayout();
				}
				
				// Recolours page 1 with the saved camera colour only if a theme of the saved name
				// is still found. lastCameraColor then seeds the next cross-fade.
				if (cameraColorThemeName != null && sp.contains("launcher.sharedpreferences.camera_color")) {
					ColorTheme colorTheme = ThemedIconUtilities
							.findColorWheelByName(context, cameraColorThemeName);
						
					if (colorTheme != null) {
						// Child 1 is centerView, so its tag and background change directly,
						// without a fade.
						pagedView.getChildAt(1).setTag(colorTheme);
						pagedView.getChildAt(1).setBackground(
								createSegmentDrawable(mCameraColor, colorCount));
						lastCameraColor = mCameraColor;
						hasLastCameraColor = true;
					}
				}
			} else {
				// With nothing saved, only the layout is refreshed.
				pagedView.updateLayout();
				Log.d("ColorWheelLayout", "do nothing");
			}

		} else {
			Log.e("ColorWheelLayout", "the color is less 0 or "
					+ "Default colortheme is null");
		}
	}

	//在这里吸收了touch事件，使他不向下传递
	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		// Returning true consumes every touch reaching this layout, so it is not handed back up to
		// the parent.
		return true;
	}
}
