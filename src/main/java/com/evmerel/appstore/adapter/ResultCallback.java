package com.evmerel.appstore.adapter;

import com.evmerel.appstore.parser.CategoryItem;

/**
 * Single-method callback that delivers one CategoryItem result.
 */
public interface ResultCallback {
    void onResult(CategoryItem categoryItem);
}
