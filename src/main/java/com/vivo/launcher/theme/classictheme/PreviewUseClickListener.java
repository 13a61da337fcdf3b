/*
 * Handles the use button. It checks that the applied theme file exists. If it is missing, it shows
 * a not-found toast and closes the preview. Otherwise it resets the apply step, shows progress and
 * posts message 0, which starts the install thread.
 */
package com.vivo.launcher.theme.classictheme;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.vivo.launcher.R;

final class PreviewUseClickListener implements
		android.view.View.OnClickListener {
	PreviewUseClickListener(Preview preview) {
		this.preview = preview;
	}

	public final void onClick(View view) {
		// fileExists is given this path even when getAppliedThemePath returns null.
		String themePath = preview.getAppliedThemePath();
		boolean found = Preview.fileExists(themePath);
		StringBuilder stringbuilder = new StringBuilder("find = ");
		stringbuilder.append(found).toString();
		Log.v("Preview", stringbuilder.toString());
		if (!found) {
			String message = preview.context.getResources().getString(
					R.string.install_file_not_find);
			Toast.makeText(preview.context, message, Toast.LENGTH_SHORT).show();
			preview.finish();
			return;
		} else {
			// The step is reset before the progress dialog appears and before the work is queued.
			preview.resetApplyStep();
			preview.showProgressDialog();
			Message message = preview.handler.obtainMessage(0);
			// Pending code-0 messages are cleared first, so repeated taps leave at most this one
			// queued; the new message is not queued yet, so it is not removed.
			preview.handler.removeMessages(0);
			preview.handler.sendMessageDelayed(message, 0L);
			return;
		}
	}

	final Preview preview;
}
