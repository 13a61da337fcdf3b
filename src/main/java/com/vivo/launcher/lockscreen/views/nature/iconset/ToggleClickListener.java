package com.vivo.launcher.lockscreen.views.nature.iconset;

import android.view.View;

/**
 * A click on the head portrait asks where the new portrait comes from.
 */
final class ToggleClickListener implements View.OnClickListener {
    final LockScreenIconSet set;

    ToggleClickListener(LockScreenIconSet set) {
        this.set = set;
    }

    @Override
    public void onClick(View v) {
        LockScreenIconSet.showIconSourceDialog(set);
    }
}
