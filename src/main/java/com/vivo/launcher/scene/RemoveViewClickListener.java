/*
 * On a non-null click, removes the fragment's notice view from its root layout, then calls
 * SceneLauncherFragment.clearNoticeView with the fragment.
 */
package com.vivo.launcher.scene;

import android.view.View;

final class RemoveViewClickListener implements View.OnClickListener {
    final SceneLauncherFragment owner;

    RemoveViewClickListener(SceneLauncherFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (v != null) {
            owner.rootLayout.removeView(owner.noticeView);
            SceneLauncherFragment.clearNoticeView(owner);
        }
    }
}
