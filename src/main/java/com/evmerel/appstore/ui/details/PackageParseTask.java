/*
 * Decides in the background whether a delta patch fits the installed copy of the app. It reads the
 * installed package, splits pageData into patch entries and fills the view's parallel patch lists
 * by index. An entry matches when its base version equals the installed version code and its
 * digest matches the installed APK. On the UI thread, the matched entry's name, size and URL go
 * into appInfo and the patch size view is shown. The download button is then refreshed and the
 * remaining-bytes text stored.
 */
package com.evmerel.appstore.ui.details;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import com.evmerel.appstore.download.SizeFormatter;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.upgrade.FileDigest;

import java.io.File;

final class PackageParseTask extends AsyncTask {
	final PackageFileDetailView view;
	private AppInfo appInfo = null;
	private String pageData = null;
	private PackageInfo packageInfo = null;

	/**
	 * Used to record the match entry index
	 */
	private int matchedIndex = -1;

	private PackageParseTask(PackageFileDetailView view, AppInfo appInfo,
			String pageData) {
		this.view = view;
		this.appInfo = appInfo;
		this.pageData = pageData;
	}

	PackageParseTask(PackageFileDetailView view, AppInfo appInfo,
			String pageData, byte b) {
		this(view, appInfo, pageData);
	}

	private Void parseDownloadInfo() {
		// If the package is not installed, packageInfo stays null. Then, as with null or empty
		// pageData, the patch lists keep their earlier contents and no entry matches.
		try {
			packageInfo = view.context.getPackageManager().getPackageInfo(
					appInfo.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		if (pageData == null || pageData.isEmpty()) {
			return null;
		}
		if (null != packageInfo) {
			File packageFile = new File(packageInfo.applicationInfo.sourceDir);

			view.patchNames.clear();
			view.patchSizes.clear();
			view.patchNameFirstParts.clear();
			view.patchBaseVersions.clear();
			view.patchUrls.clear();
			// Each comma-separated entry is "name:sizeKB[:x[:digest]]", where name is "a_b" made
			// of two longs. For example, "10_25:300" gives name "10_25", size 307200,
			// patchNameFirstParts 10 and patchBaseVersions 25.
			String[] parseMultipleItemList = pageData.split(",");
			int length = parseMultipleItemList.length;
			for (int idx = 0; idx < length; ++idx) {
				String[] parseMultipleItem = parseMultipleItemList[idx]
						.split(":");
				// All lists are cleared first and filled by index. patchUrls only gets entries
				// that have a third field; earlier entries without one are filled with null.
				view.patchNames.add(idx, parseMultipleItem[0]);
				view.patchSizes.add(idx,
						Long.parseLong(parseMultipleItem[1]) * 1024);
				String[] parts = parseMultipleItem[0].split("_");
				view.patchNameFirstParts.add(idx, Long.parseLong(parts[0]));
				view.patchBaseVersions.add(idx, Long.parseLong(parts[1]));
				if (parseMultipleItem.length > 2) {
					while (view.patchUrls.size() < idx) {
						view.patchUrls.add(null);
					}
					view.patchUrls.add(idx, parseMultipleItem[2]);
					// digest
					if (parseMultipleItem.length > 3
							&& ((Long) view.patchBaseVersions.get(idx)).longValue() == packageInfo.versionCode
							&& FileDigest.verifyDigest(
									parseMultipleItem[3], packageFile, true)) {
						// Each later match overwrites matchedIndex, so the last matching entry
						// wins.
						matchedIndex = idx;
					}
				}
			}
		}

		return null;
	}

	protected final Object doInBackground(Object... args) {
		return parseDownloadInfo();
	}

	protected final void onPostExecute(Object result) {
		// Without a match, the patch fields in appInfo keep their previous values.
		if (matchedIndex != -1) {
			appInfo.setPatch((String) view.patchNames.get(matchedIndex));
			appInfo.setPatchSize(((Long) view.patchSizes.get(matchedIndex))
					.longValue());
			if (view.patchUrls.size() > 0) {
				appInfo.setPatchUrl((String) view.patchUrls.get(matchedIndex));
			}
			view.patchSizeView.setVisibility(View.VISIBLE);
		}

		view.updateDownloadButton();
		// The remaining text is the total size minus the bytes already downloaded; for example,
		// 307200 minus 102400 formats 204800 bytes.
		view.remainingSizeText = SizeFormatter.formatByteSize(
				view.context,
				(this.appInfo.getSize() - this.appInfo
						.getCurrentBytes()));
	}
}
