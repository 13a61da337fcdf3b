/*
 * Deletes a folder's favorites row when no favorites row names it as container, then drops the
 * folder from the in-memory model maps and list.
 */
package com.vivo.launcher.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

import com.vivo.launcher.spirit.FlaggedItem;

final class DeleteEmptyFolderTask implements Runnable {
	private final ContentResolver resolver;
	private final long folderId;

	DeleteEmptyFolderTask(ContentResolver resolver, long folderId) {
		this.resolver = resolver;
		this.folderId = folderId;
	}

	public final void run() {
		Cursor cursor = this.resolver.query(FavoritesColumns.CONTENT_URI, null,
				"container = ?",
				new String[] { String.valueOf(this.folderId) }, null);
		// A null cursor counts as empty, so the folder row is deleted in that case too.
		if ((cursor == null) || (cursor.getCount() == 0)) {
			Log.d("vivoLauncher.Model", "     folder empty, delete.");
			this.resolver.delete(FavoritesColumns.getItemUri(this.folderId), null, null);
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		// Runs whether or not the row was deleted above; the entry removed from containerById is
		// the one then taken out of appItems.
		FlaggedItem flaggedITEM = (FlaggedItem) LauncherModel.containerById
				.remove(Long.valueOf(this.folderId));
		if (flaggedITEM != null) {
			LauncherModel.appItems.remove(flaggedITEM);
		}
		LauncherModel.itemsById.remove(Long.valueOf(this.folderId));
	}
}
