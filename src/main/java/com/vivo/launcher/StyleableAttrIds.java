package com.vivo.launcher;

/**
 * The attribute arrays that views and parsers pass to obtainStyledAttributes. Each is declared in
 * res/values/attrs.xml; a caller's index is the attribute's place in its declare-styleable.
 */
public final class StyleableAttrIds {
    /** TabMenuHost: 0 handle, 1 content (child ids). */
    public static final int[] attrIdsV = R.styleable.TabMenuHost;
    /** ItemIcon: 0 titleColor, 1 titleShadow. */
    public static final int[] attrIdsN = R.styleable.ItemIcon;
    /** MiniGrid: 0 adjustItemWidth … 7 maxCount. */
    public static final int[] attrIdsO = R.styleable.MiniGrid;
    /** Read from an activity's theme; 3 titleBarHidden. */
    public static final int[] vivoActivityAttrs = R.styleable.VivoActivity;
    /** VivoTitleView: 4 title. */
    public static final int[] titleViewAttrs = R.styleable.VivoTitleView;
    /** The elements of the preconfig XML. */
    public static final int[] preconfigAttrs = R.styleable.Preconfig;

    private StyleableAttrIds() {
    }
}
