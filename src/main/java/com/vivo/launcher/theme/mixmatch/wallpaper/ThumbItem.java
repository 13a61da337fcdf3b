/*
 * Lays out one thumbnail view holding a single preview ImageView, sized from the screen's shorter
 * side. Position 0 shows a built-in default image, and every later position shows the list item at
 * position - 1. Those bitmaps come from the shared PreviewPaperCache, which tries memory first,
 * then the wallpaper directory, then a preview load. Touches on the image go through a
 * GestureDetector, so only a single tap reaches the ThumbClickListener.
 */
package com.vivo.launcher.theme.mixmatch.wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.launcher.R;
import com.vivo.launcher.theme.mixmatch.wallpaper.online.cache.PreviewPaperCache;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperItem;

import java.util.ArrayList;

public final class ThumbItem extends RelativeLayout implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {

	private final String tag = "WallpaperThumbItem";

	private Context context = null;

	private int category = 1;

	private int wallpaperMode = 0;

	private ImageView previewView = null;

	private int thumbWidth = 0;

	private int thumbHeight = 0;

	private int thumbMargin = 0;

	/**
	 * Holds WallpaperItem entries; list index 0 belongs to display position 1, because position 0
	 * is the built-in default.
	 */
	private ArrayList items = new ArrayList();

	private PreviewPaperCache imageCache = null;

	private GestureDetector gestureDetector = null;

	private ThumbClickListener clickListener = null;

	public ThumbItem(Context context, int category, int wallpaperMode,
			ArrayList items) {
		super(context);
		this.context = context;
		this.category = category;
		this.wallpaperMode = wallpaperMode;
		this.items = items;
		imageCache = PreviewPaperCache.getInstance();
		gestureDetector = new GestureDetector(context, this);
		// With long press off, a held finger never triggers onLongPress and can still end in
		// onSingleTapUp.
		gestureDetector.setIsLongpressEnabled(false);
		Resources res = this.context.getResources();
		int widthPixels = res.getDisplayMetrics().widthPixels;
		int heightPixels = res.getDisplayMetrics().heightPixels;
		float density = res.getDisplayMetrics().density;
		// make widthPixels the longer side
		if (widthPixels <= heightPixels) {
			int tmp = heightPixels;
			heightPixels = widthPixels;
			widthPixels = tmp;
		}
		// Worked example for a 1080-pixel short side at density 3: 8 - 0 - 0.5 = 7.5 gives a
		// margin of 144. On the other branch the margin is 1080 / 32 = 33.
		if (this.category == 1
				|| this.wallpaperMode == 1) {
			thumbMargin = (int) (heightPixels
					/ (8.0f
							- Math.abs(3 - density) - 0.5f));
		} else {
			thumbMargin = heightPixels / 32;
		}
		// The width is the short side minus both margins, and the height keeps the screen's
		// aspect. Example: 1080x1920 with margin 144 gives width 792 and height 792 * 1920 / 1080
		// = 1408. Category 2 in mode 0 halves that to 704.
		thumbWidth = heightPixels - thumbMargin * 2;
		thumbHeight = thumbWidth * widthPixels / heightPixels;
		if (this.category == 2
				&& this.wallpaperMode == 0) {
			thumbHeight = thumbHeight / 2;
		}
		RelativeLayout.LayoutParams previewLps = new RelativeLayout.LayoutParams(
				thumbWidth, thumbHeight);
		// Only a left margin is set, so the image sits that far from the left edge and is centred
		// vertically.
		previewLps.addRule(RelativeLayout.CENTER_VERTICAL);
		previewLps.leftMargin = thumbMargin;
		previewView = new ImageView(this.context);
		// The click listener is an empty method; taps are delivered through the touch listener and
		// the gesture detector instead.
		previewView.setOnClickListener(this);
		previewView.setOnTouchListener(this);
		previewView.setScaleType(ImageView.ScaleType.FIT_XY);
		// This placeholder stays until loadPreview or setPreviewBitmap replaces it.
		previewView.setImageResource(R.drawable.wallpaper_no_preview_default);
		addView(previewView, previewLps);
	}

	public final void clearPreview() {
		previewView.setImageBitmap(null);
	}

	/**
	 * Position must be between 0 and items.size(). After each cache load, the bitmap is read back
	 * from memory, so a load that stores nothing falls through to the next source. If every source
	 * fails, null is set and the view shows no image.
	 */
	public final void loadPreview(int position) {
		WallpaperItem item = null;
		if (position == 0) {
			int wallpaperResId = R.drawable.wallpaper_lock_default;
			// Category 1 shows the lock default; any other category shows the wall default.
			if (this.category != 1) {
				wallpaperResId = R.drawable.wallpaper_wall_default;
			}
			previewView.setImageResource(wallpaperResId);
		} else {
			item = (WallpaperItem) items.get(position - 1);
			Bitmap bmp = imageCache.getFromMemory(item.getId());
			if (bmp == null) {
				WallpaperLog.log(tag, "getPreviewBmp bmp is null id=" + item.getId());
				imageCache.loadFromWallpaperDir(category, item);
				bmp = imageCache.getFromMemory(item.getId());
			}
			if (bmp == null) {
				imageCache.loadPreview(getContext(), item);
				bmp = imageCache.getFromMemory(item.getId());
			}
			previewView.setImageBitmap(bmp);
		}
	}

	/**
	 * A null bitmap is ignored, so the current image stays instead of being cleared; use
	 * clearPreview to empty the view.
	 */
	public final void setPreviewBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			previewView.setImageBitmap(bitmap);
		}
	}

	public final void setClickListener(ThumbClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	/**
	 * Returning false here does not stop the listener, which has already been called.
	 */
	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		if (clickListener != null) {
			clickListener.onThumbClick();
		}
		return false;
	}

	@Override
	public final void onClick(View v) {
	}

	/**
	 * onDown returns false, so the detector reports the down event as unhandled. The ImageView's
	 * own touch handling then still runs.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
