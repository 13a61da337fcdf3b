package com.vivo.launcher.theme.scenetheme;

import java.util.Comparator;

final class SortKeyComparator implements Comparator{
	
	SortKeyComparator()
	{
		super();
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		DesktopItemInfo desktopiteminfo = (DesktopItemInfo)obj;
		DesktopItemInfo desktopiteminfo1 = (DesktopItemInfo)obj1;
		// Orders by getSize ascending, and equal sizes compare as 0. Explicit comparisons avoid
		// the overflow a subtraction could cause.
		if(desktopiteminfo.getSize() > desktopiteminfo1.getSize())
			return 1;
		return desktopiteminfo.getSize() < desktopiteminfo1.getSize() ? -1 : 0;
	}
}
