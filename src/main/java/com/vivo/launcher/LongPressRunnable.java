/*
 * Delayed long-press callback for LongPressHelper. It records a press only when performLongClick
 * consumes it.
 */
package com.vivo.launcher;

final class LongPressRunnable implements Runnable {
    final LongPressHelper owner;

    LongPressRunnable(LongPressHelper helper) {
        owner = helper;
    }

    @Override
    public final void run() {
        // Requires the view to be attached and window-focused, with no press recorded yet.
        if ((owner.view.getParent() != null)
                && (owner.view.hasWindowFocus()) && (!owner.longPressed)
                && (owner.view.performLongClick())) {
            owner.view.setPressed(false);
            owner.longPressed = true;
        }
    }
}
