/*
 * Keeps only the part of upload_time before the first space, so "a b" is stored as "a". Null or
 * empty text leaves the field unset, and since split always returns at least one element, the
 * length check always passes.
 */
package com.evmerel.appstore.parser;

import android.sax.EndTextElementListener;

final class UploadTimeListener implements EndTextElementListener {

    final NewAppListSaxParser owner;

    UploadTimeListener(NewAppListSaxParser parser) {
    	owner = parser;
    }
    
	@Override
	public final void end(String body) {
        if ((body != null) && !body.equals("")) {
            // 将“上次更新时间”用空格分割，前半部分只保存年月日
            String[] strStrings = body.split(" ");
            if (strStrings.length > 0) {
            	owner.currentApp.setUploadTime(strStrings[0]);
            }
        }
	}
}
