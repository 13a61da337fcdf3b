package com.vivo.game.ui.detail;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the full-screen screenshots of a detail page opened from a tab once their closing
 * animation ends.
 */
class TabPreviewCloseListener implements Animation.AnimationListener {
    private final GameDetailActivity activity;

    TabPreviewCloseListener(GameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.pageList.setVisibility(View.GONE);
        activity.imageIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
