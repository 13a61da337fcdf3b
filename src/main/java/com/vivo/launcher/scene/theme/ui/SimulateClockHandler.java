/*
 * Applies the current time to an analog clock. On message 1 it turns the owner's hands to the
 * angles for the owner's hour and minute and stores those angles back on the owner.
 */
package com.vivo.launcher.scene.theme.ui;

import android.os.Handler;
import android.os.Message;

final class SimulateClockHandler extends Handler {
    final SimulateClockView owner;

    SimulateClockHandler(SimulateClockView simulateClockView) {
        super();
        owner = simulateClockView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            owner.handler.removeMessages(msg.what);
            // Removing queued copies of message 1 first collapses bursts into one update. Example:
            // 15:30 gives 15*30+15 = 465 degrees, which draws the same as 105, and 30*6 = 180 for
            // the minute hand.
            float newHourAngle = (owner.hour % 24) * 30 + owner.minute * 0.5f;
            float newMinuteAngle = owner.minute * 6;
            SimulateClockView.rotateView(owner.hourView, owner.hourAngle, newHourAngle);
            owner.hourAngle = newHourAngle;
            SimulateClockView.rotateView(owner.minuteView, owner.minuteAngle, newMinuteAngle);
            owner.minuteAngle = newMinuteAngle;
            break;
        default:
            break;
        }
    }
}
