/*
 * Describes one theme part: grid position, rotation, z-order, colours, alpha, animation and text
 * settings, an optional intent and bitmap, and a list of child elements that form trees such as a
 * clock with hour, minute, digit and am/pm parts. Static helpers search a list by id or tag and
 * compute the largest bitmap size in a list, while the instance getters look up a direct child
 * under fixed tag names. copyFrom rebuilds the child tree as new objects but shares the bitmap and
 * intent references.
 */
package com.vivo.launcher.scene.theme.data;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Iterator;

public final class ThemeElement {

    /**
     * Digit child tags indexed 0 to 9; getNumber(3) looks up the child tagged number3.
     */
    public static String[] numberNames = {
            "number0",
            "number1",
            "number2",
            "number3",
            "number4",
            "number5",
            "number6",
            "number7",
            "number8",
            "number9",
    };
    public int alpha;
    public float angle;
    public int cellX;
    public int cellY;
    public ArrayList children;
    public int color;
    public int fixed;
    public int id;
    public Intent intent;
    public int loop;
    public int max;
    public int parent;
    /**
     * textsize and textSize are separate fields, both copied by copyFrom; they are not kept in
     * sync.
     */
    public int textsize;
    public int interval;
    public int visibility;

    public int textSize;
    public int textColor;

    public int zIndex;

    public String tag;

    public String displayName;
    public String resourceName;

    public Bitmap bitmap = null;

    public ThemeElement() {
        this.intent = null;
        this.cellX = 0;
        this.cellY = 0;
        this.zIndex = 0;

        this.angle = 0.0f;

        this.tag = null;
        this.id = 0;

        // New elements start visible as 1, alpha 100, colour black and every position, size and
        // flag at 0.
        this.visibility = 1;

        this.textSize = 0;
        this.textColor = 0;
        this.color = Color.BLACK;

        this.alpha = 100;
        this.loop = 0;
        this.fixed = 0;

        this.max = 0;
        this.parent = 0;
        this.textsize = 0;
        this.interval = 0;

        bitmap = null;

        // children is always non-null after construction, which ThemeData.recycleBitmaps and
        // copyFrom rely on when they iterate it without a null check.
        children = new ArrayList();
        children.clear();
    }

    /**
     * Null items are dropped, so children added through this method are never null.
     */
    public final void addChild(ThemeElement item) {
        if (item != null) {
            children.add(item);
        }
    }

    /**
     * A null or empty list gives null; null entries are skipped and the first element whose id
     * matches wins.
     */
    public final static ThemeElement findById(ArrayList arrayList, int id) {
        if (arrayList == null) {
            return null;
        }

        int count = arrayList.size();
        if (count <= 0) {
            return null;
        }

        for (int i = 0; i < count; i++) {
            ThemeElement element = (ThemeElement) arrayList.get(i);
            if (element == null) {
                continue;
            }
            if (element.id == id) {
                return element;
            }
        }

        return null;
    }

    /**
     * A null list, or a null or empty tag, gives null; matching is exact and case-sensitive, and
     * entries with a null tag are skipped.
     */
    public final static ThemeElement findByTag(ArrayList arrayList, String tag) {
        if (arrayList == null) {
            return null;
        }
        if (tag == null || tag.length() <= 0) {
            return null;
        }

        int count = arrayList.size();
        if (count <= 0) {
            return null;
        }

        for (int i = 0; i < count; i++) {
            ThemeElement element = (ThemeElement) arrayList.get(i);
            if (element == null) {
                continue;
            }
            if (element.tag == null) {
                continue;
            }
            if (element.tag.equals(tag)) {
                return element;
            }
        }

        return null;
    }

    /**
     * Width and height maxima are taken independently, so the result may match no single bitmap:
     * bitmaps of 40x10 and 20x30 give 40x30. A null list or a list without bitmaps gives 0x0.
     */
    public final static ElementSize computeMaxSize(ArrayList arrayList) {
        ElementSize maxSize = new ElementSize();

        if (arrayList != null) {
            int count = arrayList.size();
            int maxWidth = 0;
            int maxHeight = 0;
            for (int i = 0; i < count; i++) {
                ThemeElement element = (ThemeElement) arrayList.get(i);
                if (element == null) {
                    continue;
                }
                if (element.bitmap == null) {
                    continue;
                }
                if (element.bitmap.getWidth() > maxWidth) {
                    maxWidth = element.bitmap.getWidth();
                }
                if (element.bitmap.getHeight() > maxHeight) {
                    maxHeight = element.bitmap.getHeight();
                }
            }
            maxSize.width = maxWidth;
            maxSize.height = maxHeight;
        }

        return maxSize;
    }

    /**
     * Any non-null tag counts, including an empty one, except the two text tags songnametext and
     * artisttext.
     */
    public final static boolean isIconTag(String tag) {
        if (tag == null) {
            return false;
        }
        if (tag.equals("songnametext") || tag.equals("artisttext")) {
            return false;
        }
        return true;
    }

    /**
     * Searches direct children only, returning the first whose tag equals the argument;
     * grandchildren are never examined.
     */
    public final ThemeElement findChild(String tag) {
        if (tag == null || children == null || children.size() <= 0){
            return null;
        }

        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            ThemeElement item = (ThemeElement) iterator.next();
            if (item.tag == null) {
                continue;
            }

            if (item.tag.equals(tag)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Scalar fields and the bitmap, intent and tag references are copied as they are, so both
     * objects share one Bitmap and recycling it through either affects the other. Children are
     * rebuilt recursively as new ThemeElement objects, and a null argument throws.
     */
    public final void copyFrom(ThemeElement object) {
        this.bitmap = object.bitmap;
        this.cellX = object.cellX;
        this.cellY = object.cellY;
        this.id = object.id;
        this.visibility = object.visibility;
        this.tag = object.tag;
        this.alpha = object.alpha;
        this.intent = object.intent;
        this.resourceName = object.resourceName;
        this.displayName = object.displayName;
        this.angle = object.angle;
        this.color = object.color;
        this.textSize = object.textSize;
        this.zIndex = object.zIndex;
        this.textColor = object.textColor;
        this.loop = object.loop;
        this.fixed = object.fixed;
        this.max = object.max;
        this.parent = object.parent;
        this.textsize = object.textsize;
        this.interval = object.interval;

        // Existing children are dropped first, so the result mirrors the source's tree instead of
        // adding to the old one.
        this.children.clear();
        for (Iterator iterator = object.children.iterator(); iterator.hasNext();) {
            ThemeElement item = (ThemeElement) iterator.next();
            ThemeElement newItem = new ThemeElement();
            newItem.copyFrom(item);
            this.children.add(newItem);
        }
    }

    public final ThemeElement getAm() {
        return findChild("am");
    }

    public final ThemeElement getAmChs() {
        return findChild("am_chs");
    }

    /**
     * getBackground and getBackgroundItem look up the same tag and return the same child.
     */
    public final ThemeElement getBackground() {
        return findChild("background");
    }

    public final ThemeElement getBackgroundItem() {
        return findChild("background");
    }

    public final ThemeElement getDot() {
        return findChild("dot");
    }

    public final ThemeElement getHour() {
        return findChild("hour");
    }

    public final ThemeElement getLockPreview() {
        return findChild("lockpreview");
    }

    public final ThemeElement getMinute() {
        return findChild("minute");
    }

    /**
     * An out-of-range index, such as -1 or 10, gives null instead of throwing.
     */
    public final ThemeElement getNumber(int index) {
        String tag;
        if (index >= 0 && index < numberNames.length) {
            tag = numberNames[index];
            return findChild(tag);
        }
        return null;
    }

    public final ThemeElement getPm() {
        return findChild("pm");
    }

    public final ThemeElement getPmChs() {
        return findChild("pm_chs");
    }
}
