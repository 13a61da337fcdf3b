/*
 * Shows the SceneDesktop's pages list in a ViewPagerList. Each page view also serves as its key
 * object, so an identity comparison matches a view to its item.
 */
package com.vivo.launcher.theme.scenetheme;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.vivo.launcher.theme.ViewPagerList;

final class ScenePagerAdapter extends PagerAdapter
{
    final SceneDesktop desktop;

    private ScenePagerAdapter(SceneDesktop scenedesktop)
    {
        desktop = scenedesktop;
    }

    ScenePagerAdapter(SceneDesktop scenedesktop, byte byte1)
    {
        this(scenedesktop);
    }

    public final void destroyItem(View view, int i, Object obj)
    {
        ViewPagerList viewpagerlist = (ViewPagerList)view;
        view = (View)desktop.pages.get(i);
        viewpagerlist.removeView(view);
    }

    public final void finishUpdate(View view)
    {
    }

    /**
     * The count is read live from desktop.pages, so changing the list needs notifyDataSetChanged
     * for the pager to follow.
     */
    public final int getCount()
    {
        return desktop.pages.size();
    }

    public final Object instantiateItem(View view, int i)
    {
        // The container must be a ViewPagerList, or the cast fails.
        ViewPagerList viewpagerlist = (ViewPagerList)view;
        view = (View)desktop.pages.get(i);
        viewpagerlist.addView(view);
        return desktop.pages.get(i);
    }

    public final boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }

    public final void restoreState(Parcelable parcelable, ClassLoader classloader)
    {
    }

    /**
     * Nothing is saved, so page views are not restored from saved state.
     */
    public final Parcelable saveState()
    {
        return null;
    }

    public final void startUpdate(View view)
    {
    }
}
