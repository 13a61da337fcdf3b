/*
 * Geometry helpers for page effects: a fast sine approximation, and mapping of view-local points
 * through the view's scale about its pivot.
 */
package com.vivo.launcher.classic.transition;

import android.graphics.Rect;
import android.view.View;

public final class ViewTransforms {
    /**
     * Parabolic approximation with a correction term; the angle is wrapped by one period only, so
     * it holds for angles within about ±3π.
     */
    public static float fastSin(float angle) {
        if (angle < -3.1415927f) {
            angle += 6.2831855f;
        } else if (angle > 3.1415927f) {
            angle -= 6.2831855f;
        }
        float estimate = 1.2732395f * angle - (0.4052847f * angle * Math.abs(angle));
        return estimate + (0.225f * estimate * (Math.abs(estimate) - 1.0f));
    }

    /**
     * Example: pivot 50, scale 0.5 and x 0 give 25; getVisualBounds applies this to both corners.
     */
    public static float pivotScaledX(View view, float x) {
        float pivotX = view.getPivotX();
        return pivotX + (view.getScaleX() * (x - pivotX));
    }

    public static void getVisualBounds(View view, Rect rect) {
        rect.set((int) pivotScaledX(view, 0.0f), (int) pivotScaledY(view, 0.0f), (int) pivotScaledX(view, view.getWidth()), (int) pivotScaledY(view, view.getHeight()));
    }

    public static float pivotScaledY(View view, float y) {
        float pivotY = view.getPivotY();
        return pivotY + (view.getScaleY() * (y - pivotY));
    }
}
