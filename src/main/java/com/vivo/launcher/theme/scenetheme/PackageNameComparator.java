package com.vivo.launcher.theme.scenetheme;

import java.util.Comparator;

final class PackageNameComparator implements Comparator{
	
	PackageNameComparator()
	{
		super();
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		DesktopItemInfo desktopiteminfo = (DesktopItemInfo)obj;
		DesktopItemInfo desktopiteminfo1 = (DesktopItemInfo)obj1;
		// Orders items by their component's package name through LocalDesktopViewPager.collator.
		// Elements of any other type throw ClassCastException.
		return LocalDesktopViewPager.collator.compare(desktopiteminfo.getComponentName().getPackageName(), desktopiteminfo1.getComponentName().getPackageName());
	}
}
