/*
 * Header of a tab menu with two states: a row of tab labels, or one back button labelled with the
 * sub-tab being shown. Both fill this frame's height, with the back button on top. Switching
 * happens either at once, by setting visibility and vertical translations, or through a 0-to-1
 * ValueAnimator given the start offsets and measured height. Starting a new animation cancels
 * runningAnimator so only one runs, and isBackState records which state was last asked for, which
 * decides whether a requested switch needs animating.
 */
package com.vivo.launcher.classic.menu;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.launcher.R;

public class TabMenuHandle extends FrameLayout {

    TabMenuHandleView backButton;
    LinearLayout tabContainer;
    private boolean isBackState;
    private Animator runningAnimator;
    private OnClickListener clickListener;

    public TabMenuHandle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabMenuHandle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.clickListener = new TabClickListener(this);
        this.tabContainer = new LinearLayout(context);
        // All sub-tabs share one back button; its text and tab are reset on every showSubTab.
        this.backButton = new TabMenuHandleView(this, context, null);
        this.backButton.setGravity(Gravity.CENTER_VERTICAL);
        this.backButton.setTextSize(16.0f);
        this.backButton.setOnClickListener(this.clickListener);
        addView(this.tabContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(this.backButton, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    final void addTab(TabMenuEntry tab) {
        LinearLayout linearLayout = this.tabContainer;
        TabMenuHandleView tabMenuHandleView = new TabMenuHandleView(this, getContext(), tab);
        tabMenuHandleView.setGravity(Gravity.CENTER);
        tabMenuHandleView.setTextSize(16.0f);
        tabMenuHandleView.setText(tab.titleRes);
        tabMenuHandleView.setOnClickListener(this.clickListener);
        // Every label gets the same full size with weight 1, so the labels split the row's width
        // equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        tabMenuHandleView.setLayoutParams(layoutParams);
        linearLayout.addView(tabMenuHandleView);
    }

    final void showTabList(TabMenuEntry tab, boolean animate) {
        float translationY;
        float translationY2;
        // The immediate path runs when animation is off or the list is already the current state.
        // The back button is then parked one handle height below, for example at 48 px for a 48 px
        // tall handle.
        if (!animate || !this.isBackState) {
            this.tabContainer.setVisibility(View.VISIBLE);
            this.backButton.setVisibility(View.GONE);
            this.tabContainer.setTranslationY(0.0f);
            this.backButton.setTranslationY((float) getMeasuredHeight());
        } else {
            if (this.runningAnimator != null) {
                this.runningAnimator.cancel();
            }
            ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
            int measuredHeight = getMeasuredHeight();
            // A nonzero offset means the container is still away from rest, so the animation
            // starts from there. A zero offset is treated as a start one full height above.
            if (this.tabContainer.getTranslationY() != 0.0f) {
                translationY = this.tabContainer.getTranslationY();
            } else {
                translationY = (float) (-measuredHeight);
            }
            translationY2 = this.backButton.getTranslationY();
            ofFloat.addUpdateListener(new TabAnimationListener(this, translationY, measuredHeight, translationY2));
            ofFloat.addListener(new TabMenuSwitchListener(this));
            ofFloat.start();
            this.runningAnimator = ofFloat;
        }
        // Marks as selected exactly the label whose entry is the given tab.
        for (int childCount = this.tabContainer.getChildCount() - 1; childCount >= 0; childCount--) {
            TabMenuHandleView tabMenuHandleView = (TabMenuHandleView) this.tabContainer.getChildAt(childCount);
            if (tabMenuHandleView.getTab() == tab) {
                tabMenuHandleView.setSelected(true);
            } else {
                tabMenuHandleView.setSelected(false);
            }
        }
        this.isBackState = false;
    }

    final void showSubTab(TabMenuEntry tab, boolean animate) {
        float translationY;
        float translationY2;
        this.backButton.setTab(tab);
        // titleRes is read as a string resource here and used as the back button's label.
        this.backButton.setText(getResources().getString(tab.titleRes));
        this.backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_handle_back_arrow, 0, 0, 0);
        // Moving between two sub-tabs only relabels the back button, since the handle is already
        // in back state.
        if (!animate || this.isBackState) {
            this.backButton.setVisibility(View.VISIBLE);
            this.tabContainer.setVisibility(View.GONE);
            this.backButton.setTranslationY(0.0f);
            this.tabContainer.setTranslationY((float) (-getMeasuredHeight()));
        } else {
            if (this.runningAnimator != null) {
                this.runningAnimator.cancel();
            }
            ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
            int measuredHeight = getMeasuredHeight();
            translationY2 = this.tabContainer.getTranslationY();
            // The back button starts from its current offset, or from one full height below when
            // the offset reads zero.
            if (this.backButton.getTranslationY() != 0.0f) {
                translationY = this.backButton.getTranslationY();
            } else {
                translationY = (float) measuredHeight;
            }
            ofFloat.addUpdateListener(new TabMenuTranslateUpdater(this, translationY, measuredHeight, translationY2));
            ofFloat.addListener(new TabMenuReverseSwitchListener(this));
            ofFloat.start();
            this.runningAnimator = ofFloat;
        }
        this.isBackState = true;
    }
}
