/*
 * Builds UnlockInfo objects from description XML through SAX callbacks. startElement records the
 * lower-cased element name and creates a new UnlockInfo at unlock, preview or bbkunlock.
 * characters gathers text, and endElement passes that text to setField and adds the current object
 * to the list when one of those elements closes. Text in unknown elements is ignored.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class UnlockXmlHandler extends DefaultHandler {

    private UnlockInfo currentUnlock;
    /**
     * Never null; getUnlocks returns this live list, which is empty if no unlock, preview or
     * bbkunlock element closed.
     */
    private ArrayList unlocks;
    private UnlockStateListener stateListener;
    /**
     * Null after any end tag, so text between a child's end and its parent's end is dropped.
     */
    String currentElement;
    private final StringBuilder text = new StringBuilder();

    public UnlockXmlHandler() {
        super();
        currentUnlock = null;
        unlocks = null;
        stateListener = null;
        currentElement = null;
        unlocks = new ArrayList();
    }

    public final ArrayList getUnlocks() {
        return unlocks;
    }

    public final void setStateListener(UnlockStateListener unlockstatelistener) {
        stateListener = unlockstatelistener;
    }

    /**
     * SAX may deliver one text node in several calls; the pieces are joined and the field is set
     * when the element ends.
     */
    @Override
    public final void characters(char ch[], int start, int length) {
        if (currentElement != null) {
            text.append(ch, start, length);
        }
    }

    /**
     * Most branches need currentUnlock, which is null until an unlock, preview or bbkunlock start
     * tag has been seen.
     */
    private void setField(String value) {
        if (currentElement == null) {
            return;
        }
        Log.d("XmlOnlineUnlockHandler", (new StringBuilder("characters: valueString = ")).append(value).toString());
        if (currentElement.equals("lock_id")) {
            // "12" sets 12, while "12a" or "" leave the id unchanged; parseInt still throws for
            // digit strings above 2147483647.
            if (!"".equals(value) && TextUtils.isDigitsOnly(value)) {
                currentUnlock.setLockId(Integer.parseInt(value));
            }
        } else if (currentElement.equals("zip_id") || currentElement.equals("id")) {
            if (!"".equals(value) && TextUtils.isDigitsOnly(value)) {
                currentUnlock.setId(value);
            }
        } else if (currentElement.equals("name") || currentElement.equals("title")) {
            currentUnlock.setTitle(value);
        } else if (currentElement.equals("thumburl")) {
            currentUnlock.setThumbUrl(value);
        } else if (currentElement.equals("author")) {
            currentUnlock.setAuthor(value);
        } else if (currentElement.equals("size")) {
            currentUnlock.setSize(value);
        } else if (currentElement.equals("count")) {
            currentUnlock.setCount(value);
        } else if (currentElement.equals("adduser")) {
            currentUnlock.setAddUser(value);
        } else if (currentElement.equals("previewurl")) {
            currentUnlock.addPreviewUrl(value);
        } else if (currentElement.equals("downloadurl")) {
            currentUnlock.setDownloadUrl(value);
        } else if (currentElement.equals("model")) {
            currentUnlock.setModel(value);
        } else if (currentElement.equals("version")) {
            currentUnlock.setVersion(value);
        } else if (currentElement.equals("description")) {
            currentUnlock.setDescription(value);
        } else if (currentElement.equals("downloads")) {
            currentUnlock.setDownloads(value);
        } else if (currentElement.equals("rating")) {
            currentUnlock.setRating(value);
        } else if (currentElement.equals("updatetime")) {
            currentUnlock.setUpdateTime(value);
        } else if (currentElement.equals("state") && value.equals("end") && stateListener != null) {
            stateListener.onStateEnd();
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // A parser that is not namespace aware gives no local name, only the qualified one.
        if (localName == null || "".equals(localName)) {
            localName = qName;
        }
        localName = localName.toLowerCase();
        // Text is passed on only if some was gathered, so an empty element leaves its field
        // unchanged.
        if (text.length() > 0) {
            setField(text.toString());
        }
        text.setLength(0);
        currentElement = null;
        Log.d("XmlOnlineUnlockHandler", (new StringBuilder("endElement: localName = ")).append(localName).toString());
        // Adds whatever object is current. A preview nested in unlock replaces it at its start
        // tag, so such a file yields that inner object twice.
        if (localName.equals("unlock") || localName.equals("preview") || localName.equals("bbkunlock")) {
            unlocks.add(currentUnlock);
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName == null || "".equals(localName)) {
            localName = qName;
        }
        localName = localName.toLowerCase();
        currentElement = localName;
        // Drops any text a parent gathered before this child started, so only a leaf element's
        // text reaches setField.
        text.setLength(0);
        Log.d("XmlOnlineUnlockHandler", (new StringBuilder("startElement: localName = ")).append(localName).toString());
        if (localName.equals("unlock") || localName.equals("preview") || localName.equals("bbkunlock")) {
            currentUnlock = new UnlockInfo();
        }
    }
}
