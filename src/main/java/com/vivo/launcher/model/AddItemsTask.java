/*
 * Writes a slice of shortcut items to the model, calling LauncherModel.addOrMoveItem for each with
 * the container, screen and cell the item already holds.
 */
package com.vivo.launcher.model;

import android.content.ContentValues;
import android.content.Context;

import com.vivo.launcher.spirit.ShortcutInfo;

import java.util.ArrayList;

final class AddItemsTask implements Runnable {
	private final int end;
	private final Context context;
	private final ArrayList items;
	private final int start;

	AddItemsTask(int start, int end, ArrayList items,
			Context context) {
		this.start = start;
		this.end = end;
		this.items = items;
		this.context = context;
	}

	public final void run() {
		new ContentValues();
		int i = this.start;
		// Both bounds are inclusive, so start 0 and end 2 handle three items, and end must be
		// below the list size.
		while (i <= this.end) {
			ShortcutInfo item = (ShortcutInfo) this.items.get(i);
			LauncherModel.addOrMoveItem(this.context, item,
					item.container, item.screen,
					item.cellX, item.cellY);
			i++;
		}
	}
}
