/*
 * Shows a system-overlay alert for a package whose downloaded build is signed differently from the
 * installed one, after flagging that package through the service. For a system app, the dialog has
 * only OK. Otherwise its positive button calls this object's onClick, which opens the system
 * uninstall screen for the package. Cancel, and OK for a system app, close the dialog without
 * further action.
 */
package com.vivo.game.download;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.vivo.launcher.R;

/**
 * The downloaded game is signed otherwise than the installed one: asks from the service whether
 * to uninstall the installed one first. A system app cannot be removed, so it is only told.
 */
class SignatureMismatchTask implements DialogInterface.OnClickListener {
    private final OpenDownloadService service;
    private final String packageName;
    private final String title;
    private final boolean systemApp;

    SignatureMismatchTask(OpenDownloadService service, String packageName, String title, boolean systemApp) {
        this.service = service;
        this.packageName = packageName;
        this.title = title;
        this.systemApp = systemApp;
    }

    void show() {
        OpenDownloadService.setSignatureChangedFlag(service, packageName);
        AlertDialog.Builder builder = new AlertDialog.Builder(service).setTitle(title)
                .setMessage(R.string.game_signature_mismatch);
        if (systemApp) {
            builder.setPositiveButton(android.R.string.ok, null);
        } else {
            builder.setPositiveButton(R.string.game_uninstall, this).setNegativeButton(R.string.cancel, null);
        }
        AlertDialog dialog = builder.create();
        // The dialog is built on a service, which has no activity window, so it needs an overlay
        // window type to appear. The type must be set before show().
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        // Started from a service context, so Android requires a new task here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }
}
