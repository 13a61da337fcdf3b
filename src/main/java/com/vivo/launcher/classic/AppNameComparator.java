/*
 * Orders shortcut entries by cellX ascending, and only when cellX ties does it compare titles
 * without regard to case.
 */
package com.vivo.launcher.classic;

import com.vivo.launcher.spirit.ShortcutInfo;

import java.util.Comparator;

final class AppNameComparator implements Comparator {
  public final int compare(Object paramObject1, Object paramObject2) {
    ShortcutInfo localShortcutInfo1 = (ShortcutInfo)paramObject1;
    ShortcutInfo localShortcutInfo2 = (ShortcutInfo)paramObject2;
    if (localShortcutInfo1.cellX == localShortcutInfo2.cellX) {
      return localShortcutInfo1.title.toString().compareToIgnoreCase(localShortcutInfo2.title.toString());
    }
    // Distinct columns return only 1 or -1, e.g. cellX 2 against 5 gives -1 whatever the titles
    // are.
    return localShortcutInfo1.cellX > localShortcutInfo2.cellX ? 1 : -1;
  }
}
