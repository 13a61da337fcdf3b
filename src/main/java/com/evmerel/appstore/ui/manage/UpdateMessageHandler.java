package com.evmerel.appstore.ui.manage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * The update message handler.
 */
final class UpdateMessageHandler extends Handler {
    /**
     * The list view refers to.
     */
    final UpdateListView listView;

    /**
     * Creates a new <em>UpdateMessageHandler</em>.
     *
     * @param listView The list view.
     * @param looper   The looper.
     */
    public UpdateMessageHandler(UpdateListView listView, Looper looper) {
        super(looper);

        this.listView = listView;
    }

    /**
     * The ui operation for the message received.
     */
    @Override
    public final void handleMessage(Message message) {
        // Only what 0 is handled: obj is shown as a short toast, and a null obj shows as "null".
        // Other codes are ignored.
        switch (message.what) {
            case 0:
                String text = String.valueOf(message.obj);

                Toast.makeText(listView.context, text, Toast.LENGTH_SHORT).show();

                break;

            default:
                break;
        }
    }
}
