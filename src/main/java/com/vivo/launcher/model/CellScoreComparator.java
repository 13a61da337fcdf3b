/*
 * Orders item infos by turning each one into a single long score and comparing the two scores by
 * their difference. The grid size comes from LauncherModel, and a per-screen rank comes from a map
 * keyed by screen id.
 */
package com.vivo.launcher.model;

import com.vivo.launcher.spirit.ItemInfo;

import java.util.Comparator;
import java.util.HashMap;

final class CellScoreComparator implements Comparator {
    final LoaderTask owner;
    private final HashMap counts;
    private final int level;

    CellScoreComparator(LoaderTask loaderTask, int i, HashMap hashMap) {
        this.owner = loaderTask;
        this.level = i;
        this.counts = hashMap;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        ItemInfo itemInfo = (ItemInfo) obj;
        ItemInfo itemInfo2 = (ItemInfo) obj2;
        int cellCountX = LauncherModel.getCellCountX();
        int cellCountY = LauncherModel.getCellCountY();
        // One container step weighs (level + 1) full grids. With a 4x4 grid and level 2 that is
        // 48, while each screen rank adds 16 and a cell at row 2, column 3 adds 2*4+3 = 11. A
        // screen with no entry in counts gets rank 0.
        int i = (this.level + 1) * (cellCountX * cellCountY);
        // Score orders by container, then screen position, then cell row and column
        long score = -itemInfo.container * i
                + (this.counts.containsKey(Long.valueOf(itemInfo.screen)) ? ((Integer) this.counts.get(Long.valueOf(itemInfo.screen))).intValue() : 0) * (cellCountX * cellCountY)
                + itemInfo.cellY * cellCountX + itemInfo.cellX;
        // This is computed exactly like score, so both items share the same weights.
        long score2 = -itemInfo2.container * i
                + (this.counts.containsKey(Long.valueOf(itemInfo2.screen)) ? ((Integer) this.counts.get(Long.valueOf(itemInfo2.screen))).intValue() : 0) * (cellCountX * cellCountY)
                + itemInfo2.cellY * cellCountX + itemInfo2.cellX;
        return (int) (score - score2);
    }
}
