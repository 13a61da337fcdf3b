/*
 * Tests for the scene theme store. They copy the bundled scene package into the cache, unzip it
 * into the active theme folder, parse its launcher.xml into pending theme data, and decode its
 * images. They then check the parsed counts, positions and scaling, the status codes for a full
 * and a broken theme, saved item moves, and the width of a clock's time bitmap built from digit
 * glyphs.
 */
package com.vivo.launcher.scene.theme.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.vivo.launcher.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceneThemeResTest {
    private Application app;
    private String idz;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The package is copied to this path in the cache folder. Both the package reader and
        // unzipTheme take it from here.
        idz = app.getCacheDir() + "/scenes/scenedefault.idz";
    }

    @After
    public void tearDown() {
        // Without this reset, a move saved by one test would show up in the next.
        new SceneThemeRes(app, null).resetActiveTheme();
    }

    /** Installs and unzips the bundled scene, as the scene home screen does on start. */
    private SceneThemeRes installDefault() {
        SceneThemeRes res = new SceneThemeRes(app, null);
        // The screen is 720 px wide, while bitmaps scaled by 0 come back 480 wide. That gives the
        // scale of 1.5 asserted below.
        res.setScreenSize(720, 1200);
        // installResource returns 0 when the copy succeeds. The test fails at once on any other
        // value.
        assertEquals(0, res.installResource(R.raw.scenedefault, idz));
        assertTrue(SceneThemeRes.unzipTheme(idz));
        return res;
    }

    private static void decode(ArrayList list) {
        for (Object o : list) {
            ThemeElement e = (ThemeElement) o;
            // Each element's image is decoded from its resource name. The recursion then goes down
            // through the element's children, so glyphs nested under a clock get bitmaps as well.
            e.bitmap = SceneThemeRes.loadEncodedBitmap(e.resourceName);
            decode(e.children);
        }
    }

    private static void decodeAll(ThemeData data) {
        for (ArrayList list : new ArrayList[] {data.icons, data.elements, data.shortcuts, data.clocks,
                data.wallpapers, data.decorations}) {
            decode(list);
        }
    }

    @Test
    public void defaultSceneInstallsParsesAndJudgesLoaded() {
        SceneThemeRes res = installDefault();
        // The package and the unzipped launcher.xml must report the same theme id.
        assertEquals("1001", SceneThemeRes.readPackageThemeId(idz));
        assertEquals("1001", SceneThemeRes.readXmlThemeId(SceneThemeRes.ACTIVE_THEME_DIR + "launcher.xml"));

        res.loadFromXml();
        ThemeData data = res.getPendingThemeData();
        // The status is 1 both after parsing and after prepareBitmaps. The failing test below
        // shows 3 for a missing image and 0 when no theme is present.
        assertEquals(1, res.getStatus());
        assertEquals(3, data.columns);
        assertEquals(3, data.icons.size());
        assertEquals(4, data.elements.size());
        assertEquals(2, data.wallpapers.size());
        assertEquals(1, data.clocks.size());
        assertEquals(1, data.shortcuts.size());
        assertEquals(1, data.decorations.size());
        assertEquals(1.5f, res.getScaleX(), 0.001f);
        // Positions are read in the theme's own coordinates. Phone item 10 sits at (90, 840) on
        // the 720x1200 screen.
        ThemeElement phone = data.findItem(10);
        assertEquals(90, phone.cellX);
        assertEquals(840, phone.cellY);
        assertNotNull(phone.intent);
        ThemeElement clock = (ThemeElement) data.clocks.get(0);
        assertEquals(150, clock.textsize);
        assertEquals(84, clock.getHour().interval);

        decodeAll(data);
        res.prepareBitmaps();
        assertEquals(1, res.getStatus());
        Bitmap background = ((ThemeElement) data.icons.get(0)).bitmap;
        // Scale factors of 0 return the bitmap at its own 480 px width. Passing 1.5 scales it to
        // 720, which is 480 times 1.5.
        assertEquals(480, SceneThemeRes.scaleBitmap(background, 0, 0).getWidth());
        assertEquals(720, SceneThemeRes.scaleBitmap(background, res.getScaleX(), res.getScaleY()).getWidth());
    }

    @Test
    public void missingImageOrThemeGivesItsStatus() {
        SceneThemeRes res = installDefault();
        // Deleting one image named in launcher.xml makes prepareBitmaps report status 3, with that
        // file name as the status detail.
        assertTrue(new File(SceneThemeRes.ACTIVE_THEME_DIR + "camera.png").delete());
        res.loadFromXml();
        decodeAll(res.getPendingThemeData());
        res.prepareBitmaps();
        assertEquals(3, res.getStatus());
        assertEquals("camera.png", res.getStatusDetail());

        res.clear();
        // With the active theme reset and no reinstall, parsing finds nothing and reports status
        // 0.
        res.resetActiveTheme();
        res.loadFromXml();
        assertEquals(0, res.getStatus());
    }

    @Test
    public void movedItemKeepsItsPlaceUntilTheLayoutIsReverted() {
        SceneThemeRes res = installDefault();
        res.loadFromXml();
        assertFalse(res.isLayoutChanged());
        // The move is saved at once. Re-installing the bundled package does not overwrite it, so a
        // fresh instance reads (300, 100).
        ThemeItem moved = new ThemeItem(null, 10, "phone", null, null, 300, 100, 0f, 9, 1);
        res.updateItem(moved);

        SceneThemeRes restarted = installDefault();
        restarted.loadFromXml();
        restarted.applyBitmaps();
        ThemeElement phone = restarted.getPendingThemeData().findItem(10);
        assertEquals(300, phone.cellX);
        assertEquals(100, phone.cellY);
        assertTrue(restarted.isLayoutChanged());

        restarted.resetUserLayout();
        // resetUserLayout changes the element objects already loaded, so the same phone reference
        // shows the bundled (90, 840).
        assertEquals(90, phone.cellX);
        assertEquals(840, phone.cellY);
        assertFalse(restarted.isLayoutChanged());
    }

    @Test
    public void timeBitmapJoinsTheDigitImagesOfA12HourClock() {
        ThemeElement clock = new ThemeElement();
        String[] tags = {"number0", "number1", "number5", "dot", "pm", "pm_chs"};
        int[] widths = {10, 11, 15, 3, 20, 30};
        for (int i = 0; i < tags.length; i++) {
            ThemeElement glyph = new ThemeElement();
            glyph.tag = tags[i];
            glyph.bitmap = Bitmap.createBitmap(widths[i], 12, Bitmap.Config.ARGB_8888);
            clock.children.add(glyph);
        }
        // 13:05 on a 12-hour clock reads 01:05 pm.
        assertEquals(10 + 11 + 3 + 10 + 15 + 20,
                SceneThemeRes.createTimeBitmap(13, 5, false, false, clock).getWidth());
        // With the fourth argument true, the pm_chs glyph (30 px) replaces pm (20 px), making the
        // bitmap 10 px wider.
        assertEquals(11 + 10 + 3 + 10 + 15 + 30,
                SceneThemeRes.createTimeBitmap(13, 5, false, true, clock).getWidth());
    }
}
