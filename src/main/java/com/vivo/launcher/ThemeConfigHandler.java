package com.vivo.launcher;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;

/**
 * Reads a theme's launcher/iconsize.xml: each element's name is a key and its text the value, e.g.
 * {@code <iconsize><version>1</version><width>48</width></iconsize>}.
 */
public class ThemeConfigHandler extends DefaultHandler {
    private final HashMap<String, String> config = new HashMap<String, String>();
    private final StringBuilder text = new StringBuilder();

    public HashMap<String, String> getConfig() {
        return config;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        if (value.length() > 0) {
            config.put(localName.length() > 0 ? localName : qName, value);
        }
        text.setLength(0);
    }
}
