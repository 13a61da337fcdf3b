/*
 * Marks an app as ignored: a tap writes ignore = "1" to every download row whose package_name
 * equals the button's tag. It shares the adapter's clickEnabled flag and resetRunnable with the
 * download button, so after any tap both buttons on every row are blocked for 800 ms.
 */
package com.evmerel.appstore.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.view.View;
import android.widget.ImageView;

import com.evmerel.appstore.provider.AppstoreUris;

public final class UpdateIgnoreClickListener implements View.OnClickListener {
	
	final UpdateListAdapter adapter;
	
	private ImageView iconView = null;
	
	public UpdateIgnoreClickListener(UpdateListAdapter adapter, ImageView iconView){	
		this.adapter = adapter;
		this.iconView = iconView;
	}

	public final void onClick(View v) {
		if(adapter.clickEnabled){
			adapter.clickEnabled = false;
			adapter.handler.removeCallbacks(adapter.resetRunnable);
			adapter.handler.postDelayed(adapter.resetRunnable, 800L);
	
			String PackageName = (String) v.getTag();
			
			ContentResolver resolver  = adapter.context.getContentResolver();

            ContentValues values = new ContentValues();
            values.put("ignore",String.valueOf(1));
            resolver.update(AppstoreUris.DOWNLOAD_URI, values,
                    "package_name=?", new String[]{PackageName});
		}
	}
}
