package com.vivo.launcher.classic.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.LauncherComponents;
import com.vivo.launcher.R;
import com.vivo.launcher.classic.ClassicLauncherFragment;
import com.vivo.launcher.classic.ClassicLauncherFragmentTest;
import com.vivo.launcher.scene.SceneLauncherFragment;
import com.vivo.launcher.scene.theme.data.ThemeData;
import com.vivo.launcher.theme.ThemeCard;
import com.vivo.launcher.theme.VivoThemeTabActivity;
import com.vivo.launcher.theme.classictheme.ThemeManager;
import com.vivo.launcher.theme.scenetheme.DesktopPreview;
import com.vivo.launcher.theme.scenetheme.LocalDesktopViewPager;
import com.vivo.launcher.widget.VivoMarkupView;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The theme tab of the classic menu lists the themes of the theme folder, the default one from the
 * first run on, and "More" opens the theme centre, whose scene desktops lead back to scene mode; a
 * tap installs a theme, the launcher is told the classic theme changed and the tab marks that theme.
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

    /** A card with the default theme and Blue in the theme folder; the home screen starts in classic mode. */
    private ClassicLauncherFragment startWithBlue() throws Exception {
        ThemeCard.mount(ThemeManager.THEME_ROOT_DIR);
        writeTheme();
        return ClassicLauncherFragmentTest.startClassic(1);
    }

    /** The MENU key opens the menu, a finger taps "Themes"; waits for the given number of entries. */
    private static FragmentMenuTheme openThemeTab(ClassicLauncherFragment classic, int entries) {
        ClassicLauncherFragmentTest.openMenu(classic, "Themes");
        android.app.FragmentManager fragments = classic.getActivity().getFragmentManager();
        ClassicLauncherFragmentTest.waitFor(() -> fragments.findFragmentByTag("classic.menu.theme") != null
                && ((FragmentMenuTheme) fragments.findFragmentByTag("classic.menu.theme")).itemsView.getChildCount() == entries);
        return (FragmentMenuTheme) fragments.findFragmentByTag("classic.menu.theme");
    }

    @Test
    @Config(shadows = {stubs.ShadowTabActivity.class, stubs.ShadowTabActivity.ShadowSdkSandboxActivityAuthority.class,
            stubs.ShadowTabHost.class, stubs.ShadowTabHost.ShadowTabSpec.class})
    public void onAFreshCardTheTabListsTheDefaultThemeAndMoreLeadsBackToSceneMode() throws Exception {
        ThemeCard.mount(ThemeManager.THEME_ROOT_DIR);
        ClassicLauncherFragment classic = ClassicLauncherFragmentTest.startClassic(1);
        FragmentMenuTheme tab = openThemeTab(classic, 2);
        ClassicLauncherFragmentTest.screenshot(classic.getView().getRootView(), "themes-tab");
        assertEquals(View.GONE, tab.loadingView.getVisibility());
        assertNotNull(ClassicLauncherFragmentTest.findText(tab.itemsView, "Default"));

        ClassicLauncherFragmentTest.tap(ClassicLauncherFragmentTest.findText(tab.itemsView, "More"));
        Intent centre = shadowOf(classic.getActivity()).getNextStartedActivity();
        assertEquals(LauncherComponents.THEME_TAB_COMPONENT, centre.getComponent());
        assertEquals("more_theme", centre.getStringExtra("state"));

        // The theme centre opens over the home screen; the finger takes its scene desktops tab, their local page,
        // the default desktop and Apply.
        Launcher launcher = (Launcher) classic.getActivity();
        VivoThemeTabActivity tabs = applyInTheCentre(centre, "Scene desktops", LocalDesktopViewPager.class, DesktopPreview.class);
        // the scene desktop tab closes (on a device its parent, the centre, closes with it)
        assertTrue(tabs.getLocalActivityManager().getActivity("desktop").isFinishing());

        // Back home the launcher is in scene mode with the default desktop, also after a restart.
        ClassicLauncherFragmentTest.started.restart().resume();
        ThemeCard.waitFor(() -> launcher.getCurrentFragment() instanceof SceneLauncherFragment
                && ((SceneLauncherFragment) launcher.getCurrentFragment()).isSceneReady());
        ClassicLauncherFragmentTest.screenshot(launcher.getWindow().getDecorView(), "theme-centre-back-to-scene");
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Launcher again = Robolectric.buildActivity(Launcher.class, home).setup().get();
        assertTrue(again.getCurrentFragment() instanceof SceneLauncherFragment);
        ThemeCard.waitFor(((SceneLauncherFragment) again.getCurrentFragment())::isSceneReady);
        assertEquals("Default", ((ThemeData) ReflectionHelpers.getField(again.getCurrentFragment(), "themeLayout")).themeName);
    }

    /**
     * The theme centre opens over the stopped home screen; the finger takes the tab, its local page, an entry
     * (the only scene desktop, or Blue of the themes) and Apply, and the launcher is told.
     */
    private static VivoThemeTabActivity applyInTheCentre(Intent centre, String tab, Class<? extends View> page,
            Class<? extends android.app.Activity> preview) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearBroadcastIntents();
        ClassicLauncherFragmentTest.started.pause().saveInstanceState(new Bundle()).stop();
        VivoThemeTabActivity tabs = Robolectric.buildActivity(VivoThemeTabActivity.class, centre).setup().get();
        ThemeCard.tap(ClassicLauncherFragmentTest.findText(tabs.getTabHost().getTabWidget(), tab));
        ThemeCard.tap(ClassicLauncherFragmentTest.findText(tabs.getTabHost().getTabContentView(), "Local"));
        GridView grid = ThemeCard.find(ThemeCard.find(tabs.getWindow().getDecorView(), page), GridView.class);
        int entries = page == LocalDesktopViewPager.class ? 1 : 2;
        ThemeCard.waitFor(() -> grid.getChildCount() == entries);
        ClassicLauncherFragmentTest.screenshot(tabs.getWindow().getDecorView(), "theme-centre-" + tab.replace(' ', '-').toLowerCase());
        ThemeCard.tap(entries == 1 ? grid.getChildAt(0) : ClassicLauncherFragmentTest.findText(grid, "Blue"));
        android.app.Activity shown = Robolectric.buildActivity(preview, ThemeCard.started(app, preview)).setup().get();
        ThemeCard.tap(((VivoMarkupView) shown.findViewById(R.id.local_foot)).getRightButton());
        ThemeCard.waitFor(() -> ThemeCard.broadcast(app, "com.vivo.launcher.theme.changed") != null);
        return tabs;
    }

    @Test
    public void tappingAThemeInstallsItAndTellsTheLauncher() throws Exception {
        ClassicLauncherFragment classic = startWithBlue();
        FragmentMenuTheme tab = openThemeTab(classic, 3);
        View item = ClassicLauncherFragmentTest.findText(tab.itemsView, "Blue");

        ClassicLauncherFragmentTest.tap(item);
        ClassicLauncherFragmentTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.vivo.launcher.theme.changed".equals(i.getAction())));
        Intent changed = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.vivo.launcher.theme.changed".equals(i.getAction())).findFirst().get();
        assertEquals(0, changed.getIntExtra("launcher", 1));
        assertTrue(new String(Files.readAllBytes(THEME_XML.toPath()), StandardCharsets.UTF_8).contains("<id>7</id>"));
    }

    /** Whether the tab's entry of the given title shows its in-use mark. */
    private static boolean marked(FragmentMenuTheme tab, String title) {
        return ((View) ClassicLauncherFragmentTest.findText(tab.itemsView, title).getParent()).findViewById(R.id.menu_item_tag).isShown();
    }

    @Test
    public void afterAnApplyTheTabMarksTheAppliedThemeAlsoWhenTheMenuIsOpenedAgain() throws Exception {
        ClassicLauncherFragment classic = startWithBlue();
        FragmentMenuTheme tab = openThemeTab(classic, 3);
        assertTrue(marked(tab, "Default"));
        for (String[] applied : new String[][] {{"Blue", "Default"}, {"Default", "Blue"}}) {
            FragmentMenuTheme shown = tab;
            ClassicLauncherFragmentTest.tap(ClassicLauncherFragmentTest.findText(tab.itemsView, applied[0]));
            ClassicLauncherFragmentTest.waitFor(() -> marked(shown, applied[0]) && !marked(shown, applied[1]));
            // MENU closes the menu; MENU and "Themes" open the tab again
            ClassicLauncherFragmentTest.pressMenu(classic);
            tab = openThemeTab(classic, 3);
            assertTrue(applied[0], marked(tab, applied[0]));
            assertFalse(applied[1], marked(tab, applied[1]));
        }
    }

    @Test
    @Config(shadows = {stubs.ShadowTabActivity.class, stubs.ShadowTabActivity.ShadowSdkSandboxActivityAuthority.class,
            stubs.ShadowTabHost.class, stubs.ShadowTabHost.ShadowTabSpec.class})
    public void aThemeAppliedInSceneModeIsMarkedInTheTabBackInClassicMode() throws Exception {
        ClassicLauncherFragment classic = startWithBlue();
        Launcher launcher = (Launcher) classic.getActivity();
        ClassicLauncherFragmentTest.tap(ClassicLauncherFragmentTest.findText(openThemeTab(classic, 3).itemsView, "More"));
        Intent centre = shadowOf(launcher).getNextStartedActivity();
        applyInTheCentre(centre, "Scene desktops", LocalDesktopViewPager.class, DesktopPreview.class);
        ClassicLauncherFragmentTest.started.restart().resume();
        ThemeCard.waitFor(() -> launcher.getCurrentFragment() instanceof SceneLauncherFragment
                && ((SceneLauncherFragment) launcher.getCurrentFragment()).isSceneReady());

        // In scene mode the theme centre (the scene's Themes icon opens the same screen) applies Blue: classic mode
        applyInTheCentre(centre, "Themes", com.vivo.launcher.theme.classictheme.LocalThemeViewPager.class,
                com.vivo.launcher.theme.classictheme.Preview.class);
        ClassicLauncherFragmentTest.started.restart().resume();
        ThemeCard.waitFor(() -> launcher.getCurrentFragment() instanceof ClassicLauncherFragment && launcher.getCurrentFragment().getView() != null);
        ClassicLauncherFragment back = (ClassicLauncherFragment) launcher.getCurrentFragment();
        ClassicLauncherFragmentTest.waitFor(() -> ClassicLauncherFragmentTest.findApp(back, "com.example.app0") != null
                && !launcher.getModel().isLoaderActive());
        FragmentMenuTheme tab = openThemeTab(back, 3);
        assertTrue(marked(tab, "Blue"));
        assertFalse(marked(tab, "Default"));
    }
}
