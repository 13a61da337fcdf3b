/*
 * Removes a widget once its remove animation ends: it detaches the host view from the CellLayout
 * of the widget's screen, drops it from the fragment's records, and calls onDetach on the item.
 * widgetRemoving stays true from animation start until all of these steps finish.
 */
package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.vivo.launcher.spirit.AppWidgetItemInfo;
import com.vivo.launcher.spirit.LauncherAppWidgetHostView;

final class WidgetRemoveAnimatorListener extends AnimatorListenerAdapter {
    private final AppWidgetItemInfo widgetInfo;
    private final LauncherAppWidgetHostView widgetView;
    final ClassicLauncherFragment launcher;

    WidgetRemoveAnimatorListener(ClassicLauncherFragment theLauncher, AppWidgetItemInfo itemInfo, LauncherAppWidgetHostView widgetHostView) {
        launcher = theLauncher;
        widgetInfo = itemInfo;
        widgetView = widgetHostView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The screen is read from the item at animation end, not when the listener is built.
        CellLayout cellLayout = launcher.workspace.getCellLayout(widgetInfo.screen);
        cellLayout.removeView(widgetView);
        launcher.removeWidgetView(widgetView);
        widgetInfo.onDetach();
        launcher.widgetRemoving = false;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        launcher.widgetRemoving = true;
    }
}
