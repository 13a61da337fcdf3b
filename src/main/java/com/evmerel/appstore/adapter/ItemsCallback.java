/*
 * Empty marker interface; DoubleColumnListViewAdapter keeps one as its callback.
 */
package com.evmerel.appstore.adapter;

public interface ItemsCallback
{
}
