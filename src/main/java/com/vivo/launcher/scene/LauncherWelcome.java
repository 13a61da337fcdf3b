/*
 * A paged welcome panel that slides in over the loading view and slides out when its "use" button
 * is tapped, reporting both transitions to a SceneLauncherFragment. slideInWith pushes the given
 * view off to the left while the panel enters from the right, and slideOut moves the panel off to
 * the left. The listeners on both animations call into the fragment, so setCallback must run
 * before either animation starts.
 */
package com.vivo.launcher.scene;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;
import com.vivo.launcher.widget.BasePagedView;

public class LauncherWelcome extends BasePagedView {

    /**
     * Read by WelcomeHideListener and WelcomeShowListener; it stays null until setCallback is
     * called.
     */
    SceneLauncherFragment callback;

    public LauncherWelcome(Context context) {
        this(context, null);
    }

    public LauncherWelcome(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LauncherWelcome(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    public final void slideOut() {
        // Translation runs from 0 to minus the screen width, which leaves the panel fully off
        // screen to the left before WelcomeHideListener hides it.
        ObjectAnimator aniLoader = ObjectAnimator.ofFloat(this, "translationX", new float[] {
                0.0F, -LauncherApplication.getScreenWidth() });
        aniLoader.addListener(new WelcomeHideListener(this));
        aniLoader.start();
    }

    public final void slideInWith(View view) {
        int width = LauncherApplication.getScreenWidth();
        ObjectAnimator aniNotice = ObjectAnimator
                .ofFloat(view, "translationX", new float[] { 0.0F, (float) (-width) });
        // Both animations share one AnimatorSet, so they start together and the listener's end
        // fires once for the pair. Example: with a width of 1080, the other view moves from 0 to
        // -1080 while this panel moves from 1080 to 0.
        ObjectAnimator aniWelcome = ObjectAnimator
                .ofFloat(this, "translationX", new float[] { width, 0.0F });
        AnimatorSet set = new AnimatorSet();
        set.addListener(new WelcomeShowListener(this));
        set.playTogether(new Animator[] { aniNotice, aniWelcome });
        set.start();
    }

    public final void setCallback(SceneLauncherFragment callback) {
        this.callback = callback;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The button is looked up here because its child view exists only after inflation.
        findViewById(R.id.welcome_use).setOnClickListener(new WelcomeClickListener(this));
    }

}
