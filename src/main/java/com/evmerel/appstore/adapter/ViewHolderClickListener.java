/*
 * Passes the CategoryItem from a tapped view's tag to the adapter's itemListener, and does nothing
 * while that listener is null.
 */
package com.evmerel.appstore.adapter;

import android.view.View;

import com.evmerel.appstore.parser.CategoryItem;

final class ViewHolderClickListener implements View.OnClickListener {
	final CategoryListAdapter holder;
	
	ViewHolderClickListener(CategoryListAdapter holder){
		this.holder = holder;
	}

	public final void onClick(View v) {
		CategoryItem item = (CategoryItem) v.getTag();
		if(holder.itemListener != null){
			holder.itemListener.onResult(item);
		}
	}
}
