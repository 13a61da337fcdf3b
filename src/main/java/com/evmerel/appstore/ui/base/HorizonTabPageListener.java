/*
 * Reacts to page selection in the ViewPager of a three-tab HorizonTabView. It marks the matching
 * tab through HorizonTabView.selectTab and builds a horizontal TranslateAnimation for the
 * indicator, from the slot recorded in scrollOffset to the new slot. Scroll progress and
 * scroll-state callbacks are ignored.
 */
package com.evmerel.appstore.ui.base;

import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;

final class HorizonTabPageListener implements ViewPager.OnPageChangeListener {
    /**
     * 所属的条目标签。
     */
    final HorizonTabView tabView;

    /**
     * 构造所绑定控件对象。
     * @param owner 绑定控件对象。
     */
    private HorizonTabPageListener(HorizonTabView owner) {
        this.tabView = owner;
    }

    HorizonTabPageListener(HorizonTabView owner, byte ignored) {
        this(owner);
    }

    /**
    * 滑动状态变化时调用。
    * @param state 滑动的状态。
    */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
    * 正在滑动时调用。
    * @param position 当前所在的页数。
    * @param positionOffset 所在页数的偏移百分比 0-1。
    * @param positionOffsetPixels 所在页数的偏移像素。
    */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
    * 当页卡切换时调用，选中对应的页卡。
    * @param position 当前所在的页数。
    */
    @Override
    public final void onPageSelected(int position) {
        TranslateAnimation animation = null;
        // This is the distance between adjacent tab slots, taken from the owner's indicator
        // metrics. For example, indicatorX 40, indicatorInset 20 and indicatorOffset 5 give 80 +
        // 20 - 10 = 90, so the third slot sits at 180.
        int singleOffset = tabView.indicatorX * 2 + tabView.indicatorInset
                    - tabView.indicatorOffset * 2;
        int twiceOffset = singleOffset * 2;
        // When scrollOffset already equals the new position, no animation is created. Positions
        // other than 0, 1 and 2 do nothing, not even selecting a tab.
        switch (position) {
        case 0:
            if (tabView.scrollOffset == 1) {
                animation = new TranslateAnimation(singleOffset, 0, 0, 0);
            } else if (tabView.scrollOffset == 2) {
                animation = new TranslateAnimation(twiceOffset, 0, 0, 0);
            }
            HorizonTabView.selectTab(tabView, 0);
            break;
        case 1:
            if (tabView.scrollOffset == 0) {
                animation = new TranslateAnimation(0, singleOffset, 0, 0);
            } else if (tabView.scrollOffset == 2) {
                // Going from slot 2 to slot 1 moves from twiceOffset back to singleOffset, for
                // example from 180 to 90.
                animation = new TranslateAnimation(twiceOffset, singleOffset, 0, 0);
            }
            HorizonTabView.selectTab(tabView, 1);
            break;
        case 2:
            if (tabView.scrollOffset == 0) {
                animation = new TranslateAnimation(0, twiceOffset, 0, 0);
            } else if (tabView.scrollOffset == 1) {
                animation = new TranslateAnimation(singleOffset, twiceOffset, 0, 0);
            }
            HorizonTabView.selectTab(tabView, 2);
            break;
        default:
            break;
        }
    }

}
