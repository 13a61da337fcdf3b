/*
 * Applies the local theme at localIndex as the lock screen. It prepares the lockscreen directory
 * and writes the theme's lock id and zip id into two system settings. It then shows a success
 * toast and closes the preview.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.vivo.launcher.R;

final class DefaultApplyListener implements View.OnClickListener {
    final UnlockPreview preview;

    DefaultApplyListener(UnlockPreview uu) {
        preview = uu;
    }

    @Override
    public final void onClick(View v) {
        UnlockPreview.prepareLockscreenDir();

        // Both values come from the same list entry, so localIndex must be in range for
        // ThemeRepository.getThemes() or get throws.
        int uid = ((UnlockInfo) ThemeRepository.getThemes().get(this.preview.localIndex)).getLockId();
        String zipId = ((UnlockInfo) ThemeRepository.getThemes().get(this.preview.localIndex)).getId();

        Log.v("UnlockPreview", "onClick uid = " + uid + "  zip_id = " + zipId);
        // The lock id is stored as an int and the zip id as a string, under separate keys.
        Settings.System.putInt(this.preview.getContentResolver(),
                "diy_lock_screen_theme_id", uid);
        Settings.System.putString(this.preview.getContentResolver(),
                "diy_lock_screen_zip_id", zipId);
        Toast.makeText(UnlockPreview.appContext,
                R.string.unlock_style_apply_success, Toast.LENGTH_SHORT).show();
        this.preview.finish();
    }
}
