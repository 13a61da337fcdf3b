/*
 * Frame that shows one tab's view at a time, looking views up by tab entry in viewsByTab.
 */
package com.vivo.launcher.classic.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class TabMenuContent extends FrameLayout {

    private int currentIndex;
    private TabMenuEntry currentTab;
    private ArrayList pages;
    private HashMap viewsByTab;

    public TabMenuContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pages = new ArrayList();
        this.currentIndex = -1;
        this.viewsByTab = new HashMap();
        this.currentTab = null;
    }

    static void ensureLayout() {
    }

    final void showTab(TabMenuEntry tab) {
        // Showing the current tab again does nothing. The new view is shown before the old one is
        // hidden, and a tab with no mapped view still becomes current.
        if (this.currentTab != tab) {
            View view = (View) this.viewsByTab.get(tab);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            if (this.currentTab != null) {
                view = (View) this.viewsByTab.get(this.currentTab);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
            this.currentTab = tab;
        }
    }
}
