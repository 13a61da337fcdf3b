/*
 * Parses one page of a package list XML response with the Android SAX element tree, building one
 * AppInfo per Package element and posting the page as a message. parse attaches listeners to
 * PackageList and its Package children: RootStartListener reads the page attributes and creates
 * the list, PackageStartListener creates currentPackage and clears both drop flags, the field
 * listeners fill it, and PackageEndListener appends it unless a flag is set. checkPackageStatus
 * merges the installed version with the row in the download provider and writes corrections back.
 * RootEndListener posts the list, while sendLoadComplete posts an empty finished page when data is
 * null or the XML fails.
 */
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
import android.sax.EndTextElementListener;
import android.sax.EndElementListener;
import android.sax.StartElementListener;
import org.xml.sax.Attributes;
import com.evmerel.appstore.downloadui.AppLog;
import com.evmerel.appstore.downloadui.LogModule;

public final class PackageListParser extends ResponseParser {

	private long pendingCount = 0;
	private long lastCount = 0;

	/**
	 * Entry being filled; replaced at each Package start and read by every field listener, so
	 * these listeners depend on a Package start having run first.
	 */
	AppInfo currentPackage = null;
	/**
	 * Created at root start and posted as the message object at root end; PackageEndListener
	 * appends to it.
	 */
	ArrayList packages = null;
	/**
	 * Set when the id text fails to parse; it blocks the status check in IdListener and keeps the
	 * entry out of packages until the next Package start resets it.
	 */
	boolean idInvalid = false;
	boolean reachedEnd = false;

	/**
	 * 1 when the root's maxpage attribute equals PageNo, otherwise 0; sent as arg1 and as
	 * LOAD_COMPLETE at root end.
	 */
	int isLastPage = 1;
	/**
	 * PageNo parsed at root start; keeps its previous value when PageNo is missing or not a
	 * number.
	 */
	int pageIndex = 0;
	String fromSource = null;
	ContentResolver resolver = null;
	/**
	 * checkPackageStatus reads these columns by index, so this order fixes 0 as status, 1 as
	 * download id and 2 as progress.
	 */
	String[] projection = new String[] { "package_status", "package_download_id", "progress_amount" };
	String selection = "package_name = ?";

	public PackageListParser(DeListLoader loader) {
		super(loader);
		// Fetched once at construction and reused for every query and update in
		// checkPackageStatus.
		resolver = getLoader().getContext().getContentResolver();
	}

	/**
	 * Updates the install and download state of the package from the package
	 * manager and the download provider.
	 */
	static void checkPackageStatus(PackageListParser parser, AppInfo info) {
		String packageName = info.getPackageName();
		// With a null package name, the status is left as it was and no query runs.
		if (null != packageName) {
			PackageManager pm = parser.getLoader().getContext().getPackageManager();
			PackageInfo pi;
			try {
				pi = pm.getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				Log.i("examplelauncher.ApkFileListSaxParser", "checkPackageStatus, package " + packageName + "is not fount");
				pi = null;
			}
			// The install state comes first: 0 when not installed, 3 when the listed versionCode
			// is above the installed one, 4 otherwise. For example, listed 12 and installed 10
			// gives 3, and listed 10 and installed 10 gives 4.
			if (pi == null) {
				info.setStatus(0);
			} else if (info.getVersionCode() > pi.versionCode) {
				info.setStatus(3);
			} else {
				info.setStatus(4);
			}
			// If the download provider has a row for this package, the first row decides the final
			// status, after the corrections below.
			Cursor cursor = parser.resolver.query(AppstoreUris.DOWNLOAD_URI, parser.projection, parser.selection, new String[] { packageName }, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				int status = cursor.getInt(0);
				int downloadId = cursor.getInt(1);
				int progress = cursor.getInt(2);

				// The row says 4, but a newer version is listed, so the row moves to 3 and the
				// listed version code is stored with it.
				if (status == 4 && info.getStatus() == 3) {
					ContentValues values = new ContentValues();
					values.put("package_status", 3);
					values.put("package_version", info.getVersionCode());
					parser.resolver.update(AppstoreUris.DOWNLOAD_URI, values, parser.selection, new String[] { packageName });
					status = 3;
				}
				// The app is not installed, but the row still says 3 or 4, so the row is reset to
				// 0.
				if (info.getStatus() == 0 && (status == 4 || status == 3)) {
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
				// Download id and progress are copied from the row only when a row exists;
				// otherwise the install-based status stands.
				info.setStatus(status);
				info.setDownloadId((long) downloadId);
				info.setProgress(progress);
			}
			// Closed whenever a cursor came back, including when it held no rows.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Signals finished loading with no data: code 1, a null list, arg1 1, LOAD_COMPLETE 1 and page
	 * index 0, and no from value in the bundle.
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
		// Null data skips parsing, and the receiver still gets a completion message.
		if (data == null) {
			sendLoadComplete();
			return;
		}
		// Element and attribute names are matched exactly, including case, so they must agree with
		// the response text.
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
		// The element is matched by this exact spelling.
		pkg.getChild("offical").setEndTextElementListener(new OfficalListener(this));

		// additional information
		pkg.getChild("remark").setEndTextElementListener(new RemarkListener(this));

		// The Package end listener runs after all child listeners of that entry, so it sees every
		// field that was set.
		pkg.setEndElementListener(new PackageEndListener(this));
		root.setEndElementListener(new RootEndListener(this));

		// A SAXException sends the empty completion message, and packages already collected are
		// not posted; an AssertionError ends parsing with no message from this method.
		try {
			Xml.parse(data, root.getContentHandler());
		} catch (SAXException e) {
			sendLoadComplete();
			e.printStackTrace();
		} catch (AssertionError e) {
		}
	}

	static final class DownloadCountListener implements EndTextElementListener {
		final PackageListParser owner;

		DownloadCountListener(PackageListParser parser) {
			owner = parser;
		}

		@Override
		public final void end(String body) {
			// Null or non-numeric text leaves 0, because any exception is caught.
			int downloadCount = 0;
			try {
				downloadCount = Integer.valueOf(body);
			} catch (Exception e) {
				e.printStackTrace();
			}
			owner.currentPackage.setDownloadCount(downloadCount);
		}
	}

	static final class DownloadUrlListener implements EndTextElementListener {
		final PackageListParser owner;

		DownloadUrlListener(PackageListParser parser) {
			owner = parser;
		}

		@Override
		public final void end(String body) {
			if (body != null) {
				owner.currentPackage.setDownloadUrl(body);
			}
		}
	}

	static final class IdListener implements EndTextElementListener {
		final PackageListParser owner;

		IdListener(PackageListParser parser) {
			owner = parser;
		}

		@Override
		public final void end(String body) {
			// -1 is kept only when parsing fails, and in that case the flag stops it from being
			// stored.
			long id = -1;
			try {
				id = Long.valueOf(body);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				owner.idInvalid = true;
			}
			if (!owner.idInvalid) {
				owner.currentPackage.setId(id);
				// At this point fields that come after id in the XML are not yet set; the call at
				// Package end runs again with them and sets the final status.
				PackageListParser.checkPackageStatus(owner, owner.currentPackage);
			}
		}

	}

	static final class PackageEndListener implements EndElementListener {
		final PackageListParser owner;

		PackageEndListener(PackageListParser parser) {
			owner = parser;
		}

		@Override
		public final void end() {
			// Runs again here because every field is set by now; it also runs for entries that are
			// about to be dropped, so their download rows can still be updated.
			PackageListParser.checkPackageStatus(owner, owner.currentPackage);
			// An entry is dropped when its id failed or its package name or patchs was null.
			if (!owner.idInvalid && !owner.reachedEnd) {
				owner.packages.add(owner.currentPackage);
			}
		}

	}

	static final class PackageNameListener implements EndTextElementListener {
		final PackageListParser owner;

		PackageNameListener(PackageListParser parser) {
			owner = parser;
		}

		@Override
		public final void end(String body) {
			// Null text marks the entry for dropping; null is still stored.
			if (body == null) {
				owner.reachedEnd = true;
			}
			owner.currentPackage.setPackageName(body);
		}
	}

	static final class PackageStartListener implements StartElementListener {
		final PackageListParser owner;

		PackageStartListener(PackageListParser parser) {
			owner = parser;
		}

		@Override
		public final void start(Attributes attributes) {

			// Both flags are reset for each entry, so one bad entry does not cause the next one to
			// be dropped.
			owner.idInvalid = false;
			owner.reachedEnd = false;
			owner.currentPackage = new AppInfo();
		}
	}

	static final class PatchsListener implements EndTextElementListener {
		final PackageListParser owner;

		PatchsListener(PackageListParser parser) {
			owner = parser;
		}

		@Override
		public final void end(String body) {

			// Null text marks the entry for dropping; null is still stored.
			if (body == null) {
				owner.reachedEnd = true;
			}
			owner.currentPackage.setPatches(body);
		}
	}

	static final class RatersCountListener implements EndTextElementListener {
		final PackageListParser owner;

		RatersCountListener(PackageListParser parser) {
			owner = parser;
		}

		@Override
		public final void end(String body) {
			// Null or non-numeric text stores 0.
			int ratersCount = 0;
			try {
				ratersCount = Integer.valueOf(body);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			owner.currentPackage.setRatersCount(ratersCount);
		}
	}

	static final class RootStartListener implements StartElementListener {
		final PackageListParser owner;

		RootStartListener(PackageListParser parser) {
			owner = parser;
		}

		@Override
		public final void start(Attributes attributes) {
			// Attribute names mix cases, and getValue matches them exactly; a missing attribute
			// gives null.
			String maxPage = attributes.getValue("maxpage");
			String pageNo = attributes.getValue("PageNo");
			String pageSize = attributes.getValue("pageSize");
			String totalCount = attributes.getValue("TotalCount");
			owner.fromSource = attributes.getValue("from");
			AppLog.logDebug(LogModule.PackageFileAndroidSaxParser, "package list totalPackageCount = " + totalCount);

			// Missing or non-numeric PageNo throws NumberFormatException, which is caught, so
			// pageIndex keeps its old value.
			try {
				owner.pageIndex = Integer.valueOf(pageNo);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// The values are compared as strings, so "5" and "05" differ, and a missing maxpage
			// always means not the last page.
			if (maxPage != null && maxPage.equals(pageNo)) {
				owner.isLastPage = 1;
			} else {
				owner.isLastPage = 0;
			}
			// A new list for each page, so the list posted for an earlier page is not appended to.
			owner.packages = new ArrayList();
		}
	}

	static final class ScoreListener implements EndTextElementListener {
	    final PackageListParser parser;

	    ScoreListener(PackageListParser packagelistparser) {
	        this.parser = packagelistparser;
	    }

	    @Override
	    public final void end(String s) {
	    	// Null or non-numeric text stores 0.
	    	float score = 0;
	    	try {
				score = Float.valueOf(s).floatValue();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
	        parser.currentPackage.setScore(score);
	    }
	}

	static final class SizeListener implements EndTextElementListener {
		final PackageListParser owner;

		SizeListener(PackageListParser parser) {
			owner = parser;
		}

		@Override
		public final void end(String body) {
			// unit: KByte
			Long fileSize = (long) 0;
			try {
				// For example, text 2048 becomes 2097152; null or non-numeric text stores 0.
				fileSize = Long.valueOf(body) * 1024;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			owner.currentPackage.setSize(fileSize);
		}
	}

	static final class TitleEnListener implements EndTextElementListener {
		final PackageListParser owner;

		TitleEnListener(PackageListParser parser) {
			owner = parser;
		}

		@Override
		public final void end(String body) {
			// Null text leaves the title as the fresh AppInfo had it.
			if (body != null) {
				owner.currentPackage.setEnglishTitle(body);
			}
		}
	}

	static final class TitleZhListener implements EndTextElementListener {
		final PackageListParser owner;

		TitleZhListener(PackageListParser parser) {
			owner = parser;
		}

		@Override
		public final void end(String body) {
			if (body != null) {
				owner.currentPackage.setTitle(body);
			}
		}
	}

	static final class VersionCodeListener implements EndTextElementListener {
		final PackageListParser owner;

		VersionCodeListener(PackageListParser parser) {
			owner = parser;
		}

		@Override
		public final void end(String body) {
			// Null or non-numeric text stores 0, which checkPackageStatus then compares with the
			// installed versionCode.
			int versionCode = 0;
			try {
				versionCode = Integer.valueOf(body);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			owner.currentPackage.setVersionCode(versionCode);
		}
	}

	static final class VersionNameListener implements EndTextElementListener {
		final PackageListParser owner;

		VersionNameListener(PackageListParser parser) {
			owner = parser;
		}

		@Override
		public final void end(String body) {
			// Null text is stored as is, unlike the title listeners.
			owner.currentPackage.setVersionName(body);
		}
	}
}
