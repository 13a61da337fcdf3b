/*
 * Caches a search-history row's two text views: the entry text and the clear-history label.
 */
package com.evmerel.appstore.adapter;

import android.widget.TextView;

final class SearchHistoryViewHolder {
	TextView contentView;
	TextView clearView;
}
