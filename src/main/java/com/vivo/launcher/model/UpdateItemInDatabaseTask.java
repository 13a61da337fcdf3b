/*
 * Writes values to an item's URI, then checks that the item is the exact object stored in
 * LauncherModel.itemsById under its id, and throws if not, logging the throwable captured by the
 * caller. After that it files the item by container: containers -100, -101 and -111 go to
 * appItems, containers -102 and -1 go to shortcutItems, and any other container leaves appItems
 * without joining either list.
 */
package com.vivo.launcher.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.vivo.launcher.spirit.ItemInfo;

final class UpdateItemInDatabaseTask implements Runnable {
	private final ContentResolver resolver;
	private final ContentValues values;
	private final Uri uri;
	private final long id;
	private final ItemInfo item;
	/**
	 * Captured where the update was requested; it is only logged, giving that stack when a check
	 * fails.
	 */
	private final Throwable throwable;
	private final String callerName;

	UpdateItemInDatabaseTask(ContentResolver resolver, Uri uri,
			ContentValues values, long id,
			ItemInfo itemInfo, Throwable th, String callerName) {
		this.resolver = resolver;
		this.uri = uri;
		this.values = values;
		this.id = id;
		this.item = itemInfo;
		this.throwable = th;
		this.callerName = callerName;
	}

	public final void run() {
		// The update happens before the checks, so the row is written even when the task then
		// throws.
		resolver.update(uri, values, null, null);
		ItemInfo modelItem;
		modelItem = (ItemInfo) LauncherModel.itemsById.get(this.id);
		
		if (modelItem == null) {
			Log.d("vivoLauncher.Model", "throwable:", throwable);
			String str = "updateItemInDatabaseHelper update item "
					+ (this.item != null ? this.item.toString() : "null")
					+ ", but can not get info from items map, the item maybe have been deleted";
			throw new RuntimeException(str);
		}
		
		// Compared by identity, so an equal but separate copy still fails.
		if (this.item != modelItem) {
			Log.e("vivoLauncher.Model", "throwable:", throwable);
			String str = "item: "
					+ (item != null ? item.toString() : "null")
					+ "modelItem: "
					+ (modelItem != null ? modelItem
							.toString() : " null")
					+ "Error: ItemInfo passed to "
					+ callerName
					+ " doesn't match original";
			throw new RuntimeException(str);
		}

		if ((this.item.container != -100L) && (this.item.container != -101L) && (this.item.container != -111L)) {
			// For example, container -102 leaves appItems and joins shortcutItems, while a
			// container such as 57 only leaves appItems.
			if ((this.item.container != -102L) && (this.item.container != -1L)) {
				LauncherModel.appItems.remove(this.item);
			} else {
				LauncherModel.appItems.remove(this.item);
				// The contains check keeps one entry per item, and resetPosition runs only when
				// the item first joins the list.
				if (!LauncherModel.shortcutItems.contains(this.item)) {
					this.item.resetPosition();
					LauncherModel.shortcutItems.add(this.item);
				}
			}
		}
		else if (!LauncherModel.appItems.contains(this.item)) {
			LauncherModel.shortcutItems.remove(this.item);
			LauncherModel.appItems.add(this.item);
		}

	}
}
