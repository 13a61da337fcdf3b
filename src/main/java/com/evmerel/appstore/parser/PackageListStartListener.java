/*
 * Reads paging attributes when PackageList opens and starts a new result list.
 */
package com.evmerel.appstore.parser;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class PackageListStartListener implements StartElementListener {
	
    final NewAppListSaxParser owner;

    PackageListStartListener(NewAppListSaxParser parser) {
    	owner = parser;
    }
    
	@Override
	public final void start(Attributes attr) {
        // 获取 "PackageList" 标签中的翻页信息（最大页数、当前页数）
        String maxPage = attr.getValue("maxpage");
        String pageIndex = attr.getValue("PageNo");
        attr.getValue("pageSize");
        attr.getValue("TotalCount");
        Integer page = null;
        try {
        	// A missing or non-numeric PageNo leaves pageIndex at its earlier value.
        	page = Integer.valueOf(pageIndex);
        	owner.pageIndex = page.intValue();
        } catch (NumberFormatException e) {
    		e.printStackTrace();
        }
        // The raw strings are compared: maxpage 5 with PageNo 5 gives 1 and PageNo 3 gives 0,
        // while "05" against "5" gives 0.
        if (maxPage != null && maxPage.equals(pageIndex)) {
        	owner.loadComplete = 1;
        } else {
        	owner.loadComplete = 0;
        }
    	owner.apps = new ArrayList();
	}

}
