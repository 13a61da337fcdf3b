package com.evmerel.appstore.parser;

import android.os.Message;
import android.sax.EndElementListener;

final class PackageListEndListener implements EndElementListener {

    final PackageListParser2 parser;

    PackageListEndListener(PackageListParser2 packagelistparser) {
        this.parser = packagelistparser;
    }

	@Override
    public final void end() {
        // Sent once the root closes; the handler receives the parser's own list, not a copy.
        Message message = parser.obtainMessage();
        message.what = 1;
        message.obj = parser.packages;
        parser.sendMessage(message);
    }
}
