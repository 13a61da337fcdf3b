/*
 * Applies an adapter's last loaded page on the handler's thread by appending it, reporting its
 * size and refreshing the footer, the same steps handleLoadMessage takes when no animation is
 * running.
 */
package com.evmerel.appstore.adapter;

final class LoadedItemsRunnable implements Runnable{
    final AppListAdapter owner;
    
    LoadedItemsRunnable(AppListAdapter adapter) {
      owner = adapter;
    }
    
	@Override
	public final void run() {
		 owner.appendItems(owner.items);
		 if (owner.countListener != null) {
			owner.countListener.onCountChanged(owner.items.size());
		 }
		 if (owner.listView != null) {
			owner.listView.updateFooter();
		 }
	}
}
