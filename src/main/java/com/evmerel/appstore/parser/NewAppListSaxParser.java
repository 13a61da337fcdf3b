/*
 * Turns one page of PackageList XML into a list of AppInfo records using an android.sax element
 * tree, with one small listener class per element. The listeners share state through this parser's
 * package-private fields. PackageList start reads the paging attributes and creates the list.
 * Package start resets the flags and creates currentApp, and the text listeners fill it in as
 * child elements end. Package end checks install and download state and adds the entry if it is
 * valid. PackageList end sends message what 1 with the list. Null input or a SAX error sends an
 * empty result instead.
 */
package com.evmerel.appstore.parser;

import android.content.ContentResolver;
import android.os.Bundle;
import android.os.Message;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public final class NewAppListSaxParser extends ResponseParser {
	
	// 当前解析的App的临时存储
	AppInfo currentApp;
	// 解析结果链表
	ArrayList apps;
	// 截屏列表临时存储
	ArrayList screenshots;
	
	private long reservedId;
	private long reservedSize;
	
	// 当前App的id格式不合法的标志
	// 退出<Package>时检查此两个变量
	boolean invalidId;
	// 当前App缺少包名或补丁信息的标志
	// 退出<Package>时检查此两个变量
	boolean missingName;
	
	// 已载入最后一页的标志
	int loadComplete;
	// 页面索引值
	int pageIndex;
    // ContentResolver实例，用于查询更新数据
    ContentResolver resolver;
    // 查询条件
    String selection;
    // 查询字段
    String[] projection;
	
	/**
	 * loadComplete starts at 1, but PackageListStartListener sets it to 1 or 0 whenever a
	 * PackageList element opens.
	 */
	public NewAppListSaxParser(BaseDataLoader loader) {
		super(loader);
		currentApp = null;
		apps = null;
		screenshots = null;
		reservedId = 0L;
		reservedSize = 0L;
		invalidId = false;
		missingName = false;
		loadComplete = 1;
		pageIndex = 0;
		resolver = null;
		// The ? is bound to the package name in every download table query and update made by the
		// listeners.
		selection = "package_name = ?";
		// The order matters: the listeners read package_status at index 0 and package_download_id
		// at index 1.
		String p[] = {"package_status", "package_download_id"};
		projection = p;
		resolver = getLoader().getContext().getContentResolver();
	}

	// 发送空结果消息
    private void sendEmptyResult() {
        // Uses the same what 1 as a parsed page, but obj is null, arg1 is 1 for no more pages, and
        // the bundle gives page index 0.
        Message message = obtainMessage();
        message.what = 1;
        message.obj = null; // No data
        message.arg1 = 1;   // Mark as no more data for loading
        Bundle bundle = new Bundle();
        bundle.putInt("com.evmerel.appstore.ListviewAdapter.LOAD_COMPLETE", 1);
        bundle.putInt("com.evmerel.appstore.ListviewAdapter.LOADED_PAGE_INDEX", 0);
        message.setData(bundle);
    	sendMessage(message);
    }
	
	/**
	 * Every call builds a new element tree and listener set around this parser's shared fields.
	 */
	@Override
	public final void parse(String xmlString) {
        // 若所传入的数据为空，则直接发送空结果
        if (xmlString == null) {
        	sendEmptyResult();
        	return;
        }
        // A document whose root is not PackageList makes android.sax raise a SAXException, which
        // ends in the empty result below.
        RootElement rootElement = new RootElement("PackageList");
        rootElement.setStartElementListener(new PackageListStartListener(this));
        // Text listeners fire as each child element ends, in document order; IdListener's status
        // check needs package_name to have ended first.
        Element packageElement = rootElement.getChild("Package");
        packageElement.setStartElementListener(new PackageStartListener(this));
        Element idElement = packageElement.getChild("id");
        idElement.setEndTextElementListener(new IdListener(this));
        Element packageNameElement = packageElement.getChild("package_name");
        packageNameElement.setEndTextElementListener(new PackageNameListener(this));
        Element packageTitleZhElement = packageElement.getChild("title_zh"); // 中文名字
        packageTitleZhElement.setEndTextElementListener(new TitleZhListener(this));
        Element packageTitleEnElement = packageElement.getChild("title_en"); // 英文名字
        packageTitleEnElement.setEndTextElementListener(new TitleEnListener(this));
        Element iconUrlElement = packageElement.getChild("icon_url");
        iconUrlElement.setEndTextElementListener(new IconUrlListener(this));
        Element developerElement = packageElement.getChild("developer");
        developerElement.setEndTextElementListener(new DeveloperListener(this));
        Element scoreElement = packageElement.getChild("score");
        scoreElement.setEndTextElementListener(new ScoreListener(this));
        Element ratersCountElement = packageElement.getChild("raters_count");
        ratersCountElement.setEndTextElementListener(new RatersCountListener(this));
        Element versionNameElement = packageElement.getChild("version_name");
        versionNameElement.setEndTextElementListener(new VersionNameListener(this));
        Element versionCodeElement = packageElement.getChild("version_code");
        versionCodeElement.setEndTextElementListener(new VersionCodeListener(this));
        Element downloadUrlElement = packageElement.getChild("download_url");
        downloadUrlElement.setEndTextElementListener(new DownloadUrlListener(this));
        Element sizeElement = packageElement.getChild("size");
        sizeElement.setEndTextElementListener(new SizeListener(this));
        Element uploadTimeElement = packageElement.getChild("upload_time");
        uploadTimeElement.setEndTextElementListener(new UploadTimeListener(this));
        Element downloadCountElement = packageElement.getChild("download_count"); // 完成下载总次数的标签
        downloadCountElement.setEndTextElementListener(new DownloadCountListener(this));
        Element officalElement = packageElement.getChild("offical"); // 是否是官方经过认证的应用
        officalElement.setEndTextElementListener(new OfficialListener(this));
        Element patchEListement = packageElement.getChild("patchs");
        patchEListement.setEndTextElementListener(new PatchsListener(this));
        // A new screenshot list is made at each ScreenshotList start, grows by one URL per
        // screenshot, and is attached to the current package at its end.
        Element screenshotListElement = packageElement.getChild("ScreenshotList");
        screenshotListElement.setStartElementListener(new ScreenshotListStartListener(this));
        Element screenshotElement = screenshotListElement.getChild("screenshot");
        screenshotElement.setEndTextElementListener(new ScreenshotListener(this));
        screenshotListElement.setEndElementListener(new ScreenshotListEndListener(this));
        // At each Package end the entry is status-checked and appended to apps when no listener
        // raised invalidId or missingName.
        packageElement.setEndElementListener(new PackageEndListener(this));
        // Sends the finished page; if parsing stops early with a SAXException, only the empty
        // result is sent and entries collected so far are not.
        rootElement.setEndElementListener(new PackageListEndListener(this));
        try {
        	// Xml.parse runs synchronously, so every listener has fired on this thread before it
        	// returns.
        	Xml.parse(xmlString, rootElement.getContentHandler());
        } catch (SAXException e) {
        	sendEmptyResult();
        	e.printStackTrace();
        } catch (AssertionError e) {
        	
        }
	}

}
