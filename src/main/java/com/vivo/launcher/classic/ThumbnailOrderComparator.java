/*
 * Orders thumbnail data by the workspace position of its cell layout. Entries with no cell layout
 * sort after all others, and two of them compare equal.
 */
package com.vivo.launcher.classic;

import android.view.ViewGroup;

import com.vivo.launcher.ThemedIconUtilities;

import java.util.Comparator;

final class ThumbnailOrderComparator implements Comparator {
    final ThumbnailManager manager;

    ThumbnailOrderComparator(ThumbnailManager manager) {
        this.manager = manager;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        ThumbnailData data1 = (ThumbnailData) obj1;
        ThumbnailData data2 = (ThumbnailData) obj2;
        CellLayout layout1 = data1.cellLayout;
        CellLayout layout2 = data2.cellLayout;
        if (layout1 == null) {
            return layout2 == null ? 0 : 1;
        }

        if (layout2 == null) {
            return -1;
        }

        ViewGroup vg = manager.launcher.getWorkspace();
        // indexOfChild gives -1 for a layout not in the workspace, which sorts it before attached
        // ones.
        int index1 = vg.indexOfChild(layout1);
        int index2 = vg.indexOfChild(layout2);
        return ThemedIconUtilities.compareInts(index1, index2);
    }
}
