/*
 * Builds and shows the dialog that asks before downloading over mobile data. showDialog stores the
 * app, inflates the layout, writes the download size into the message, and wires one
 * DownloadPromptListener to the three buttons, cancel and dismiss. The listener reads appInfo,
 * context and dialogView back from this object, so they must be set before any button is pressed,
 * which showDialog does before calling show.
 */
package com.evmerel.appstore.downloadui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evmerel.appstore.download.SizeFormatter;
import com.evmerel.appstore.parser.AppInfo;
import com.vivo.launcher.R;

public final class DownloadPromptDialog {
    private android.app.AlertDialog dialog;
    Context context;
    View dialogView;
    private LayoutInflater inflater;
    private android.widget.TextView messageView;
    AppInfo appInfo;

    public DownloadPromptDialog(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public final void showDialog(AppInfo appInfo) {
        this.appInfo = appInfo;
        // Inflated anew on each call, so the check box the listener reads belongs to the dialog
        // currently shown.
        this.dialogView = this.inflater.inflate(R.layout.use_mobile_download_dialog,
                null, false);
        this.messageView = (TextView) dialogView
                .findViewById(R.id.dialog_msg);

        // A positive patch size means only the patch will be downloaded, so that size is shown;
        // zero or a negative value falls back to the full getSize.
        if (this.appInfo.getPatchSize() > 0) {
            messageView.setText(context.getResources().getString(
                    R.string.use_mobile_download_info, SizeFormatter
                            .formatByteSize(context, this.appInfo.getPatchSize())));
        } else {
            messageView.setText(context.getResources().getString(
                    R.string.use_mobile_download_info, SizeFormatter
                            .formatByteSize(context, this.appInfo.getSize())));
        }
        // One listener handles every button, so the button id passed to onClick decides the
        // action.
        DownloadPromptListener listener = new DownloadPromptListener(
                this);
        android.app.AlertDialog.Builder downloadPromptBuilder = new android.app.AlertDialog.Builder(
                this.context);
        downloadPromptBuilder
                .setTitle(R.string.use_mobile_download_title);
        downloadPromptBuilder.setView(this.dialogView);
        downloadPromptBuilder.setPositiveButton(R.string.setup_wifi,
                listener);
        downloadPromptBuilder.setNeutralButton(R.string.continue_label,
                listener);
        downloadPromptBuilder.setNegativeButton(R.string.cancel_action,
                listener);
        downloadPromptBuilder.setOnCancelListener(listener);
        this.dialog = downloadPromptBuilder.create();
        this.dialog.setOnDismissListener(listener);
        this.dialog.show();
    }
}
