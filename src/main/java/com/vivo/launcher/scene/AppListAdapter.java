/*
 * Supplies ChoiceAppDialog's ListView with the apps that SceneAppLauncher.queryAppsForKey returns
 * for the dialog's enter flag, and draws each one as an icon and label row. The list is fetched
 * once, in the constructor. Each row's ViewHolder tag keeps the row's ComponentName, and the
 * dialog reads the tapped app from that tag, because getItem returns null and getItemId returns 0
 * for every position.
 */
package com.vivo.launcher.scene;

import android.content.ComponentName;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.launcher.R;
import com.vivo.launcher.scene.theme.data.AppEntry;
import com.vivo.launcher.scene.theme.data.SceneAppLauncher;

import java.util.List;

final class AppListAdapter extends BaseAdapter {
    final ChoiceAppDialog dialog;

    private Context context = null;
    private LayoutInflater inflater;

    /**
     * Raw list of AppEntry objects; when the query returns null, getCount reports 0.
     */
    List items = null;

    public AppListAdapter(ChoiceAppDialog dialog, Context context, String enterFlag) {
        super();
        this.dialog = dialog;
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = SceneAppLauncher.queryAppsForKey(context, enterFlag);
    }

    @Override
    public final int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A null list, an empty list or a null entry at this position leaves view null, and null
        // is returned.
        if (items != null && items.size() > 0) {
            AppEntry item = (AppEntry) items.get(position);

            if (item != null) {
                ComponentName comp = item.getComponentName();
                // A row is inflated only when no recycled view is offered. A recycled row keeps
                // its holder, and the holder's icon, title and component are overwritten below so
                // nothing from the previous position remains.
                if (convertView == null) {
                    ViewHolder holder = new ViewHolder(dialog);
                    view = inflater.inflate(R.layout.list_app_item, null);
                    holder.icon = (ImageView) view.findViewById(R.id.item_icon_id);
                    holder.title = (TextView) view.findViewById(R.id.item_title_id);
                    holder.component = comp;
                    view.setTag(holder);
                } else {
                    view = convertView;
                }

                ViewHolder holder = (ViewHolder) view.getTag();
                // apiLevel comes from the dialog's launching intent and defaults to 8; level 16
                // and above use setBackground, lower levels use setBackgroundDrawable.
                if (dialog.apiLevel >= 16) {
                    holder.icon.setBackground(item.getIcon());
                } else {
                    holder.icon.setBackgroundDrawable(item.getIcon());
                }

                holder.title.setText(item.getLabel());
                // Set again because a recycled holder still carries the previous row's component.
                holder.component = comp;
            }

        }

        return view;
    }

}
