/*
 * Shows the installed themes as menu items and installs the one the user picks. The loader created
 * in onCreateLoader delivers a list of ThemeInfo to onLoadFinished, which builds one item per
 * theme, appends the "more" button, and keeps the list in themeList so onItemClick can map a click
 * position back to a theme. A theme click calls prepareThemeChange and starts ThemeApplyTask on a
 * new thread. The static installTheme takes the fragment, clears the theme directory except
 * "3party", unpacks the archive, and applies desktop and lock wallpapers when the system settings
 * allow it. It posts a progress message for each of its six steps to the launcher's theme handler.
 */
package com.vivo.launcher.classic.menu;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.R;
import com.vivo.launcher.LauncherComponents;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.LockScreenManager;
import com.vivo.launcher.theme.mixmatch.wallpaper.util.WallpaperUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FragmentMenuTheme extends BaseMenuFragment implements LoaderManager.LoaderCallbacks, ThemeDataCallback, OnItemClickListener {
    /**
     * Stays null until onActivityCreated, so installTheme's built-in lock-wallpaper branch needs
     * the fragment to have passed that callback first.
     */
    LockScreenManager lockWallpaper;
    private View moreButton;
    private final String themeRoot;
    /**
     * Raw list assigned at the end of onLoadFinished, possibly null; onItemClick indexes it with
     * the click position.
     */
    private List themeList;

    public FragmentMenuTheme() {
        lockWallpaper = null;
        themeRoot = "/data/data/com.vivo.launcher";
    }

    // Replaces the installed theme with the given one and reports each step to the launcher's handler.
    static void installTheme(FragmentMenuTheme theme, ThemeInfo item) {
        Log.d("vivoLauncher.FragmentMenuTheme", "full install theme");
        // The hosting activity must be a Launcher, or this cast throws.
        Handler handler = ((Launcher) theme.getActivity()).getThemeHandler();
        Log.d("vivoLauncher.FragmentMenuTheme", "step1: uninstall last theme");
        // Each progress message carries what 0 and the step number in arg1; only the final step
        // uses what 1.
        handler.sendMessage(handler.obtainMessage(0, 1, 0));
        File themeDir = new File("/data/data/com.vivo.launcher/theme/");
        // Turns false only when the directory cannot be listed or created, and then the chmod
        // below is skipped.
        boolean ready = true;
        if (themeDir.exists()) {
            if (themeDir.isDirectory()) {
                String[] files = themeDir.list();
                if (files == null) {
                    ready = false;
                } else {
                    for (String name : files) {
                        // everything except the "3party" folder is removed
                        if (name == null || !name.equals("3party")) {
                            // Plain files are deleted directly; anything else goes through
                            // deleteDir, which removes a directory tree and ignores
                            // non-directories.
                            File child = new File(themeDir.getPath() + "/" + name);
                            if (child.isFile()) {
                                child.delete();
                            } else {
                                theme.deleteDir(child);
                            }
                        }
                    }
                }
            } else {
                // A non-directory at the theme path is replaced by a fresh empty directory, and
                // ready stays true.
                themeDir.delete();
                themeDir.mkdir();
            }
        } else if (!themeDir.mkdir()) {
            ready = false;
        }
        if (ready) {
            // Runs through "sh -c" so the whole chmod line is one shell string; the process is not
            // waited on.
            String[] command = new String[3];
            command[0] = "sh";
            command[1] = "-c";
            Runtime runtime = Runtime.getRuntime();
            try {
                command[2] = "chmod 755 /data/data/com.vivo.launcher/theme/";
                runtime.exec(command);
            } catch (IOException e) {
            }
        }
        Log.d("vivoLauncher.FragmentMenuTheme", "step2: install current theme");
        handler.sendMessage(handler.obtainMessage(0, 2, 0));
        // Extraction runs after the clear-out, so the archive lands in a directory holding at most
        // the kept "3party" folder.
        unzipTheme(item.getPath());
        Log.d("vivoLauncher.FragmentMenuTheme", "step3: stop launcher and scene");
        handler.sendMessage(handler.obtainMessage(0, 3, 0));
        Log.d("vivoLauncher.FragmentMenuTheme", "step4: install desktop wallpaper");
        handler.sendMessage(handler.obtainMessage(0, 4, 0));
        String themeId = item.getId();
        // The default of 1 means the wallpaper is applied unless the setting exists and is 0.
        if (Settings.System.getInt(theme.getActivity().getContentResolver(), "desktop_wallpaper", 1) != 0) {
            // Theme id "1" takes the wallpaper from the app's drawable instead of from the
            // unpacked files.
            if ("1".equals(themeId)) {
                try {
                    WallpaperUtils.initScreenConfig(theme.getActivity(), 1);
                    Bitmap bitmap = BitmapFactory.decodeResource(theme.getResources(),
                            R.drawable.wallpaper_wall_default);
                    // Scales only when the drawable differs from the screen size set by
                    // initScreenConfig; the original is recycled once the scaled copy exists, so
                    // one bitmap remains.
                    if (WallpaperUtils.screenWidth != bitmap.getWidth()
                            || WallpaperUtils.screenHeight != bitmap.getHeight()) {
                        Bitmap scaled = WallpaperUtils.scaleBitmap(bitmap,
                                WallpaperUtils.screenWidth,
                                WallpaperUtils.screenHeight);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        bitmap = scaled;
                    }
                    theme.getActivity().setWallpaper(bitmap);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // Records "0" for the built-in wallpaper and "-1" for one taken from the theme
                    // files.
                    WallpaperUtils.saveApplyWall(theme.getActivity(), "0");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // PNG is preferred; the JPG is tried only when no PNG exists, and with neither
                // nothing is applied.
                File wallpaperFile = new File("/data/data/com.vivo.launcher/theme/wallpaper/default_wallpaper.png");
                if (!wallpaperFile.exists()) {
                    wallpaperFile = new File("/data/data/com.vivo.launcher/theme/wallpaper/default_wallpaper.jpg");
                }
                if (wallpaperFile.exists() && wallpaperFile.canRead()) {
                    try {
                        InputStream stream = new FileInputStream(wallpaperFile);
                        try {
                            theme.getActivity().setWallpaper(stream);
                        } finally {
                            // The stream is closed even when setWallpaper throws, and the outer
                            // catch then logs the message.
                            stream.close();
                        }
                        WallpaperUtils.saveApplyWall(theme.getActivity(), "-1");
                    } catch (Exception e) {
                        Log.d("vivoLauncher.FragmentMenuTheme", e.getMessage());
                    }
                }
            }
        }
        Log.d("vivoLauncher.FragmentMenuTheme", "step5: install lock screen wallpaper");
        handler.sendMessage(handler.obtainMessage(0, 5, 0));
        String lockThemeId = item.getId();
        // Same gate as the desktop wallpaper, read from the "lock_screen_wallpaper" setting with
        // default 1.
        if (Settings.System.getInt(theme.getActivity().getContentResolver(), "lock_screen_wallpaper", 1) != 0) {
            if ("1".equals(lockThemeId)) {
                try {
                    // Uses the LockScreenManager obtained in onActivityCreated.
                    theme.lockWallpaper.setDefaultLock();
                    WallpaperUtils.saveApplyLock(theme.getActivity(), "0");
                    theme.getActivity().sendBroadcast(new Intent("com.vivo.launcher.action_setlock"));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Tries the PNG path first and switches to the JPG path when the PNG is absent.
                String lockPath = "/data/data/com.vivo.launcher/theme/wallpaper/default_lock_wallpaper.png";
                if (!new File("/data/data/com.vivo.launcher/theme/wallpaper/default_lock_wallpaper.png").exists()) {
                    lockPath = "/data/data/com.vivo.launcher/theme/wallpaper/default_lock_wallpaper.jpg";
                }
                if (new File(lockPath).exists()) {
                    try {
                        LockScreenManager.copyFileToLock(lockPath);
                        WallpaperUtils.saveApplyLock(theme.getActivity(), "-1");
                        theme.getActivity().sendBroadcast(new Intent("com.vivo.launcher.action_setlock"));
                    } catch (Exception e) {
                        Log.d("vivoLauncher.FragmentMenuTheme", e.getMessage());
                    }
                }
            }
        }
        Log.d("vivoLauncher.FragmentMenuTheme", "step6: restart launcher");
        // what 1 marks the last step, the launcher restart, unlike the what 0 progress messages
        // before it.
        handler.sendMessage(handler.obtainMessage(1, 6, 0));
    }

    /**
     * Recurses depth first so each directory is emptied before its own delete, since a non-empty
     * directory cannot be deleted; when listing fails, only the directory itself is attempted.
     */
    private void deleteDir(final File dirfile) {
        if (dirfile.isDirectory()) {
            String[] files = dirfile.list();
            if (files != null) {
                int i = 0;
                while (i < files.length) {
                    File tmpFile = new File(dirfile.getPath() + "/" + files[i]);
                    if (tmpFile.isFile()) {
                        tmpFile.delete();
                    } else {
                        deleteDir(tmpFile);
                    }
                    i++;
                }
            }
            dirfile.delete();
        }
    }

    // Extracts the theme archive into the theme directory and opens up the permissions of every entry.
    private static void unzipTheme(final String zipFileString) {
        InputStream inp = null;
        ZipInputStream pInp = null;
        OutputStream outp = null;
        try {
            // A null or empty path extracts nothing and leaves all streams null.
            if (!TextUtils.isEmpty(zipFileString)) {
                inp = new FileInputStream(zipFileString);
                pInp = new ZipInputStream(inp);
                Runtime runtime = Runtime.getRuntime();

                int i = 0;
                while (true) {
                    // getNextEntry returns null after the last entry, which ends the loop.
                    ZipEntry zipEntry = pInp.getNextEntry();
                    if (zipEntry == null) break;
                    String fileName = zipEntry.getName();
                    Log.d("vivoLauncher.FragmentMenuTheme", "unzipping file: " + fileName);
                    if (zipEntry.isDirectory()) {
                        Log.d("vivoLauncher.FragmentMenuTheme", fileName + "is a folder");
                        // Drops the trailing slash of a directory entry name, e.g. "icons/"
                        // becomes "icons".
                        String fileDIRName = fileName.substring(0, fileName.length() - 1);
                        File FolderFile = new File("/data/data/com.vivo.launcher/theme/" + File.separator + fileDIRName);
                        // Entries whose canonical path resolves outside the theme directory, such
                        // as "../x", are skipped.
                        if (!isInsideThemeDir(FolderFile)) {
                            Log.d("vivoLauncher.FragmentMenuTheme", "skipping entry outside theme dir: " + fileName);
                            continue;
                        }

                        if (!FolderFile.exists()) {
                            try {
                                // mkdir creates only the last path level, so nested folders depend
                                // on their parent entries coming earlier.
                                FolderFile.mkdir();
                            } catch (Exception localException1) {
                            }
                        }
                        String[] chmodCommand = new String[3];
                        chmodCommand[0] = "chmod";
                        chmodCommand[1] = "755";
                        chmodCommand[2] = FolderFile.getAbsolutePath();
                        // Folders get 755 and files 644; the chmod processes are started without
                        // waiting for them.
                        runtime.exec(chmodCommand);
                        if (i == 0) {
                            FolderFile.toString();
                        }
                        i++;
                        Log.d("vivoLauncher.FragmentMenuTheme", "mkdir " + FolderFile.getAbsolutePath());
                    } else {
                        Log.d("vivoLauncher.FragmentMenuTheme", fileName + "is a normal file");
                        File desFile = new File("/data/data/com.vivo.launcher/theme/" + File.separator + fileName);
                        if (!isInsideThemeDir(desFile)) {
                            Log.d("vivoLauncher.FragmentMenuTheme", "skipping entry outside theme dir: " + fileName);
                            continue;
                        }
                        if (desFile.isDirectory()) {
                            desFile.mkdirs();
                        } else {
                            // Parent folders are created here so a file entry extracts even when
                            // no directory entry preceded it.
                            desFile.getParentFile().mkdirs();
                        }
                        desFile.createNewFile();
                        outp = new FileOutputStream(desFile);
                        // Copies in 1024-byte chunks; read returns -1 at the end of the current
                        // entry, not the end of the archive.
                        byte[] buffer = new byte[1024];

                        int readLen;
                        for (;;) {
                            readLen = pInp.read(buffer);
                            if (readLen == -1) {
                                break;
                            }
                            outp.write(buffer, 0, readLen);
                            outp.flush();
                        }
                        // Each entry's output is closed before the next one; the finally block
                        // closes it again only if an exception interrupted a copy.
                        outp.close();

                        String[] chmodCommand = new String[3];
                        chmodCommand[0] = "chmod";
                        chmodCommand[1] = "644";
                        chmodCommand[2] = desFile.getAbsolutePath();
                        runtime.exec(chmodCommand);
                    }
                }
            }
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            // Any exception ends extraction with the entries written so far left in place; the
            // streams are then closed with errors ignored.
            if (outp != null) {
                try {
                    outp.close();
                } catch (IOException e) {
                } catch (Exception e) {
                }
            }
            if (inp != null) {
                try {
                    inp.close();
                } catch (IOException e) {
                } catch (Exception e) {
                }
            }
            if (pInp != null) {
                try {
                    pInp.close();
                } catch (IOException e) {
                } catch (Exception e) {
                }
            }
        }
        return;
    }

    private static boolean isInsideThemeDir(final File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links before comparing.
        String base = new File("/data/data/com.vivo.launcher/theme/").getCanonicalPath();
        String target = file.getCanonicalPath();
        // Requiring the separator after the base keeps sibling names out: ".../theme2/a" does not
        // start with ".../theme/" and is rejected.
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    @Override
    public final void onDataAvailable() {
        Log.d("vivoLauncher.FragmentMenuTheme", "on load data available");
        // Data is coming, so the empty hint is hidden and the loading indicator shown until
        // onLoadFinished.
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onItemClick(View view, int position) {
        Launcher launcher = (Launcher) getActivity();
        // The more button is matched by identity; every other item is treated as a theme.
        if (view == moreButton) {
            launcher.sendBroadcast(new Intent("com.vivo.classic.launcher.more.theme"));
            Intent intent = new Intent();
            intent.putExtra("state", "more_theme");
            intent.setComponent(LauncherComponents.THEME_TAB_COMPONENT);
            try {
                launcher.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Valid because onLoadFinished adds theme items in list order and the more button
            // last, so positions 0 to n-1 are the themes.
            ThemeInfo item = (ThemeInfo) themeList.get(position);
            if (item != null) {
                // Runs on the UI thread before the install work moves to a background thread.
                launcher.prepareThemeChange();
                new Thread(new ThemeApplyTask(this, item)).start();
            }
        }
    }

    @Override
    public final void onDataUnavailable() {
        Log.d("vivoLauncher.FragmentMenuTheme", "on load data unavailable");
        emptyView.setVisibility(View.VISIBLE);
    }

    public final void refreshData() {
        // Id 0 matches the id given to initLoader; onContentChanged asks an existing loader to
        // reload.
        Loader loader = getLoaderManager().getLoader(0);
        if (loader != null) {
            loader.onContentChanged();
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The click listener and loading state are set before initLoader so early results find
        // them ready; lockWallpaper is fetched afterwards.
        emptyView.setText(R.string.theme_unavailable_hint);
        emptyView.setVisibility(View.GONE);
        itemsView.setItemClickListener(this);
        loadingView.setVisibility(View.VISIBLE);
        getLoaderManager().initLoader(0, null, this);
        lockWallpaper = LockScreenManager.getInstance(getActivity());
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader onCreateLoader(final int i, final Bundle savedInstanceState) {
        // Passes this fragment, which implements ThemeDataCallback, along with the activity.
        return new ThemeLoader(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Built before super.onCreateView; it keeps CENTER_INSIDE scaling while theme previews use
        // CENTER_CROP.
        MenuItemView menuItemView = createItemView(getActivity(), R.layout.menu_item_view);
        menuItemView.setIconScaleType(ImageView.ScaleType.CENTER_INSIDE);
        menuItemView.setIconResource(R.drawable.menu_item_more);
        menuItemView.setTitleResource(R.string.menu_item_more);
        moreButton = menuItemView;
        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed view is not held; onCreateView builds a new one.
        moreButton = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object data) {
        List themes = (List) data;
        loadingView.setVisibility(View.GONE);
        itemsView.clearItems();
        // Logs the size, or "null" when the loader returned no list.
        Log.d("vivoLauncher.FragmentMenuTheme", "load finish : size=" + String.valueOf(themes != null ? themes.size() : "null"));
        if (themes != null && themes.size() > 0) {
            loadingView.setVisibility(View.GONE);
            Iterator iterator = themes.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                ThemeInfo item = (ThemeInfo) iterator.next();
                MenuItemView menuView = createItemView(getActivity(), R.layout.menu_item_view);
                menuView.setIconScaleType(ImageView.ScaleType.CENTER_CROP);
                menuView.setIconBitmap(item.getPreview());
                menuView.setTitle(item.getName());
                if (item.isInUse()) {
                    menuView.setSelected(true);
                } else {
                    menuView.setSelected(false);
                }
                itemsView.addView(menuView);
            }
            // The more button is added only when at least one theme was shown.
            itemsView.addView(moreButton);
        } else {
            // An empty or null result shows the hint only when external storage is not mounted;
            // otherwise the panel stays blank.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        // Stored even when null, replacing the list onItemClick will index.
        themeList = themes;
    }

    @Override
    public void onLoaderReset(final Loader loader) {
        // Clears the shown items but leaves themeList unchanged.
        itemsView.clearItems();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
