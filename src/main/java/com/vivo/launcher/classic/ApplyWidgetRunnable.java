/*
 * Runs two fragment steps in order: applyInnerWidget for the stored cell index and widget info,
 * then finishApplyWidget, so the finishing step always sees the widget already applied.
 */
package com.vivo.launcher.classic;

import com.vivo.launcher.spirit.CustomWidgetInfo;

final class ApplyWidgetRunnable implements Runnable {
    private final int cellIndex;
    private final CustomWidgetInfo itemInfo;
    final ClassicLauncherFragment launcher;

    ApplyWidgetRunnable(ClassicLauncherFragment theLauncher, int index, CustomWidgetInfo info) {
        launcher = theLauncher;
        cellIndex = index;
        itemInfo = info;
    }

    @Override
    public final void run() {
        ClassicLauncherFragment.applyInnerWidget(launcher, cellIndex, itemInfo);
        ClassicLauncherFragment.finishApplyWidget(launcher);
    }
}
