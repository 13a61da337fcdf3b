/*
 * Orders shortcuts by where they sit. Items whose container isn't -100 come before those whose
 * container is -100. Two -100 items are ordered by workspace screen index, then cellY, then cellX,
 * while two others are ordered by cellX alone.
 */
package com.vivo.launcher.classic;

import com.vivo.launcher.spirit.ShortcutInfo;

import java.util.Comparator;

final class PositionComparator implements Comparator {
  final UserFolderEditWindow window;
  
  PositionComparator(UserFolderEditWindow paramUserFolderEditWindow) {
    this.window = paramUserFolderEditWindow;
  }
  
  /**
   * A three-way compare returning -1, 0 or 1, e.g. (4, 2) gives 1.
   */
  private static int compareLongs(long paramLong1, long paramLong2) {
    if (paramLong1 < paramLong2) {
      return -1;
    }
    if (paramLong1 == paramLong2) {
      return 0;
    }
    return 1;
  }
  
  public final int compare(Object paramObject1, Object paramObject2) {
    ShortcutInfo localShortcutInfo1 = (ShortcutInfo)paramObject1;
    ShortcutInfo localShortcutInfo2 = (ShortcutInfo)paramObject2;
    if (localShortcutInfo1.container != -100L) {
      if (localShortcutInfo2.container == -100L) {
        return -1;
      }
    } else {
      if (localShortcutInfo2.container != -100L) {
        return 1;
      }
      // Screen positions come from the host's workspace index lookup, so the order follows the
      // workspace's screen order rather than the raw screen values.
      Workspace localWorkspace = this.window.host.getWorkspace();
      int i = compareLongs(localWorkspace.getScreenIndex(localShortcutInfo1.screen), localWorkspace.getScreenIndex(localShortcutInfo2.screen));
      if (i != 0) {
        return i;
      }
      i = compareLongs(localShortcutInfo1.cellY, localShortcutInfo2.cellY);
      if (i != 0) {
        return i;
      }
    }
    // Reached for two items outside -100, or for -100 items on the same screen and row.
    return compareLongs(localShortcutInfo1.cellX, localShortcutInfo2.cellX);
  }
}
