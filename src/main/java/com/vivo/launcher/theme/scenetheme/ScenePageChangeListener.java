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
     * The byte argument is ignored and only selects this constructor.
     */
    ScenePageChangeListener(SceneDesktop scenedesktop, byte byte1)
    {
        this(scenedesktop);
    }

    public final void onPageScrollStateChanged(int i)
    {
    }

    public final void onPageScrolled(int i, float f, int j)
    {
    }

    /**
     * Only logs the selected position; scroll events are ignored.
     */
    public final void onPageSelected(int i)
    {
        Log.v("SceneDesktop", (new StringBuilder("position = ")).append(i).toString());
    }
}
