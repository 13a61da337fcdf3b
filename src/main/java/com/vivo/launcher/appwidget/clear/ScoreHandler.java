/*
 * Refreshes the widget's score, RAM percentage and background app count whenever a message
 * arrives. Memory figures are re-read through the layout's monitor first, so the score and
 * percentage are current. A message whose what is 1 shows a score of 100 and zero apps and stores
 * the current time in lastActiveTime; any other message shows the measured values and resets
 * lastActiveTime to 0.
 */
package com.vivo.launcher.appwidget.clear;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vivo.launcher.R;

final class ScoreHandler extends Handler {
    final VivoDreamManagerLayout layout;

    ScoreHandler(VivoDreamManagerLayout vivoDreamManagerUI) {
        this.layout = vivoDreamManagerUI;
    }

    @Override
    public final void handleMessage(Message msg) {
        layout.monitor.readMemInfo();
        int score = layout.monitor.getScore();
        if (msg.what == 1) {
            score = 100;
            layout.lastActiveTime = System.currentTimeMillis();
        } else {
            layout.lastActiveTime = 0;
        }
        // Any score below 60, such as 59, colors all four texts with the warning color; 60 or more
        // uses the normal color.
        if (score < 60) {
            layout.scoreValue.setTextColor(VivoDreamManagerLayout.warningColor);
            layout.ramValue.setTextColor(VivoDreamManagerLayout.warningColor);
            layout.appValue.setTextColor(VivoDreamManagerLayout.warningColor);
            layout.scoreLabel.setTextColor(VivoDreamManagerLayout.warningColor);
        } else {
            layout.scoreValue.setTextColor(VivoDreamManagerLayout.normalColor);
            layout.ramValue.setTextColor(VivoDreamManagerLayout.normalColor);
            layout.appValue.setTextColor(VivoDreamManagerLayout.normalColor);
            layout.scoreLabel.setTextColor(VivoDreamManagerLayout.normalColor);
        }
        int num;
        layout.scoreValue.setText(new StringBuilder(String.valueOf(score)).toString());
        num = layout.monitor.getUsedPercent();
        layout.ramValue.setText(new StringBuilder(String.valueOf(num)).append("%").toString());
        num = this.layout.clearUtils.getBgRunningNum();
        Log.i("VivoDreamManagerLayout", "handleMessage.. appNumber: " + num);
        // The count is still fetched and logged before a what of 1 replaces it with 0.
        if (msg.what == 1) {
            num = 0;
        }
        layout.appValue.setText(new StringBuilder(String.valueOf(num)).append(
                this.layout.getResources().getString(R.string.ge)).toString());
    }
}
