package com.evmerel.appstore.ui.manage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * A message handler to decide what ui operation to perform when receives a message.
 */
final class ManageMessageHandler extends Handler {

    /**
     * The manage activity.
     */
    final ManageActivity activity;

    /**
     * Creates a new manage message handler.
     *
     * @param act      The manage activity.
     * @param looper The looper.
     */
    public ManageMessageHandler(ManageActivity act, Looper looper) {
        super(looper);

        activity = act;
    }

    /**
     * Handles the messages send to the message handler.
     *
     * @param message The message.
     */
    @Override
    public final void handleMessage(Message message) {
        // Only what 0 is handled: obj is shown as a short toast, and a null obj shows as "null".
        // The toast runs on the looper passed to the constructor.
        switch (message.what) {
            case 0:

                String text = String.valueOf(message.obj);

                Toast.makeText(activity.context, text, Toast.LENGTH_SHORT).show();

                break;

            default:
                break;
        }
    }
}
