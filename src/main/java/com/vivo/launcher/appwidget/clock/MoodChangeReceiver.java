/*
 * Applies mood edits sent with action_edit_mood to the layout's moodView. The _text extra becomes
 * its text and the _color extra its text color. A null or empty text falls back to the dream_life
 * string, and a missing color falls back to colorYellow. Other actions are ignored.
 */
package com.vivo.launcher.appwidget.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vivo.launcher.R;

final class MoodChangeReceiver extends BroadcastReceiver {

    final VivoDreamClockTimeLayout layout;

    MoodChangeReceiver(VivoDreamClockTimeLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("VivoDreamClockTimeLayout", " action: " + action);
        // Comparing from the constant side means a null action is ignored rather than throwing.
        if ("action_edit_mood".equals(action)) {
            String text = intent.getStringExtra("_text");
            if (text != null && text.length() != 0) {
                layout.moodView.setText(text);
            } else {
                layout.moodView.setText(R.string.dream_life);
            }
            int color = intent.getIntExtra("_color", VivoDreamClockTimeLayout.colorYellow);
            layout.moodView.setTextColor(color);
            Log.i("VivoDreamClockTimeLayout", " text: " + text);
        }
    }
}
