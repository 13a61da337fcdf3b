/*
 * Reads a scene theme XML through SAX callbacks and keeps only the header data. When the "sences"
 * element starts, its name, id, author, width, height, page, vertical and optional description
 * attributes are copied into one ThemeData, which callers fetch with getSceneData after parsing.
 * Every other recognised element only moves the parseState and elementState fields, and those
 * fields are read only to choose log messages. startElement and endElement also share lastElement,
 * which is set when an element opens and cleared when any element closes.
 */
package com.vivo.launcher.scene.theme.data;

import com.vivo.launcher.ConditionalLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class SceneIdXmlHandler extends DefaultHandler {
    private final boolean debug = false;
    private final String tag = "SceneThemeXmlFileOnlyIdReadHandler";
    private ThemeData sceneData = null;
    private String lastElement;
    private final int stateNone = 0;
    private final int stateScene = 1;
    private final int stateBackground = 2;
    private final int stateStaticImages = 3;
    private final int stateDynamicImages = 4;
    private final int stateWidgets = 5;
    private final int stateText = 6;
    /**
     * elementState holds the kind of element just opened, while parseState holds the enclosing
     * section. A nested staticImages or dynamicImages block keeps a parseState that is already
     * set, so a group inside widgets still reports the widgets section.
     */
    private int elementState = stateNone;
    private int parseState = stateNone;
    
    public SceneIdXmlHandler() {
        super();
        // startDocument also creates a ThemeData only when none exists, so parsing a second
        // document with the same handler writes into this same object.
        if (sceneData == null) {
            sceneData = new ThemeData();
        }
    }
    
    public ThemeData getSceneData() {
        return sceneData;
    }
    
    @Override
    public void characters(char[] ch, int start, int length) {
        // Character data is turned into a string only for the log. No element text reaches the
        // ThemeData, so every stored value comes from attributes.
        String valueString = new String(ch, start, length);
        ConditionalLog.info(debug, tag, "characters valueString = " + valueString);
        if (lastElement == null) {
            return;
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        ConditionalLog.info(debug, tag, "endElement localName = " + localName);
        // Closing "sences", background or widgets sets both states to none. Closing staticImages
        // or dynamicImages clears parseState only when that block opened the section, so a nested
        // block ends without leaving its enclosing section.
        if ("sences".equals(localName)) {
            parseState = stateNone;
            elementState = stateNone;
        } else if ("background".equals(localName)) {
            parseState = stateNone;
            elementState = stateNone;
        } else if ("staticImages".equals(localName)) {
            if (parseState == stateStaticImages) {
                parseState = stateNone;
            }
            elementState = stateNone;
        } else if ("dynamicImages".equals(localName)) {
            if (parseState == stateDynamicImages) {
                parseState = stateNone;
            }
            elementState = stateNone;
        } else if ("pnggroup".equals(localName)) {
            elementState = stateNone;
        } else if ("widgets".equals(localName)) {
            parseState = stateNone;
            elementState = stateNone;
        } else if ("widget".equals(localName)) {
            elementState = stateNone;
        } else if ("text".equals(localName)) {
            elementState = stateNone;
        } else if ("image".equals(localName)) {
            elementState = stateNone;
        }
        lastElement = null;
    }
    
    @Override
    public void startDocument() {
        if (sceneData == null) {
            sceneData = new ThemeData();
        }
    }
    
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        ConditionalLog.info(debug, tag, "startElement localName = " + localName);
        if ("sences".equals(localName)) {
            if (sceneData == null) {
                sceneData = new ThemeData();
            }
            parseState = stateScene;
            elementState = stateScene;
            // Nothing here catches exceptions, so a bad root element ends the parse with an
            // exception thrown from startElement. new String throws NullPointerException when the
            // attribute is missing, and new Integer throws NumberFormatException for a missing or
            // non-numeric value. For example, width="720" stores 720, while width="720px" throws.
            sceneData.themeName = new String(attributes.getValue("name"));
            sceneData.description = new String(attributes.getValue("id"));
            sceneData.author = new String(attributes.getValue("author"));
            sceneData.width = new Integer(attributes.getValue("width"));
            sceneData.height = new Integer(attributes.getValue("height"));
            
            // The page attribute goes into columns and vertical goes into rows. description is the
            // only optional attribute and is checked with getIndex before it is read.
            sceneData.columns = new Integer(attributes.getValue("page"));
            if (attributes.getIndex("description") >= 0) {
                sceneData.previewPath = new String(attributes.getValue("description"));
            }
            sceneData.rows = new Integer(attributes.getValue("vertical"));
            ConditionalLog.info(debug, tag, "mSceneName = " + sceneData.themeName);
            ConditionalLog.info(debug, tag, "mSceneAuthor = " + sceneData.author);
            ConditionalLog.info(debug, tag, "mResolutionX = " + sceneData.width);
            ConditionalLog.info(debug, tag, "mResolutionY = " + sceneData.height);
            ConditionalLog.info(debug, tag, "mPageNumber = " + sceneData.columns);
            ConditionalLog.info(debug, tag, "mScrollType = " + sceneData.rows);
        } else if ("background".equals(localName)) {
            parseState = stateBackground;
            elementState = stateBackground;
        } else if ("staticImages".equals(localName)) {
            elementState = stateStaticImages;
            if (parseState == stateNone) {
                parseState = stateStaticImages;
            }
        } else if ("dynamicImages".equals(localName)) {
            if (parseState == stateNone) {
                parseState = stateDynamicImages;
            }
            elementState = stateDynamicImages;
        } else if ("pnggroup".equals(localName)) {
            elementState = stateDynamicImages;
            switch (parseState) {
                case stateDynamicImages:
                    ConditionalLog.info(debug, tag, "add new dynamic group");
                    break;
            }
        } else if ("widgets".equals(localName)) {
            parseState = stateWidgets;
            elementState = stateWidgets;
        } else if ("widget".equals(localName)) {
            elementState = stateWidgets;
            elementState = stateDynamicImages;
            switch (parseState) {
                case stateWidgets:
                    ConditionalLog.info(debug, tag, "add new widget");
                    break;
            }
        } else if ("text".equals(localName)) {
            elementState = stateText;
        } else if ("image".equals(localName)) {
            elementState = stateStaticImages;
        } 
        // lastElement remembers the element just opened until the next endElement clears it.
        lastElement = localName;
    }
}
