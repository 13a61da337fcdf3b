/*
 * Refreshes the score and RAM texts on the layout: it re-reads memory, starts a service with the
 * background-apps-count action, then picks the score and its color. The app count text is set only
 * by the layout's onUpdate, not here.
 */
package com.vivo.launcher.appwidget.clear_bat;

import android.content.Intent;
import android.util.Log;

final class RefreshTask implements Runnable {
    final VivoDreamManagerLayout layout;

    RefreshTask(VivoDreamManagerLayout vivoDreamManagerUI) {
        this.layout = vivoDreamManagerUI;
    }

    @Override
    public final void run() {
    	int score;
    	this.layout.memoryMonitor.readMemInfo();
        Log.i("VivoDreamManagerLayout", " getRunningAppNum..");
        Intent intent = new Intent();
        intent.setAction("com.android.GET_BG_APPS_NUM");
        this.layout.context.startService(intent);
        score = this.layout.memoryMonitor.getScore();
        // The flag is one-shot and is set by a clear, so only the first refresh after it shows
        // 100; later runs show the measured score.
        if (this.layout.forceFullScore) {
        	score = 100;
        	this.layout.forceFullScore = false;
        }
        // A score below 66, such as 65, turns all four texts orange; 66 or more turns them green.
        if (score < 66) {
        	this.layout.scoreValue.setTextColor(VivoDreamManagerLayout.orangeColor);
        	this.layout.ramValue.setTextColor(VivoDreamManagerLayout.orangeColor);
        	this.layout.appValue.setTextColor(VivoDreamManagerLayout.orangeColor);
        	this.layout.scoreLabel.setTextColor(VivoDreamManagerLayout.orangeColor);
        } else {
        	this.layout.scoreValue.setTextColor(VivoDreamManagerLayout.greenColor);
        	this.layout.ramValue.setTextColor(VivoDreamManagerLayout.greenColor);
        	this.layout.appValue.setTextColor(VivoDreamManagerLayout.greenColor);
        	this.layout.scoreLabel.setTextColor(VivoDreamManagerLayout.greenColor);
        }
        this.layout.scoreValue.setText(new StringBuilder(String.valueOf(score)).toString());
        score = this.layout.memoryMonitor.getUsedPercent();
        this.layout.ramValue.setText(new StringBuilder(String.valueOf(score)).append("%").toString());
    }
}
