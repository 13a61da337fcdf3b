package com.vivo.launcher.classic.menu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.R;
import com.vivo.launcher.theme.ThemeChangeNotifier;

/**
 * The steps of a theme install from the theme tab: a progress dialog counts them (message 0 with
 * the step in arg1); the last (message 1) closes it and tells the launcher and the theme screens
 * that the classic theme changed.
 */
public final class ThemeChangeHandler extends Handler {
    private static ThemeChangeHandler current;
    private final Launcher launcher;
    private ProgressDialog dialog;

    private ThemeChangeHandler(Launcher launcher) {
        super(Looper.getMainLooper());
        this.launcher = launcher;
    }

    public static ThemeChangeHandler get(Launcher launcher) {
        if (current == null || current.launcher != launcher) {
            current = new ThemeChangeHandler(launcher);
        }
        return current;
    }

    public final void showProgress() {
        dialog = new ProgressDialog(launcher);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(6);
        dialog.setCancelable(false);
        dialog.setMessage(launcher.getString(R.string.wallpaper_save));
        launcher.addShowingDialog(dialog);
        dialog.show();
    }

    @Override
    public final void handleMessage(Message msg) {
        if (dialog != null) {
            dialog.setProgress(msg.arg1);
        }
        if (msg.what == 1) {
            if (dialog != null) {
                dialog.dismiss();
                launcher.removeShowingDialog(dialog);
                dialog = null;
            }
            ThemeChangeNotifier.getInstance().notifyListeners();
            Intent intent = new Intent("com.vivo.launcher.theme.changed");
            intent.putExtra("launcher", 0);
            launcher.sendBroadcast(intent);
        }
    }
}
