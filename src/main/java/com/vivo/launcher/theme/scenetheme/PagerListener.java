/*
 * Three no-argument callbacks that a listener implements for hide, refresh and show events.
 */
package com.vivo.launcher.theme.scenetheme;

public interface PagerListener {

	public abstract void onHide();

	public abstract void onRefresh();

	public abstract void onShow();
}
