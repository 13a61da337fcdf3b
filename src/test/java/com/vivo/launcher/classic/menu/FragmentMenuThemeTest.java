package com.vivo.launcher.classic.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.vivo.launcher.LauncherComponents;
import com.vivo.launcher.R;
import com.vivo.launcher.classic.ClassicLauncher2;
import com.vivo.launcher.classic.ClassicLauncher2Test;
import com.vivo.launcher.theme.ThemeCard;
import com.vivo.launcher.theme.classictheme.ThemeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The theme tab of the classic menu lists the themes of the theme folder, the default one from the
 * first run on, and "More" opens the theme centre; a tap installs a theme and the launcher is told
 * the classic theme changed.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class FragmentMenuThemeTest {
    private static final File THEME_XML = new File("/data/data/com.vivo.launcher/theme/theme.xml");

    /** The default theme with another id and name, as a theme file of the folder. */
    private void writeTheme() throws Exception {
        new File(ThemeManager.CLASSIC_THEME_DIR).mkdirs();
        InputStream raw = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.themedefault);
        ZipInputStream in = new ZipInputStream(raw);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(ThemeManager.CLASSIC_THEME_DIR + "blue.itz"));
        for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
            out.putNextEntry(new ZipEntry(entry.getName()));
            if (entry.getName().equals("theme.xml")) {
                out.write("<theme><id>7</id><name>Blue</name><author>a</author><version>1</version></theme>"
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                in.transferTo(out);
            }
        }
        in.close();
        out.close();
    }

    /** The MENU key opens the menu, a finger taps "Themes"; waits for the given number of entries. */
    private static FragmentMenuTheme openThemeTab(ClassicLauncher2 classic, int entries) {
        ClassicLauncher2Test.openMenu(classic, "Themes");
        android.app.FragmentManager fragments = classic.getActivity().getFragmentManager();
        ClassicLauncher2Test.waitFor(() -> fragments.findFragmentByTag("classic.menu.theme") != null
                && ((FragmentMenuTheme) fragments.findFragmentByTag("classic.menu.theme")).itemsView.getChildCount() == entries);
        return (FragmentMenuTheme) fragments.findFragmentByTag("classic.menu.theme");
    }

    @Test
    public void onAFreshCardTheTabListsTheDefaultThemeAndMoreOpensTheThemeCentre() {
        ThemeCard.mount(ThemeManager.THEME_ROOT_DIR);
        ClassicLauncher2 classic = ClassicLauncher2Test.startClassic(1);
        FragmentMenuTheme tab = openThemeTab(classic, 2);
        ClassicLauncher2Test.screenshot(classic.getView().getRootView(), "themes-tab");
        assertEquals(View.GONE, tab.loadingView.getVisibility());
        assertNotNull(ClassicLauncher2Test.findText(tab.itemsView, "Default"));

        ClassicLauncher2Test.tap(ClassicLauncher2Test.findText(tab.itemsView, "More"));
        Intent centre = shadowOf(classic.getActivity()).getNextStartedActivity();
        assertEquals(LauncherComponents.THEME_TAB_COMPONENT, centre.getComponent());
        assertEquals("more_theme", centre.getStringExtra("state"));
    }

    @Test
    public void tappingAThemeInstallsItAndTellsTheLauncher() throws Exception {
        ThemeCard.mount(ThemeManager.THEME_ROOT_DIR);
        writeTheme();
        ClassicLauncher2 classic = ClassicLauncher2Test.startClassic(1);
        FragmentMenuTheme tab = openThemeTab(classic, 3);
        View item = ClassicLauncher2Test.findText(tab.itemsView, "Blue");

        ClassicLauncher2Test.tap(item);
        ClassicLauncher2Test.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.vivo.launcher.theme.changed".equals(i.getAction())));
        Intent changed = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.vivo.launcher.theme.changed".equals(i.getAction())).findFirst().get();
        assertEquals(0, changed.getIntExtra("launcher", 1));
        assertTrue(new String(Files.readAllBytes(THEME_XML.toPath()), StandardCharsets.UTF_8).contains("<id>7</id>"));
    }
}
