package com.evmerel.appstore.ui.manage;

import static com.evmerel.appstore.ui.AppStoreTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import com.evmerel.appstore.download.AutoUpdateService;
import com.evmerel.appstore.provider.AppstoreUris;
import com.vivo.launcher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manage tab: updates found by the update check (and ignoring one), the installed apps (uninstalling one). */
@RunWith(RobolectricTestRunner.class)
public class ManageActivityTest {
    private static void install(Application app, String name, int versionCode) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = name;
        installed.versionCode = versionCode;
        installed.versionName = "0." + versionCode;
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = name;
        installed.applicationInfo.sourceDir = "/data/app/" + name + ".apk";
        shadowOf(app.getPackageManager()).installPackage(installed);
    }

    @Test
    public void updatesListAndIgnoreThenInstalledAppsUninstall() throws Exception {
        stubs.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.note", 5);
        install(app, "com.example.torch", 2);
        install(app, "com.example.clock", 14);
        ContentValues clock = new ContentValues(); // installed through the store
        clock.put("package_id", 1003);
        clock.put("package_name", "com.example.clock");
        clock.put("package_title", "Easy Clock");
        clock.put("package_status", 4);
        clock.put("package_version", 14);
        clock.put("total_size", 4242432);
        clock.put("create_time", 1);
        app.getContentResolver().insert(AppstoreUris.DOWNLOAD_URI, clock);
        Robolectric.buildService(AutoUpdateService.class).create().startCommand(0, 1);
        waitFor(() -> app.getSharedPreferences("com.evmerel.appstore.new_package_num", 0)
                .getInt("com.evmerel.appstore.NEW_PACKAGE_NUM", 0) == 2);

        ManageActivity.setTargetTab(0);
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
        ListView updates = manage.findViewById(R.id.update_list);
        waitFor(() -> updates.getAdapter() != null && updates.getAdapter().getCount() == 2);
        assertEquals(2, updates.getAdapter().getCount());
        updates.getAdapter().getView(0, null, updates).findViewById(R.id.ignore_btn).performClick();
        waitFor(() -> updates.getAdapter().getCount() == 1);
        assertEquals(1, updates.getAdapter().getCount());
        manage.findViewById(R.id.ignore_tab).performClick();
        ListView ignored = manage.findViewById(R.id.ignore_list);
        waitFor(() -> ignored.getAdapter() != null && ignored.getAdapter().getCount() == 1);
        assertEquals(1, ignored.getAdapter().getCount());

        ManageActivity.tabs.viewPager.setCurrentItem(1, false);
        ListView installed = manage.findViewById(R.id.installed_list);
        waitFor(() -> installed.getAdapter().getCount() > 1);
        View row = null;
        for (int i = 0; i < installed.getAdapter().getCount() && row == null; i++) {
            View candidate = installed.getAdapter().getView(i, null, installed).findViewById(R.id.quit_btn);
            if (candidate != null && candidate.getVisibility() == View.VISIBLE && "com.example.clock".equals(candidate.getTag())) {
                row = candidate;
            }
        }
        row.performClick();
        Intent uninstall = shadowOf(manage).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.clock", uninstall.getDataString());
    }
}
