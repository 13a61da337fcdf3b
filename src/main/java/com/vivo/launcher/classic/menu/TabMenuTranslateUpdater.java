/*
 * Moves the back button and the tab container together as the animated fraction f runs from 0 to
 * 1. The button goes from startTranslation to 0, and the container goes from startOffset to
 * -height. For example, with height 100, offset 20 and f 0.5, the container sits at -40.
 */
package com.vivo.launcher.classic.menu;

import android.animation.ValueAnimator;

final class TabMenuTranslateUpdater implements ValueAnimator.AnimatorUpdateListener {
	
	final TabMenuHandle handle;
	private final float startTranslation;
	private final int height;
	private final float startOffset;

	TabMenuTranslateUpdater(TabMenuHandle h, float translation, int containerHeight, float offset) {
		handle = h;
		startTranslation = translation;
		height = containerHeight;
		startOffset = offset;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		float f = ((Float)animation.getAnimatedValue()).floatValue();
		handle.backButton.setTranslationY( (1 - f) * startTranslation);
		handle.tabContainer.setTranslationY(f * (-height - startOffset) + startOffset);
	}
}
