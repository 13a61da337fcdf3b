/*
 * Serves the pager's pages directly from the theme activity's pagers list of views. Each page
 * object is the view itself, so isViewFromObject compares by identity. The container is cast to
 * ViewPagerList, and views are added and removed by position.
 */
package com.vivo.launcher.theme.classictheme;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.vivo.launcher.theme.ViewPagerList;

final class ThemePagerAdapter extends PagerAdapter
{
  final VivoTheme theme;

  private ThemePagerAdapter(VivoTheme paramVivoTheme)
  {
    theme = paramVivoTheme;
  }

  ThemePagerAdapter(VivoTheme paramVivoTheme, byte paramByte)
  {
    this(paramVivoTheme);
  }

  /**
   * Removes the view now at this index in pagers, so the list must not change order while its
   * pages are shown.
   */
  public final void destroyItem(View paramView, int paramInt, Object paramObject)
  {
    ((ViewPagerList)paramView).removeView((View)theme.pagers.get(paramInt));
  }

  public final void finishUpdate(View paramView)
  {
  }

  public final int getCount()
  {
    // The list is read on each call, so after pagers changes the adapter must be told the data
    // changed.
    return theme.pagers.size();
  }

  public final Object instantiateItem(View paramView, int paramInt)
  {
    ((ViewPagerList)paramView).addView((View)theme.pagers.get(paramInt));
    return theme.pagers.get(paramInt);
  }

  public final boolean isViewFromObject(View paramView, Object paramObject)
  {
    return paramView == paramObject;
  }

  public final void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader)
  {
  }

  /**
   * Returning null saves no pager state, so restoreState has nothing to restore.
   */
  public final Parcelable saveState()
  {
    return null;
  }

  public final void startUpdate(View paramView)
  {
  }
}
