package com.vivo.launcher.classic;

import com.vivo.launcher.spirit.DownloadInfo;
import com.vivo.launcher.spirit.DownloadStatusListener;

final class ChildTagFinder implements DownloadStatusListener {
    final EditableItemWrapper owner;

    ChildTagFinder(EditableItemWrapper editablelauncheritemwrapper) {
        owner = editablelauncheritemwrapper;
    }

    /**
     * screen2 must be set before any status change arrives. Children are visited by index until a
     * match or the end.
     */
    public final void onStatusChanged() {
    	
        int count = owner.screen2.getChildCount();
        Object obj; 
        
        int i = 0;
        do {
            if (i < count) {
                obj = owner.screen2.getChildAt(i).getTag();
                if (obj == null || obj != this || !(obj instanceof DownloadInfo)) {
                    i++;
                    continue;
                }
            }
            return;
        } while(true);
    }
}
