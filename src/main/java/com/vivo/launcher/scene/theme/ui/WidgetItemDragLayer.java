/*
 * Routes touches and drawing through a MainScreenController so a dragged icon copy follows the
 * finger above the pager. The controller's intercept hook returns true only while a drag runs,
 * which sends the rest of the gesture to onTouchEvent, where the controller moves, drops or
 * cancels it. Without a controller, the layer acts as a plain FrameLayout.
 */
package com.vivo.launcher.scene.theme.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.vivo.launcher.scene.SceneLauncherFragment;

/**
 * Layer of scene_launcher that holds the scene pager. While its MainScreenController drags an
 * icon, it takes the touches and draws the dragged copy above the pager.
 */
public final class WidgetItemDragLayer extends FrameLayout {
    private MainScreenController controller;
    private SceneLauncherFragment sceneLauncher;

    public WidgetItemDragLayer(Context context) {
        super(context);
    }

    public WidgetItemDragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setController(MainScreenController controller) {
        this.controller = controller;
    }

    public final void setSceneLauncher(SceneLauncherFragment launcher) {
        this.sceneLauncher = launcher;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // This is called even when no drag runs, so the controller always holds the latest touch
        // point that startDrag reads.
        return (controller != null && controller.onInterceptTouchEvent(event)) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (controller != null && controller.onTouchEvent(event)) || super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the drag copy lands on top of them.
        super.dispatchDraw(canvas);
        if (controller != null) {
            controller.drawDragView(canvas);
        }
    }
}
