package com.vivo.launcher.theme.mixmatch.unlock;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one UnlockInfo for each unlock, preview or bbkunlock element. Tag names
 * are lowercased, so matching ignores case.
 */
public final class UnlockXmlHandler extends DefaultHandler {

    private UnlockInfo currentUnlock;
    private ArrayList unlocks;
    private UnlockStateListener stateListener;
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
    public final void characters(char ac[], int i, int j) {
        // currentElement is cleared at each end tag, so whitespace between elements is skipped
        // here.
        if (currentElement != null) {
            text.append(ac, i, j);
        }
    }

    private void setField(String s) {
        if (currentElement == null) {
            return;
        }
        Log.d("XmlOnlineUnlockHandler", (new StringBuilder("characters: valueString = ")).append(s).toString());
        if (currentElement.equals("lock_id")) {
            // Only all-digit text sets an id. Other text leaves the previous value.
            if (!"".equals(s) && TextUtils.isDigitsOnly(s)) {
                currentUnlock.setLockId(Integer.parseInt(s));
            }
        } else if (currentElement.equals("zip_id") || currentElement.equals("id")) {
            if (!"".equals(s) && TextUtils.isDigitsOnly(s)) {
                currentUnlock.setId(s);
            }
        } else if (currentElement.equals("name") || currentElement.equals("title")) {
            currentUnlock.setTitle(s);
        } else if (currentElement.equals("thumburl")) {
            currentUnlock.setThumbUrl(s);
        } else if (currentElement.equals("author")) {
            currentUnlock.setAuthor(s);
        } else if (currentElement.equals("size")) {
            currentUnlock.setSize(s);
        } else if (currentElement.equals("count")) {
            currentUnlock.setCount(s);
        } else if (currentElement.equals("adduser")) {
            currentUnlock.setAddUser(s);
        } else if (currentElement.equals("previewurl")) {
            currentUnlock.addPreviewUrl(s);
        } else if (currentElement.equals("downloadurl")) {
            currentUnlock.setDownloadUrl(s);
        } else if (currentElement.equals("model")) {
            currentUnlock.setModel(s);
        } else if (currentElement.equals("version")) {
            currentUnlock.setVersion(s);
        } else if (currentElement.equals("description")) {
            currentUnlock.setDescription(s);
        } else if (currentElement.equals("downloads")) {
            currentUnlock.setDownloads(s);
        } else if (currentElement.equals("rating")) {
            currentUnlock.setRating(s);
        } else if (currentElement.equals("updatetime")) {
            currentUnlock.setUpdateTime(s);
        } else if (currentElement.equals("state") && s.equals("end") && stateListener != null) {
            stateListener.onStateEnd();
        }
    }

    @Override
    public final void endElement(String s, String s1, String s2) {
        // A parser that is not namespace aware gives no local name, only the qualified one.
        if (s1 == null || "".equals(s1)) {
            s1 = s2;
        }
        s1 = s1.toLowerCase();
        if (text.length() > 0) {
            setField(text.toString());
        }
        text.setLength(0);
        currentElement = null;
        Log.d("XmlOnlineUnlockHandler", (new StringBuilder("endElement: localName = ")).append(s1).toString());
        if (s1.equals("unlock") || s1.equals("preview") || s1.equals("bbkunlock")) {
            // The record is added when its element closes. Fields read after that are not in the
            // list.
            unlocks.add(currentUnlock);
        }
    }

    @Override
    public final void startElement(String s, String s1, String s2, Attributes attributes) {
        if (s1 == null || "".equals(s1)) {
            s1 = s2;
        }
        s1 = s1.toLowerCase();
        currentElement = s1;
        text.setLength(0);
        Log.d("XmlOnlineUnlockHandler", (new StringBuilder("startElement: localName = ")).append(s1).toString());
        if (s1.equals("unlock") || s1.equals("preview") || s1.equals("bbkunlock")) {
            currentUnlock = new UnlockInfo();
        }
    }
}
