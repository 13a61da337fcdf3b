/*
 * Holds one placed launcher item in a scene: title, intent, grid cell, angle, z-order, sort order
 * and either a bitmap or a view, plus links to the scene fragment and an optional SortModeView.
 * The three constructors differ in what they fill: the first takes a bitmap and parent id, the
 * second a view and parent id, and the third a bitmap and animation interval with parentId left at
 * 0. Fields not passed keep their initializer values, such as state 0 and selected false.
 */
package com.vivo.launcher.scene.theme.data;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.vivo.launcher.scene.SceneLauncherFragment;
import com.vivo.launcher.scene.theme.ui.SortModeView;

public final class ThemeItem {
    public Bitmap bitmap = null;
    public int cellX;
    public int cellY;
    public int interval = 0;
    public Intent intent;
    public SortModeView uiCallback = null;
    public View view = null;
    public int parentId = 0;

    public SceneLauncherFragment scene = null;
    public int sortOrder;
    public int state = 0;
    public String title;
    public int zIndex = 0;
    public float angle = 0.0f;
    public boolean selected = false;

    public ThemeItem() {}

    /**
     * Bitmap-based item with a parent; interval is forced to 0.
     */
    public ThemeItem(SceneLauncherFragment scene, int parentId, String title, Intent intent, Bitmap bitmap,
                     int cellX, int cellY, float angle, int sortOrder, int zIndex) {
        this.state = 0;
        this.parentId = parentId;
        this.title = title;
        this.scene = scene;
        this.cellX = cellX;
        this.cellY = cellY;
        this.intent = intent;
        this.sortOrder = sortOrder;
        this.bitmap = bitmap;
        this.zIndex = zIndex;
        this.angle = angle;
        this.interval = 0;
    }

    /**
     * View-based item; bitmap stays null and interval keeps its default of 0.
     */
    public ThemeItem(SceneLauncherFragment scene, int parentId, View view, String title,
                     Intent intent, int cellX, int cellY, float angle, int sortOrder, int zIndex) {
        this.parentId = parentId;
        this.state = 0;
        this.title = title;
        this.scene = scene;
        this.cellX = cellX;
        this.cellY = cellY;
        this.intent = intent;
        this.sortOrder = sortOrder;
        this.zIndex = zIndex;
        this.angle = angle;
        this.view = view;
    }

    /**
     * Bitmap-based item with its own interval; parentId and state keep their default of 0.
     */
    public ThemeItem(SceneLauncherFragment scene, String title, Intent intent, Bitmap bitmap, int cellX, int cellY, float angle, int sortOrder, int zIndex, int interval) {
        this.title = title;
        this.scene = scene;
        this.cellX = cellX;
        this.cellY = cellY;
        this.intent = intent;
        this.sortOrder = sortOrder;
        this.zIndex = zIndex;
        this.bitmap = bitmap;
        this.angle = angle;
        this.interval = interval;
    }
}
