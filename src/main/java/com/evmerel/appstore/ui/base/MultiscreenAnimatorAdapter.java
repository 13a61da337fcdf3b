/*
 * Finishes a screen switch on a MultiscreenView: hides the leaving screen, shows the current one,
 * clears both horizontal offsets, then clears the animating flag and reports it to the switch
 * listener.
 */
package com.evmerel.appstore.ui.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class MultiscreenAnimatorAdapter extends AnimatorListenerAdapter {
    final MultiscreenView multiscreen;

    MultiscreenAnimatorAdapter(MultiscreenView multiscreenview) {
        multiscreen = multiscreenview;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        multiscreen.leavingScreen.setVisibility(View.GONE);
        multiscreen.currentScreen.setVisibility(View.VISIBLE);
        // Offsets go back to zero so both screens sit at their laid-out positions before the next
        // switch.
        multiscreen.leavingScreen.setTranslationX(0.0F);
        multiscreen.currentScreen.setTranslationX(0.0F);
        multiscreen.animating = false;
        multiscreen.screenStateListener.onSwitchChanged(multiscreen.animating);
    }
}
