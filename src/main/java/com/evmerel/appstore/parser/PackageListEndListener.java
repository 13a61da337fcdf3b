/*
 * At the PackageList end tag, sends the parsed page as message what 1, with the apps list as obj
 * and the paging state copied into arg1, arg2 and a bundle.
 */
package com.evmerel.appstore.parser;

import android.os.Bundle;
import android.os.Message;
import android.sax.EndElementListener;

final class PackageListEndListener implements EndElementListener {

    final NewAppListSaxParser owner;

    PackageListEndListener(NewAppListSaxParser parser) {
    	owner = parser;
    }

	@Override
	public final void end() {
        Message message = owner.obtainMessage();
        message.what = 1;
        // loadComplete and pageIndex go both into the arguments and into the bundle under matching
        // keys, so either copy gives the same values.
        message.arg1 = owner.loadComplete;    // Mark as no more data flag
        // for loading
        message.arg2 = owner.pageIndex;
        message.obj = owner.apps;       // Messages is here
        Bundle bundle = new Bundle();
        bundle.putInt("com.evmerel.appstore.ListviewAdapter.LOAD_COMPLETE",
        		owner.loadComplete);
        bundle.putInt("com.evmerel.appstore.ListviewAdapter.LOADED_PAGE_INDEX",
        		owner.pageIndex);
        message.setData(bundle);
        owner.sendMessage(message);
	}

}
