/*
 * Reads a scene description file as a SAX handler. The attributes of the root sences element fill
 * a SceneInfo that getScene returns. Every other element only moves two state counters and writes
 * log lines, and element text is logged but not stored. Tag names are matched case-sensitively.
 */
package com.vivo.launcher.theme.scenetheme;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class SceneXmlHandler extends DefaultHandler {

	private final String logTag = "Theme.SceneThemeXmlFileReadHandler";
	private SceneInfo scene;
	private String currentTag;
	private final int stateIdle;//initialize
	private final int stateScene;//sence
	private final int stateBackground;//background
	private final int stateStatic;//static image
	private final int stateDynamic;// dynamic image
	private final int stateWidgets;// widget
	private final int stateText;//text of widget
	/**
	 * Kind of the element being read, using the codes 0 to 6 above. Every end tag handled below
	 * sets it back to 0.
	 */
	private int elementState;
	/**
	 * Kind of the enclosing section; only sences, background and widgets set it unconditionally.
	 */
	private int sectionState;

	public SceneXmlHandler() {
		scene = null;
		stateIdle = 0;
		stateScene = 1;
		stateBackground = 2;
		stateStatic = 3;
		stateDynamic = 4;
		stateWidgets = 5;
		stateText = 6;
		elementState = 0;
		sectionState = 0;
		// Created here, so getScene never returns null. startDocument does not reset it, so
		// parsing a second document with the same handler overwrites this SceneInfo.
		if (scene == null)
			scene = new SceneInfo();
	}

	public SceneInfo getScene() {
		return scene;
	}

	public void characters(char ch[], int start, int length) {
		String value = new String(ch, start, length);
		Log.i(logTag, (new StringBuilder("characters valueString = ")).append(
				value).toString());
		if (currentTag == null)
			return;
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName == null || "".equals(localName)) {
			localName = qName; // a parser without namespaces names the element by qName only
		}
		Log.i(logTag, (new StringBuilder("endElement localName = ")).append(
				localName).toString());
		// Closing a root, background or widgets element ends the section; other known tags only
		// clear elementState.
		if ("sences".equals(localName)) {
			elementState = 0;
			sectionState = 0;
		} else if ("background".equals(localName)) {
			elementState = 0;
			sectionState = 0;
		} else if ("staticImages".equals(localName)) {
			// Only a section opened by staticImages is closed here; a section opened by background
			// stays.
			if (sectionState == 3)
				sectionState = 0;
			elementState = 0;
		} else if ("dynamicImages".equals(localName)) {
			if (sectionState == 4)
				sectionState = 0;
			elementState = 0;
		} else if ("pnggroup".equals(localName)) {
			elementState = 0;
		} else if ("widgets".equals(localName)) {
			elementState = 0;
			sectionState = 0;
		} else if ("widget".equals(localName)) {
			elementState = 0;
		} else if ("text".equals(localName)) {
			elementState = 0;
		} else if ("image".equals(localName)) {
			elementState = 0;
		}
		currentTag = null;
	}

	public void startDocument() {
		if (scene == null)
			scene = new SceneInfo();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName == null || "".equals(localName)) {
			localName = qName;
		}
		Log.i(logTag, (new StringBuilder("startElement localName = ")).append(
				localName).toString());
		if ("sences".equals(localName)) {
			if (scene == null)
				scene = new SceneInfo();
			elementState = 1;
			sectionState = 1;
			// Missing attributes fail here. getValue gives null, which new String rejects and new
			// Integer cannot parse, so name, id, author, width, height, page and vertical are all
			// required.
			scene.name = new String(attributes.getValue("name"));
			scene.id = new String(attributes.getValue("id"));
			scene.author = new String(attributes.getValue("author"));
			scene.width = (new Integer(attributes.getValue("width"))).intValue();
			scene.height = (new Integer(attributes.getValue("height")))
					.intValue();
			scene.pageCount = (new Integer(attributes.getValue("page")))
					.intValue();
			// description alone is optional and is checked with getIndex before it is read.
			if (attributes.getIndex("description") >= 0)
				scene.description = new String(attributes
						.getValue("description"));
			// scrollType takes the integer value of the vertical attribute.
			scene.scrollType = (new Integer(attributes.getValue("vertical")))
					.intValue();
			Log.i(logTag, (new StringBuilder("mSceneName = ")).append(
					scene.name).toString());
			Log.i(logTag, (new StringBuilder("mSceneAuthor = ")).append(
					scene.author).toString());
			Log.i(logTag, (new StringBuilder("mResolutionX = ")).append(
					scene.width).toString());
			Log.i(logTag, (new StringBuilder("mResolutionY = ")).append(
					scene.height).toString());
			Log.i(logTag, (new StringBuilder("mPageNumber = ")).append(
					scene.pageCount).toString());
			Log.i(logTag, (new StringBuilder("mScrollType = ")).append(
					scene.scrollType).toString());
		} else if ("background".equals(localName)) {
			elementState = 2;
			sectionState = 2;
		} else if ("staticImages".equals(localName)) {
			elementState = 3;
			// Example: inside background the section stays 2. After background closes it is 0, so
			// staticImages sets 3 and its end tag resets it to 0.
			if (sectionState == 0)
				sectionState = 3;

		} else if ("dynamicImages".equals(localName)) {
			if (sectionState == 0)
				sectionState = 4;
			elementState = 4;

		} else if ("pnggroup".equals(localName)) {
			elementState = 4;
			// A png group is logged as new only inside a dynamicImages section.
			switch (sectionState) {
			case 4:
				Log.i(logTag, "add new dynamic group");
				break;
			}

		} else if ("widgets".equals(localName)) {
			elementState = 5;
			sectionState = 5;
		} else if ("widget".equals(localName)) {
			elementState = 5;
			elementState = 4;
			// A widget is logged as new only inside a widgets section.
			switch (sectionState) {
			case 5:
				Log.i(logTag, "add new widget");
				break;
			}
		} else if ("text".equals(localName)) {
			elementState = 6;
		} else if ("image".equals(localName)) {
			elementState = 3;
		}
		// Cleared again in endElement; characters returns early while it is null.
		currentTag = localName;
	}
}
