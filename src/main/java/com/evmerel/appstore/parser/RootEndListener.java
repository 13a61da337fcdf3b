/*
 * When the list root closes, posts the page through the owner as message code 1: arg1 holds the
 * last-page flag, arg2 the page index and obj the collected packages, and a bundle repeats both
 * with the from attribute.
 */
package com.evmerel.appstore.parser;

import android.os.Bundle;
import android.os.Message;
import android.sax.EndElementListener;

final class RootEndListener implements EndElementListener {
	final PackageListParser owner;

	RootEndListener(PackageListParser parser) {
		owner = parser;
	}

	@Override
	public final void end() {
		Message msg = owner.obtainMessage();
		msg.what = 1;
		msg.arg1 = owner.isLastPage;

		msg.arg2 = owner.pageIndex;
		msg.obj = owner.packages;
		Bundle data = new Bundle();
		data.putInt("com.evmerel.appstore.ListviewAdapter.LOAD_COMPLETE", owner.isLastPage);
		data.putInt("com.evmerel.appstore.ListviewAdapter.LOADED_PAGE_INDEX", owner.pageIndex);
		// Null when the root element had no from attribute.
		data.putString("com.evmerel.appstore.ListviewAdapter.LOADED_PAGE_FROM", owner.fromSource);
		msg.setData(data);
		owner.sendMessage(msg);
	}

}
