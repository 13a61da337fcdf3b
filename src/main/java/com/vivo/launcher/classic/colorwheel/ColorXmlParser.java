/*
 * Builds a list of ColorTheme objects from SAX events for XML made of ColorTheme elements that
 * hold Comp elements, inside a ColorData root. startDocument creates the result list. A ColorTheme
 * start creates a fresh theme, color list and color map, and names the theme from its first
 * attribute. A Comp start clears the text buffer and takes its first attribute as the component
 * name; its text is collected while Comp is the open tag and parsed as a color when Comp ends. The
 * finished theme is appended when ColorTheme ends, so read getThemes only after parsing.
 */
package com.vivo.launcher.classic.colorwheel;

import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class ColorXmlParser extends DefaultHandler {

    private ArrayList themes = null;
    /**
     * Holds the distinct colors of the current theme in first-seen order; two components with the
     * same value add one entry here but two entries to colorMap.
     */
    private ArrayList colorList = null ;
    private HashMap colorMap = null ;
    private ColorTheme currentTheme = null;
    private String currentTag = null;
    private ColorElement  component = null;
    private String componentName = null ;
    private final StringBuilder componentText = new StringBuilder();

    public final ArrayList getThemes() {
        return themes;
    }

    @Override
    public final void characters(char[] buff, int src, int dest) {
        // Under the SAX contract the third argument is a length, and text may arrive in several
        // chunks, so it is appended rather than assigned.
        if (currentTag != null && currentTag.equals("Comp")) {
            componentText.append(buff, src, dest);
        }
    }

    @Override
    public final void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) {
        // A parser without namespace support reports the element name only as qName.
        localName = localName.length() > 0 ? localName : qName;
        Log.d("ColorXmlParser", "endElement the end is "+ localName);

        if (!"ColorData".equals(currentTag)) {
            if ("ColorTheme".equals(localName)) {
                Log.d("ColorXmlParser", "the temColorTheme "+ currentTheme+" \n  mColorThemeMap = " + colorMap+
                        " \n  colorList "+ colorList);
                if (currentTheme != null){
                    currentTheme.setColorList(colorList);
                    currentTheme.setColorDataSet(colorMap);
                    themes.add(currentTheme);
                    currentTheme = null;
                    colorMap = null;
                    colorList = null ;
                }
            } else if("Comp".equals(localName)){
                String temColorValue = componentText.toString().trim();
                // Blank element text carries no color.
                if (!temColorValue.equals("")) {
                    // Accepts forms such as #RRGGBB or #AARRGGBB, so "#FF0000" becomes 0xFFFF0000;
                    // an unparsable value throws IllegalArgumentException out of the parse.
                    int color = Color.parseColor(temColorValue) ;
                    colorMap.put(componentName,color);
                    Log.e("ColorXmlParser", "the "+ componentName + " value is "+ temColorValue);
                    Log.d("ColorXmlParser", "the "+ componentName + " value is "+ color);
                    if(!colorList.contains(color)) {
                        colorList.add(color);
                    }
                }
                componentName = null ;
            }

        }
        // Cleared on every end tag, so text that follows a closing child tag is not added to a
        // Comp.
        currentTag = null;
    }

    @Override
    public final void startDocument() {
        Log.d("ColorXmlParser", "startDocument");
        themes = new ArrayList();
    }
    @Override
    public final void startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName, Attributes attributes) {
        // A parser without namespace support reports the element name only as qName.
        localName = localName.length() > 0 ? localName : qName;


        if (!"ColorData".equals(localName)) {
            if ("ColorTheme".equals(localName)) {
                currentTheme = new ColorTheme();
                colorList = new ArrayList();
                colorMap = new HashMap();
                // getValue(0) is whichever attribute comes first, and it is null when the element
                // has none.
                currentTheme.setName(attributes.getValue(0));
            } else if("Comp".equals(localName)){
                component = new ColorElement();
                // Emptied here so text from the previous Comp doesn't carry over.
                componentText.setLength(0);
                componentName = attributes.getValue(0);
            }


        }
        currentTag = localName;
        Log.d("ColorXmlParser", "startElement localName = "+localName + " attributes = "+ attributes.getValue(0));
    }
}
