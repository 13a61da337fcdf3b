/*
 * Calls onDetach on every item in three lists, finishing list1 before list2 and list2 before
 * list3. Each element must be an ItemInfo, or the cast throws.
 */
package com.vivo.launcher.model;

import java.util.ArrayList;
import java.util.Iterator;

import com.vivo.launcher.spirit.ItemInfo;

final class FlushItemsTask implements Runnable {
	final LauncherModel model;
	private final ArrayList list1;
	private final ArrayList list2;
	private final ArrayList list3;

	FlushItemsTask(LauncherModel model, ArrayList list1, ArrayList list2, ArrayList list3) {
		this.model = model;
		this.list1 = list1;
		this.list2 = list2;
		this.list3 = list3;
	}
	
	public final void run() {
		Iterator iterator;
		// The loop body is empty; the update clause casts and detaches each element as the
		// iterator advances.
		for (iterator = list1.iterator(); iterator.hasNext(); ((ItemInfo) iterator.next()).onDetach());
		for (iterator = list2.iterator(); iterator.hasNext(); ((ItemInfo)iterator.next()).onDetach());
		for (iterator = list3.iterator(); iterator.hasNext(); ((ItemInfo)iterator.next()).onDetach());
	}
}
