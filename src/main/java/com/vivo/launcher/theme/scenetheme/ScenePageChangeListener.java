/*
 * Page change callback for the SceneDesktop pager that only logs the selected position; scroll and
 * scroll-state events are ignored.
 */
package com.vivo.launcher.theme.scenetheme;

import android.util.Log;

final class ScenePageChangeListener
    implements android.support.v4.view.ViewPager.OnPageChangeListener
{

    final SceneDesktop desktop;

    private ScenePageChangeListener(SceneDesktop scenedesktop)
    {
        desktop = scenedesktop;
    }

    /**
     * The byte argument is unused and only selects this constructor.
     */
    ScenePageChangeListener(SceneDesktop scenedesktop, byte byte1)
    {
        this(scenedesktop);
    }

    public final void onPageScrollStateChanged(int state)
    {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    public final void onPageSelected(int position)
    {
        Log.v("SceneDesktop", (new StringBuilder("position = ")).append(position).toString());
    }
}
