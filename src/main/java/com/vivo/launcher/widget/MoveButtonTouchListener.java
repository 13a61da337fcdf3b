/*
 * Turns touches on BbkMoveBoolButton into a sliding switch. slideOffset runs from 0 when checked
 * to -thumbWidth when unchecked, and a drag moves it with the finger. On release, a drag settles
 * on the side the thumb is nearer, while a tap toggles checked. Either way the current offset and
 * the matching end are passed to slideTo.
 */
package com.vivo.launcher.widget;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class MoveButtonTouchListener implements View.OnTouchListener {

    final BbkMoveBoolButton button;

    MoveButtonTouchListener(BbkMoveBoolButton moveBoolButton) {
        button = moveBoolButton;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // A disabled button still consumes every event, so the view's own touch handling does not
        // run, but no state changes.
        if(!button.isEnabled()) {
            return true;
        }
        int x;
        int delta;
        int target;
        x = (int)event.getX();
       switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            button.resetTouchState();
            button.touchHandled = false;
            button.onDragStart();
            button.pressed = true;
            // scrollX keeps the touch-down x and scrollY keeps the offset at that moment; each
            // move is measured against both, not against the previous event.
            button.dragThreshold = x;
            button.scrollX = x;
            button.hitSlop = 0;
            button.scrollY = button.slideOffset;
            break;
        case MotionEvent.ACTION_MOVE:
            delta = x - button.scrollX;
            // limit the drag distance to one thumb width in each direction
            if(delta > button.thumbWidth) {
                delta = button.thumbWidth;
            }
            if(delta < -button.thumbWidth) {
                delta = -button.thumbWidth;
            }
            // Example with thumbWidth 60, starting checked (scrollY 0): a finger 100 px to the
            // left gives delta -60 and offset -60, while 20 px to the right gives 20, clamped back
            // to 0.
            button.hitSlop = button.scrollY + delta;
            if(button.hitSlop > 0) {
                button.hitSlop = 0;
            }
            if(button.hitSlop < -button.thumbWidth) {
                button.hitSlop = -button.thumbWidth;
            }
            button.slideOffset = button.hitSlop;
            // Once delta passes 15 px either way, the gesture counts as a drag until the next
            // down.
            if(!button.touchHandled && (delta > 15 || delta < -15)) {
                button.touchHandled = true;
            }
            // Redrawing is skipped while delta stays within 1 px of the value last stored in
            // dragThreshold, but slideOffset has already been updated.
            if(button.dragThreshold - delta < 2 && button.dragThreshold - delta > -2) {
                break;
            }
           button.dragThreshold = delta;
           button.invalidate();
            break;
       case MotionEvent.ACTION_UP:
            if(button.interactive) {
                Log.d(button.TAG, "MotionEvent.ACTION_UP");
            }
            button.pressed = false;
            if(button.touchHandled) {
                boolean shouldBeChecked;
                // With thumbWidth 60 the split is -30: an offset of -30 stays checked and -31
                // becomes unchecked; checked flips only when the side differs.
                if (button.slideOffset >= -button.thumbWidth / 2)
                    shouldBeChecked = true;
                else
                    shouldBeChecked = false;

                if (button.checked != shouldBeChecked) {
                    button.checked = !button.checked;
                }
                if (!button.checked) {
                    target = -button.thumbWidth;
                }else {
                    target = 0;
                }
                button.slideTo(button.slideOffset, target);
            }else {
                 button.checked = !button.checked;
                 if(!button.checked) {
                      target = -button.thumbWidth;
                  }else {
                      target = 0;
                  }
                 button.slideTo(button.slideOffset, target);
            }
            break;
        // ACTION_CANCEL keeps checked and slides back to its end.
        case MotionEvent.ACTION_CANCEL:
            button.pressed = false;
            if(!button.checked) {
                target = -button.thumbWidth;
            }else {
                target = 0;
            }
            button.slideTo(button.slideOffset, target);
            break;
       default:
        break;
       }
        return true;
    }

}
