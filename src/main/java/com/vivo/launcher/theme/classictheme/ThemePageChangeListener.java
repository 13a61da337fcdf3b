/*
 * Page change listener for the theme pager that only logs the selected position. Both scroll
 * callbacks do nothing. The byte parameter in the second constructor is not used; it just calls
 * the private constructor.
 */
package com.vivo.launcher.theme.classictheme;

import android.support.v4.view.ViewPager;
import android.util.Log;

final class ThemePageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final VivoTheme theme;

  private ThemePageChangeListener(VivoTheme paramVivoTheme)
  {
    theme = paramVivoTheme;
  }

  ThemePageChangeListener(VivoTheme paramVivoTheme, byte paramByte)
  {
    this(paramVivoTheme);
  }

  public final void onPageScrollStateChanged(int paramInt)
  {
  }

  public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  /**
   * Only logging happens here; no state in the theme activity changes.
   */
  public final void onPageSelected(int paramInt)
  {
    Log.v("VivoTheme", "position = " + paramInt);
  }
}
