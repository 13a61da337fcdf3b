/*
 * Shows a confirmation dialog for a self-update on mobile data, built from the version name and
 * byte size passed as intent extras. The OK and cancel buttons are handled by listeners that
 * receive this activity.
 */
package com.vivo.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evmerel.appstore.download.SizeFormatter;

public class UpdateLimitActivity extends Activity {
    private String versionName = null;

    private int updateSize = 0;

    public final void showUpdateDialog(Context context) {
        (new Handler()).post(new VersionCheckTask(this, context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        versionName = intent.getStringExtra("versionName");
        // Defaults to 0 when the extra is missing; LauncherUpdateReceiver puts the stored update
        // size here.
        updateSize = intent.getIntExtra("updateSize", 0);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A missing versionName extra is null, which string concatenation prints as "null"; the
        // size follows in parentheses.
        String message = getResources().getString(R.string.preference_settings_TYPE_MOBILE)
                + versionName
                + "("
                + SizeFormatter.formatFileSize(UpdateLimitActivity.this,
                        updateSize) + ")";

        builder.setTitle(R.string.preference_settings_has_update_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new UpdateLimitOkListener(this));
        builder.setNegativeButton(R.string.cancel, new UpdateLimitCancelListener(this));

        builder.show();
    }
}
