/*
 * SAX handler that builds ThemeInfo objects from theme XML. startElement records the lowercased
 * tag and starts a new ThemeInfo at each theme, preview or bbktheme element, and characters
 * gathers the text. endElement stores that text in the field named by the tag, and appends the
 * ThemeInfo when a theme-level element closes. Example:
 * <theme><id>12</id><name>Blue</name></theme> yields one ThemeInfo with ID 12 and name Blue.
 * Element names match regardless of case.
 */
package com.vivo.launcher.theme.classictheme;

import android.text.TextUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class ThemeXmlParser extends DefaultHandler {
    private ThemeInfo currentTheme = null;
    private ArrayList themes = null;
    /**
     * Optional; set through setListener and called when a state element holds end.
     */
    private ThemeStateListener listener = null;
    /**
     * The most recently opened element, lowercased, or null after any element closes; text outside
     * an open tag is dropped.
     */
    String currentTag = null;
    private final StringBuilder text = new StringBuilder();

    public ThemeXmlParser() {
        this.themes = new ArrayList();
    }

    public final ArrayList getThemes() {
        return this.themes;
    }

    public final void setListener(ThemeStateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (this.currentTag != null) {
            this.text.append(ch, start, length); // a text may come in several pieces
        }
    }

    /**
     * Unknown tags are ignored, name and title both set the name, and each previewurl adds one
     * image entry. The ID is taken only when it is all digits, so an ID of abc leaves the theme's
     * ID unchanged.
     */
    private void setField(String data) {
        if (this.currentTag != null) {
            if (this.currentTag.equals("id")) {
                if (!"".equals(data) && TextUtils.isDigitsOnly(data)) {
                    this.currentTheme.setThemeId(data);
                }
            } else if (this.currentTag.equals("name") || this.currentTag.equals("title")) {
                this.currentTheme.setName(data);
            } else if (this.currentTag.equals("iconurl")) {
                this.currentTheme.setThumbnailUrl(data);
            } else if (this.currentTag.equals("model")) {
                this.currentTheme.setModel(data);
            } else if (this.currentTag.equals("author")) {
                this.currentTheme.setAuthor(data);
            } else if (this.currentTag.equals("size")) {
                this.currentTheme.setSize(data);
            } else if (this.currentTag.equals("count")) {
                this.currentTheme.setCount(data);
            } else if (this.currentTag.equals("adduser")) {
                this.currentTheme.setDesigner(data);
            } else if (this.currentTag.equals("time")) {
                this.currentTheme.setReleaseDate(data);
            } else if (this.currentTag.equals("previewurl")) {
                this.currentTheme.addImage(data);
            } else if (this.currentTag.equals("downloadurl")) {
                this.currentTheme.setDownloadUrl(data);
            } else if (this.currentTag.equals("desc")) {
                this.currentTheme.setDescription(data);
            } else if (this.currentTag.equals("version")) {
                this.currentTheme.setVersion(data);
            } else if (this.currentTag.equals("state") && data.equals("end") && this.listener != null) {
                this.listener.onStateEnd();
            }
        }
    }

    @Override
    public final void endElement(String namespaceURI, String localName, String qName) {
        if (localName == null || "".equals(localName)) {
            localName = qName; // a parser without namespaces names the element by qName only
        }
        if (localName != null && !"".equals(localName)) {
            String elmentName = localName.toLowerCase();
            // Empty elements set nothing, and the buffer and tag are cleared so that text after
            // this point does not leak into the next field.
            if (this.text.length() > 0) {
                setField(this.text.toString());
            }
            this.text.setLength(0);
            this.currentTag = null;
            // The current ThemeInfo is appended when its element closes; the next theme element
            // replaces currentTheme with a new object, so each closed theme becomes its own entry.
            if (elmentName.equals("theme") || elmentName.equals("preview") || elmentName.equals("bbktheme")) {
                this.themes.add(this.currentTheme);
            }
        }
    }

    @Override
    public final void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
        if (localName == null || "".equals(localName)) {
            localName = qName;
        }
        if (localName != null && !"".equals(localName)) {
            localName = localName.toLowerCase();
            this.currentTag = localName;
            // Clearing the buffer at each start discards any text a parent element had before this
            // child.
            this.text.setLength(0);
            if (localName.equals("theme") || localName.equals("preview") || localName.equals("bbktheme")) {
                this.currentTheme = new ThemeInfo();
            }
        }
    }
}
