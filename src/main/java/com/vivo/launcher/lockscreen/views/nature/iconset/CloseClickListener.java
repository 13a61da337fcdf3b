package com.vivo.launcher.lockscreen.views.nature.iconset;

import android.view.View;

/**
 * The back button: returns to the lock screen without saving.
 */
final class CloseClickListener implements View.OnClickListener {
    final LockScreenIconSet set;

    CloseClickListener(LockScreenIconSet set) {
        this.set = set;
    }

    @Override
    public void onClick(View v) {
        set.goToMainActivity();
        LockScreenIconSet.requestExit(set);
        set.finish();
    }
}
