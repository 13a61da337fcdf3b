/*
 * Handles message code 1 by walking every widget view in the fragment's widgetViewInfos map,
 * looking up each one's auto-advance child through its provider info, and posting an
 * AdvanceViewRunnable for it back to this same handler. Each post is delayed by 250 ms per
 * position in the walk, and once all are queued the fragment's onAutoAdvanceUpdated is called;
 * other message codes are ignored.
 */
package com.vivo.launcher.classic;

import android.appwidget.AppWidgetProviderInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Advanceable;

import java.util.Set;

final class AdvanceHandler extends Handler {
    final ClassicLauncherFragment launcher;

    AdvanceHandler(ClassicLauncherFragment theLauncher) {
        launcher = theLauncher;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                int index = 0;
                for (View widget : (Set<View>) launcher.widgetViewInfos.keySet()) {
                    // The map's values must be AppWidgetProviderInfo objects; autoAdvanceViewId is
                    // read without a null check.
                    AppWidgetProviderInfo info = (AppWidgetProviderInfo) launcher.widgetViewInfos.get(widget);
                    View advanceView = widget.findViewById(info.autoAdvanceViewId);
                    // Stagger the advances so widgets don't all change at once
                    int delay = index * 250;
                    // findViewById may return null, and instanceof is false for null, so such
                    // widgets are skipped.
                    if (advanceView instanceof Advanceable) {
                        postDelayed(new AdvanceViewRunnable(this, advanceView), (long) delay);
                    }
                    // The position counts every widget, advanceable or not, so skipped ones still
                    // take a slot: the fourth widget waits 750 ms even if the third had no advance
                    // view.
                    index++;
                }
                ClassicLauncherFragment.onAutoAdvanceUpdated(launcher);
                return;
            default:
                return;
        }
    }
}
