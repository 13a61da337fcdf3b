/*
 * Stores the package_name text on the current package, raising missingName when the text is null
 * so the package is later left out.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class PackageNameListener implements EndTextElementListener {

    final NewAppListSaxParser owner;

    PackageNameListener(NewAppListSaxParser parser) {
    	owner = parser;
    }

	@Override
	public final void end(String body) {
        if (body == null) {
            owner.missingName = true;
        }

        // 包名，在安装状态校验时使用
        owner.currentApp.setPackageName(body);
	}
}
