/*
 * Handles the home-screen app widget's broadcast callbacks: each lifecycle override calls the
 * AppWidgetProvider base implementation first and then logs the event. Deletion is the only
 * callback with further work. It hands a DeleteDelayTask, built with this provider, to a one-shot
 * Timer so that the task runs five seconds after the widget is removed.
 */
package com.vivo.launcher.appwidget.music;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class VivoDreamMusicApp extends AppWidgetProvider {

    @Override
    public void onAppWidgetOptionsChanged(Context context,
            AppWidgetManager appWidgetManager, int appWidgetId,
            Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager,
                appWidgetId, newOptions);
        Log.i("VivoDreamMusicApp", "onAppWidgetOptionsChanged");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.i("VivoDreamMusicApp", "onDeleted..");
        // Runs DeleteDelayTask once, 5000 ms later, on the Timer's own background thread rather
        // than the main thread. Each deletion creates a new Timer, cancelled once the task has run.
        final Timer timer = new Timer();
        final DeleteDelayTask task = new DeleteDelayTask(this);
        // The anonymous TimerTask wraps the delayed task so that the finally block cancels the
        // Timer even if task.run() throws, which ends the Timer's thread after its single run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 5000L);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.i("VivoDreamMusicApp", "onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.i("VivoDreamMusicApp", "onEnabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base onReceive is what dispatches widget broadcasts to onUpdate, onDeleted,
        // onEnabled and the other callbacks in this class.
        super.onReceive(context, intent);
        Log.i("VivoDreamMusicApp", "onReceive");
    }

    @Override
    public void onUpdate(Context context,
            AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.i("VivoDreamMusicApp", "onUpdate");
    }
}
