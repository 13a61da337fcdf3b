/*
 * Orders DesktopItemInfo entries by getSize, smallest first; equal sizes compare as 0, so a stable
 * sort keeps their input order.
 */
package com.vivo.launcher.theme.scenetheme;

import java.util.Comparator;

final class SortKeyComparator implements Comparator{
	
	SortKeyComparator()
	{
		super();
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		DesktopItemInfo left = (DesktopItemInfo)lhs;
		DesktopItemInfo right = (DesktopItemInfo)rhs;
		// Explicit comparisons avoid the overflow that subtracting sizes could cause.
		if(left.getSize() > right.getSize())
			return 1;
		return left.getSize() < right.getSize() ? -1 : 0;
	}
}
