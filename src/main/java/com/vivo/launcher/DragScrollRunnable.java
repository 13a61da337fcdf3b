/*
 * One auto-scroll step posted by DragController. It scrolls the handler in the direction last set,
 * resets the controller's scroll state, and re-hit-tests the drag under the moved content.
 */
package com.vivo.launcher;

final class DragScrollRunnable implements Runnable {
    final DragController mController;
    private int mScrollDirection;

    DragScrollRunnable(DragController dragController) {
        mController = dragController;
    }
    
    final void setScrollDirection(int scrollDirection) {
        mScrollDirection = scrollDirection;
    }
    
    public final void run() {
        if (mController.mScrollHandler != null) {
            // Direction 0 scrolls left; every other value calls onScrollStart.
            if (mScrollDirection == 0) {
                mController.mScrollHandler.scrollLeft();
            } else {
                mController.mScrollHandler.onScrollStart();
            }
            // Clearing the state and the accumulated move lets the next move in an edge strip post
            // another step, with the delay choice starting over.
            mController.mScrollState = 0;
            mController.mAccumulatedMove = 0;
            mController.mScrollHandler.onDragEnd();
            DragLayer dl = mController.mLauncher.getDragLayer();
            dl.endScroll();
            if (mController.isDragActive()) {
                mController.refreshDragPosition();
            }
        }
    }
}
