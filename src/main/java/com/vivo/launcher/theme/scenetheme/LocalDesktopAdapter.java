/*
 * Backs the local scene list with the static LocalDesktopViewPager.sceneInfos, so the row count
 * and each row's title and preview come straight from that shared list. Rows are ThemeListItem
 * views. The row whose key equals currentSceneId gets flag 4 when Launcher.shouldLaunchScene is
 * true, and every other row gets flag 0.
 */
package com.vivo.launcher.theme.scenetheme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.R;
import com.vivo.launcher.theme.classictheme.ThemeListItem;

final class LocalDesktopAdapter extends BaseAdapter {

    final LocalDesktopViewPager pager;
	
    private LayoutInflater inflater;

    LocalDesktopAdapter(LocalDesktopViewPager localdesktopviewpager, Context context)
    {
        pager = localdesktopviewpager;
        inflater = LayoutInflater.from(context);
    }

	@Override
	public final int getCount() {
		// A null list counts as zero rows.
		return LocalDesktopViewPager.sceneInfos == null ? 0 : LocalDesktopViewPager.sceneInfos.size();
	}

	@Override
	public final Object getItem(int position) {
		// The item is only its boxed position; callers index sceneInfos themselves.
		return Integer.valueOf(position);
	}

	@Override
	public final long getItemId(int position) {
		return (long)position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewgroup) {
		
		View itemView;
		if(view == null)
			itemView = new ThemeListItem(LocalDesktopViewPager.context);
		else
			itemView = view;
		
		// A recycled view of another type, or a position past the end of a list that has shrunk,
		// is returned unchanged.
		if(!(itemView instanceof ThemeListItem) || LocalDesktopViewPager.sceneInfos == null || position >= LocalDesktopViewPager.sceneInfos.size())
			return itemView;
		else
		{
			boolean launchScene = Launcher.shouldLaunchScene(LocalDesktopViewPager.context);
			ThemeListItem themelistitem = (ThemeListItem)itemView;
			themelistitem.setTitle(((DesktopItemInfo)LocalDesktopViewPager.sceneInfos.get(position)).getLabel());
			
			Bitmap bitmap = ((DesktopItemInfo)LocalDesktopViewPager.sceneInfos.get(position)).getPreview();
			// A scene with no preview falls back to the preview_frame drawable, decoded again on
			// each such call.
			if(bitmap == null)
				bitmap = BitmapFactory.decodeResource(pager.getResources(), R.drawable.preview_frame);
			
			// Both the current id and the row key must be non-null before they are compared.
			if(LocalDesktopViewPager.currentSceneId != null && ((DesktopItemInfo)LocalDesktopViewPager.sceneInfos.get(position)).getKey() != null && ((DesktopItemInfo)LocalDesktopViewPager.sceneInfos.get(position)).getKey().equals(LocalDesktopViewPager.currentSceneId))
			{
				if(launchScene)
					themelistitem.setPreviewBitmapAndFlag(bitmap, 4);
				else
					themelistitem.setPreviewBitmapAndFlag(bitmap, 0);
				
			}else
				themelistitem.setPreviewBitmapAndFlag(bitmap, 0);
			
			return itemView;
		}
	}
}
