package com.vivo.launcher.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The <code>FeedbackAdapter</code> class serves a single view of the feedback page.
 *
 */
final class FeedbackAdapter extends BaseAdapter {

    /**
     * The parent user feedback page.
     */
    final UserFeedback feedback;

    /**
     * Creates a new <code>FeedbackAdapter</code>.
     *
     * @param feedback The parent user feedback page.
     */
    FeedbackAdapter(UserFeedback feedback) {
        this.feedback = feedback;
    }

    /**
     * The size of the adapter.
     *
     * @return Returns 1.
     */
    @Override
    public int getCount() {
        // The whole feedback page is a single row holding itemView.
        return 1;
    }

    /**
     * The item of the adapter.
     *
     * @return Returns the item view.
     */
    @Override
    public Object getItem(int position) {
        return feedback.itemView;
    }

    /**
     * The id of the item.
     *
     * @return Returns <code>0</code>.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The view of the item.
     *
     * @return Returns the item view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and the same itemView is returned every time. A view can have
        // only one parent, so this adapter can back just one list.
        return feedback.itemView;
    }
}
