package com.vivo.launcher;

import android.content.ComponentName;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * The themed icon bitmap of each app component, so that an icon is composed once.
 */
public final class IconCache {
    private final LauncherApplication context;
    private final HashMap<ComponentName, Bitmap> icons = new HashMap<ComponentName, Bitmap>();

    public IconCache(LauncherApplication context) {
        this.context = context;
    }

    public void clear() {
        synchronized (icons) {
            icons.clear();
        }
    }

    public Bitmap get(ComponentName component) {
        synchronized (icons) {
            return icons.get(component);
        }
    }

    public void put(ComponentName component, Bitmap icon) {
        synchronized (icons) {
            icons.put(component, icon);
        }
    }

    public void remove(ComponentName component) {
        synchronized (icons) {
            icons.remove(component);
        }
    }

    /** The platform's icon for an activity that has none. */
    public Drawable getDefaultDrawable() {
        return loadDrawable(Resources.getSystem(), android.R.mipmap.sym_def_app_icon);
    }

    /** The drawable of resId at the screen's density. */
    public Drawable loadDrawable(Resources resources, int resId) {
        return resources.getDrawableForDensity(resId, context.getResources().getDisplayMetrics().densityDpi, null);
    }
}
