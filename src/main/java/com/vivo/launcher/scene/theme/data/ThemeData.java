/*
 * Holds one loaded theme: six raw lists of ThemeElement (icons, widgets in elements, shortcuts,
 * clocks, wallpapers, decorations) plus name, author, size and grid metadata. Builders append a
 * top-level item with addShortcut or addClock, or directly to the public list, and then attach
 * children to the most recently appended entry, so each child call must follow at least one append
 * to that list. findItem looks an id up across icons, elements, shortcuts, clocks and wallpapers
 * in that order. recycleBitmaps releases the bitmaps it reaches, empties every list and resets the
 * metadata so the object can be filled again.
 */
package com.vivo.launcher.scene.theme.data;

import java.util.ArrayList;
import java.util.Iterator;

public final class ThemeData {
    /**
     * Raw lists; every reader here casts entries to ThemeElement, so adding any other type causes
     * a ClassCastException later.
     */
    public ArrayList icons;
    /**
     * Widget entries, searched by findWidget.
     */
    public ArrayList elements;
    public ArrayList shortcuts;
    public ArrayList clocks;
    public ArrayList wallpapers;
    /**
     * Searched by findDecoration only; findItem does not look here.
     */
    public ArrayList decorations;

    /**
     * These strings start as null but recycleBitmaps sets them to empty strings, so callers may
     * see either after a reset.
     */
    public String themeName;
    public String author;

    public int width = 0;
    public int height = 0;
    public int columns = 0;
    public String description;
    public String previewPath;
    public int rows = 0;

    public ThemeData() {
        this.icons = new ArrayList();
        this.elements = new ArrayList();
        this.shortcuts = new ArrayList();
        this.clocks = new ArrayList();
        this.wallpapers = new ArrayList();
        this.decorations = new ArrayList();

        this.icons.clear();
        this.elements.clear();
        this.shortcuts.clear();
        this.clocks.clear();
        this.wallpapers.clear();
        this.decorations.clear();
    }

    /**
     * A null item is ignored, so the list only ever grows by real elements.
     */
    public final void addShortcut(ThemeElement item) {
        if (item != null) {
            shortcuts.add(item);
        }
    }

    /**
     * Attaches to the last shortcut in the list; with no shortcuts, get(-1) throws
     * IndexOutOfBoundsException. A null item returns before the list is read.
     */
    public final void addShortcutChild(ThemeElement item) {
        if (item != null) {
            ThemeElement last = (ThemeElement) shortcuts.get(-1 + shortcuts.size());
            last.addChild(item);
        }
    }

    /**
     * No method here appends to wallpapers, so the parent wallpaper must be added to the list
     * directly before this call, otherwise get(-1) throws.
     */
    public final void addWallpaperChild(ThemeElement item) {
        if (item != null) {
            ThemeElement last = (ThemeElement) wallpapers.get(-1 + wallpapers.size());
            last.addChild(item);
        }
    }

    public final void addClock(ThemeElement item) {
        if (item != null) {
            clocks.add(item);
        }
    }

    public final void addClockChild(ThemeElement item) {
        if (item != null) {
            ThemeElement last = (ThemeElement) clocks.get(-1 + clocks.size());
            last.addChild(item);
        }
    }

    /**
     * Goes two levels down: the last child of the last clock receives the item, so both a clock
     * and at least one child of it must exist, otherwise get(-1) throws.
     */
    public final void addClockGrandchild(ThemeElement item) {
        if (item != null) {
            ThemeElement last = (ThemeElement) clocks.get(-1 + clocks.size());
            ThemeElement lastChild = (ThemeElement) last.children.get(-1 + last.children.size());
            lastChild.children.add(item);
        }
    }

    /**
     * Matches a clock by id but returns that clock's last child, not a child carrying the id; an
     * unmatched id gives null, and a matched clock with no children throws.
     */
    public final ThemeElement findClockChild(int id) {
        if (clocks != null) {
            int size = clocks.size();
            for (int i = 0; i < size; i++) {
                ThemeElement cur = (ThemeElement) clocks.get(i);
                if (cur.id == id) {
                    return (ThemeElement) cur.children.get(-1 + cur.children.size());
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Linear scan returning the first clock with the id, or null.
     */
    public final ThemeElement findClock(int id) {
        if (clocks != null) {
            int size = clocks.size();
            for (int i = 0; i < size; i++) {
                ThemeElement cur = (ThemeElement) clocks.get(i);
                if (cur.id == id) {
                    return (ThemeElement) clocks.get(i);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Linear scan returning the first decoration with the id, or null.
     */
    public final ThemeElement findDecoration(int id) {
        if (decorations != null) {
            int size = decorations.size();
            for (int i = 0; i < size; i++) {
                ThemeElement cur = (ThemeElement) decorations.get(i);
                if (cur.id == id) {
                    return (ThemeElement) decorations.get(i);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the first hit in a fixed order; for example, if an icon and a shortcut both have id
     * 5, the icon is returned and the shortcut is never reached.
     */
    public final ThemeElement findItem(int id) {
        ThemeElement item = null;
        if (icons != null) {
            int iconSize = icons.size();
            for (int i = 0; i < iconSize; i++) {
                ThemeElement cur = (ThemeElement) icons.get(i);
                if (cur.id == id) {
                    item = (ThemeElement) icons.get(i);
                    break;
                }
            }
        }
        // Each later group is searched only when every earlier one missed, ending with wallpapers;
        // null means no group had the id.
        if (item == null) {
            item = findWidget(id);
            if (item == null) {
                item = findShortcut(id);
                if (item == null) {
                    item = findClock(id);
                    if (item == null) {
                        item = findWallpaper(id);
                    }
                }
            }
        }

        return item;
    }

    /**
     * Returns the id of the last clock appended, or 1 when there are no clocks, so an empty list
     * and a last clock with id 1 give the same answer.
     */
    public final int getLastClockId() {
        int id = 1;
        if (clocks.size() > 0) {
            ThemeElement themeItem = (ThemeElement) clocks.get(clocks.size() - 1);
            return themeItem.id;
        }
        return id;
    }

    /**
     * Linear scan returning the first shortcut with the id, or null.
     */
    public final ThemeElement findShortcut(int id) {
        if (shortcuts != null) {
            int size = shortcuts.size();
            for (int i = 0; i < size; i++) {
                ThemeElement cur = (ThemeElement) shortcuts.get(i);
                if (cur.id == id) {
                    return (ThemeElement) shortcuts.get(i);
                }
            }

            return null;
        }
        return null;
    }

    /**
     * Linear scan returning the first wallpaper with the id, or null.
     */
    public final ThemeElement findWallpaper(int id) {
        if (wallpapers != null) {
            int size = wallpapers.size();
            for (int i = 0; i < size; i++) {
                ThemeElement cur = (ThemeElement) wallpapers.get(i);
                if (cur.id == id) {
                    return (ThemeElement) wallpapers.get(i);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Linear scan over elements returning the first widget with the id, or null.
     */
    public final ThemeElement findWidget(int id) {
        if (elements != null) {
            int size = elements.size();
            for (int i = 0; i < size; i++) {
                ThemeElement cur = (ThemeElement) elements.get(i);
                if (cur.id == id) {
                    return (ThemeElement) elements.get(i);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Recycles bitmaps group by group and then wipes the model, so afterwards every find method
     * returns null until the lists are refilled. A bitmap shared with another ThemeElement
     * (copyFrom copies the reference) is recycled for that holder too, and each field set to null
     * here only clears this holder's reference.
     */
    public final void recycleBitmaps() {
        for (Iterator iconIterator = icons.iterator(); iconIterator.hasNext();) {
            ThemeElement icon = (ThemeElement) iconIterator.next();
            if (icon.bitmap != null) {
                icon.bitmap.recycle();
                icon.bitmap = null;
            }
        }
        // Wallpapers get one level of children recycled and cleared; their children list is
        // null-checked, unlike shortcuts and clocks below.
        for (Iterator wallpaperIterator = wallpapers.iterator(); wallpaperIterator.hasNext();) {
            ThemeElement wallpaper = (ThemeElement) wallpaperIterator.next();
            if (wallpaper.bitmap != null) {
                wallpaper.bitmap.recycle();
                wallpaper.bitmap = null;
            }
            if (wallpaper.children != null && wallpaper.children.size() > 0) {
                for (Iterator childIterator = wallpaper.children.iterator(); childIterator.hasNext();) {
                    ThemeElement child = (ThemeElement) childIterator.next();
                    if (child.bitmap != null) {
                        child.bitmap.recycle();
                        child.bitmap = null;
                    }
                }
                wallpaper.children.clear();
            }
        }
        for (Iterator elementIterator = elements.iterator(); elementIterator.hasNext();) {
            ThemeElement element = (ThemeElement) elementIterator.next();
            if (element.bitmap != null) {
                element.bitmap.recycle();
                element.bitmap = null;
            }
        }
        // Shortcut children are iterated without a null check, relying on ThemeElement's
        // constructor always creating the list.
        for (Iterator shortcutIterator = shortcuts.iterator(); shortcutIterator.hasNext();) {
            ThemeElement shortcut = (ThemeElement) shortcutIterator.next();
            if (shortcut.bitmap != null) {
                shortcut.bitmap.recycle();
                shortcut.bitmap = null;
            }
            for (Iterator childIterator = shortcut.children.iterator(); childIterator.hasNext();) {
                ThemeElement child = (ThemeElement) childIterator.next();
                if (child.bitmap != null) {
                    child.bitmap.recycle();
                    child.bitmap = null;
                }
            }
            shortcut.children.clear();
        }
        // For clocks, only children and grandchildren have their bitmaps recycled; the clock's own
        // bitmap field is left as it is, and grandchild lists become unreachable once
        // clock.children is cleared.
        for (Iterator clockIterator = clocks.iterator(); clockIterator.hasNext();) {
            ThemeElement clock = (ThemeElement) clockIterator.next();
            for (Iterator childIterator = clock.children.iterator(); childIterator.hasNext();) {
                ThemeElement child = (ThemeElement) childIterator.next();
                if (child.bitmap != null) {
                    child.bitmap.recycle();
                    child.bitmap = null;
                }
                if (child.children.size() > 0) {
                    for (Iterator grandchildIterator = child.children.iterator(); grandchildIterator.hasNext();) {
                        ThemeElement grandchild = (ThemeElement) grandchildIterator.next();
                        if (grandchild.bitmap != null) {
                            grandchild.bitmap.recycle();
                            grandchild.bitmap = null;
                        }
                    }
                }
            }
            clock.children.clear();
        }
        for (Iterator decorationIterator = decorations.iterator(); decorationIterator.hasNext();) {
            ThemeElement decoration = (ThemeElement) decorationIterator.next();
            if (decoration.bitmap != null) {
                decoration.bitmap.recycle();
                decoration.bitmap = null;
            }
        }

        // Emptied only after all bitmap passes above, which walk these same lists.
        icons.clear();
        elements.clear();
        shortcuts.clear();
        clocks.clear();
        wallpapers.clear();
        decorations.clear();

        // Strings reset to empty rather than null; the numeric grid and size fields go back to 0.
        themeName = "";
        author = "";
        width = 0;
        height = 0;
        columns = 0;
        description = "";
        previewPath = "";
        rows = 0;
    }
}
