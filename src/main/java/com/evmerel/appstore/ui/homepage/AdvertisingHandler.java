/*
 * Fills the home screen's advert carousel on the main thread from an advert list delivered as
 * message what 1. Each advert gets a screen, which is reused by index or inflated and appended,
 * and that screen gets an image load, a tag, and a click listener routing taps to
 * RecommendedListActivity.onClick. A null or empty list hides the whole area.
 */
package com.evmerel.appstore.ui.homepage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.parser.AdvertisingInfo;
import com.vivo.launcher.R;

import java.util.ArrayList;

final class AdvertisingHandler extends Handler {
	final RecommendedListActivity activity;

	/**
	 * The looper decides where handleMessage runs; the activity passes the main looper so views
	 * can be changed here.
	 */
	public AdvertisingHandler(RecommendedListActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			activity.advertisingList = ((ArrayList)message.obj);
			if (activity.advertisingList != null) {

				int size = activity.advertisingList.size();
				if (size > 0) {
					activity.advertisingArea.setVisibility(View.VISIBLE);
					for (int i = 0; i < size; i++) {

						RelativeLayout layout = (RelativeLayout) activity.advertisingScreen.getScreenContent(i);
						if (layout == null) {
							layout = (RelativeLayout) activity.layoutInflater.inflate(R.layout.advertising_row,
									activity.advertisingArea, false);
							activity.advertisingScreen.addScreen(layout);
						}

						ImageView view = (ImageView) layout.findViewById(R.id.advertising_first);

						AdvertisingInfo advert = (AdvertisingInfo) activity.advertisingList.get(i);
						ImageLoadTask imageTask = new ImageLoadTask(advert.getTitle(), view, activity.context, 1);
						AsyncTaskUtils.executeTask(imageTask);

						layout.setTag(advert);
						layout.setOnClickListener(activity);
					}
					// Leaving the switch here skips the hide step below, which runs only for a
					// null or empty list.
					break;
				}
			}
			// No advertisements: hide the area
			activity.advertisingArea.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
