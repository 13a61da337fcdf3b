/*
 * Builds an android.sax element tree for a PackageList document and hangs one listener on each
 * Package child. The root start listener creates the list, each Package start creates a record,
 * the child text listeners fill it, Package end appends it, and the root end sends the list. All
 * listeners share state through this instance's package-private fields.
 */
package com.evmerel.appstore.parser;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.util.ArrayList;

import org.xml.sax.SAXException;
import android.sax.EndTextElementListener;
import android.os.Message;
import android.sax.EndElementListener;
import android.sax.StartElementListener;
import org.xml.sax.Attributes;

/**
 * Parses a PackageList response into PackageUpdateInfo objects and reports through handler messages: what 0
 * carries the dbversion, and what 1 carries the finished list.
 */
public final class PackageUpdateListParser extends ResponseParser {

	/**
	 * dbVersion starts at -1, the same value PackageListStartListener uses for a missing
	 * attribute.
	 */
	public PackageUpdateListParser(BaseDataLoader baseloader) {
		super(baseloader);
		startTime = 0L;
		endTime = 0L;
		currentPackage = null;
		packages = null;
		dbVersion = -1;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public final void parse(String s) {
		RootElement element = new RootElement("PackageList");

		element.setStartElementListener(new PackageListStartListener(this));

		// Each getChild below registers a direct child of Package. Their listeners write into
		// currentPackage, which exists only after PackageUpdateStartListener has run; android.sax
		// ignores children that are not registered.
		Element packageElement = element.getChild("Package");
		packageElement.setStartElementListener(new PackageUpdateStartListener(this));
		
		Element idElement = packageElement.getChild("id");
		idElement.setEndTextElementListener(new PackageUpdateIdListener(this));

		Element packageNameElement = packageElement.getChild("package_name");
		packageNameElement.setEndTextElementListener(new PackageUpdateNameListener(this));

		Element scoreElement = packageElement.getChild("score");
		scoreElement.setEndTextElementListener(new ScoreTextListener(this));

		Element ratersCountElement = packageElement.getChild("raters_count");
		ratersCountElement.setEndTextElementListener(new UpdateRatersCountListener(this));

		Element versionCodeElement = packageElement.getChild("version_code");
		versionCodeElement.setEndTextElementListener(new UpdateVersionCodeListener(this));

		Element titleZhElement = packageElement.getChild("title_zh");
		titleZhElement.setEndTextElementListener(new UpdateTitleZhListener(this));
		
		Element titleEnElement = packageElement.getChild("title_en");
		titleEnElement.setEndTextElementListener(new UpdateTitleEnListener(this));

		Element versionNameElement = packageElement.getChild("version_name");
		versionNameElement.setEndTextElementListener(new UpdateVersionNameListener(this));

		Element sizeElement = packageElement.getChild("size");
		sizeElement.setEndTextElementListener(new UpdateSizeListener(this));

		Element downloadUrlElement = packageElement.getChild("download_url");
		downloadUrlElement.setEndTextElementListener(new UpdateDownloadUrlListener(this));

		Element iconUrlElement = packageElement.getChild("icon_url");
		iconUrlElement.setEndTextElementListener(new IconUrlListener(this));

		Element patchsElement = packageElement.getChild("patchs");
		patchsElement.setEndTextElementListener(new UpdatePatchsListener(this));

		// Set on Package end so that the record is appended only after every child text listener
		// has filled it.
		packageElement.setEndElementListener(new PackageUpdateEndListener(this));

		// Fires after the last Package closes and sends the same list object that the end
		// listeners appended to.
		element.setEndElementListener(new PackageListEndListener(this));

		// On a SAXException what 1 carries an empty list, so the caller still finishes; an
		// AssertionError is dropped silently.
		try {
			// Xml.parse runs synchronously, so every listener runs and every message is posted
			// before parse returns.
			Xml.parse(s, element.getContentHandler());
		} catch (SAXException saxexception) {
			saxexception.printStackTrace();
			Message message = obtainMessage();
			message.what = 1;
			message.obj = new ArrayList();
			sendMessage(message);
		} catch (AssertionError assertionerror) {
		}
	}

	private long startTime;
	private long endTime;
	PackageUpdateInfo currentPackage;
	/**
	 * Null until the PackageList start tag is seen; a raw ArrayList of PackageUpdateInfo, sent as
	 * the obj of what 1.
	 */
	ArrayList packages;
	int dbVersion;

	/**
	 * Stores icon_url text with null included, whereas ImageUrlListener skips null text.
	 */
	static final class IconUrlListener implements EndTextElementListener {
	    final PackageUpdateListParser parser;

	    IconUrlListener(PackageUpdateListParser packagelistparser) {
	        this.parser = packagelistparser;
	    }

	    @Override
	    public final void end(String s) {
	        parser.currentPackage.setIconUrl(s);
	    }
	}

	static final class PackageListEndListener implements EndElementListener {

	    final PackageUpdateListParser parser;

	    PackageListEndListener(PackageUpdateListParser packagelistparser) {
	        this.parser = packagelistparser;
	    }

		/**
		 * Sends what 1 with the list; a root without Package children still sends an empty,
		 * non-null list because the start listener created it.
		 */
		@Override
	    public final void end() {
	        Message message = parser.obtainMessage();
	        message.what = 1;
	        message.obj = parser.packages;
	        parser.sendMessage(message);
	    }
	}

	static final class PackageListStartListener implements StartElementListener {
		final PackageUpdateListParser parser;

		PackageListStartListener(PackageUpdateListParser packagelistparser) {
			this.parser = packagelistparser;
		}

		@SuppressWarnings("unchecked")
		@Override
		public final void start(Attributes attributes) {
			// A missing or non-numeric dbversion attribute is treated as -1.
			try {
				// getValue returns null for a missing attribute, and Integer.valueOf(null) throws
				// NumberFormatException, so both a missing and a malformed attribute reach the
				// catch.
				parser.dbVersion = Integer.valueOf(attributes.getValue("dbversion"))
						.intValue();
			} catch (NumberFormatException numberformatexception) {
				parser.dbVersion = -1;
			}
			// A real dbversion of -1 cannot be told from a missing one, so it sends nothing.
			// Example: dbversion="12" posts what 0 with Integer 12 before any package is parsed.
			if (parser.dbVersion != -1) {
				Message message = parser.obtainMessage();
				message.what = 0;
				message.obj = Integer.valueOf(parser.dbVersion);
				parser.sendMessage(message);
			}
			// Created here because PackageUpdateEndListener adds to it when each Package closes.
			parser.packages = new ArrayList();
		}
	}
}
