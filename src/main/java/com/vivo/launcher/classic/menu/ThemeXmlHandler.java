/*
 * SAX handler that copies the text of id, name or title, author and version elements into a
 * ThemeInfo. Tag names are lowercased first, so Name and NAME both count as name, and other
 * elements are ignored. startElement records the tag and empties the buffer, characters appends to
 * the buffer, and endElement passes the buffered text to setField before clearing both.
 */
package com.vivo.launcher.classic.menu;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class ThemeXmlHandler extends DefaultHandler {
	private ThemeInfo themeInfo;
	String currentElement;
	private final StringBuilder text = new StringBuilder();

	public ThemeXmlHandler(ThemeInfo info) {
		themeInfo = null;
		currentElement = null;
		themeInfo = info;
	}

	/**
	 * Text goes to the field of the latest start tag when its element ends, joined from all its
	 * pieces. End tags clear the tag, so text between elements is dropped.
	 */
	public final void characters(char ac[], int i, int j) {
		if (currentElement != null) {
			text.append(ac, i, j);
		}
	}

	private void setField(String value) {
		if (currentElement != null) {
			if (currentElement.equals("id")) {
				// An id is taken only if it is all digits: 12 is kept, while 12a leaves the
				// earlier id in place.
				if (!"".equals(value) && TextUtils.isDigitsOnly(value))
					themeInfo.setId(value);
			} else if (currentElement.equals("name") || currentElement.equals("title")) {
				themeInfo.setName(value);
			} else if (currentElement.equals("author")) {
					themeInfo.setAuthor(value);
			} else  if (currentElement.equals("version")){
					themeInfo.setVersion(value);
			}
		}
	}

	public final void endElement(String s, String s1, String s2) {
		if (s1 != null && !"".equals(s1)) {
			String s3 = s1.toLowerCase();
			// An element with no text leaves its field unchanged instead of setting it to empty.
			if (text.length() > 0) {
				setField(text.toString());
			}
			text.setLength(0);
			currentElement = null;
			if (!s3.equals("theme") && !s3.equals("preview")) {
				s3.equals("bbktheme");
			}
		}
	}

	public final void startElement(String s, String s1, String s2, Attributes attributes) {
		if (s1 != null && !"".equals(s1)) {
			String s3 = s1.toLowerCase();
			currentElement = s3;
			text.setLength(0);
			if (s3.equals("theme") || s3.equals("preview") || s3.equals("bbktheme")) {
				if (themeInfo == null)
					themeInfo = new ThemeInfo();
			}
		}
	}
}
