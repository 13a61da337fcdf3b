/*
 * A plain view holding a sort-mode flag, which startSortMode sets with a log line and stopSortMode
 * clears.
 */
package com.vivo.launcher.scene.theme.ui;

import android.content.Context;
import android.view.View;

import com.vivo.launcher.ConditionalLog;

public final class SortModeView extends View {

    private boolean sortMode = false;

    public SortModeView(Context context) {
        super(context);
    }

    public void startSortMode() {
        ConditionalLog.info(true, "LauncherAppWidgetHostView", "startSortMode");
        sortMode = true;
    }

    public void stopSortMode() {
        sortMode = false;
    }
}
