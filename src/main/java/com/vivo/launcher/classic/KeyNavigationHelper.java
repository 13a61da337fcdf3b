/*
 * Moves keyboard focus between folder icons on the workspace screens for the D-pad, Home/End and
 * Page keys. handleKeyEvent climbs from the focused view to its cell container, layout and
 * workspace. Each key then picks a target with one of three searches over the container's children
 * sorted in row-major cell order: step to the next folder icon, scan from either end, or find the
 * nearest icon above or below. Views that are not UserFolderIcon are skipped. When a neighbouring
 * screen has no folder icon, the workspace scrolls to that screen instead.
 */
package com.vivo.launcher.classic;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.launcher.spirit.UserFolderIcon;

import java.util.ArrayList;
import java.util.Collections;

public final class KeyNavigationHelper {
    /**
     * The start index is exclusive. Passing -1 with step 1 yields the first folder icon, and
     * passing the child count with step -1 yields the last. The column count comes from
     * paramCellLayout even when paramViewGroup holds another screen's children.
     */
    private static View findAdjacentFolderIcon(CellLayout paramCellLayout, ViewGroup paramViewGroup, int paramInt1, int paramInt2) {
        ArrayList localArrayList = getSortedChildren(paramCellLayout, paramViewGroup);
        return scanFolderIcons(localArrayList, paramInt1, paramInt2);
    }

    /**
     * Because the order is row-major, stepping left from the first cell of a row reaches the last
     * folder icon of the row above.
     */
    private static View findFolderIconFrom(CellLayout paramCellLayout, ViewGroup paramViewGroup, View paramView, int paramInt) {
        ArrayList localArrayList = getSortedChildren(paramCellLayout, paramViewGroup);
        int i = localArrayList.indexOf(paramView);
        return scanFolderIcons(localArrayList, i, paramInt);
    }

    // Steps from the given index in the given direction until a folder icon is found.
    private static View scanFolderIcons(ArrayList paramArrayList, int paramInt1, int paramInt2) {
        int i = paramArrayList.size();
        View localView;
        do {
            // The index moves before it is checked, so the start position itself is never
            // returned. An empty list, or running off either end, returns null.
            paramInt1 += paramInt2;
            if ((paramInt1 < 0) || (paramInt1 >= i)) return null;
            localView = (View) paramArrayList.get(paramInt1);
        } while (!(localView instanceof UserFolderIcon));
        return localView;
    }

    // Finds the closest folder icon in a row above (paramInt < 0) or below the given view.
    private static View findNearestFolderIcon(CellLayout paramCellLayout, ViewGroup paramViewGroup, View paramView, int paramInt) {
        ArrayList localArrayList = getSortedChildren(paramCellLayout, paramViewGroup);
        CellLayout.LayoutParams localLayoutParams = (CellLayout.LayoutParams) paramView.getLayoutParams();
        int i = paramCellLayout.getCountY();
        // j is the adjacent row and only guards the grid edge: pressing up on row 0 returns null
        // at once. The search below accepts any row strictly above or below, not only j.
        int j = localLayoutParams.cellY + paramInt;
        if ((j < 0) || (j >= i)) return null;
        int nearestIndex = -1;
        float nearestDistance = Float.MAX_VALUE;
        // The walk starts at the view itself, which is never picked because its own row fails the
        // strictly above or below test.
        int m = localArrayList.indexOf(paramView);
        int n;
        if (paramInt < 0) n = -1;
        else n = localArrayList.size();
        while (m != n) {
            View localView1 = (View) localArrayList.get(m);
            CellLayout.LayoutParams localLayoutParams2 = (CellLayout.LayoutParams) localView1.getLayoutParams();
            boolean bool;
            if (paramInt < 0) bool = localLayoutParams2.cellY < localLayoutParams.cellY;
            else bool = localLayoutParams2.cellY > localLayoutParams.cellY;
            if (bool && (localView1 instanceof UserFolderIcon)) {
                // Distance is Euclidean in cells.
                float distance = (float) Math.sqrt(Math.pow(localLayoutParams2.cellX - localLayoutParams.cellX, 2.0D) + Math.pow(localLayoutParams2.cellY - localLayoutParams.cellY, 2.0D));
                // Ties keep the first icon found. With 4 columns and the view at (2,3), walking up
                // reaches (0,2) at index 8 before (2,1) at index 6; both are 2 cells away, so
                // (0,2) wins.
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearestIndex = m;
                }
            }
            // m moves toward n: upward it counts down to -1, downward it counts up to the list
            // size.
            if (m <= n) {
                m++;
            } else {
                m--;
            }
        }
        if (nearestIndex >= 0) return (View) localArrayList.get(nearestIndex);
        return null;
    }

    /**
     * Callers pass only an index already checked against the screen count.
     */
    private static CellLayoutChildren getCellContainerAt(ViewGroup paramViewGroup, int paramInt) {
        // Assumes each workspace child holds its CellLayoutChildren as child 0.
        return (CellLayoutChildren) ((ViewGroup) paramViewGroup.getChildAt(paramInt)).getChildAt(0);
    }

    /**
     * Returns a sorted copy, so the container's own child order is not changed. With 4 columns,
     * the view at (1,2) gets key 9.
     */
    private static ArrayList getSortedChildren(CellLayout paramCellLayout, ViewGroup paramViewGroup) {
        int i = paramCellLayout.getCountX();
        int j = paramViewGroup.getChildCount();
        ArrayList localArrayList = new ArrayList();
        for (int k = 0; k < j; k++) localArrayList.add(paramViewGroup.getChildAt(k));
        Collections.sort(localArrayList, new CellPositionComparator(i));
        return localArrayList;
    }

    /**
     * Returning true consumes the key. False is returned for unhandled keys, for key-up of the up
     * and down keys, and when up or down finds no target, so the default focus search can handle
     * those cases.
     */
    static boolean handleKeyEvent(View paramView, int paramInt, KeyEvent paramKeyEvent) {
        // Requires the parent chain CellLayoutChildren, CellLayout, Workspace; any other layout throws
        // ClassCastException.
        CellLayoutChildren localCellLayoutChildren = (CellLayoutChildren) paramView.getParent();
        CellLayout localCellLayout = (CellLayout) localCellLayoutChildren.getParent();
        Workspace localWorkspace = (Workspace) localCellLayout.getParent();
        localWorkspace.getParent();
        // screenIndex and screenCount bound the moves to the previous and next screens.
        int screenIndex = localWorkspace.indexOfChild(localCellLayout);
        int screenCount = localWorkspace.getChildCount();
        int action;
        View localView1;
        View localView2;
        switch (paramInt) {
            default:
                return false;
            case KeyEvent.KEYCODE_MOVE_HOME:
                action = paramKeyEvent.getAction();
                // Focus moves on key down and on repeats, while
                // the up event is only consumed.
                if (action != KeyEvent.ACTION_UP) {
                    // Start -1 with step 1 focuses the first folder icon on this screen.
                    localView1 = findAdjacentFolderIcon(localCellLayout, localCellLayoutChildren, -1, 1);
                    if (localView1 != null) localView1.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_MOVE_END:
                action = paramKeyEvent.getAction();
                if (action != KeyEvent.ACTION_UP) {
                    int i6 = localCellLayoutChildren.getChildCount();
                    // Starting past the last child and stepping back focuses the last folder icon.
                    localView1 = findAdjacentFolderIcon(localCellLayout, localCellLayoutChildren, i6, -1);
                    if (localView1 != null) localView1.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                action = paramKeyEvent.getAction();
                if (action != KeyEvent.ACTION_UP) {
                    localView2 = findNearestFolderIcon(localCellLayout, localCellLayoutChildren, paramView, -1);
                    if (localView2 != null)
                        localView2.requestFocus();
                    else
                        return false;
                } else {
                    // Unlike the other keys, key-up is not consumed here.
                    return false;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                action = paramKeyEvent.getAction();
                if (action != KeyEvent.ACTION_UP) {
                    localView2 = findNearestFolderIcon(localCellLayout, localCellLayoutChildren, paramView, 1);
                    if (localView2 != null)
                        localView2.requestFocus();
                    else
                        return false;
                } else {
                    return false;
                }
                break;
            case KeyEvent.KEYCODE_PAGE_UP:
                action = paramKeyEvent.getAction();
                // Page up goes to the previous screen's first folder icon, or scrolls there when
                // it has none. On the first screen it focuses the first icon of the current
                // screen.
                if (action != KeyEvent.ACTION_UP) if (screenIndex > 0) {
                    CellLayoutChildren previousScreenChildren = getCellContainerAt(localWorkspace, screenIndex - 1);
                    localView1 = findAdjacentFolderIcon(localCellLayout, previousScreenChildren, -1, 1);
                    if (localView1 != null)
                        localView1.requestFocus();
                    else
                        localWorkspace.scrollToScreen(screenIndex - 1);
                } else {
                    localView1 = findAdjacentFolderIcon(localCellLayout, localCellLayoutChildren, -1, 1);
                    if (localView1 != null) localView1.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                action = paramKeyEvent.getAction();
                // Page down also takes the next screen's first folder icon, not its last. On the
                // last screen it focuses the last icon of the current screen.
                if (action != KeyEvent.ACTION_UP) if (screenIndex < screenCount - 1) {
                    CellLayoutChildren nextScreenChildren = getCellContainerAt(localWorkspace, screenIndex + 1);
                    localView1 = findAdjacentFolderIcon(localCellLayout, nextScreenChildren, -1, 1);
                    if (localView1 != null)
                        localView1.requestFocus();
                    else
                        localWorkspace.scrollToScreen(screenIndex + 1);
                } else {
                    int i5 = localCellLayoutChildren.getChildCount();
                    localView1 = findAdjacentFolderIcon(localCellLayout, localCellLayoutChildren, i5, -1);
                    if (localView1 != null) localView1.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                action = paramKeyEvent.getAction();
                if (action != KeyEvent.ACTION_UP) {
                    View localView3 = findFolderIconFrom(localCellLayout, localCellLayoutChildren, paramView, -1);
                    if (localView3 != null) {
                        localView3.requestFocus();
                    } else if (screenIndex > 0) {
                        CellLayoutChildren previousScreenChildren = getCellContainerAt(localWorkspace, screenIndex - 1);
                        int i4 = previousScreenChildren.getChildCount();
                        View localView4 = findAdjacentFolderIcon(localCellLayout, previousScreenChildren, i4, -1);
                        if (localView4 != null)
                            localView4.requestFocus();
                        else localWorkspace.scrollToScreen(screenIndex - 1);
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                action = paramKeyEvent.getAction();
                if (action != KeyEvent.ACTION_UP) {
                    View localView5 = findFolderIconFrom(localCellLayout, localCellLayoutChildren, paramView, 1);
                    if (localView5 != null) {
                        localView5.requestFocus();
                    } else if (screenIndex < screenCount - 1) {
                        CellLayoutChildren nextScreenChildren = getCellContainerAt(localWorkspace, screenIndex + 1);
                        View localView6 = findAdjacentFolderIcon(localCellLayout, nextScreenChildren, -1, 1);
                        if (localView6 != null)
                            localView6.requestFocus();
                        else
                            localWorkspace.scrollToScreen(screenIndex + 1);
                    }
                }
                return true;
        }
        // Only the up and down cases reach this point, after focus has moved.
        return true;
    }
}
