package com.evmerel.appstore.ui.details;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ReportBugHandler extends Handler {
	final ReportBugActivity activity;
	public ReportBugHandler(ReportBugActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only code 1 is handled, and it sends the report. All other codes are ignored.
		switch (msg.what) {
		case 1:
			this.activity.commitReport();
			break;
		}
	}
}
