/*
 * Shared fade state that FadeFrameRunnable reads and updates; the no-argument Handler binds to the
 * constructing thread's Looper.
 */
package com.vivo.launcher.scene.theme.ui;

import android.os.Handler;

/**
 * 淡入淡出动画的状态，每隔33毫秒更新一次进度，并通过listener通知进度。
 */
final class ThemeFadeAnimator {

	/**
	 * 线程更新器
	 */
	Runnable frameRunnable = new FadeFrameRunnable(this);
	/**
	 * 进度
	 */
	float progress = 0f;
	/**
	 * False makes progress fall from 1 to 0.
	 */
	boolean reverse = false;
	/**
	 * 时长
	 */
	int duration = 200;
	FadeListener listener;
	/**
	 * 用handler实现延时执行
	 */
	Handler handler;
	/**
	 * 开始动画的时间
	 */
	long startTime;
	/**
	 * 动画是否正在运行，结束时置为false
	 */
	boolean running;
	
    public ThemeFadeAnimator(FadeListener listener) {
        this.listener = listener;
    	this.handler = new Handler();
    }
}
