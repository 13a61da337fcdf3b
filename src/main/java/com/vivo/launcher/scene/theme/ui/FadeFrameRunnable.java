/*
 * Computes one fade frame from the animator's shared fields: elapsed time over duration gives a
 * clamped fraction, inverted unless reverse, which is reported to the listener. It reposts itself
 * until duration passes, then reports finish and clears running.
 */
package com.vivo.launcher.scene.theme.ui;

import android.os.SystemClock;

/**
 * 线程更新器
 */
final class FadeFrameRunnable implements Runnable {
	final ThemeFadeAnimator animator;
	
	FadeFrameRunnable(ThemeFadeAnimator animator) {
		this.animator = animator;
	}
	
	@Override
	public final void run() {
		long duration = SystemClock.uptimeMillis() - animator.startTime;
		float fraction = (float) duration / animator.duration;
		if (!animator.reverse)
        {
            fraction = 1.0F - fraction;
        }
        if (fraction > 1.0f)
        {
            fraction = 1.0f;
        }
        else if (fraction < 0.0f)
        {
            fraction = 0.0f;
        }
        float prevProgress = animator.progress;
        animator.progress = fraction;
        animator.listener.onProgress(animator.progress);
        //下一帧对齐到开始时间之后的下一个33毫秒
        long nextFrameTime = animator.startTime + (1 + (int) (duration / 33L)) * 33;
        if (duration < animator.duration) {
            animator.handler.postAtTime(this, nextFrameTime);
        }
        if (duration >= animator.duration) {
        	animator.listener.onFinished(animator);
            animator.running = false;
        }
	}
	
}
