/*
 * Checks that the shared ThemeIconLoader matches an activity by its package and class name
 * together. A listed component gets its theme key and icon path; an unlisted class gets null, even
 * when it sits in a listed package.
 */
package com.vivo.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Themed icons are found through the package_list database that the app ships. */
@RunWith(RobolectricTestRunner.class)
public class ThemeIconLoaderTest {
    /**
     * Builds a ResolveInfo that holds only an activity's package and class name, which is
     * everything these lookups are given.
     */
    private static ResolveInfo app(String packageName, String className) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = className;
        return info;
    }

    @Test
    public void listedComponentsGetTheirKeyAndIconOthersNone() {
        ThemeIconLoader loader = ThemeIconLoader.getInstance(RuntimeEnvironment.getApplication());
        ThemeComponentInfo mms = loader.findThemeInfo(app("com.android.mms", "com.android.mms.ui.ConversationList"));
        assertEquals("mms", mms.getKey());
        assertEquals("appicons/ic_launcher_smsmms", mms.getIconPath());
        ThemeComponentInfo theme = loader.findThemeInfo(app("com.vivo.launcher", "com.vivo.launcher.theme.VivoThemeTabActivity"));
        assertEquals("themeinner", theme.getKey());
        // The package is the same as the mms entry but the class differs, so a match on the
        // package alone is not enough to get an entry.
        assertNull(loader.findThemeInfo(app("com.android.mms", "com.android.mms.ui.Other")));
    }
}
