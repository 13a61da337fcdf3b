/*
 * Turns each JSON object of a topics page into a SubjectInfo and draws it as a row with an icon
 * and two lines of text, a bold title over the description. GameAdapter supplies paging, item
 * storage and clickedItem, and taps go to a SubjectItemListener.
 */
package com.vivo.game.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.game.data.ExposureTracker;
import com.vivo.game.data.SubjectInfo;
import com.vivo.game.helper.LifecycleHelper;
import com.vivo.game.image.ImageRequest;
import com.vivo.game.ui.base.BaseListView;
import com.vivo.game.ui.base.GameAdapter;
import com.vivo.launcher.R;

import org.json.JSONObject;

/**
 * The paged list of topics.
 */
public class SubjectListAdapter extends GameAdapter {
    private final LayoutInflater inflater;
    private SubjectItemListener itemListener = null;

    public SubjectListAdapter(Context context, ExposureTracker tracker, LifecycleHelper imageLoader,
            BaseListView listView) {
        super(context, tracker, imageLoader, listView);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected Object parseItem(JSONObject json) {
        // Absent keys become 0 or empty strings, so every topic has non-null text for the markup
        // built in getView.
        SubjectInfo item = new SubjectInfo();
        item.setId(json.optLong("id"));
        item.setTitle(json.optString("title"));
        item.setDesc(json.optString("desc"));
        item.setIconUrl(json.optString("icon"));
        item.setPicUrl(json.optString("pic"));
        return item;
    }

    public void setItemListener(SubjectItemListener listener) {
        itemListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.game_description, parent, false);
        // The title and description are pasted into the HTML as they are, so any tags they contain
        // are rendered rather than shown as text.
        SubjectInfo item = (SubjectInfo) getItem(position);
        ((TextView) row.findViewById(R.id.subject_des)).setText(Html.fromHtml("<b>" + item.getTitle() + "</b><br/>"
                + item.getDesc()));
        imageLoader.loadImage(new ImageRequest(item.getIconUrl(), (ImageView) row.findViewById(R.id.subject_icon),
                context, 9, null));
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = clickedItem(parent, position);
        // The tap is ignored when no listener is set or clickedItem finds no item for the
        // position.
        if (item != null && itemListener != null) {
            itemListener.onSubjectClick((SubjectInfo) item);
        }
    }
}
