package com.vivo.launcher.classic.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vivo.launcher.R;
import com.vivo.launcher.classic.ClassicLauncher2;
import com.vivo.launcher.classic.ClassicLauncher2Test;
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
 * The theme tab of the classic menu lists the themes of the theme folder; a tap installs one and
 * the launcher is told the classic theme changed.
 */
@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void tappingAThemeInstallsItAndTellsTheLauncher() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        writeTheme();
        ClassicLauncher2 classic = ClassicLauncher2Test.startClassic(1);
        classic.prepareOptionsMenu();
        ((TabMenuHost) classic.getView().findViewById(R.id.menu_host)).showTabByIndex(6, false);
        android.app.FragmentManager fragments = classic.getActivity().getFragmentManager();
        ClassicLauncher2Test.waitFor(() -> fragments.findFragmentByTag("classic.menu.theme") != null
                && ((FragmentMenuTheme) fragments.findFragmentByTag("classic.menu.theme")).itemsView.getChildCount() == 2);
        FragmentMenuTheme tab = (FragmentMenuTheme) fragments.findFragmentByTag("classic.menu.theme");
        MenuItemView item = (MenuItemView) tab.itemsView.getChildAt(0);
        assertEquals("Blue", ((android.widget.TextView) item.findViewById(R.id.menu_item_title)).getText().toString());

        item.performClick();
        ClassicLauncher2Test.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.vivo.launcher.theme.changed".equals(i.getAction())));
        Intent changed = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.vivo.launcher.theme.changed".equals(i.getAction())).findFirst().get();
        assertEquals(0, changed.getIntExtra("launcher", 1));
        assertTrue(new String(Files.readAllBytes(THEME_XML.toPath()), StandardCharsets.UTF_8).contains("<id>7</id>"));
    }
}
