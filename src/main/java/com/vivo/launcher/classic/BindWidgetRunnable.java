/*
 * Places the stored custom widget on the stored screen through the fragment's placeInnerWidget
 * when the posted runnable runs, passing null as the third argument.
 */
package com.vivo.launcher.classic;

import com.vivo.launcher.spirit.CustomWidgetInfo;

final class BindWidgetRunnable implements Runnable {
    private final CustomWidgetInfo itemInfo;
    final ClassicLauncherFragment launcher;
    private final int screenIndex;

    BindWidgetRunnable(ClassicLauncherFragment theLauncher, int screen, CustomWidgetInfo info) {
        launcher = theLauncher;
        screenIndex = screen;
        itemInfo = info;
    }

    @Override
    public final void run() {
        launcher.placeInnerWidget(screenIndex, itemInfo, null);
    }
}
