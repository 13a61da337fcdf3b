/*
 * Caches one app row's icon and title views together with the app's component, so AppListAdapter
 * can refill recycled rows and ChoiceAppDialog can read the tapped app from the row's tag.
 */
package com.vivo.launcher.scene;

import android.content.ComponentName;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    public ImageView icon;
    public TextView title;
    public ComponentName component;

    final ChoiceAppDialog dialog;

    public ViewHolder(ChoiceAppDialog dialog) {
        this.dialog = dialog;
    }
}
