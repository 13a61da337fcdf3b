/*
 * Base AsyncTaskLoader for item lists whose resources subclasses free in releaseData. The last
 * delivered list is cached in data. A restart redelivers that list unless content changed, the
 * last load was canceled, or the list is missing or empty; in those cases a fresh load is forced.
 */
package com.vivo.launcher.classic.menu;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import java.util.List;

public abstract class FragmentDataLoader extends AsyncTaskLoader {
	
	protected List data;
	private boolean canceled = false;
	private LoaderCallback callback;

	public FragmentDataLoader(Context context)
	{
		this(context, null);
	}

	public FragmentDataLoader(Context context, LoaderCallback loadercallback) {
		
		super(context);
		callback = loadercallback;
	}
	public final LoaderCallback getCallback() {
		return callback;
	}

	/**
	 * Swaps in the new list and delivers it only while started, then releases the previous list if
	 * it differs, so the old one is freed only after consumers have the new one.
	 */
	public final void publishResult(List list) {
		if (isReset() && list != null)
			releaseData(list);
		List list1 = data;
		data = list;
		canceled = false;
		if (isStarted())
			super.deliverResult(list);
		if (data != list1 && list1 != null)
			releaseData(list1);
	}

	protected abstract void releaseData(List list);

		public void deliverResult(Object obj)
		{
			publishResult((List)obj);
	}

	@Override
	public void onCanceled(Object obj) {
		List list = (List) obj;
		super.onCanceled(list);
		releaseData(list);
		canceled = true;
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (data != null) {
			releaseData(data);
			data = null;
		}
	}

	@Override
	protected void onStartLoading() {
		Log.d("acmeLauncher.FragmentLoader", "Loader onStartLoading");
		if (takeContentChanged() || canceled || data == null
				|| data.size() <= 0) {
			forceLoad();
		} else {
			publishResult(data);
			
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	
}
