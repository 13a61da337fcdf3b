package com.vivo.launcher;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.Canvas;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches members that the public SDK hides, by reflection.
 */
public final class ReflectionUnit {
    private ReflectionUnit() {
    }

    /** The phone's model name. */
    public static String getTelModel() {
        return Build.MODEL;
    }

    public static Object getStaticField(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }

    public static Method getDeclaredMethodAccessible(Class<?> cls, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        Method method = cls.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    /** AppWidgetManager.bindAppWidgetId of the platforms before bindAppWidgetIdIfAllowed. */
    public static void bindAppWidgetId(AppWidgetManager manager, int appWidgetId, ComponentName provider) {
        try {
            Method method = AppWidgetManager.class.getMethod("bindAppWidgetId", int.class, ComponentName.class);
            method.invoke(manager, appWidgetId, provider);
        } catch (Exception e) {
            Log.w("vivoLauncher.ReflectionUnit", "bindAppWidgetId failed: " + e);
        }
    }

    /** Calls the protected ViewGroup.drawChild. */
    public static boolean drawChild(ViewGroup parent, Canvas canvas, View child, long drawingTime) {
        try {
            Method method = getDeclaredMethodAccessible(ViewGroup.class, "drawChild", Canvas.class, View.class, long.class);
            return (Boolean) method.invoke(parent, canvas, child, drawingTime);
        } catch (Exception e) {
            return false;
        }
    }
}
