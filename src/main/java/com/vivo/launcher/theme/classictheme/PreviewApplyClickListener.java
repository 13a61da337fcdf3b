package com.vivo.launcher.theme.classictheme;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.vivo.launcher.R;

final class PreviewApplyClickListener implements
		android.view.View.OnClickListener {

	PreviewApplyClickListener(Preview preview) {
		this.preview = preview;
	}

	/**
	 * Same flow as the use button, but it checks Preview.themePath and posts message 2, which the
	 * handler runs on a PreviewApplyThread.
	 */
	public final void onClick(View view) {
		if (!Preview.fileExists(Preview.themePath)) {
			String message = preview.context.getResources().getString(
					R.string.install_file_not_find);
			Toast.makeText(preview.context, message, Toast.LENGTH_SHORT).show();
			preview.finish();
			return;
		} else {
			preview.resetApplyStep();
			preview.showProgressDialog();
			Message message = preview.handler.obtainMessage(2);
			preview.handler.removeMessages(2);
			preview.handler.sendMessageDelayed(message, 0L);
			return;
		}
	}

	final Preview preview;

}
