/*
 * Chooses between newer and older Android calls for view backgrounds, display size, widget binding
 * and loader cancellation, based on the platform API level. The level is read once from
 * LauncherApplication and cached in a static field. Each public method calls ensureSdkVersion
 * first and then branches on Jelly Bean (API 16).
 */
package com.vivo.launcher.classic;

import android.appwidget.AppWidgetManager;
import android.content.AsyncTaskLoader;
import android.content.ComponentName;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.View;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.ReflectionUnit;

public final class ApiCompat {
    /**
     * -1 means the level has not been read yet; any other value is the cached level, so the lookup
     * runs only until a value is stored.
     */
    private static int sdkVersion = -1;

    private static void ensureSdkVersion() {
        if (sdkVersion == -1) sdkVersion = LauncherApplication.getApiLevel();
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View paramView, Drawable paramDrawable) {
        ensureSdkVersion();
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            paramView.setBackground(paramDrawable);
        } else {
            paramView.setBackgroundDrawable(paramDrawable);
        }
    }

    /**
     * Fills paramPoint1 and paramPoint2 in place. On Jelly Bean and later they receive the
     * display's current smallest and largest size range.
     */
    public static void getDisplaySizeCompat(Launcher paramLauncher, Point paramPoint1, Point paramPoint2) {
        ensureSdkVersion();
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            Display localDisplay = paramLauncher.getWindowManager().getDefaultDisplay();
            localDisplay.getCurrentSizeRange(paramPoint1, paramPoint2);
            return;
        } else {
            // Older platforms build both points from the screen size minus the status bar height.
            // With width 480, height 800 and a visible 38 px bar this gives (480, 442) and (800,
            // 762); with the bar hidden, k stays 0.
            int i = LauncherApplication.getScreenWidth();
            int j = LauncherApplication.getScreenHeight();
            int k = 0;
            if (!paramLauncher.isStatusBarHidden()) k = LauncherApplication.getStatusBarHeight();
            paramPoint1.x = i;
            paramPoint1.y = (i - k);
            paramPoint2.x = j;
            paramPoint2.y = (j - k);
        }
    }

    /**
     * On older platforms this binds through reflection and reports true whatever that call does,
     * so a false result can only come from the Jelly Bean path.
     */
    public static boolean bindWidgetCompat(AppWidgetManager paramAppWidgetManager, int paramInt, ComponentName paramComponentName) {
        ensureSdkVersion();
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            return paramAppWidgetManager.bindAppWidgetIdIfAllowed(paramInt, paramComponentName);
        } else {
            ReflectionUnit.bindAppWidgetId(paramAppWidgetManager, paramInt, paramComponentName);
            return true;
        }
    }

    /**
     * Before Jelly Bean this always reports false, so callers never see a cancelled background
     * load there.
     */
    public static boolean isLoadCanceledCompat(AsyncTaskLoader paramAsyncTaskLoader) {
        ensureSdkVersion();
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) return paramAsyncTaskLoader.isLoadInBackgroundCanceled();
        return false;
    }
}
