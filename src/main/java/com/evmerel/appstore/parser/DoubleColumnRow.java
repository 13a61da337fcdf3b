/*
 * Pairs two items for one list row; the constructor stores whatever it receives, nulls included.
 */
package com.evmerel.appstore.parser;

// 单行显示的两个Item
public final class DoubleColumnRow {
	
	// 第一个Item
	private AppItem first;
	// 第二个Item
	private AppItem second;
	
	public DoubleColumnRow(AppItem f, AppItem s) {
		first = f;
		second = s;
	}
	
	// 返回第一个Item
	public final AppItem getFirst() {
		return first;
	}

	// 返回第二个Item
	public final AppItem getSecond() {
		return second;
	}
}
