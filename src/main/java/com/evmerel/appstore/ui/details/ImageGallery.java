/*
 * Full-screen slideshow over bitmaps that the application object holds as recent items. It opens
 * at the index passed in the intent and steps backward or forward, with wrap-around, through a
 * two-view switcher. It also advances on its own two seconds after the last navigation. The
 * auto-play task and the gesture listener are built with a reference to this activity, and
 * showNextImage and toggleFinishArea give such helpers the same actions as the buttons. A missing
 * or recycled bitmap ends the activity.
 */
package com.evmerel.appstore.ui.details;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.util.ArrayList;

/**
 *	显示图片库的Activity
 */
public class ImageGallery extends Activity implements View.OnClickListener,
			ViewSwitcher.ViewFactory{
	/**
	 * 当前的显示图片的索引
	 */
	int currentIndex = 0;
	/**
	 * 显示图片的列表
	 */
	ArrayList bitmaps = null;
	/**
	 * 显示图片容器
	 */
	ViewSwitcher switcher = null;
	/**
	 * 前一图
	 */
	ImageView preButton = null;
	/**
	 * 后一图
	 */
	ImageView nextButton = null;
	/**
	 * 结束按钮及其所在区域
	 */
	private Button finishButton = null;
	View finishArea = null;
	/**
	 * 手势探测
	 */
	private GestureDetector gestureDetector = null;
	Handler handler = null;
	/**
	 * Created together with the activity so the same instance can be posted and later removed,
	 * since removeCallbacks matches this exact object.
	 */
	Runnable autoPlayTask = new GalleryRunnable(this);
	protected Animation slideLeftIn;
	protected Animation slideLeftOut;
	protected Animation slideRightIn;
	protected Animation slideRightOut;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		LauncherApplication app = (LauncherApplication) getApplicationContext();
		bitmaps = app.getRecentItems();
		// With nothing to show, the activity closes before any view is inflated; handler stays
		// null, which onDestroy checks for.
		if (bitmaps == null || bitmaps.size() == 0){
			finish();
			return;
		}
		setContentView(R.layout.image_gallery);
		switcher = (ViewSwitcher) findViewById(R.id.image_switcher);
		switcher.setFactory(this);
		preButton = (ImageView)findViewById(R.id.pre_image_btn);
		nextButton = (ImageView)findViewById(R.id.next_image_btn);
		finishArea = findViewById(R.id.finish_btn_area);
		finishButton = (Button) findViewById(R.id.finish_btn);
		finishButton.setOnClickListener(this);
		preButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// The start index comes from the caller's intent and defaults to the first image.
		currentIndex = getIntent().getIntExtra("com.evmerel.appstore.ImageGallery.SCREENSHOT_LIST_CURRENT", 0);
		slideLeftIn = AnimationUtils.loadAnimation(this,R.anim.slide_left_in);
		slideLeftIn.setDuration(400);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideLeftOut.setDuration(400);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideRightIn.setDuration(400);
		slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
		slideRightOut.setDuration(400);
		// setFactory has already built both switcher views, so the current one can be filled
		// directly without any slide.
		ImageView imageView = (ImageView) switcher.getCurrentView();
		Bitmap currentBitmap = (Bitmap) bitmaps.get(currentIndex);
		if (currentBitmap != null && !currentBitmap.isRecycled())
			imageView.setImageBitmap(currentBitmap);
		else
			finish();
		gestureDetector = new GestureDetector(this, new GalleryGestureListener(this, (byte) 0));
		handler = new Handler();
		// The first automatic advance comes two seconds after opening.
		handler.postDelayed(autoPlayTask, 2000);
	}

	@Override
	public void onClick(View v) {
		if (v == preButton){
			// Stepping back from 0 wraps to the last image; with 3 images, index 0 becomes 2.
			currentIndex--;
			if (currentIndex < 0)
				currentIndex = bitmaps.size() - 1;
			switcher.setInAnimation(slideRightIn);
			switcher.setOutAnimation(slideRightOut);
			// The hidden view of the pair is filled and then shown, so the outgoing image stays on
			// screen during the slide.
			ImageView view = (ImageView)switcher.getNextView();
			Bitmap currentBitmap = (Bitmap) bitmaps.get(currentIndex);
			if (currentBitmap != null && !currentBitmap.isRecycled()){
				view.setImageBitmap(currentBitmap);
				switcher.showNext();
				// Removing and reposting restarts the two-second countdown, so auto-play waits a
				// full interval after every manual step.
				handler.removeCallbacks(autoPlayTask);
				handler.postDelayed(autoPlayTask,2000);
			}else{
				finish();
				return;
			}
		}else if (v == nextButton){
			currentIndex++;
			// Stepping past the end wraps to 0; with 3 images, index 2 becomes 0.
			if (currentIndex >= bitmaps.size())
				currentIndex = 0;
			switcher.setInAnimation(slideLeftIn);
			switcher.setOutAnimation(slideLeftOut);
			ImageView view = (ImageView)switcher.getNextView();
			
			Bitmap currentBitmap = (Bitmap) bitmaps.get(currentIndex);
			if (currentBitmap != null && !currentBitmap.isRecycled()){
				view.setImageBitmap(currentBitmap);
				switcher.showNext();
				handler.removeCallbacks(autoPlayTask);
				handler.postDelayed(autoPlayTask,2000);
			}else{
				finish();
				return;
			}
		}else if (v == finishButton){
			// The pending auto-play task is cancelled before finishing so it does not run against
			// a closing activity.
			handler.removeCallbacks(autoPlayTask);
			finish();
		}
	}

	@Override
	public View makeView() {
		ImageView view = new ImageView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		return view;
	}

	@Override
	protected void onDestroy() {
		// Callbacks are removed first so no queued advance runs after destruction; the recent
		// items held by the application object are then cleared.
		if (handler != null)
			handler.removeCallbacks(autoPlayTask);
		super.onDestroy();
		LauncherApplication app = (LauncherApplication) getApplicationContext();
		app.clearRecentItems();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me){
		// Gestures the detector handles are consumed here; all others fall through to the default
		// activity handling.
		if (gestureDetector.onTouchEvent(me)) {
			return true;
        } else{
        	return super.onTouchEvent(me);
        }
	}
	
	public void imageAreaClick(View v){
		
	}

	/**
	 * 显示后一图，同点击后一图按钮
	 */
	static void showNextImage(ImageGallery gallery){
		// Goes through onClick, so wrap-around, the next-direction slide and the timer restart all
		// apply.
		gallery.onClick(gallery.nextButton);
	}

	/**
	 * 隐藏或显示翻页按钮和结束按钮区域
	 */
	static void toggleFinishArea(ImageGallery gallery){
		// The finish area's visibility decides the direction, so each call flips the controls.
		if (gallery.finishArea.getVisibility() == View.VISIBLE)
			gallery.hideControls();
		else
			gallery.showControls();
	}

	/**
	 * 淡出并隐藏翻页按钮和结束按钮区域
	 */
	void hideControls(){
		// The previous button stands in for all three controls, so hiding twice does nothing.
		if (preButton.getVisibility() == View.VISIBLE){
			AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(400);
			// Visibility is set before the fade starts, so the views stay hidden once the
			// animation ends.
			preButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			finishArea.setVisibility(View.GONE);
			preButton.startAnimation(animation);
			nextButton.startAnimation(animation);
			finishArea.startAnimation(animation);
		}
	}

	/**
	 * 淡入并显示翻页按钮和结束按钮区域
	 */
	void showControls(){
		// The same guard in reverse: showing controls that are already visible does nothing.
		if (preButton.getVisibility() != View.VISIBLE){
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(400);
			preButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			finishArea.setVisibility(View.VISIBLE);
			preButton.startAnimation(animation);
			nextButton.startAnimation(animation);
			finishArea.startAnimation(animation);
		}
	}
	
}
