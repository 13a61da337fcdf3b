package com.evmerel.appstore.parser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import java.util.ArrayList;

import org.xml.sax.SAXException;

import com.evmerel.appstore.provider.AppstoreUris;

/**
 * Parses one page of a package list and posts it to the handler as a what-1 message with paging
 * data.
 */
public final class PackageListParser extends ResponseParser {

	private long pendingCount = 0;
	private long lastCount = 0;

	AppInfo currentPackage = null;
	ArrayList packages = null;
	boolean idInvalid = false;
	boolean reachedEnd = false;

	int isLastPage = 1;
	int pageIndex = 0;
	String fromSource = null;
	ContentResolver resolver = null;
	/**
	 * checkPackageStatus reads these by index: 0 status, 1 download id, 2 progress.
	 */
	String[] projection = new String[] { "package_status", "package_download_id", "progress_amount" };
	String selection = "package_name = ?";

	public PackageListParser(DeListLoader loader) {
		super(loader);
		resolver = getLoader().getContext().getContentResolver();
	}

	/**
	 * Updates the install and download state of the package from the package
	 * manager and the download provider.
	 */
	static void checkPackageStatus(PackageListParser parser, AppInfo info) {
		// A null package name leaves the info untouched.
		String packageName = info.getPackageName();
		if (null != packageName) {
			PackageManager pm = parser.getLoader().getContext().getPackageManager();
			PackageInfo pi;
			try {
				pi = pm.getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				Log.i("examplelauncher.ApkFileListSaxParser", "checkPackageStatus, package " + packageName + "is not fount");
				pi = null;
			}
			// Without a matching download row this is final: 0 not installed, 3 when the listed
			// version code is higher than the installed one, else 4.
			if (pi == null) {
				info.setStatus(0);
			} else if (info.getVersionCode() > pi.versionCode) {
				info.setStatus(3);
			} else {
				info.setStatus(4);
			}
			Cursor cursor = parser.resolver.query(AppstoreUris.DOWNLOAD_URI, parser.projection, parser.selection, new String[] { packageName }, null);
			// A matching download row overrides that status and supplies the download id and
			// progress.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				int status = cursor.getInt(0);
				int downloadId = cursor.getInt(1);
				int progress = cursor.getInt(2);

				// Row status 4 with install status 3 is stored back as 3 together with the listed
				// version code.
				if (status == 4 && info.getInstallStatus() == 3) {
					ContentValues values = new ContentValues();
					values.put("package_status", 3);
					values.put("package_version", info.getVersionCode());
					parser.resolver.update(AppstoreUris.DOWNLOAD_URI, values, parser.selection, new String[] { packageName });
					status = 3;
				}
				// Install status 0 with row status 3 or 4 resets the stored row to 0.
				if (info.getInstallStatus() == 0 && (status == 4 || status == 3)) {
					ContentValues values = new ContentValues();
					values.put("package_status", 0);
					parser.resolver.update(AppstoreUris.DOWNLOAD_URI, values, parser.selection, new String[] { packageName });
					status = 0;
				}
				if (status == 2 && pi != null && pi.versionCode == info.getVersionCode()) {
					// status 2 with the same version already installed becomes 4
					ContentValues values = new ContentValues();
					values.put("package_status", 4);
					parser.resolver.update(AppstoreUris.DOWNLOAD_URI, values, parser.selection, new String[] { packageName });
					status = 4;
				}
				info.setStatus(status);
				info.setDownloadId((long) downloadId);
				info.setProgress(progress);
			}
			// Closed whether or not a row matched.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Tells the receiver loading is complete with no packages: arg1 and the bundle flag are 1,
	 * page index 0.
	 */
	private void sendLoadComplete() {
		Message msg = obtainMessage();
		msg.what = 1;
		msg.obj = null;
		msg.arg1 = 1;
		Bundle bundle = new Bundle();
		bundle.putInt("com.evmerel.appstore.ListviewAdapter.LOAD_COMPLETE", 1);
		bundle.putInt("com.evmerel.appstore.ListviewAdapter.LOADED_PAGE_INDEX", 0);
		msg.setData(bundle);
		sendMessage(msg);
	}

	@Override
	public final void parse(String data) {
		// Null data still ends loading, so the receiver is not left waiting.
		if (data == null) {
			sendLoadComplete();
			return;
		}
		// Only the children registered below are read; any other element inside Package is
		// ignored.
		RootElement root = new RootElement("PackageList");
		root.setStartElementListener(new RootStartListener(this));

		Element pkg = root.getChild("Package");
		pkg.setStartElementListener(new PackageStartListener(this));
		pkg.getChild("id").setEndTextElementListener(new IdListener(this));
		pkg.getChild("parent_id").setEndTextElementListener(new ParentIdListener(this));
		pkg.getChild("title_zh").setEndTextElementListener(new TitleZhListener(this));
		pkg.getChild("title_en").setEndTextElementListener(new TitleEnListener(this));
		pkg.getChild("icon_url").setEndTextElementListener(new ImageUrlListener(this));

		// package information
		pkg.getChild("developer").setEndTextElementListener(new TextValueListener(this));
		pkg.getChild("score").setEndTextElementListener(new ScoreListener(this));
		pkg.getChild("raters_count").setEndTextElementListener(new RatersCountListener(this));
		pkg.getChild("version_name").setEndTextElementListener(new VersionNameListener(this));
		pkg.getChild("version_code").setEndTextElementListener(new VersionCodeListener(this));
		pkg.getChild("package_name").setEndTextElementListener(new PackageNameListener(this));
		pkg.getChild("patchs").setEndTextElementListener(new PatchsListener(this));

		pkg.getChild("from").setEndTextElementListener(new FromListener(this));

		pkg.getChild("download_url").setEndTextElementListener(new DownloadUrlListener(this));
		pkg.getChild("size").setEndTextElementListener(new SizeListener(this));
		pkg.getChild("download_count").setEndTextElementListener(new DownloadCountListener(this));
		pkg.getChild("offical").setEndTextElementListener(new OfficalListener(this));

		// additional information
		pkg.getChild("remark").setEndTextElementListener(new RemarkListener(this));

		pkg.setEndElementListener(new PackageEndListener(this));
		root.setEndElementListener(new RootEndListener(this));

		try {
			Xml.parse(data, root.getContentHandler());
		} catch (SAXException e) {
			// A failed parse may never reach the root end listener, so loading is closed here
			// instead.
			sendLoadComplete();
			e.printStackTrace();
		} catch (AssertionError e) {
		}
	}

}
