/*
 * Orders DesktopItemInfo entries by the package name of their component, compared with the shared
 * LocalDesktopViewPager.collator.
 */
package com.vivo.launcher.theme.scenetheme;

import java.util.Comparator;

final class PackageNameComparator implements Comparator{
	
	PackageNameComparator()
	{
		super();
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		DesktopItemInfo left = (DesktopItemInfo)lhs;
		DesktopItemInfo right = (DesktopItemInfo)rhs;
		return LocalDesktopViewPager.collator.compare(left.getComponentName().getPackageName(), right.getComponentName().getPackageName());
	}
}
