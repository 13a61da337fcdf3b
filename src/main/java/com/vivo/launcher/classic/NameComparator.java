/*
 * Orders shortcut entries by cellX ascending, and when cellX ties, by title compared without
 * regard to case, the same ordering as AppNameComparator.
 */
package com.vivo.launcher.classic;

import com.vivo.launcher.spirit.ShortcutInfo;

import java.util.Comparator;

public final class NameComparator implements Comparator {
  protected NameComparator() {}
  
  public final int compare(Object paramObject1, Object paramObject2) {
    ShortcutInfo paramShortcutInfo1 = (ShortcutInfo)paramObject1;
    ShortcutInfo paramShortcutInfo2 = (ShortcutInfo)paramObject2;
    if (paramShortcutInfo1.cellX == paramShortcutInfo2.cellX) {
      return paramShortcutInfo1.title.toString().compareToIgnoreCase(paramShortcutInfo2.title.toString());
    }
    // E.g. cellX 3 against 1 returns 1 whatever the titles, while equal cells with titles "b" and
    // "A" give a positive result.
    return paramShortcutInfo1.cellX > paramShortcutInfo2.cellX ? 1 : -1;
  }
}
