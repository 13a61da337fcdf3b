/*
 * Process-wide singleton that builds the nature style's content view. It reuses the skin cached in
 * ChargeManager while that skin reports isCurrent, and otherwise loads a new NatureSkin and caches
 * it.
 */
package com.vivo.launcher.lockscreen.common;

import android.content.Context;
import android.view.View;

import com.vivo.launcher.lockscreen.views.nature.LockScreenDefaultWidget;
import com.vivo.launcher.lockscreen.views.nature.NatureSkin;

/**
 * Makes the lock screen's content for the applied unlock style, loading its skin again when the
 * applied style has changed.
 */
public final class ViewFactory {
    private static ViewFactory instance;

    public static synchronized ViewFactory getInstance() {
        if (instance == null) {
            instance = new ViewFactory();
        }
        return instance;
    }

    public View createView(Context context) {
        ChargeManager manager = ChargeManager.getInstance();
        ChargeInfo info = manager.getCurrent();
        // The cast at the return requires whatever skin ChargeManager holds to be a NatureSkin.
        if (info == null || !info.skin.isCurrent()) {
            // The application context keeps the cached skin from holding on to the calling
            // activity.
            NatureSkin skin = new NatureSkin(context.getApplicationContext());
            skin.load();
            info = new ChargeInfo(skin);
            manager.setCurrent(info);
        }
        return new LockScreenDefaultWidget(context, (NatureSkin) info.skin);
    }
}
