/*
 * Root of a tab menu that finds its handle and content children by ids read from styled attributes
 * and keeps every tab entry in a SparseArray keyed by tab id. Top-level tabs get a label in the
 * handle, while child tabs only register under an existing parent and are reached by id. showTab
 * switches the handle state, the visible content view and the shown page, then tells every
 * listener; lockTabSwitch makes it ignore calls until unlockTabSwitch. Tabs can be added only
 * after onFinishInflate has found the handle.
 */
package com.vivo.launcher.classic.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.vivo.launcher.StyleableAttrIds;

import java.util.ArrayList;
import java.util.Iterator;

public class TabMenuHost extends LinearLayout {

    int contentId;
    private int handleId;
    private boolean tabSwitchLocked = false;

    private TabMenuHandle handle ;
    private TabMenuContent content ;

    private TabMenuEntry currentTab = null ;
    private ArrayList listeners = new ArrayList();
    private SparseArray tabs = new SparseArray();




    public TabMenuHost(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray arr = context.obtainStyledAttributes(attrs, StyleableAttrIds.attrIdsV);
        int handleId = arr.getResourceId(0, 0);
        // getResourceId returns the default 0 when the attribute is absent. Every path recycles
        // the TypedArray, including the failing ones.
        if (handleId == 0) {
            arr.recycle();
            throw new IllegalArgumentException(
                    "The handle attribute is required and must refer to a valid child.");
        } else {
            int contentId = arr.getResourceId(1, 0);
            if (contentId == 0) {
                arr.recycle();
                throw new IllegalArgumentException(
                        "The content attribute is required and must refer to a valid child.");
            } else if (handleId == contentId) {
                arr.recycle();
                throw new IllegalArgumentException(
                        "The content and handle attributes must refer to different children.");
            } else {
                this.handleId = handleId;
                this.contentId = contentId;
                arr.recycle();
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning true consumes touches that reach the host itself, so they don't fall through
        // to views behind the menu.
        super.onTouchEvent(motionEvent);
        return true;
    }



    public final TabMenuFragmentTab createTabBuilder(Activity activity, String tag, Class component) {
        return new TabMenuFragmentTab(this, activity, tag, component);
    }



    public final void lockTabSwitch() {
        this.tabSwitchLocked = true;
    }

    public final void addChildTab(int index, int parentIndex, int title, TabMenuPage content) {

        // An id of 0 passes, since only negative ids are rejected, and the parent may itself be a
        // child tab; child entries get no label in the handle.
        if (index < 0 || parentIndex < 0) {
            throw new RuntimeException("child tab id or parent id must above 0!");
        }
        if (tabs.get(index) != null) {
            throw new RuntimeException((new StringBuilder("child tab with id ")).append(index).append(" has be added!").toString());
        }
        if (tabs.get(parentIndex) == null) {
            throw new RuntimeException((new StringBuilder("parent tab with id ")).append(parentIndex).append(" has not be added!").toString());
        }
        TabMenuEntry tab = new TabMenuEntry(this, index, parentIndex, title, content);
        tabs.put(index, tab);
        TabMenuContent menuContent = this.content;
        getContext();
        TabMenuContent.ensureLayout();

    }

    public final void addTab(int index, int cnt, TabMenuPage content) {
        if (index < 0 || cnt < 0) {
            throw new RuntimeException((new StringBuilder("tab id or title resource must above 0!")).toString());
        }
        if (tabs.get(index) != null) {
            throw new RuntimeException((new StringBuilder("tab with id ")).append(index).append(" has be added!").toString());
        }
        // parentIndex -1 marks a top-level tab; showTab and goBack treat any parentIndex of 0 or
        // above as having a parent.
        TabMenuEntry tab = new TabMenuEntry(this, index, -1, cnt, content);
        tabs.put(index, tab);
        handle.addTab(tab);
        TabMenuContent menuContent = this.content;
        getContext();
        TabMenuContent.ensureLayout();
    }

    public final void showTabByIndex(int id, boolean animate) {
        TabMenuEntry tab = (TabMenuEntry)tabs.get(id);
        if (tab == null) {
            throw new RuntimeException((new StringBuilder("tab with id ")).append(id).append(" has not be added!").toString());
        }
        showTab(tab, animate);
    }

    public final void addListener(TabMenuSelectionListener listener) {
        listeners.add(listener);
    }

    public final void showTab(TabMenuEntry tab, boolean animate) {

        // While locked, the whole switch is skipped: handle, content, pages and listeners stay as
        // they were.
        if (!tabSwitchLocked) {
            // A tab with a parent (index 0 or above) puts the handle in
            // back-button state; otherwise the tab list is shown.
            if (tab.parentIndex >= 0) {
                TabMenuEntry parent = (TabMenuEntry)tabs.get(tab.parentIndex);
                TabMenuHandle handle = this.handle;
                int icon = parent.titleRes;
                handle.showSubTab(tab, animate);
            } else {
                handle.showTabList(tab, animate);
            }
            TabMenuContent content = this.content;
            content.showTab(tab);
            // Selecting the current tab again leaves its page alone; otherwise the new page is
            // shown before the old one is hidden.
            if (currentTab == tab) {
                TabMenuPage menuContent = tab.content;
            } else {
                tab.content.show(animate);
                if (currentTab != null) {
                    currentTab.content.hide(animate);
                }
            }
            currentTab = tab;
            // Listeners hear every call, reselection included, in the order they were added.
            // Adding or removing a listener from inside onTabSelected makes the ArrayList iterator
            // throw ConcurrentModificationException.
            for (Iterator iter = listeners.iterator(); iter.hasNext();) {
                TabMenuSelectionListener listener = (TabMenuSelectionListener) iter.next();
                listener.onTabSelected(tab.index);
            }
        }
    }

    public final void unlockTabSwitch() {
        this.tabSwitchLocked = false;
    }

    public final void removeListener(TabMenuSelectionListener listener) {
        listeners.remove(listener);
    }

    public final boolean goBack() {
        // Needs a tab shown earlier, since currentTab starts null. Each call goes up one level,
        // animated, and returns true even when the switch is locked and nothing changes.
        if (currentTab.parentIndex >= 0) {
            showTabByIndex(currentTab.parentIndex, true);
            return true;
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A child with this id that is not a TabMenuHandle fails the cast, and a missing one is
        // reported by its resource entry name.
        this.handle = (TabMenuHandle) findViewById(this.handleId);
        if (this.handle == null) {
            String name = getResources().getResourceEntryName(this.handleId);
            throw new RuntimeException("TabMenu must have a child View whose id attribute is 'R.id." + name + "'");
        }
        this.content = (TabMenuContent) findViewById(this.contentId);
        if (this.content == null) {
            String name = getResources().getResourceEntryName(this.contentId);
            throw new RuntimeException("TabMenu must have a child View whose id attribute is 'R.id." + name + "'");
        }
    }
}
