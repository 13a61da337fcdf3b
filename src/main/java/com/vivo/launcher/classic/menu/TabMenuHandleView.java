/*
 * A text label for one tab handle that remembers the TabMenuEntry it stands for. Its text color
 * comes from a color state list, so the color follows the view's state, such as pressed or
 * selected.
 */
package com.vivo.launcher.classic.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.TextView;

import com.vivo.launcher.R;

final class TabMenuHandleView extends TextView {
	
	final TabMenuHandle handle;
	private TabMenuEntry tab;

	public TabMenuHandleView(TabMenuHandle h, Context context, TabMenuEntry t) {
		super(context);
		handle = h;
		ColorStateList list = context.getResources().getColorStateList(R.color.tab_menu_handle_text);
		setTextColor(list);
		tab = t;
	}
	
	public final TabMenuEntry getTab() {
		return tab;
	}
	
	final void setTab(TabMenuEntry tabmenuentry)
	  {
	    this.tab = tabmenuentry;
	  }
}
