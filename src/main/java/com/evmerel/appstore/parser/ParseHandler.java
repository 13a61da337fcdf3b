/*
 * Parses a single Package XML document for the detail view, attaching one Detail listener per
 * child element and list to an android.sax tree rooted at Package. RootStartListener fills info
 * and comment from the root attributes and sends message what 22 as soon as the root opens. An
 * empty string, a SAXException or an AssertionError instead sends what 22 with obj 0. The
 * screenshot and permission list fields and the counters are package-private so the listeners,
 * which each receive this parser, can reach them.
 */
package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public final class ParseHandler extends ResponseParser {

	ArrayList screenshotList;
	ArrayList permissionList;
	/**
	 * info comes from the root's info attribute, or 1 when it does not parse; comment is 1 for
	 * comment="Y" and otherwise 0.
	 */
	int info;
	int comment;

	public ParseHandler(BaseDataLoader loader) {
		super(loader);
		screenshotList = null;
		permissionList = null;
		// Both stay -1 until RootStartListener reads the root attributes.
		info = -1;
		comment = -1;
	}

	@Override
	public final void parse(String xmlString) {
		// An empty string sends what 22 with obj 0; the code then goes on to build the tree and
		// parse the same string.
		if (xmlString.isEmpty()) {
			Message msg = obtainMessage();
			msg.what = 22;
			msg.obj = 0;
			sendMessage(msg);
		}
		// The root must be named Package; any other root makes android.sax raise a SAXException,
		// handled below.
		RootElement rootElement = new RootElement("Package"); // 用于解析的根节点，即详细页面的信息
		rootElement.setStartElementListener(new RootStartListener(this));
		Element idElement = rootElement.getChild("id"); // 应用商店里的ID
		idElement.setEndTextElementListener(new DetailIdListener(this));
		Element parentElement = rootElement.getChild("parent_id");
		parentElement.setEndTextElementListener(new DetailParentIdListener(this));
		Element packageTitleZhElement = rootElement.getChild("title_zh"); // 中文名字
		packageTitleZhElement.setEndTextElementListener(new DetailTitleZhListener(this));
		Element packageTitleEnElement = rootElement.getChild("title_en"); // 英文名字
		packageTitleEnElement.setEndTextElementListener(new DetailTitleEnListener(this));
		Element iconUrlElement = rootElement.getChild("icon_url");  // 图标
		iconUrlElement.setEndTextElementListener(new DetailIconUrlListener(this));
		Element developerElement = rootElement.getChild("developer"); // 开发者
		developerElement.setEndTextElementListener(new DetailDeveloperListener(this));
		Element scoreElement = rootElement.getChild("score"); // 该APP的评价
		scoreElement.setEndTextElementListener(new DetailScoreListener(this));
		Element ratersCountElement = rootElement.getChild("raters_count"); // 评价人数
		ratersCountElement.setEndTextElementListener(new DetailRatersCountListener(this));
		Element uploadTimeElement = rootElement.getChild("upload_time"); // 该APP最新达到时间/上传时间
		uploadTimeElement.setEndTextElementListener(new DetailUploadTimeListener(this));
		Element versionNameElement = rootElement.getChild("version_name"); // 版本
		versionNameElement.setEndTextElementListener(new DetailVersionNameListener(this));
		Element versionCodeElement = rootElement.getChild("version_code"); // 版本
		versionCodeElement.setEndTextElementListener(new DetailVersionCodeListener(this));
		Element packageElement = rootElement.getChild("package_name"); // 包名
		packageElement.setEndTextElementListener(new DetailPackageNameListener(this));
		Element downloadCountElement = rootElement.getChild("download_count");  // 下载次数
		downloadCountElement.setEndTextElementListener(new DetailDownloadCountListener(this));
		Element downloadUrlElement = rootElement.getChild("download_url");
		downloadUrlElement.setEndTextElementListener(new DetailDownloadUrlListener(this));
		Element sizeElement = rootElement.getChild("size");
		sizeElement.setEndTextElementListener(new DetailSizeListener(this));
		Element introductElement = rootElement.getChild("introduction");
		introductElement.setEndTextElementListener(new DetailIntroductionListener(this));
		Element patchsElement = rootElement.getChild("patchs");
		patchsElement.setEndTextElementListener(new DetailPatchsListener(this));
		Element officalElement = rootElement.getChild("offical"); // 认证应用的标识符
		officalElement.setEndTextElementListener(new DetailOfficialListener(this));
		Element screenshotListElement = rootElement.getChild("ScreenshotList");
		screenshotListElement.setStartElementListener(new DetailScreenshotListStartListener(this));
		Element screenshotElement = screenshotListElement.getChild("screenshot");
		screenshotElement.setEndTextElementListener(new DetailScreenshotListItemListener(this));
		screenshotListElement.setEndElementListener(new DetailScreenshotListEndListener(this));
		Element permissionsElement = rootElement.getChild("PermissionList");
		permissionsElement.setStartElementListener(new PermissionListStartListener(this));
		Element permissionElement = permissionsElement.getChild("screenshot");
		permissionElement.setEndTextElementListener(new PermissionListItemListener(this));
		permissionsElement.setEndElementListener(new PermissionListEndListener(this));
		rootElement.setEndElementListener(new DetailEndListener(this));
		try {
			// Runs synchronously; RootStartListener has already sent its message by the time any
			// child listener fires.
			Xml.parse(xmlString, rootElement.getContentHandler());
		} catch (SAXException e) {
			e.printStackTrace();
			Message msg = obtainMessage();
			// Same what 22 with info 0 as for an empty response, so the view shows the empty-detail text.
			msg.what = 22;
			msg.obj = 0;
			sendMessage(msg);
		} catch (AssertionError e) {
			Message msg = obtainMessage();
			msg.what = 22;
			msg.obj = 0;
			sendMessage(msg);
		}
	}
}
