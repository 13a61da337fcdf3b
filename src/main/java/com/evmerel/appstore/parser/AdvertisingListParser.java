/*
 * Parses an AdvertisingList XML string with android.sax. It builds an element tree, attaches
 * listeners to the root, to each Advertising item and to five of the item's child elements, then
 * runs Xml.parse, which calls those listeners in document order. Both failure paths report a
 * what=1 message with a null obj.
 */
package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.util.ArrayList;

import org.xml.sax.SAXException;

public final class AdvertisingListParser extends ResponseParser {
    private final boolean isValid;
    private final boolean hasMore;
    private long startTime;
    private long endTime;
    /**
     * Package-private, so same-package classes such as the listeners built in parse can read and
     * write them during a parse.
     */
    ArrayList advertisements;
    AdvertisingInfo currentAd;
    boolean adLoaded;

    public AdvertisingListParser(BaseDataLoader dataLoader) {
        super(dataLoader);
        isValid = false;
        hasMore = false;
        startTime = 0;
        endTime = 0;
        advertisements = null;
        currentAd = null;
        adLoaded = false;
    }

    @Override
    public final void parse(String content) {
        // Null content skips parsing and sends the same what=1, null-obj message used for a SAX
        // error.
        if (content == null) {
            Message cmdMsg = obtainMessage();
            cmdMsg.what = 1;
            cmdMsg.obj = null;
            sendMessage(cmdMsg);
            return;
        }
        // The tree is rebuilt on every call, so each listener is bound to this parser instance.
        RootElement advertisingListElement = new RootElement("AdvertisingList");
        advertisingListElement.setStartElementListener(new AdvertisingListStartListener(this));
        Element itemElement = advertisingListElement.getChild("Advertising");
        itemElement.setStartElementListener(new ParseStartListener(this));
        itemElement.getChild("adv_add").setEndTextElementListener(new ExImageUrlListener(this));
        itemElement.getChild("image_url").setEndTextElementListener(
                new StartPageValidListener(this));
        itemElement.getChild("app_list_id").setEndTextElementListener(new AppListIdListener(this));
        itemElement.getChild("app_id").setEndTextElementListener(new AppIdListener(this));
        itemElement.getChild("app_count").setEndTextElementListener(new AppIntFieldListener(this));
        itemElement.setEndElementListener(new AppItemEndListener(this));
        advertisingListElement.setEndElementListener(new AppListRootEndListener(this));
        // A SAXException sends the what=1 null message, while an AssertionError is caught and no
        // message is sent.
        try {
            Xml.parse(content, advertisingListElement.getContentHandler());
        } catch (SAXException e) {
            e.printStackTrace();
            Message cmdMsg = obtainMessage();
            cmdMsg.what = 1;
            cmdMsg.obj = null;
            sendMessage(cmdMsg);
        } catch (AssertionError e2) {
        }
    }
}
