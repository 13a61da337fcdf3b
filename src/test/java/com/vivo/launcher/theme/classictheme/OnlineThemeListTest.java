/*
 * Fetches pages of the online classic theme list from StubServer through
 * NetworkUtilities.getStream. Each page is parsed by a ThemeXmlParser handed to a SAX parser, and
 * the tests check the parsed ThemeInfo entries and the parser's end-of-list callback. The server
 * must be started once before any page is requested.
 */
package com.vivo.launcher.theme.classictheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vivo.launcher.theme.classictheme.colorutil.NetworkUtilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** The online classic tab's request, fetch and parse, as OnlineThemeViewPager.loadThemes does them. */
@RunWith(RobolectricTestRunner.class)
public class OnlineThemeListTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Requests the page that begins at startIndex and returns the parsed themes. end is a
     * one-element array so the listener lambda can report the end of the list back to the caller,
     * because a lambda cannot assign a local variable.
     */
    private static ArrayList page(int startIndex, boolean[] end) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://store.example/theme/list?model=vivoxplay&width=720&height=1280&imei=0&elapsedtime=1"
                + "&startIndex=" + startIndex + "&type=0";
        ThemeXmlParser parser = new ThemeXmlParser();
        parser.setListener(() -> end[0] = true);
        try (InputStream in = NetworkUtilities.getStream(context, url, new HashMap())) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, parser);
        }
        return parser.getThemes();
    }

    @Test
    public void listsThemesAndEndsAfterTheLastPage() throws Exception {
        boolean[] end = new boolean[1];
        ArrayList themes = page(0, end);
        assertEquals(1, themes.size());
        ThemeInfo ocean = (ThemeInfo) themes.get(0);
        assertEquals("2", ocean.getThemeId());
        assertEquals("Ocean", ocean.getName());
        // the list's download url, as DownloadClickListener reads it
        assertEquals("http://store.example/theme/download/2", ocean.getDownloadUrl());
        assertTrue(end[0]);

        boolean[] nextEnd = new boolean[1];
        // A second page at index 1 comes back empty and still fires the end callback, so paging
        // stops after the last page instead of requesting more.
        assertEquals(0, page(1, nextEnd).size());
        assertTrue(nextEnd[0]);
    }
}
