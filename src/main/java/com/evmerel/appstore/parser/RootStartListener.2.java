package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import com.evmerel.appstore.downloadui.AppLog;
import com.evmerel.appstore.downloadui.LogModule;

final class RootStartListener implements StartElementListener {
	final PackageListParser owner;

	RootStartListener(PackageListParser parser) {
		owner = parser;
	}

	@Override
	public final void start(Attributes attributes) {
		String maxPage = attributes.getValue("maxpage");
		String pageNo = attributes.getValue("PageNo");
		String pageSize = attributes.getValue("pageSize");
		String totalCount = attributes.getValue("TotalCount");
		owner.fromSource = attributes.getValue("from");
		AppLog.logDebug(LogModule.PackageFileAndroidSaxParser, "package list totalPackageCount = " + totalCount);

		// A missing or unparsable PageNo keeps the previous pageIndex, initially 0.
		try {
			owner.pageIndex = Integer.valueOf(pageNo);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Exact string match: maxpage "5" with PageNo "5" gives 1; PageNo "4" or no maxpage gives
		// 0.
		if (maxPage != null && maxPage.equals(pageNo)) {
			owner.isLastPage = 1;
		} else {
			owner.isLastPage = 0;
		}
		// Each page gets a fresh list, so a list already sent is never added to.
		owner.packages = new ArrayList();
	}
}
