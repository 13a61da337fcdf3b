/*
 * Animates BbkMoveBoolButton's slide on message 0. Each message steps touchDownX toward
 * touchDownY, copies the result into slideOffset, redraws and queues the next step. Once the two
 * values match, onSlideFinished runs.
 */
package com.vivo.launcher.widget;

import android.os.Handler;
import android.os.Message;

final class MoveButtonHandler extends Handler {

    final BbkMoveBoolButton button;

    MoveButtonHandler(BbkMoveBoolButton moveBoolButton) {
        button = moveBoolButton;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {

        case 0:
            if(button.touchDownX != button.touchDownY) {
                // move halfway towards the target each step, snapping when close
                if(Math.abs(button.touchDownY - button.touchDownX) <= 2) {
                    button.touchDownX = button.touchDownY;
                } else {
                    // Integer division rounds toward zero, so going from 0 toward -40 the steps
                    // are -20, -30, -35, -37, -38, and then the snap reaches -40. Removing the
                    // pending message before sending keeps a single step queued.
                    button.touchDownX += (button.touchDownY - button.touchDownX) / 2;
                }
                button.slideOffset = button.touchDownX;
                button.invalidateButton();
                button.longPressHandler.removeMessages(0);
                button.longPressHandler.sendEmptyMessageDelayed(0, button.longPressDelay);
                break;
            }
            button.onSlideFinished();
            button.invalidateButton();
            break;
        default:
            break;
        }
    }
}
