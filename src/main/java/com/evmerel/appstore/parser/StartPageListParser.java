/*
 * Wires android.sax listeners for a StartPageList document: the root start creates the page list,
 * each StartPage start creates an item, the child text listeners fill it, and StartPage end
 * appends it. The listeners share this instance's pages and currentPage fields.
 */
package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * Parses a StartPageList response into StartPageItem objects and sends the list to the handler as
 * what 1.
 */
public final class StartPageListParser extends ResponseParser {
	
	public StartPageListParser(BaseDataLoader baseloader) {
		super(baseloader);
		isLoaded = false;
		isEmpty = false;
		cacheTime = 0L;
		updateTime = 0L;
		pages = null;
		currentPage = null;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public final void parse(String s) {
		RootElement rootelement = new RootElement("StartPageList");
		rootelement.setStartElementListener(new StartPageListStartListener(this));
		
		Element element = rootelement.getChild("StartPage");
		element.setStartElementListener(new StartPageStartListener(this));

		Element defaultViewElement = element.getChild("default_view");
		defaultViewElement.setEndTextElementListener(new DefaultViewListener(this));

		// valid_date is split only if default_view was still 0 at that point, so the order of
		// children in the XML matters.
		Element validDateElement = element.getChild("valid_date");
		validDateElement.setEndTextElementListener(new ValidDateListener(this));

		Element imageUrlElement = element.getChild("image_url");
		imageUrlElement.setEndTextElementListener(new StartPageImageUrlListener(this));

		element.setEndElementListener(new StartPageEndListener(this));

		rootelement.setEndElementListener(new StartPageListEndListener(this));

		try {
			Xml.parse(s, rootelement.getContentHandler());
		} catch (SAXException saxexception) {
			saxexception.printStackTrace();
			Message message = obtainMessage();
			// Unlike the package and topic parsers, a SAXException here sends what 2 with a null
			// obj rather than an empty list.
			message.what = 2;
			message.obj = null;
			sendMessage(message);
		}

	}
	
	public final boolean isLoaded;
	public final boolean isEmpty;
	private long cacheTime;
	private long updateTime;

	ArrayList pages;
	StartPageItem currentPage;
}
