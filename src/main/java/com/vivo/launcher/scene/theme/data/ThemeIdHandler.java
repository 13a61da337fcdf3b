/*
 * SAX callback that captures the text of an id element. startElement sets a flag when the local
 * name is id, characters stores text while the flag is set, and endElement clears it on any
 * closing tag, so only text directly inside an id element before its first inner closing tag is
 * kept.
 */
package com.vivo.launcher.scene.theme.data;

import com.vivo.launcher.ConditionalLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class ThemeIdHandler extends DefaultHandler {
    private final String tag = "SceneThemeIdFileReadHandler";
    private final boolean active = false;
    private String currentElement;

    private String idValue;

    private boolean readingId;

    public ThemeIdHandler() {
        this.idValue = null;
        this.readingId = false;
        this.currentElement = null;
    }

    public final String getId() {
        return this.idValue;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        String valueString = new String(ch, start, length);
        ConditionalLog.info(false, "SceneThemeIdFileReadHandler", "characters valueString = " + valueString);
        // A SAX parser may split one text node across several characters calls; each call replaces
        // idValue, so only the last chunk is kept.
        if (readingId) {
            idValue = valueString;
        }
    }

    @Override
    public final void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        // Clearing on every closing tag means text after the id element, or after an element
        // nested inside it, is not captured.
        this.readingId = false;
        ConditionalLog.info(false, "SceneThemeIdFileReadHandler", "endElement localName = " + localName);
    }

    @Override
    public final void startDocument() {}

    @Override
    public final void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        ConditionalLog.info(false, "SceneThemeIdFileReadHandler", "startElement localName = " + localName);
        // Matching by local name ignores prefix and namespace, so an id element in any namespace
        // counts.
        if (localName != null && "id".equals(localName)) {
            this.readingId = true;
        }
        this.currentElement = localName;
    }
}
