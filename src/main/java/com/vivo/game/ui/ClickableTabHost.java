/*
 * A TabHost that reports each tab selection to one optional TabChangeListener, passing the newly
 * selected index together with the index that was current just before.
 */
package com.vivo.game.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

public class ClickableTabHost extends TabHost {

    private TabWidget tabWidget = null;
    private TabChangeListener tabChangeListener = null;
    private ImageView indicatorImage = null;
    private int currentIndex = 0;
    private Context context = null;

    public ClickableTabHost(Context context) {
        super(context);
        this.context = context;
    }

    public ClickableTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public final void setTabChangeListener(TabChangeListener l) {
        this.tabChangeListener = l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setCurrentTab(int index) {
        // Read before the superclass switches tabs, so the listener gets the previous index;
        // choosing the tab that is already current gives index equal to old.
        int old = getCurrentTab();
        super.setCurrentTab(index);
        if (tabChangeListener != null) {
            tabChangeListener.onTabSwitched(index, old);
        }
    }

}
