/*
 * Orders IdHolder objects by their index fields through ThemedIconUtilities.compareInts.
 */
package com.vivo.launcher.model;

import com.vivo.launcher.ThemedIconUtilities;

import java.util.Comparator;

final class SortKeyComparator implements Comparator {
    final LoaderTask owner;

    SortKeyComparator(LoaderTask loaderTask) {
        this.owner = loaderTask;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Both arguments must be IdHolder instances, or the casts throw ClassCastException.
        IdHolder idHolder = (IdHolder) obj;
        IdHolder idHolder2 = (IdHolder) obj2;
        return ThemedIconUtilities.compareInts(idHolder.index, idHolder2.index);
    }
}
