/*
 * Samples a wallpaper bitmap off the UI thread, keeps a few distinct, saturated colours, builds an
 * app colour theme for each, and places a transparent 150-pixel CircleButton per colour over the
 * image view. onPreExecute clears old buttons. doInBackground sets scale and margins to fit the
 * bitmap into the image view, then runs extractColors, which reads them. onPostExecute or
 * onCancelled then updates the container and calls clearWallpaperTask on the fragment.
 */
package com.vivo.launcher.classic.colorwheel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.launcher.R;
import com.vivo.launcher.classic.ClassicLauncherFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ColorMatchTask extends AsyncTask {
	private Context context = null;
	private FrameLayout container = null;
	private ImageView imageView = null;
	private Bitmap bitmap = null;
	private ArrayList colorElements = null;
	private ArrayList matchedElements = null;
	private ClassicLauncherFragment callback;
	/**
	 * Bitmap-to-view factor; stays 1.0 unless doInBackground shrinks it. The margins centre the
	 * scaled bitmap in the view and are added to every position.
	 */
	private float scale = 1.0f;
	private int marginHeight = 0;
	private int marginLeft = 0;
	/**
	 * Sampling stride in pixels, replaced from a dimension resource; it must be at least 1 since
	 * extractColors divides by it.
	 */
	private int pickColorUnit = 12;

	public ColorMatchTask(ClassicLauncherFragment callback, Context context,
			FrameLayout layout, ImageView iv) {
		container = layout;
		this.context = context;
		this.callback = callback;
		imageView = iv;
		pickColorUnit = (int) this.context.getResources().getDimension(
				R.dimen.color_wheel_pick_color_by_unit);
	}

	/**
	 * Names the theme after the decimal raw colour and maps each launchable system-app activity,
	 * by flattened component name, to an opaque colour derived from the sample. The band depends
	 * on the activity's index i in the query result, and i also counts skipped non-system entries:
	 * 0-8 jitter, 9-13 lighten, 14 onward invert.
	 */
	private ColorTheme createTheme(ColorElement colorElement) {
		int rawValue = colorElement.getRawColorValue();
		int r = Color.red(rawValue);
		int g = Color.green(rawValue);
		int b = Color.blue(rawValue);
		final ColorTheme theme = new ColorTheme();
		theme.setName(String.valueOf(colorElement.getRawColorValue()));
		HashMap colorDataSet = new HashMap();
		colorDataSet.clear();
		final Intent intent = new Intent("android.intent.action.MAIN",
				null);
		intent.addCategory("android.intent.category.LAUNCHER");
		List activities = this.context.getPackageManager()
				.queryIntentActivities(intent, 0);
		for (int i = 0; i < activities.size(); i++) {
			ResolveInfo resolveInfo = (ResolveInfo) activities.get(i);
			ComponentName componentName = new ComponentName(
					resolveInfo.activityInfo.packageName,
					resolveInfo.activityInfo.name);
			try {
				int r2 = 0, g2 = 0, b2 = 0;
				int flags = this.context.getPackageManager().getApplicationInfo(
						resolveInfo.activityInfo.packageName, 0).flags;
				// Only system applications get a colour
				if ((flags & 0x1) > 0) {
					if (i <= 8) {
						// 40*random()-20 lies in [-20, 20), so a channel of 250 ends between 230
						// and 255 after clamping; themes differ from run to run.
						r2 = (int) Math.max(0.0D, Math.min(r
								+ 40.0D * Math.random() - 20.0D, 255.0D));
						g2 = (int) Math.max(0.0D, Math.min(g
								+ 40.0D * Math.random() - 20.0D, 255.0D));
						b2 = (int) Math.max(0.0D, Math.min(b
								+ 40.0D * Math.random() - 20.0D, 255.0D));
					} else {
						if ((i > 8) && (i < 14)) {
							// Lightened by 40 and clamped: 230 becomes 255.
							r2 = Math.max(0, Math.min(r + 40, 255));
							g2 = Math.max(0, Math.min(g + 40, 255));
							b2 = Math.max(0, Math.min(b + 40, 255));
						} else if ((i >= 14) && (i < 18)) {
							// Inverted and darkened: 255 - c - 30, so 100 gives 125 and anything
							// above 225 gives 0.
							r2 = Math.min(255, Math.max(0, 255 - r - 30));
							g2 = Math.min(255, Math.max(0, 255 - g - 30));
							b2 = Math.min(255, Math.max(0, 255 - b - 30));

						} else {
							// Inverted and lightened: 255 - c + 50, so 100 gives 205 and anything
							// below 50 gives 255.
							r2 = Math.min(255, Math.max(0, 255 - r + 50));
							g2 = Math.min(255, Math.max(0, 255 - g + 50));
							b2 = Math.min(255, Math.max(0, 255 - b + 50));
						}
					}
					String strr = Integer.toHexString(r2);
					if (strr.length() < 2) {
						strr = String.valueOf(0).concat(strr);
					}
					String strg = Integer.toHexString(g2);
					if (strg.length() < 2) {
						strg = String.valueOf(0).concat(strg);
					}
					String strb = Integer.toHexString(b2);
					if (strg.length() < 2) {
						strb = String.valueOf(0).concat(strb);
					}
					int destColor = Color.argb(255, r2, g2, b2);
					colorDataSet.put(componentName.flattenToString(),
							destColor);
				}

			} catch (PackageManager.NameNotFoundException e) {
				// A package missing at lookup time is logged and skipped; the loop goes on with
				// the next activity.
				e.printStackTrace();
			}

		}

		theme.setColorDataSet(colorDataSet);

		return theme;
	}

	/**
	 * Visits every interval-th pixel and keeps a colour when no similar one is kept, or when it is
	 * more saturated than the similar one it displaces. Each kept colour gets a view position from
	 * the pixel's column and row, scaled and offset by the margins.
	 */
	private ArrayList extractColors(Bitmap bm, int interval) {
		if (bm != null) {
			int w = bm.getWidth();
			int h = bm.getHeight();
			int[] dst = new int[w * h];
			int r, g, b;
			bm.getPixels(dst, 0, w, 0, 0, w, h); // Read the pixel values
													// starting at
													// the
													// top of
													// the image
													// and
													// working
													// down
			int sum = dst.length / interval;
			// sum counts samples: a 1080x1920 bitmap at stride 12 gives 2,073,600 / 12 = 172,800
			// samples at indices 0, 12, 24 and so on.
			for (int i = 0; i < sum; i++) {
				if ((i * interval) > h * w) {
					Log.e("ColorMatchTask", "out of max size");
					break;
				}
				int color = dst[i * interval];
				// -1 is opaque white; such samples are logged and skipped.
				if (color != -1) {
					r = color >> 16 & 0xff;
					g = color >> 8 & 0xff;
					b = color & 0xff;
					int tem = 0;
					float[] hsv = new float[3];
					Color.colorToHSV(color, hsv);
					boolean needUpdate = false;
					boolean similarFound = false;
					// Look for an already matched colour that is close to this one
					for (tem = matchedElements.size() - 1; tem >= 0; tem--) {
						final ColorElement elemnet = (ColorElement) matchedElements
								.get(tem);
						final int rawcolor = elemnet.getRawColorValue();
						float[] tmpHsv = new float[3];
						Color.colorToHSV(rawcolor, tmpHsv);
						int tmpr = rawcolor >> 16 & 0xff;
						int tmpg = rawcolor >> 8 & 0xff;
						int tmpb = rawcolor & 0xff;
						// Similar means any two channels each differ by at most 15, or the
						// differences of any two channels are within 5 of each other. Example:
						// kept (100,50,50) against new (130,80,60) gives differences 30, 30, 10;
						// red and green differ equally, so they match.
						if ((Math.abs(tmpb - b) <= 15 && Math.abs(tmpr - r) <= 15)
								|| (Math.abs(tmpb - b) <= 15 && Math
										.abs(tmpg - g) <= 15)
								|| (Math.abs(tmpr - r) <= 15 && Math
										.abs(tmpg - g) <= 15)
								|| (Math.abs(Math.abs(tmpb - b)
										- Math.abs(tmpr - r)) <= 5)
								|| (Math.abs(Math.abs(tmpb - b)
										- Math.abs(tmpg - g)) <= 5)
								|| (Math.abs(Math.abs(tmpr - r)
										- Math.abs(tmpg - g)) <= 5)) {
							similarFound = true;
							needUpdate = false;
							// A less saturated match is removed; the new colour is added only if
							// that match sat at index 0, so elsewhere neither colour remains.
							if (tmpHsv[1] < hsv[1]) {
								matchedElements.remove(elemnet);
								needUpdate = tem == 0;
							}
							break;
						}
					}

					if (!similarFound) {
						Log.d("ColorMatchTask", "the color is red = " + r
								+ " green = " + g + " blue = " + b
								+ " hsv[1] = " + hsv[1]);
						// An unmatched colour is kept only if saturation exceeds 0.02 and each
						// channel pair differs by more than 10, which rejects greys; (120,115,200)
						// fails on 120 against 115.
						needUpdate = hsv[1] > 0.02 && Math.abs(r - g) > 10
								&& Math.abs(g - b) > 10 && Math.abs(r - b) > 10;
					}

					if (needUpdate) {
						ColorElement element;
						int[] point;
						point = new int[2];
						// Column is index % w and row is index / w, each then multiplied by scale.
						// Example: w = 1080, index 2172 is column 12, row 2, which at scale 0.5
						// becomes (6, 1).
						int destX = (int) ((i * interval) % w * scale);
						int destY = (int) ((i * interval) / w * scale);
						Log.d("ColorMatchTask", "the color is " + color
								+ " scalce = " + scale);
						Log.d("ColorMatchTask", "the color is " + color
								+ " the orgX = " + (i * interval) % w
								+ " orgY = " + (i * interval) / w);
						Log.d("ColorMatchTask", "the color is " + color
								+ " destX = " + destX + " destY = " + destY);

						if (Math.abs(destX - imageView.getMeasuredWidth()) < 100) {
							destX = imageView.getMeasuredWidth() - 100;
						}

						point[0] = destX + marginLeft;
						point[1] = destY + marginHeight;

						Log.d("ColorMatchTask", "the color is " + color
								+ " the x = " + point[0] + " y= " + point[1]);
						element = new ColorElement();
						element.setRawColorValue(color);
						element.setPos(point);
						element.setCurrentIndex(i * interval);
						matchedElements.add(element);
					} else {
						Log.d("ColorMatchTask",
								"we didn't match the request the color == "
										+ color);
					}
					// Fall back to the centre pixel when nothing matched
					if (i == sum - 1 && matchedElements != null
							&& matchedElements.size() <= 0) {
						ColorElement element;
						// Runs only on the final sample, and only when that sample was not white,
						// since it sits inside the -1 check; the point is the view centre without
						// margins.
						int pixel = bm.getPixel(bitmap.getWidth() / 2,
								bitmap.getHeight() / 2);
						int[] point = new int[2];
						point[0] = imageView.getWidth() / 2;
						point[1] = imageView.getHeight() / 2;
						element = new ColorElement();
						element.setRawColorValue(pixel);
						element.setPos(point);
						matchedElements.add(element);
					}
				} else {
					Log.e("ColorMatchTask", "the color is -1 ");
				}
			}
		}
		Log.d("ColorMatchTask", "the final temElemnts = " + matchedElements);
		for (int i = 0; i < matchedElements.size(); i++) {
			ColorElement element = (ColorElement) matchedElements.get(i);
			element.setTheme(createTheme(element));
		}

		return matchedElements;
	}

	private void clearChildViews() {
		// Remove all the views of the container except the image views
		if (this.container != null) {
			for (int idx = this.container.getChildCount() - 1; idx >= 0; idx--) {
				View child = this.container.getChildAt(idx);
				if (!(child instanceof ImageView)) {
					this.container.removeView(child);
				}
			}
		}
	}

	/**
	 * params must really be a Bitmap[] for the cast to succeed; a null first bitmap returns null,
	 * which onPostExecute treats as nothing to add.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
        Bitmap[] bitmaps = (Bitmap[])params;
        colorElements = new ArrayList();
        matchedElements = new ArrayList();
        colorElements.clear();
        matchedElements.clear();
		if (bitmaps[0] == null) {
          Log.e("ColorMatchTask", "the bitmap is null");
          return null;
        } else {
			this.bitmap = bitmaps[0];
        	int maxHeight = imageView.getMeasuredHeight();
        	int maxWidth = imageView.getMeasuredWidth();
        	// Scale only shrinks: fit the height, then narrow further if the width still
        	// overflows. Example: a 1080x1920 bitmap in a 720x1000 view gives 1000/1920 ≈ 0.521,
        	// width about 562 fits, and the margins come to 0 and (720 - 562) / 2 = 79.
        	if (bitmap.getHeight() > maxHeight) {
        		scale = maxHeight * 1f / bitmap.getHeight();
        	}
        	if (bitmap.getWidth() * scale > maxWidth) {
        		scale = maxWidth * 1f / bitmap.getWidth();
        	}
        	marginHeight = (maxHeight - (int)(bitmap.getHeight() * scale))/2;
        	marginLeft = (maxWidth - (int)(bitmap.getWidth() * scale))/2;
        	Log.d("ColorMatchTask", "the scale = "+scale+" the marginHeight = "+marginHeight+" marginLeft= "+marginLeft);
	        ArrayList elements = extractColors(bitmaps[0], pickColorUnit);
	        colorElements = elements;
	        return colorElements;
	      }
	}

	/**
	 * Runs instead of onPostExecute on cancellation: no buttons are added, but clearWallpaperTask
	 * is still called.
	 */
	@Override
	protected final void onCancelled() {
        clearChildViews();
        callback.clearWallpaperTask();
	}

	@Override
	protected final void onPostExecute(Object result) {
        ArrayList elements = (ArrayList)result;
        if (elements != null) {
	        int size = elements.size();
	        Log.d("ColorMatchTask", "the test size "+elements.size());
	        for (int i = 0; i < size; i++)
	        {
	          ColorElement colorElement = (ColorElement)elements.get(i);
	          int x = colorElement.getPos()[0];
	          int y = colorElement.getPos()[1];
	          Log.d("ColorMatchTask", "onPostExecute the i "+i+" color = "+colorElement.getRawColorValue()+" x= "+x+" y= "+y);
	          Log.d("ColorMatchTask", "the add current color red is "+Color.red(colorElement.getRawColorValue())+" green = "+Color.green(colorElement.getRawColorValue())+" blue = "+Color.blue(colorElement.getRawColorValue()));
	          Log.d("ColorMatchTask", "the bitmap height = "+bitmap.getHeight()+" width = "+bitmap.getWidth());
	          Log.d("ColorMatchTask", "the cur = "+colorElement.getCurrentIndex()+" marginHeight = "+marginHeight+" marginLeft = "+marginLeft+" scalce = "+scale);
	          // -75 is half the 150-pixel button size, which centres the button horizontally on
	          // the sample point.
	          x = x-75;
	          y = y-3;
	
	          CircleButton circleButton = new CircleButton(context);
	          circleButton.resetRadius();
	
	          circleButton.setBackgroundColor(colorElement.getRawColorValue());
	          circleButton.setX(x);
	          circleButton.setY(y);
	          circleButton.setTag(colorElement);
	          circleButton.setLauncher(callback);
	          circleButton.registerClickListener();
	          int publicRes = 150;
	          this.container.addView(circleButton, publicRes, publicRes);
	          circleButton.setAlpha(0.0f);
	        }
        }
        // Called whether or not any elements came back.
        callback.clearWallpaperTask();
	}

	@Override
	protected final void onPreExecute() {
        Log.d("ColorMatchTask", "onPreExecute clear unUsed veiw");
        clearChildViews();
	}
}
