/*
 * Binds rows of a download-table cursor into the update list. newView inflates a row and caches
 * its views in an UpdateViewHolder tag. bindView looks up the row's DownloadItemInfo through the
 * DownloadItemInfoMap and fills in the icon, title, size, version and two buttons, whose tags
 * carry the package name. Both button listeners share clickEnabled, handler and resetRunnable,
 * which block taps for 800 ms after one. A tap on the row itself reads the cursor at that position
 * into an AppInfo for the UpdateClickListener.
 */
package com.evmerel.appstore.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.download.DownloadItemInfo;
import com.evmerel.appstore.download.DownloadItemInfoMap;
import com.evmerel.appstore.download.SizeFormatter;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.parser.AppInfo;
import com.vivo.launcher.R;

public final class UpdateListAdapter extends CursorAdapter implements
AdapterView.OnItemClickListener {
	
	private UpdateClickListener itemClickListener = null;
	//context
	Context context = null;
	LayoutInflater inflater = null;
	Resources resources = null;
	ContentResolver contentResolver = null;
	private DownloadItemInfoMap downloadManager = null;
	private UpdateDownloadClickListener downloadClickListener = null;
	private UpdateIgnoreClickListener ignoreClickListener = null;
	
	/**
	 * When true, a button tap goes through. A tap clears it, and resetRunnable sets it back after
	 * 800 ms.
	 */
	boolean clickEnabled = true;
	UpdateListHandler handler = null;
	Runnable resetRunnable = new UpdateResetRunnable(this);
	 public AbsListView.RecyclerListener recyclerListener = new UpdateRecyclerListener(this);
	
	/**
	 * These are the columns that UpdateDownloadClickListener queries. Every column read there with
	 * getColumnIndexOrThrow is in this list, since a missing one would throw.
	 */
	public static final String[] PROJECTION_COLUMNS =
	{
		"_id",
		"package_download_id",
		"package_id",
		"package_name",
		"package_title",
		"package_icon",
		"package_developer",
		"package_score",
		"package_raters_count",
		"package_status",
		"package_version",
		"total_size",
		"package_file_path",
		"package_version_name",
		"download_url",
		"icon_url",
		"target",
		"package_patch",
		"patch_size"
	};
	 
	public UpdateListAdapter(Context context, Cursor c,
			DownloadItemInfoMap downloadManager) {
		
		super(context, c);
		this.context = context;
		this.downloadManager = downloadManager;
		inflater = LayoutInflater.from(this.context);
		resources = this.context.getResources();
		contentResolver = this.context.getContentResolver();
		
		// The handler is bound to the main looper, so resetRunnable runs on the main thread.
		handler = new UpdateListHandler(this, this.context.getMainLooper());
	}
	
	public final void setItemClickListener(UpdateClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
	
	public final void bindView(View view, Context context, Cursor cursor) {
		
		String packageName = cursor.getString(cursor.getColumnIndexOrThrow
				("package_name"));	
		DownloadItemInfo itemInfo = downloadManager.getItemInfo(packageName, cursor);
		
		// A null result leaves the reused view showing whatever it was last bound with.
		if (itemInfo == null) {
			return;		
		}
		
		UpdateViewHolder holder = (UpdateViewHolder) view.getTag();
				
		//icon
		if (itemInfo.iconUrl != null) {
            // Each bind makes a new task and stores it in the holder, so UpdateRecyclerListener
            // cancels only the latest one.
            holder.iconTask = new ImageLoadTask(itemInfo.iconUrl, holder.iconView, context);
            holder.iconLoader = new AsyncTaskUtils();
            if(holder.iconTask.isCancelled() == false){
            	try{
            		holder.iconLoader.executeTask(holder.iconTask); 
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            }
        } else {
        	holder.iconView.setImageResource(R.drawable.default_single_list_icon);
        	Log.d("UpdateItemAdapter","title zh= " + itemInfo.title + "----icon url is null!!!");
        }
        		
		//title
		holder.titleView.setText(itemInfo.title);
			
		//app size
		long patchSize = itemInfo.patchSize;
		// A patch counts only when patchSize > 0, patch is non-null and totalSize > 0. In that
		// case the full size is struck through in the blue_appstore color beside the patch size.
		// Example: a 10 MB total with a 2 MB patch shows both sizes, while patchSize 0 falls
		// through to the next branch.
		if(patchSize > 0 && itemInfo.patch != null && itemInfo.totalSize > 0){
			holder.sizeView.setTextColor(this.context.getResources().getColor(R.color.blue_appstore));
			// setFlags replaces all paint flags, so the next branch, which sets only
			// anti-aliasing, drops any strike-through that a reused view carries.
			holder.sizeView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG| Paint.STRIKE_THRU_TEXT_FLAG);
			holder.sizeView.setText(SizeFormatter.formatByteSize(this.context, itemInfo.totalSize));
			holder.patchSizeView.setVisibility(View.VISIBLE);
			holder.patchSizeView.setText(SizeFormatter.formatByteSize(this.context, patchSize));
		} else if(itemInfo.totalSize > 0){
			holder.patchSizeView.setVisibility(View.GONE);
			holder.sizeView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			holder.sizeView.setTextColor(this.context.getResources().getColor(R.color.secondary_text_color));
			holder.sizeView.setText(SizeFormatter.formatByteSize(this.context, itemInfo.totalSize));
		}

		//version
		holder.versionView.setText(itemInfo.versionName);		
		holder.versionLabelView.setText(R.string.version_label);
		
		holder.iconView.setTag(itemInfo);
		
		//buttons
		holder.updateButton.setTag(packageName);
		// New listeners are made on every bind. These fields keep only the last one created, while
		// each button keeps its own.
		downloadClickListener = new UpdateDownloadClickListener(this, holder.iconView);
		holder.updateButton.setOnClickListener(downloadClickListener);	
		
		holder.ignoreButton.setTag(packageName);		
		ignoreClickListener = new UpdateIgnoreClickListener(this, holder.iconView);
		holder.ignoreButton.setOnClickListener(ignoreClickListener);	

		// For any locale whose country is not CN, both button labels drop to 12 sp.
		if (!this.context.getResources().getConfiguration().locale.getCountry().equals("CN")){
			holder.ignoreButton.setTextSize(12.0f);
			holder.updateButton.setTextSize(12.0f);
		}
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}


	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		View itemView = inflater.inflate(R.layout.update_list_item, null);
		
		UpdateViewHolder holder = new UpdateViewHolder();
		
		holder.iconView = (ImageView) itemView.findViewById(R.id.update_icon);
		holder.titleView = (TextView) itemView.findViewById(R.id.update_title);
		holder.sizeView = (TextView) itemView.findViewById(R.id.update_size);
		holder.patchSizeView = (TextView) itemView.findViewById(R.id.update_patch_size);
		holder.versionView = (TextView) itemView.findViewById(R.id.update_version);
		holder.versionLabelView = (TextView) itemView.findViewById(R.id.update_version_label);
		holder.updateButton = (TextView) itemView.findViewById(R.id.update_btn);
		holder.ignoreButton = (TextView) itemView.findViewById(R.id.ignore_btn);
		
		itemView.setTag(holder);
		return itemView;
	}

	// called when the content change
	protected final void onContentChanged() {
		super.onContentChanged();
	}
	
	//click for each item
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
    	// CursorAdapter.getItem moves the adapter's cursor to this position and returns it, so the
    	// reads below come from the tapped row.
    	Cursor cursor = (Cursor) getItem(position);
		
		long PackageId  = cursor.getLong
			(cursor.getColumnIndexOrThrow("package_id"));
		
		String PackageName = cursor.getString
			(cursor.getColumnIndexOrThrow("package_name"));
		
		int status = cursor.getInt(cursor.getColumnIndexOrThrow
			("package_status"));
		int versionCode = cursor.getInt(cursor.getColumnIndexOrThrow
			("package_version"));
		String versionName = cursor.getString(cursor.getColumnIndexOrThrow
			("package_version_name"));
		String title = cursor.getString(cursor.getColumnIndexOrThrow
			("package_title"));
		String iconUrl = cursor.getString(cursor.getColumnIndexOrThrow
			("icon_url"));
		
		// Unlike the one built in update, this AppInfo carries the status but no download URL,
		// size or patch.
		AppInfo itemInfo = new AppInfo();
		itemInfo.setId(PackageId);
		itemInfo.setStatus(status);
		itemInfo.setPackageName(PackageName);
		itemInfo.setVersionCode(versionCode);
		itemInfo.setVersionName(versionName);
		itemInfo.setTitle(title);
		itemInfo.setIconUrl(iconUrl);
		itemInfo.setFrom(86);
		
		if(itemClickListener != null){
			itemClickListener.onUpdateItemClick(itemInfo);
		}
	}
}
