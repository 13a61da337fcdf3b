/*
 * Handles a tap on a local theme row. A theme whose file is still on disk opens the Preview
 * screen; a theme whose file is gone is reported with a toast and dropped from the list.
 */
package com.vivo.launcher.theme.classictheme;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.vivo.launcher.R;

import java.io.File;

final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    final LocalThemeViewPager pager;

    ThemeItemClickListener(LocalThemeViewPager pager) {
		this.pager = pager;
	}

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Taps on other view types, or on positions past the end of the pager's list, are ignored.
        if (view instanceof ThemeListItem && position < this.pager.themeList.size()) {
            String localPath = ((ThemeInfo) this.pager.themeList.get(position)).getLocalPath();
            if (localPath != null && !"".equals(localPath)) {
                if (new File(localPath).exists()) {
	                Intent intent = new Intent(this.pager.context, Preview.class);
                    // Preview receives only the list position and the string local, not the path
                    // itself.
                    intent.putExtra("index", position);
                    intent.putExtra("state", "local");
		            this.pager.context.startActivity(intent);
                    return;
                }
                // A missing file gets the same cleanup as an empty path below: a toast,
                // updateThemeRecord with 0 when the ID is non-empty, removal from the list and an
                // adapter refresh.
                String toastInfo = this.pager.context.getResources().getString(R.string.file_not_find);
	            Toast.makeText(this.pager.context, toastInfo, Toast.LENGTH_SHORT).show();
	            String themeId = ((ThemeInfo) this.pager.themeList.get(position)).getThemeId();
                if (themeId != null && !"".equals(themeId)) {
	                this.pager.updateThemeRecord(themeId, null, 0);
                }
	            this.pager.themeList.remove(position);
	            this.pager.adapter.notifyDataSetChanged();
                return;
            }
            String toast = this.pager.context.getResources().getString(R.string.file_not_find);
	        Toast.makeText(this.pager.context, toast, Toast.LENGTH_SHORT).show();
	        String themeId = ((ThemeInfo) this.pager.themeList.get(position)).getThemeId();
            if (themeId != null && !"".equals(themeId)) {
		        this.pager.updateThemeRecord(themeId, null, 0);
            }
	        this.pager.themeList.remove(position);
	        this.pager.adapter.notifyDataSetChanged();
        }
    }
}
