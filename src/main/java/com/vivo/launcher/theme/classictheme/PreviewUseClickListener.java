package com.vivo.launcher.theme.classictheme;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.vivo.launcher.R;

final class PreviewUseClickListener implements
		android.view.View.OnClickListener {
	PreviewUseClickListener(Preview preview1) {
		preview = preview1;
	}

	/**
	 * The applied theme file is checked first. If it is missing, a toast is shown and the preview
	 * closes without posting anything.
	 */
	public final void onClick(View view) {
		String s = preview.getAppliedThemePath();
		boolean flag = Preview.fileExists(s);
		StringBuilder stringbuilder = new StringBuilder("find = ");
		stringbuilder.append(flag).toString();
		Log.v("Preview", stringbuilder.toString());
		if (!flag) {
			String s1 = preview.context.getResources().getString(
					R.string.install_file_not_find);
			Toast.makeText(preview.context, s1, Toast.LENGTH_SHORT).show();
			preview.finish();
			return;
		} else {
			preview.resetApplyStep();
			preview.showProgressDialog();
			// Earlier pending message 0s are dropped first, so repeated taps leave one install
			// request queued.
			Message message = preview.handler.obtainMessage(0);
			preview.handler.removeMessages(0);
			preview.handler.sendMessageDelayed(message, 0L);
			return;
		}
	}

	final Preview preview;
}
