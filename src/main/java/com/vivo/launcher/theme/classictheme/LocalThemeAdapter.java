/*
 * Supplies the local theme grid with one ThemeListItem view per entry of the pager's themeList.
 * The list is read from the pager on every call rather than held in a copy, so the pager must call
 * notifyDataSetChanged after changing it for the grid to catch up. Each view shows the theme name
 * and the first preview image, with a flag that depends on whether the theme is selected.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * LocalThemeViewPager's themeList adapter.
 */
final class LocalThemeAdapter extends BaseAdapter {
	final LocalThemeViewPager pager;
    private LayoutInflater inflater;

    /**
     * LocalThemeAdapter的构造器
     * @param pager
     * @param context
     */
    LocalThemeAdapter(LocalThemeViewPager pager, Context context) {
        this.pager = pager;
        this.inflater = LayoutInflater.from(context);
    }

    
    
    
    /**** 方法继承方法***********************************/
    
    
    
    
    
    @Override
    public final int getCount() {
        return this.pager.themeList.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the ThemeInfo; callers that need
        // the theme must index pager.themeList.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * 得到View视图
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	//定义视图
        View result = null;
        // A new ThemeListItem is created only when there is no view to recycle; a recycled view
        // keeps its old content until the setters below overwrite it.
        if (convertView == null) {
            result = new ThemeListItem(this.pager.context);
        } else {
            result = convertView;
        }
        if (result instanceof ThemeListItem) {
            // A position at or past the list end leaves the view unchanged.
            if (position < this.pager.themeList.size()) {
                ThemeListItem item = (ThemeListItem) result;
                String name = ((ThemeInfo) this.pager.themeList.get(position)).getName();
                String version = ((ThemeInfo) this.pager.themeList.get(position)).getVersion();
                String author = ((ThemeInfo) this.pager.themeList.get(position)).getAuthor();
                String id = ((ThemeInfo) this.pager.themeList.get(position)).getThemeId();
                item.setTitle(name);
                //if have preview image
                if ((this.pager.themeList.size() > 0)
                        && (((ThemeInfo) this.pager.themeList.get(position)).getPreviewImages()
                                .size() > 0)) {
                    // With at least one preview image the first one is shown, with flag 4 for a
                    // selected theme and 0 for any other; for example, a selected theme with three
                    // previews shows preview 0 with flag 4.
                    if ((this.pager.themeList.size() > 0)&& (((ThemeInfo) this.pager.themeList.get(position)).isSelected())) {
                        item.setPreviewBitmapAndFlag((Bitmap) ((ThemeInfo) this.pager.themeList
                                .get(position)).getPreviewImages().get(0),4);
                    } else {
                        item.setPreviewBitmapAndFlag((Bitmap) ((ThemeInfo) this.pager.themeList
                                .get(position)).getPreviewImages().get(0),0);
                    }
                } else {//have none preview
                    // Without preview images the bitmap is null and only the flag differs by
                    // selection.
                    if ((this.pager.themeList.size() > 0)
                            && (((ThemeInfo) this.pager.themeList.get(position))
                                    .isSelected())) {
                    	//show using state image
                        item.setPreviewBitmapAndFlag(null,4);
                    } else {
                    	//show none
                        item.setPreviewBitmapAndFlag(null,0);
                    }
                }
            }
        }
        
        return result; 
    }
}
