/*
 * Posts a download-log request in the background for one app id. The request is tagged with a
 * source code, optional related and module fields, and target "baidu". The constructor installs a
 * fresh HttpConnect as the view's listReporter, and doInBackground sends the request through it.
 * FileDetailCallback closes that same connection when the reply arrives.
 */
package com.evmerel.appstore.ui.details;

import android.os.AsyncTask;

import com.evmerel.appstore.net.HttpConnect;

import java.util.HashMap;
import java.util.Map;

public final class BaiduLogTask extends AsyncTask {
	final PackageFileDetailView view;
	private long appId = -1;

	public BaiduLogTask(PackageFileDetailView view, long demandId) {
		this.view = view;
		this.appId = demandId;
		view.listReporter = new HttpConnect(view.context);
	}

	@Override
	protected final Object doInBackground(Object... args) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(this.appId));
		// cfrom is 240 only when appInfo is present and its from value is 23; otherwise, including
		// a null appInfo, it is 160.
		if ((this.view.appInfo != null)
				&& (this.view.appInfo.getFrom() == 23)) {
			params.put("cfrom", String.valueOf(240));
		} else {
			params.put("cfrom", String.valueOf(160));
		}
		if (view.appInfo != null && view.appInfo.getRelatedFlag() == 1) {
			params.put("related",
					String.valueOf(view.appInfo.getRelatedFlag()));
		}
		if (view.appInfo != null && view.appInfo.getModuleId() > 0) {
			params.put("module_id",
					String.valueOf(view.appInfo.getModuleId()));
		}
		params.put("target", "baidu");
		view.listReporter
				.connect(
						"http://store.example/appinfo/saveDownloadBaiduAppLog",
						params, 1, 3, new FileDetailCallback(view, (byte) 0));
		return null;
	}
}
