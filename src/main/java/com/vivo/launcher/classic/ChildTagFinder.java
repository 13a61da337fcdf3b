package com.vivo.launcher.classic;

import com.vivo.launcher.spirit.DownloadAppIcon;
import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.DownloadStatusListener;

final class ChildTagFinder implements DownloadStatusListener {
    final EditableItemWrapper owner;

    ChildTagFinder(EditableItemWrapper editablelauncheritemwrapper) {
        owner = editablelauncheritemwrapper;
    }

    /**
     * screen2 must be set before any status change arrives. Children are visited by index until the
     * one that shows the owner's download, which is refreshed, or the end.
     */
    public final void onStatusChanged() {
    	
        int count = owner.screen2.getChildCount();
        Object obj; 
        
        int i = 0;
        do {
            if (i < count) {
                obj = owner.screen2.getChildAt(i).getTag();
                if (obj == null || obj != owner.delegate || !(obj instanceof DownloadInfo)) {
                    i++;
                    continue;
                }
                ((DownloadAppIcon) owner.screen2.getChildAt(i)).refreshData();
            }
            return;
        } while(true);
    }
}
