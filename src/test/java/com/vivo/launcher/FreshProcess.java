package com.vivo.launcher;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts as a fresh install in a fresh process. Robolectric keeps a class's statics from
 * one test to the next, and the code names fixed paths outside Robolectric's per-test folders: so,
 * before each test, the work earlier tests left on the model's one static loader thread is dropped,
 * their loaders (which may wait for a main thread that no longer runs) are stopped, the task still
 * running there is waited for and the content providers it made for the ended test are dropped,
 * the apps found by key, the update check's single instance, the store's database helper and the
 * wallpaper set are dropped, and the files left under those paths are removed.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    private static final java.util.List<Object> MODELS = new java.util.ArrayList<>();
    private static final String[] PATHS = {
            "/data/data/com.vivo.launcher", "/sdcard/.VivoAppStore", "/sdcard/.VendorAppStore", "/sdcard/.AppStore" };

    @Override
    public void onSetupApplicationState() {
        try {
            Object app = field(LauncherApplication.class, "instance").get(null);
            if (app != null) {
                MODELS.add(((LauncherApplication) app).getLauncherModel());
            }
            // every earlier test's model: one may have left work on the shared thread that starts it again
            android.os.Handler loader = (android.os.Handler) field(com.vivo.launcher.model.LauncherModel.class, "loaderHandler").get(null);
            loader.removeCallbacksAndMessages(null);
            for (Object model : MODELS) {
                Method stop = model.getClass().getDeclaredMethod("stopLoader");
                stop.setAccessible(true);
                stop.invoke(model);
            }
            // a task still running when the last test ended makes the launcher's provider again, for that
            // test's application, once Robolectric has reset them: let it end, then drop that provider
            java.util.concurrent.CountDownLatch idle = new java.util.concurrent.CountDownLatch(1);
            loader.post(idle::countDown);
            idle.await(10, java.util.concurrent.TimeUnit.SECONDS);
            org.robolectric.shadows.ShadowContentResolver.reset();
            ((java.util.Map<?, ?>) field(com.vivo.launcher.model.LauncherModel.class, "componentByKey").get(null)).clear();
            field(PushSelfUpdate.class, "instance").set(null, null);
            // the store's one database helper and its progress observer's registration
            field(com.evmerel.appstore.provider.AppstoreDbHelper.class, "instance").set(null, null);
            field(com.evmerel.appstore.download.DownloadProgressObserver.class, "observerRegistered").set(null, false);
            // the wallpaper set
            stubs.ShadowWallpaperManager.wallpaper = null;
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        for (String path : PATHS) {
            delete(new File(path));
        }
        // an installed app has its data folder
        new File(PATHS[0]).mkdirs();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
