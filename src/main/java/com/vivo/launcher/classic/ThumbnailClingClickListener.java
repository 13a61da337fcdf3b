/*
 * On a click in the thumbnail cling dialog, dismisses the thumbnail preview, resets the thumbnail
 * state, and writes false to the launcher.thumbnail_cling preference, saved synchronously by
 * commit().
 */
package com.vivo.launcher.classic;

import android.content.DialogInterface;

final class ThumbnailClingClickListener implements DialogInterface.OnClickListener {
    final ClassicLauncherFragment launcher;

    ThumbnailClingClickListener(ClassicLauncherFragment theLauncher) {
        launcher = theLauncher;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ClassicLauncherFragment.dismissThumbnailPreview(launcher);
        ClassicLauncherFragment.resetThumbnailState(launcher);
        launcher.thumbnailPrefs.edit().putBoolean("launcher.thumbnail_cling", false).commit();
    }
}
