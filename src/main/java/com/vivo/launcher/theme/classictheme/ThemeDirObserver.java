/*
 * Watches the classic theme folder and keeps the shared theme list, the theme ID map and the
 * pager's records in step with files leaving or arriving, and with the folder itself vanishing.
 * Each event is handled while holding the pager's lock, so it cannot interleave with other code
 * that takes that lock. Paths from the observer are relative to the watched folder, so each one is
 * prefixed with ThemeManager.CLASSIC_THEME_DIR before it is compared with a theme's local path or
 * passed on.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.Intent;
import android.os.FileObserver;
import android.util.Log;

final class ThemeDirObserver extends FileObserver {
    final LocalThemeViewPager pager;

    /**
     * Only moves and deletions are in the mask, so creating or writing a file raises no event; a
     * theme copied straight into the folder is noticed only if it is moved in.
     */
    ThemeDirObserver(LocalThemeViewPager pager, String path) {
        super(path, FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.DELETE | FileObserver.DELETE_SELF
                | FileObserver.MOVE_SELF);
		this.pager = pager;
    }

    @Override
    public final void onEvent(int event, String path) {
        ThemeInfo theme;
        Log.d("LocalThemeViewPager", new StringBuilder("event = ").append(event).toString());
        // The event must equal one of these single constants exactly; a value that carries extra
        // flag bits matches no branch and is ignored.
        synchronized (this.pager.lock) {
            // a theme file was moved out of or deleted from the folder
            if (event == FileObserver.MOVED_FROM || event == FileObserver.DELETE) {
                Log.d("LocalThemeViewPager", new StringBuilder("before path = ").append(path).toString());
                if (path != null && path.endsWith(".itz")) {
                    Log.d("LocalThemeViewPager", new StringBuilder("path = ").append(path).toString());
                    for (int i = 0; i < ThemeManager.getThemeList().size(); i++) {
                        String filePath = ((ThemeInfo) ThemeManager.getThemeList().get(i)).getLocalPath();
                        Log.d("LocalThemeViewPager", new StringBuilder("filePath = ").append(filePath).toString());
	                    // Example: for the path blue.itz, the list entry whose local path is the
	                    // folder prefix followed by blue.itz has its ID and full path passed to
	                    // updateThemeRecord with 0, and is then dropped from the map and the list.
	                    if (new StringBuilder(String.valueOf(ThemeManager.CLASSIC_THEME_DIR)).append(path).toString().equals(filePath)) {
                            String themeId = ((ThemeInfo) ThemeManager.getThemeList().get(i)).getThemeId();
		                    this.pager.updateThemeRecord(themeId, new StringBuilder(String.valueOf(ThemeManager.CLASSIC_THEME_DIR)).append(path).toString(), 0);
                            this.pager.themeManager.getThemeMap().remove(themeId);
                            ThemeManager.getThemeList().remove(i);
                        }
                    }
		            LocalThemeViewPager.themeFolder = new StringBuilder(String.valueOf(ThemeManager.CLASSIC_THEME_DIR)).append(path).toString();
                    Log.v("LocalThemeViewPager", new StringBuilder("mCurrentDeleteTheme = ").append(LocalThemeViewPager.themeFolder).append(" Preview.mCurrentThemeName = ").append(Preview.themePath).toString());
	                // If the removed file is the one Preview.themePath names, the finish-preview
	                // broadcast is sent.
	                if (LocalThemeViewPager.themeFolder.equals(Preview.themePath)) {
                        Intent intent = new Intent("action.vivo.launcher.theme.finish.perview");
		                this.pager.context.sendBroadcast(intent);
		            }
                }
                return;
            }
            // a theme file was moved into the folder
            if (event == FileObserver.MOVED_TO) {
                if (path != null && path.endsWith(".itz")) {
		            theme = pager.loadThemeFromZip(new StringBuilder(String.valueOf(ThemeManager.CLASSIC_THEME_DIR)).append(path).toString());
                    // A moved-in file is recorded only if it parses to a theme that has an ID and
                    // at least one preview image; otherwise the event is dropped.
                    if (theme == null || theme.getThemeId() == null || theme.getPreviewImages() == null) {
                        return;
                    }
                    if (theme.getPreviewImages().size() == 0) {
                        return;
                    }
                    String id = theme.getThemeId();
		            this.pager.updateThemeRecord(id, new StringBuilder(String.valueOf(ThemeManager.CLASSIC_THEME_DIR)).append(path).toString(), 1);
                }
                return;
            }
            // the watched folder itself was deleted or moved
            if (event == FileObserver.DELETE_SELF || event == FileObserver.MOVE_SELF) {
	            // Losing the folder passes a null ID and 2 to updateThemeRecord, then empties the
	            // whole list and the ID map.
	            this.pager.updateThemeRecord(null, new StringBuilder(String.valueOf(ThemeManager.CLASSIC_THEME_DIR)).append(path).toString(), 2);
                ThemeManager.getThemeList().clear();
                this.pager.themeManager.getThemeMap().clear();
            }
        }
    }
}
