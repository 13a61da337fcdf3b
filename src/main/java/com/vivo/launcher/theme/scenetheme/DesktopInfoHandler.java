/*
 * startElement remembers the opened tag and empties the text buffer, characters fills the buffer,
 * and endElement stores the trimmed text on the current item. Item elements create an item on
 * start and add it to items on end. Tag names are compared in lower case, taken from localName or,
 * when a parser leaves that empty, from qName.
 */
package com.vivo.launcher.theme.scenetheme;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a scene desktop's detail answer: one DesktopItem per desktop, preview or bbkdesktop element,
 * with its previews (as tags), model, author, version name, size (as version), description, update
 * time, download count, score and download url.
 */
public final class DesktopInfoHandler extends DefaultHandler {
    private final ArrayList items = new ArrayList();
    private DesktopItem currentItem;
    private String currentTag;
    private final StringBuilder text = new StringBuilder();

    public final ArrayList getItems() {
        return items;
    }

    private static String name(String localName, String qName) {
        return (localName == null || "".equals(localName) ? qName : localName).toLowerCase();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        currentTag = name(localName, qName);
        // Cleared on each start so whitespace between elements does not reach a value.
        text.setLength(0);
        if (currentTag.equals("desktop") || currentTag.equals("preview") || currentTag.equals("bbkdesktop")) {
            currentItem = new DesktopItem();
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        String tag = name(localName, qName);
        String value = text.toString().trim();
        text.setLength(0);
        if (tag.equals("desktop") || tag.equals("preview") || tag.equals("bbkdesktop")) {
            items.add(currentItem);
            currentItem = null;
        } else if (currentItem != null && tag.equals(currentTag)) {
            if (tag.equals("id")) {
                currentItem.setId(value);
            } else if (tag.equals("name") || tag.equals("title")) {
                currentItem.setName(value);
            } else if (tag.equals("previewurl")) {
                // Each previewurl is appended, so several previews gather in document order.
                currentItem.addTag(value);
            } else if (tag.equals("model")) {
                currentItem.setModel(value);
            } else if (tag.equals("author")) {
                currentItem.setAuthor(value);
            } else if (tag.equals("version")) {
                currentItem.setVersionName(value);
            } else if (tag.equals("size")) {
                currentItem.setVersion(value);
            } else if (tag.equals("desc") || tag.equals("description")) {
                currentItem.setDescription(value);
            } else if (tag.equals("time") || tag.equals("updatetime")) {
                currentItem.setUpdateTime(value);
            } else if (tag.equals("count")) {
                currentItem.setDownloadCount(value);
            } else if (tag.equals("score")) {
                currentItem.setScore(value);
            } else if (tag.equals("downloadurl")) {
                currentItem.setDownloadUrl(value);
            }
        }
        // Reset after every end, so a parent closing after its child finds null and stores
        // nothing.
        currentTag = null;
    }
}
