package com.evmerel.appstore.ui.details;

import android.os.Message;

import com.evmerel.appstore.net.HttpCallback;
import com.evmerel.appstore.net.HttpConnect;
import com.vivo.launcher.R;

final class ReportBugCallback implements HttpCallback {
	final ReportBugActivity activity;
	private ReportBugCallback(ReportBugActivity activity) {
		this.activity = activity;
	}

	ReportBugCallback(ReportBugActivity activity, byte b) {
		this(activity);
	}

	public final void onResult(HttpConnect connection, int httpState,
			String result) {
		// Only HTTP_ERR_SUCC counts as a server reply. A result of "1" sends success code 2; anything
		// else sends code 3 with the body as the message.
		if (httpState == HttpConnect.HTTP_ERR_SUCC) {
			if ("1".equals(result)) {
				this.activity.mainHandler.sendEmptyMessage(2);
			} else {
				Message message = this.activity.mainHandler.obtainMessage();
				message.what = 3;
				message.obj = result;
				this.activity.mainHandler.sendMessage(message);
			}
			// The connection is closed on this path and on the failure path below.
			connection.close();
		} else {
			// Any other status sends code 3 with the network-failure string.
			String errorMsg = activity.getString(R.string.commit_failed_network);
			Message message = this.activity.mainHandler.obtainMessage();
			message.what = 3;
			message.obj = errorMsg;
			this.activity.mainHandler.sendMessage(message);
			connection.close();
		}
	}
}
