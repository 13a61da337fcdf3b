/*
 * Handles a click on one tab of a HorizonTabView by moving the owner's ViewPager to the page index
 * fixed when the listener was built.
 */
package com.evmerel.appstore.ui.base;

import android.view.View;

final class HorizonTabClickListener implements View.OnClickListener {
    /**
     * 所属的条目标签。
     */
    final HorizonTabView tabView;

    /**
     * 指定页数。
     */
    private int itemIndex = 0;

    /**
     * 构造所绑定控件对象。
     * @param owner 绑定控件对象。
     * @param index 指定页数。
     */
    private HorizonTabClickListener(HorizonTabView owner, int index) {
        this.tabView = owner;
        this.itemIndex = index;
    }

    /**
     * The byte argument is ignored. It only separates this overload from the private constructor.
     */
    HorizonTabClickListener(HorizonTabView owner, int index, byte ignored) {
        this(owner, index);
    }

    /**
     * 点击事件处理方法。
     * @param view 点击的view。
     */
    @Override
    public final void onClick(View view) {
        // The false argument makes ViewPager jump straight to the page without a smooth scroll.
        tabView.viewPager.setCurrentItem(itemIndex, false);
    }

}
