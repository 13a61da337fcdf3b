/*
 * Watches the unlock-style directory for moves and deletions and keeps the pager's records, the
 * adapter's builtinThemes list and its theme map in step. Each event is handled while holding
 * pager.lock. A .iuz archive moved in is parsed with loadUnlockFromZip and recorded with mode 1
 * only when it has an id and at least one preview. A .iuz archive moved out or deleted is removed
 * from both collections and recorded with mode 0. If it is the file being previewed, a broadcast
 * asks the preview to finish.
 */
package com.vivo.launcher.theme.mixmatch.unlock;

import android.content.Intent;
import android.os.FileObserver;
import android.util.Log;

final class LocalUnlockFileObserver extends FileObserver {
    final LocalUnlockViewPager pager;

    LocalUnlockFileObserver(LocalUnlockViewPager viewPager, String path) {
        // Only move and delete events are requested, so files created or written inside the
        // directory produce no callback.
        super(path, FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.DELETE
                | FileObserver.DELETE_SELF | FileObserver.MOVE_SELF);
        pager = viewPager;
    }

    @Override
    public void onEvent(int event, String path) {
        Log.d("LocalUnlockViewPager", "event = " + event);
        // Holding pager.lock keeps these edits from interleaving with other code that synchronizes
        // on the same lock.
        synchronized (pager.lock) {
            if (event != FileObserver.MOVED_FROM && event != FileObserver.DELETE) {
                if (event == FileObserver.MOVED_TO) {
                    if (path != null && path.endsWith(".iuz")) {
                        // path is relative to the watched directory, so it is joined to
                        // unlockStyleDir to form the full path.
                        UnlockInfo info = pager.loadUnlockFromZip(ThemeRepository.unlockStyleDir + path);
                        if (info != null && info.getId() != null && info.getPreviewList() != null
                                && info.getPreviewList().size() != 0) {
                            String id = info.getId();
                            pager.modifyRecord(id, ThemeRepository.unlockStyleDir + path, 1);
                        }
                    }
                } else if (event == FileObserver.DELETE_SELF || event == FileObserver.MOVE_SELF) {
                    // The watched directory itself is gone
                    pager.modifyRecord(null, ThemeRepository.unlockStyleDir + path, 2);
                    // With the directory gone, every cached theme is dropped from both
                    // collections.
                    pager.adapter.builtinThemes.clear();
                    pager.adapter.getThemeMap().clear();
                }
            } else {
                Log.d("LocalUnlockViewPager", "before path = " + path);
                if (path != null && path.endsWith(".iuz")) {
                    Log.d("LocalUnlockViewPager", "path = " + path);
                    for (int i = 0; i < pager.adapter.builtinThemes.size(); i++) {
                        String filePath = pager.adapter.builtinThemes.get(i)
                                .getPath();
                        Log.d("LocalUnlockViewPager", "filePath = " + filePath);
                        // Matching is on the full path; the entry's id is then needed to remove it
                        // from the theme map as well.
                        if ((ThemeRepository.unlockStyleDir + path).equals(filePath)) {
                            String id = pager.adapter.builtinThemes.get(i).getId();
                            pager.modifyRecord(id, ThemeRepository.unlockStyleDir + path, 0);
                            pager.adapter.getThemeMap().remove(id);
                            pager.adapter.builtinThemes.remove(i);
                        }
                    }
                    // sCurrentUid is set to the removed path whether or not a list entry matched.
                    LocalUnlockViewPager.sCurrentUid = ThemeRepository.unlockStyleDir + path;
                    if (LocalUnlockViewPager.sCurrentUid.equals(UnlockPreview.previewPath)) {
                        Intent intent = new Intent("action.vivo.launcher.unlock.finish.perview");
                        LocalUnlockViewPager.sContext.sendBroadcast(intent);
                    }
                }
            }
        }
    }
}
