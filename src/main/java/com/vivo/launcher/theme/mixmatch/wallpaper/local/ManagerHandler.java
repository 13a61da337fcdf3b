package com.vivo.launcher.theme.mixmatch.wallpaper.local;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.vivo.launcher.R;

/**
 * Follows ConfirmWallPaper's pager: keeps mPos and sets the buttons as onCreate does, so the
 * default page offers only apply and a file page offers apply and delete.
 */
final class ManagerHandler implements ViewPager.OnPageChangeListener {
    final ConfirmWallPaper paper;

    ManagerHandler(ConfirmWallPaper paper) {
        this.paper = paper;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        paper.mPos = position;
        // onCreate selects the first page before it has the buttons.
        if (paper.mApplyButton == null || paper.mDeleteButton == null) {
            return;
        }
        if (position == 0) {
            paper.mApplyButton.setVisibility(View.GONE);
            paper.mDeleteButton.setText(R.string.wallpaper_apply);
        } else {
            paper.mApplyButton.setVisibility(View.VISIBLE);
            paper.mApplyButton.setText(R.string.wallpaper_apply);
            paper.mDeleteButton.setText(R.string.wallpaper_delete);
        }
    }
}
