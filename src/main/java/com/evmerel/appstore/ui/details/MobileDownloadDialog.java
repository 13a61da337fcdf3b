/*
 * Builds and shows the warning dialog for downloading over mobile data, with the app's formatted
 * size in the message. One MobileDownloadDialogListener handles the three buttons, cancel and
 * dismiss. dialogView is kept as a field because the listener reads its checkbox when the continue
 * button is pressed.
 */
package com.evmerel.appstore.ui.details;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.evmerel.appstore.download.SizeFormatter;
import com.vivo.launcher.R;

final class MobileDownloadDialog {
	final PackageFileDetailView view;
	View dialogView;
	private AlertDialog dialog = null;
	private TextView msgView;
	private MobileDownloadDialog(PackageFileDetailView view) {
		this.view = view;
	}

	MobileDownloadDialog(PackageFileDetailView view, byte b) {
		this(view);
	}
	
	public final void showMobileDownloadDialog() {
		// A fresh layout is inflated on each call, so every call builds and shows a new dialog.
		dialogView = view.inflater.inflate(
				R.layout.use_mobile_download_dialog, null, false);
		msgView = ((TextView) this.dialogView
				.findViewById(R.id.dialog_msg));
		msgView.setText(view.context.getResources().getString(
				R.string.use_mobile_download_info, SizeFormatter
						.formatByteSize(view.context,
								view.appInfo.getSize())));
		MobileDownloadDialogListener listener = new MobileDownloadDialogListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(view.context);
		builder.setTitle(R.string.use_mobile_download_title).setView(
				dialogView).setPositiveButton(R.string.setup_wifi, listener)
				.setNeutralButton(R.string.continue_label, listener)
				.setNegativeButton(R.string.cancel_action, listener)
				.setOnCancelListener(listener);
		dialog = builder.create();
		dialog.setOnDismissListener(listener);
		dialog.show();
	}
}
