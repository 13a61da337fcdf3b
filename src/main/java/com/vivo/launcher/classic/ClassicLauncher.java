package com.vivo.launcher.classic;

import android.content.Context;
import android.view.View;

import com.vivo.launcher.model.LauncherModel;
import com.vivo.launcher.model.LauncherProvider;
import com.vivo.launcher.spirit.CustomWidgetInfo;

import java.util.HashMap;

/**
 * Static access to the classic home screen for the launcher's provider and the inner widgets,
 * which can run before, or without, a classic fragment.
 */
public final class ClassicLauncher {
    private static ClassicLauncher instance;
    ClassicLauncherFragment current;
    private LauncherProvider provider;

    public static synchronized ClassicLauncher getInstance() {
        if (instance == null) {
            instance = new ClassicLauncher();
        }
        return instance;
    }

    public final void setProvider(LauncherProvider provider) {
        this.provider = provider;
    }

    public final LauncherModel getLauncherModel() {
        return current == null ? null : current.launcher.getModel();
    }

    /**
     * The menu entry an inner widget was made from, by its inner widget id; null without one.
     */
    public final AppItemInfo getItemInfo(int innerWidgetId) {
        View view = getInnerWidget(innerWidgetId);
        return view == null ? null : ((CustomWidgetInfo) view.getTag()).sourceItem;
    }

    public final AppItemInfo getItem(int innerWidgetId) {
        return getItemInfo(innerWidgetId);
    }

    /**
     * The host view of an inner widget on the pages.
     */
    public final View getWidgetView(Context context, int innerWidgetId) {
        return getInnerWidget(innerWidgetId);
    }

    private View getInnerWidget(int innerWidgetId) {
        return current == null ? null : current.getInnerWidget(innerWidgetId);
    }
}
