package com.vivo.launcher.theme.scenetheme;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one DesktopItem per desktop, preview or bbkdesktop element, matching tag names
 * case-insensitively, and sends child text to the current item by tag.
 */
public final class OnlineDesktopXmlHandler extends DefaultHandler {
	private DesktopItem currentItem;
	private ArrayList items;

    private ParseEndListener listener;

    String currentTag;

    private final StringBuilder textBuffer = new StringBuilder();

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

    public final void characters(char ac[], int i, int j)
    {
        // A field tag must come after an item element opens, because currentItem starts as null.
        if(currentTag != null)
        {
            if(!flushing)
            {
                textBuffer.append(ac, i, j);
                return;
            }
            String s = new String(ac, i, j);
            Log.d("XmlOnlineDesktopHandler", (new StringBuilder("characters: valueString = ")).append(s).toString());
            if(currentTag.equals("id"))
            {
                // Only a non-empty id made only of digits is kept; "123" is set, "12a" is ignored.
                if(!"".equals(s) && TextUtils.isDigitsOnly(s))
                    currentItem.setId(s);
            } else
            if(currentTag.equals("name") || currentTag.equals("title"))
                currentItem.setName(s);
            else
            if(currentTag.equals("thumburl"))
			{
                currentItem.setThumbnail(s);
            } else
            if(currentTag.equals("author"))
            {
                currentItem.setSummary(s);
            } else
            if(currentTag.equals("size"))
            {
                currentItem.setVersion(s);
            } else
            if(currentTag.equals("count"))
            {
                currentItem.setDesigner(s);
            } else
            if(currentTag.equals("adduser"))
			{
                currentItem.setAuthor(s);
			}else
            if(currentTag.equals("previewurl"))
            {
                currentItem.addTag(s);
            } else
            if(currentTag.equals("package"))
			{
                currentItem.setPackageName(s);
            } else
            if(currentTag.equals("downloadurl"))
            {
                currentItem.setTitle(s);
            } else
            if(currentTag.equals("state") && s.equals("end") && listener != null)
                listener.onEnd();
        }
    }

    public final void endElement(String s, String s1, String s2)
    {
        // An empty local name, as SAX gives when namespace processing is off, is the qName.
        if(s1 == null || "".equals(s1))
            s1 = s2;
        if(s1 != null && !"".equals(s1))
        {
            s = s1.toLowerCase();
            if(currentTag != null && textBuffer.length() > 0)
            {
                flushing = true;
                characters(textBuffer.toString().toCharArray(), 0, textBuffer.length());
                flushing = false;
            }
            textBuffer.setLength(0);
            // Cleared on every end tag, so whitespace between elements is not stored into the last
            // field.
            currentTag = null;
            Log.d("XmlOnlineDesktopHandler", (new StringBuilder("endElement: localName = ")).append(s).toString());
            // Items are added in document order as their element closes.
            if(s.equals("desktop") || s.equals("preview") || s.equals("bbkdesktop"))
                items.add(currentItem);
            return;
        } else
        {
            return;
        }
    }

    public final void startElement(String s, String s1, String s2, Attributes attributes)
    {
        if(s1 == null || "".equals(s1))
            s1 = s2;
        if(s1 != null && !"".equals(s1))
        {
            s = s1.toLowerCase();
            currentTag = s;
            textBuffer.setLength(0);
            Log.d("XmlOnlineDesktopHandler", (new StringBuilder("startElement: localName = ")).append(s).toString());
            if(s.equals("desktop") || s.equals("preview") || s.equals("bbkdesktop"))
                currentItem = new DesktopItem();
            return;
        } else
        {
            return;
        }
    }
}
