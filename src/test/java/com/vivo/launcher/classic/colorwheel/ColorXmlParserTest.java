/*
 * Runs a small two-theme colour XML through a SAX parser, with ColorXmlParser as the handler, then
 * reads the themes it collected and checks each theme's name and per-component colours. Parsing
 * must finish before getThemes is read.
 */
package com.vivo.launcher.classic.colorwheel;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The colour wheel's themes as the default theme's defaultcolor.xml gives them, laid out over
 * several lines.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorXmlParserTest {
    @Test
    public void readsEveryThemeWithTheColourOfEachComponent() throws Exception {
        // The Inbox colour of "sea" sits between a newline and indentation, so it only equals
        // Color.BLUE if that surrounding whitespace is trimmed away before the text becomes a
        // colour.
        String xml = "<ColorData>\n"
                + "  <ColorTheme name=\"sea\">\n"
                + "    <Comp key=\"com.example.mail/.Inbox\">\n      #FF0000FF\n    </Comp>\n"
                + "    <Comp key=\"com.example.phone/.Dialer\">#FF00FF00</Comp>\n"
                + "  </ColorTheme>\n"
                + "  <ColorTheme name=\"sun\">\n"
                + "    <Comp key=\"com.example.mail/.Inbox\">#FFFF0000</Comp>\n"
                + "  </ColorTheme>\n"
                + "</ColorData>\n";
        SAXParserFactory factory = SAXParserFactory.newInstance();
        ColorXmlParser parser = new ColorXmlParser();
        factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), parser);

        // The list is raw, so entries are cast to ColorTheme; index 0 is "sea" because themes keep
        // document order.
        ArrayList themes = parser.getThemes();
        assertEquals(2, themes.size());
        ColorTheme sea = (ColorTheme) themes.get(0);
        assertEquals("sea", sea.getName());
        assertEquals(Color.BLUE, sea.getColorDataSet().get("com.example.mail/.Inbox"));
        assertEquals(Color.GREEN, sea.getColorDataSet().get("com.example.phone/.Dialer"));
        // The same key maps to red under "sun", so each theme keeps its own colour map.
        assertEquals(Color.RED, ((ColorTheme) themes.get(1)).getColorDataSet().get("com.example.mail/.Inbox"));
    }
}
