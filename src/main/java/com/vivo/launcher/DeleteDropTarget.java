package com.vivo.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vivo.launcher.allapps.AllAppsLayer;
import com.vivo.launcher.spirit.ItemInfo;

/**
 * The delete bar at the top of the screen. It slides in when a drag starts and hands an item
 * dropped on it to the launcher (uninstall, or the stop-download dialog). Drop callbacks follow
 * DragController: isHitBy performs the drop, onDragOver means the drag left.
 */
public class DeleteDropTarget extends TextView implements DropTarget, DragEventListener {
    Launcher launcher = null;

    public DeleteDropTarget(Context context) {
        super(context);
    }

    public DeleteDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    /** Slides the bar in from above; it takes drops once the slide ends. */
    public final ValueAnimator getShowAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(200);
        animator.addUpdateListener(new DeleteTargetAnimator(this));
        animator.addListener(new DeleteDropTargetShowListener(this));
        return animator;
    }

    /** Slides the bar out upwards; it stops taking drops at once. */
    public final ValueAnimator getHideAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(200);
        animator.addUpdateListener(new DeleteDropTargetSlideListener(this, getTranslationY()));
        animator.addListener(new DeleteDropTargetHideListener(this));
        return animator;
    }

    @Override
    public boolean acceptsDrag(DragObject dragObject) {
        return dragObject.dragInfo instanceof ItemInfo;
    }

    @Override
    public boolean acceptsDrop(DragObject dragObject) {
        return getVisibility() == View.VISIBLE && dragObject.dragInfo instanceof ItemInfo;
    }

    @Override
    public void getLocationInDragLayer(int[] location) {
        launcher.getDragLayer().getLocationInDragLayer(this, location);
    }

    @Override
    public boolean isDropEnabled2() {
        return false;
    }

    @Override
    public boolean isHitBy(DragObject dragObject) {
        setSelected(false);
        post(new RemoveItemTask(this, dragObject, (ItemInfo) dragObject.dragInfo));
        return true;
    }

    @Override
    public void onDragEnter(DragObject dragObject) {
        setSelected(true);
    }

    @Override
    public void onDragExit(DragObject dragObject) {
    }

    @Override
    public void onDragOver(DragObject dragObject) {
        setSelected(false);
    }

    @Override
    public void onDrop(DragObject dragObject) {
        setSelected(false);
    }

    @Override
    public DropTarget getDropDelegate(DragObject dragObject) {
        return null;
    }

    /** The all-apps layer shows and hides the bar itself; other sources get it here. */
    @Override
    public void onDragStart(ItemDropCallback dragSource, Object dragInfo) {
        if (!(dragSource instanceof AllAppsLayer) && dragInfo instanceof ItemInfo) {
            getShowAnimator().start();
        }
    }

    @Override
    public void onDragEnd(ItemDropCallback dragSource) {
        if (!(dragSource instanceof AllAppsLayer) && getVisibility() == View.VISIBLE) {
            getHideAnimator().start();
        }
    }
}
