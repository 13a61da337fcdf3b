/*
 * Turns an online desktop list into DesktopItem objects as a SAX handler. startElement creates a
 * new item for each desktop, preview or bbkdesktop element and records the current tag, and
 * characters collects the tag's text. endElement passes the gathered text back through characters
 * to fill the item, then adds the item to the list when its container element closes. A state
 * element whose text is end tells the ParseEndListener, if one is set, that the list is complete.
 */
package com.vivo.launcher.theme.scenetheme;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class OnlineDesktopXmlHandler extends DefaultHandler {
	private DesktopItem currentItem;
	private ArrayList items;

    private ParseEndListener listener;

    /**
     * Lowercased name of the element being read. It is null between elements, so text after a
     * child element closes is dropped.
     */
    String currentTag;

    /**
     * SAX may split one text node across several characters calls; the buffer joins them so each
     * setter gets the whole value.
     */
    private final StringBuilder textBuffer = new StringBuilder();

    /**
     * True only while endElement replays the buffer, which switches characters from appending text
     * to dispatching it.
     */
    private boolean flushing = false;

    public OnlineDesktopXmlHandler()
    {
        currentItem = null;
        items = null;
        listener = null;
        currentTag = null;
        items = new ArrayList();
    }

    public final ArrayList getItems()
    {
        return items;
    }

    public final void setListener(ParseEndListener parseendlistener)
    {
        listener = parseendlistener;
    }

    public final void characters(char ch[], int start, int length)
    {
        // Field tags must sit inside a desktop, preview or bbkdesktop element, because currentItem
        // is only created there.
        if(currentTag != null)
        {
            if(!flushing)
            {
                textBuffer.append(ch, start, length);
                return;
            }
            String value = new String(ch, start, length);
            Log.d("XmlOnlineDesktopHandler", (new StringBuilder("characters: valueString = ")).append(value).toString());
            if(currentTag.equals("id"))
            {
                // An id is kept only if it is all digits: 42 is set, 4a2 is skipped.
                if(!"".equals(value) && TextUtils.isDigitsOnly(value))
                    currentItem.setId(value);
            } else
            if(currentTag.equals("name") || currentTag.equals("title"))
                currentItem.setName(value);
            else
            if(currentTag.equals("thumburl"))
			{
                currentItem.setThumbnail(value);
            } else
            if(currentTag.equals("author"))
            {
                currentItem.setSummary(value);
            } else
            if(currentTag.equals("size"))
            {
                currentItem.setVersion(value);
            } else
            if(currentTag.equals("count"))
            {
                currentItem.setDesigner(value);
            } else
            if(currentTag.equals("adduser"))
			{
                currentItem.setAuthor(value);
			}else
            if(currentTag.equals("previewurl"))
            {
                currentItem.addTag(value);
            } else
            if(currentTag.equals("package"))
			{
                currentItem.setPackageName(value);
            } else
            if(currentTag.equals("downloadurl"))
            {
                currentItem.setTitle(value);
            } else
            if(currentTag.equals("state") && value.equals("end") && listener != null)
                listener.onEnd();
        }
    }

    public final void endElement(String uri, String localName, String qName)
    {
        // An empty local name, as SAX gives when namespace processing is off, is the qName.
        if(localName == null || "".equals(localName))
            localName = qName;
        if(localName != null && !"".equals(localName))
        {
            String tag = localName.toLowerCase();
            // Example: for <desktop><id>42</id></desktop>, the id end tag flushes 42 into setId,
            // and then the desktop end tag adds the item.
            if(currentTag != null && textBuffer.length() > 0)
            {
                flushing = true;
                characters(textBuffer.toString().toCharArray(), 0, textBuffer.length());
                flushing = false;
            }
            textBuffer.setLength(0);
            currentTag = null;
            Log.d("XmlOnlineDesktopHandler", (new StringBuilder("endElement: localName = ")).append(tag).toString());
            if(tag.equals("desktop") || tag.equals("preview") || tag.equals("bbkdesktop"))
                items.add(currentItem);
            return;
        } else
        {
            return;
        }
    }

    public final void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        if(localName == null || "".equals(localName))
            localName = qName;
        if(localName != null && !"".equals(localName))
        {
            // Lowercasing makes tag matching case-insensitive.
            String tag = localName.toLowerCase();
            currentTag = tag;
            // Clearing here drops any parent text read before this child starts.
            textBuffer.setLength(0);
            Log.d("XmlOnlineDesktopHandler", (new StringBuilder("startElement: localName = ")).append(tag).toString());
            if(tag.equals("desktop") || tag.equals("preview") || tag.equals("bbkdesktop"))
                currentItem = new DesktopItem();
            return;
        } else
        {
            return;
        }
    }
}
