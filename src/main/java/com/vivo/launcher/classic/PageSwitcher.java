/*
 * Delays a page change during a drag. setTargetLayout cancels any pending timer and schedules a
 * new one: 500 ms for a layout, or 950 ms for null. When the timer fires, onComplete snaps the
 * workspace to that layout's page, or for null tells the drag controller that the dwell timed out.
 */
package com.vivo.launcher.classic;

import com.vivo.launcher.CompletionCallback;
import com.vivo.launcher.DelayedTrigger;

public final class PageSwitcher implements CompletionCallback {
    private CellLayout targetLayout;
    private ClassicLauncherFragment launcher;
    DelayedTrigger delayTimer;
    final long shortDelay = 500;
    final long longDelay = 950;
    final long pageDelay = 200;

    public PageSwitcher(ClassicLauncherFragment home) {
        this.launcher = home;
        this.delayTimer = new DelayedTrigger();
        this.delayTimer.setListener(this);
    }

    @Override
    public final void onComplete() {
        if (targetLayout != null) {
            Workspace workspace = launcher.getWorkspace();
            int newIndex = workspace.indexOfChild(targetLayout);
            int currentIndex = workspace.getCurrentPage();
            // No snap is made when the layout is already the current page.
            if (newIndex != currentIndex) {
                workspace.snapToPage(newIndex);
            }
        } else {
            launcher.getDragController().onDwellTimeout();
        }
    }

    public final void setTargetLayout(CellLayout layout) {
        delayTimer.cancel();
        delayTimer.schedule(layout == null ? longDelay : shortDelay);
        this.targetLayout = layout;
    }
}
