/*
 * Drives the drag view from raw touch events, keeping all gesture state in DragView fields. DOWN
 * records the start point and time and moves the children to hardware layers. MOVE turns vertical
 * travel into bounce and target offsets according to touchMode bit 2 (rest) or bit 4 (hidden). UP
 * or CANCEL picks an animation from the distance and an elapsed-time velocity. layoutHeight holds
 * the start X, accumulatedDelta the start Y and idleCounter the last accepted Y, while pendingHide
 * and pendingShow decide whether later events act.
 */
package com.vivo.launcher.lockscreen.views.nature;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.vivo.launcher.lockscreen.views.callback.ViewCallback;

final class DragViewTouchListener implements View.OnTouchListener {
    final DragView dragView;

    /**
     * Instantiates a new drag view touch listener.
     * @param view the view
     */
    DragViewTouchListener(DragView view) {
        dragView = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean touchResult = true;
        // Events are swallowed (touchResult stays true) while dismissed or performing an
        // animation, and also while animRunning once currentOffset exceeds thresholdY >> 1, e.g.
        // more than 200 when thresholdY is 400.
        if (dragView.dismissed || dragView.performingAnim
                || (dragView.animRunning && dragView.currentOffset > dragView.thresholdY >> 1)) {
            Log.d("DragView", "animating , return ");
        } else {
            // The tracker is created lazily and fed every accepted event; at UP only its non-null
            // state is checked.
            if (dragView.velocityTracker == null) {
                dragView.velocityTracker = VelocityTracker.obtain();
            }
            dragView.velocityTracker.addMovement(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    dragView.swap();
                    // Hardware layers are set for the length of the drag; UP and CANCEL set
                    // LAYER_TYPE_NONE again on the same views.
                    for (int i = 0; i < dragView.getChildCount(); i++) {
                        dragView.getChildAt(i).setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                    if (dragView.fadeView != null) {
                        dragView.fadeView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                    // pendingHide lets MOVE events act; a POINTER_UP from the first pointer clears
                    // it.
                    dragView.pendingHide = true;

                    // layoutHeight stores the starting raw X; UP compares against it to tell a tap
                    // from a drag.
                    dragView.layoutHeight = (int) event.getRawX();
                    // accumulatedDelta stores the starting raw Y and serves as the drag origin;
                    // idleCounter starts at the same Y and follows each accepted MOVE.
                    dragView.accumulatedDelta = (int) event.getRawY();
                    // The touch-down time is kept for the velocity computed at UP.
                    dragView.animStartTime = System.currentTimeMillis();
                    dragView.idleCounter = (int) event.getRawY();

                    // These per-gesture flags are reset so that each drag can fire the standby
                    // bind and the widget flip check at most once.
                    dragView.standbyShowTriggered = false;
                    dragView.widgetStateChecked = false;
                    dragView.pendingShow = false;
                    dragView.longPressDone = false;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // When pointer index 0 lifts and no show is pending, MOVE handling stops and
                    // the view animates from -currentOffset back to 0.
                    if ((event.getActionIndex() == 0) && (!dragView.pendingShow)) {
                        dragView.pendingHide = false;
                        dragView.performAnimation(-dragView.currentOffset, 0, false, false, true,
                                false);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // MOVE does nothing until a DOWN has set pendingHide.
                    if (!dragView.pendingHide) {
                        break;
                    }
                    final int y = (int) event.getRawY();
                    // In rest mode, a jump larger than maxDistance from the last accepted Y is
                    // rejected and the view animates back to 0. For example, with idleCounter 500,
                    // y 900 and maxDistance 300, the point is not recorded.
                    if (Math.abs(y - dragView.idleCounter) > dragView.maxDistance
                            && (dragView.touchMode & 2) != 0) {
                        dragView.performAnimation(-dragView.currentOffset, 0, false, false, false,
                                false);

                        Log.d("DragView",
                                "new point Y = " + y + ",old point Y = " + dragView.idleCounter
                                        + ",error distance, do thing");
                        break;
                    } else {
                        dragView.idleCounter = y;
                    }
                    if ((dragView.touchMode & 2) != 0) {
                        // A start Y below y - holdCount means the finger is lower than where it
                        // started, i.e. a downward drag adjusted by holdCount.
                        if (dragView.accumulatedDelta < y - dragView.holdCount) {
                            // In category 2, a downward pull beyond minDistance from rest
                            // (holdCount 0) binds the widget once with mode 1 and resourceManager,
                            // then returns false so the event is not consumed.
                            if (Math.abs(dragView.accumulatedDelta - y) > dragView.minDistance
                                    && dragView.holdCount == 0
                                    && dragView.activeCategory == 2
                                    && !dragView.standbyShowTriggered) {
                                dragView.standbyShowTriggered = true;
                                final ViewCallback view = dragView.getWidgetView();
                                if (view != null) {
                                    Log.d("DragView", "performAnimation....");
                                    final float anchorX = event.getRawX();
                                    final float anchorY = event.getRawY();
                                    view.bind(1, dragView.resourceManager);
                                }
                                return false;
                            }
                            // Any other downward drag keeps the offsets pinned at 0.
                            dragView.holdCount = 0;
                            dragView.invertBounceOffset(0);
                            dragView.invertTargetOffset();
                            break;
                        } else {
                            // Upward travel plus holdCount reaching dismissDistance triggers
                            // onDragLimitReached. For example, start 1000, y 600, holdCount 0 and
                            // dismissDistance 400 gives 400 >= 400.
                            if (dragView.accumulatedDelta - y + dragView.holdCount >= dragView.dismissDistance) {
                                dragView.onDragLimitReached();
                            }
                            if (dragView.activeCategory == 2) {
                                // In category 2, the widget's flipped state is read once per
                                // gesture into longPressDone, and only when the portrait view is a
                                // LockScreenDefaultWidget.
                                if (!dragView.widgetStateChecked) {
                                    dragView.widgetStateChecked = true;
                                    final ViewCallback view = dragView.getWidgetView();
                                    if (view != null) {
                                        final View portrait = view.getView();
                                        if ((portrait != null)
                                                & (portrait instanceof LockScreenDefaultWidget)) {
                                            final boolean status =
                                                    ((LockScreenDefaultWidget) portrait).isFlipped();
                                            if (status) {
                                                dragView.longPressDone = true;
                                            } else {
                                                dragView.longPressDone = false;
                                            }
                                        }
                                    }
                                }
                                // While flipped, an upward drag beyond minDistance from rest binds
                                // the widget with mode 0 once and sets pendingShow. The drag never
                                // moves offsets here, and pendingShow also makes UP return early.
                                if (dragView.longPressDone) {
                                    if (Math.abs(dragView.accumulatedDelta - y) > dragView.minDistance
                                            && !dragView.pendingShow && dragView.holdCount == 0) {
                                        dragView.pendingShow = true;
                                        final ViewCallback view = dragView.getWidgetView();
                                        if (view != null) {
                                            Log.d("DragView", "performAnimation....");
                                            final float anchorX = event.getRawX();
                                            final float anchorY = event.getRawY();
                                            view.bind(0, null);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // In hidden mode, dragging above the start point re-pins the offset at
                        // -dismissDistance.
                        if ((dragView.touchMode & 4) != 0
                                && dragView.accumulatedDelta > y) {
                            dragView.invertBounceOffset(-dragView.dismissDistance);
                            dragView.invertTargetOffset();
                            break;
                        }
                    }
                    if ((dragView.touchMode & 2) != 0) {
                        // With bit 0x10 set in rest mode, offsets are not tracked and the event is
                        // reported as unhandled.
                        if ((dragView.touchMode & 0x10) != 0) {
                            touchResult = false;
                            break;
                        }
                        // The offset follows the finger as -(startY - y) - holdCount. For example,
                        // start 1000, y 850 and holdCount 0 give -150.
                        dragView.invertBounceOffset(-(dragView.accumulatedDelta - y) - dragView.holdCount);
                        dragView.invertTargetOffset();
                    } else {
                        if ((dragView.touchMode & 4) != 0) {
                            // In hidden mode the offset shrinks from -dismissDistance toward 0 as
                            // the finger travels. For example, dismissDistance 400 and distance
                            // 150 leave remaining 250, so the offset is -250 - holdCount;
                            // remaining is clamped at 0.
                            final int distance = Math.abs(dragView.accumulatedDelta - y);
                            dragView.invertTargetOffset();
                            final int remaining = Math.max(0, dragView.dismissDistance - distance);
                            dragView.invertBounceOffset(-remaining - dragView.holdCount);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // With a show pending, UP and CANCEL return false at once, leaving the layers
                    // and offsets untouched.
                    if (dragView.pendingShow) {
                        touchResult = false;
                        return touchResult;
                    }
                    dragView.swap();
                    for (int i = 0; i < dragView.getChildCount(); i++) {
                        dragView.getChildAt(i).setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                    if (dragView.fadeView != null) {
                        dragView.fadeView.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                    final int x = (int) event.getRawX();
                    final int y = (int) event.getRawY();
                    // Movement beyond bounceStep on either axis counts as a drag; anything smaller
                    // is handled as a tap in the last branch.
                    if (Math.abs(y - dragView.accumulatedDelta) > dragView.bounceStep
                            || Math.abs(x - dragView.layoutHeight) > dragView.bounceStep) {
                        if (dragView.velocityTracker != null) {
                            // diff is upward travel in pixels, and velocity is integer pixels per
                            // millisecond, so anything under 1 px/ms becomes 0. For example, 300
                            // px in 200 ms gives 1. A zero duration yields 0 instead of a division
                            // by zero.
                            final int diff = dragView.accumulatedDelta - y;
                            dragView.animEndTime = System.currentTimeMillis();
                            final long totalTime =
                                    dragView.animEndTime - dragView.animStartTime;
                            long velocity = totalTime;
                            if (totalTime == 0) {
                                velocity = 0;
                            } else {
                                velocity = diff / totalTime;
                            }
                            Log.d("DragView", "maxVelocity = " + velocity + ",diff = " + diff);
                            // An upward fling of at least 1 px/ms in rest mode animates from
                            // currentOffset to targetOffset, with the first three flags set.
                            if (velocity >= 1 && diff > 0) {
                                if ((dragView.touchMode & 2) != 0) {
                                    dragView.justifyOrientation();
                                    dragView.performAnimation(dragView.currentOffset,
                                            dragView.targetOffset, true, true, true, false);
                                }
                            } else if (dragView.holdCount + diff > dragView.thresholdY >> 1) {
                                if ((dragView.touchMode & 2) != 0) {
                                    if ((dragView.touchMode & 0x10) == 0) {
                                        dragView.justifyOrientation();
                                        dragView.performAnimation(-dragView.currentOffset,
                                                -dragView.targetOffset, true, true, false, false);
                                    }
                                } else {
                                    if ((dragView.touchMode & 4) != 0) {
                                        dragView.performAnimation(-dragView.currentOffset,
                                                -dragView.dismissDistance, false, false, false,
                                                false);
                                    }
                                }
                            } else {
                                // Shorter non-negative travel returns rest mode to 0 and sends
                                // hidden mode to -dismissDistance with the second flag set.
                                if (dragView.holdCount + diff >= 0) {
                                    if ((dragView.touchMode & 2) != 0) {
                                        dragView.performAnimation(-dragView.currentOffset, 0,
                                                false, false, false, false);
                                    } else {
                                        if ((dragView.touchMode & 4) != 0) {
                                            dragView.performAnimation(-dragView.currentOffset,
                                                    -dragView.dismissDistance, false, true, false,
                                                    false);
                                        }
                                    }
                                } else {
                                    // Net downward travel pins rest mode at 0 with no animation
                                    // and animates hidden mode back to 0.
                                    if (dragView.holdCount + diff < 0) {
                                        if ((dragView.touchMode & 2) != 0) {
                                            dragView.invertBounceOffset(0);
                                            dragView.invertTargetOffset();
                                        } else {
                                            if ((dragView.touchMode & 4) != 0) {
                                                dragView.performAnimation(-dragView.currentOffset,
                                                        0, false, false, false, false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // For a tap, the view animates back to 0 with the last flag set, unless
                        // dispatched is true and holdCount is 0.
                        if (!dragView.dispatched || (dragView.holdCount != 0)) {
                            dragView.performAnimation(-dragView.currentOffset, 0, false, false,
                                    false, true);
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }
        // True consumes the event; false lets the touch go on to the view's own handling.
        return touchResult;
    }
}
