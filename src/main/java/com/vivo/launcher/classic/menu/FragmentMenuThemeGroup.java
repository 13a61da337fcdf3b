/*
 * Builds the theme group menu with theme, wallpaper and scroll effect items and routes their
 * clicks by tag. Each item's Integer tag is the id handed to menuPanel.showMenu, except tag 8, the
 * print item's tag, which calls printDesktop on the current launcher, cast to ClassicLauncher.
 */
package com.vivo.launcher.classic.menu;

import android.os.Bundle;
import android.view.View;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.R;
import com.vivo.launcher.classic.ClassicLauncher;

public class FragmentMenuThemeGroup extends FragmentMenu implements OnItemClickListener {
    @Override
    public final void onItemClick(final View view, final int position) {
        // Every clicked view must carry an Integer tag; 8 matches the print item built in
        // onViewCreated.
        if (((Integer)view.getTag()).intValue() == 8) {
            ((ClassicLauncher)((Launcher)getActivity()).getCurrentLauncher()).printDesktop();
        } else {
            menuPanel.showMenu(((Integer)view.getTag()).intValue(),true);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 8 is View.GONE, so the progress view is hidden.
        int visibility = 8;
        progressView.setVisibility(visibility);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        menuContainer.setMenuItemClickListener(this);
        MenuItemView themeMenuItem = inflateMenuItem(getActivity(), R.layout.menu_item_view);
        themeMenuItem.setIconResource(R.drawable.menu_item_theme);
        themeMenuItem.setTitleResource(R.string.menu_str_theme);
        // Tags 6, 3 and 7 are the menu ids passed to showMenu when these items are clicked.
        themeMenuItem.setTag(Integer.valueOf(6));
        MenuItemView wallpaper = inflateMenuItem(getActivity(), R.layout.menu_item_view);
        wallpaper.setIconResource(R.drawable.menu_item_wallpaper);
        wallpaper.setTitleResource(R.string.menu_str_wallpaper);
        wallpaper.setTag(Integer.valueOf(3));
        MenuItemView widget = inflateMenuItem(getActivity(), R.layout.menu_item_view);
        widget.setIconResource(R.drawable.menu_item_scroll_effect);
        widget.setTitleResource(R.string.menu_str_scroll_effect);
        widget.setTag(Integer.valueOf(7));

        // the print item is built but not added to the menu
        MenuItemView printer = inflateMenuItem(getActivity(),R.layout.menu_item_view);
        printer.setIconResource(R.drawable.menu_item_scroll_effect);
        printer.setTitle("打印桌面");
        printer.setTag(Integer.valueOf(8));

        // The container is reset first, then the three items are added in display order.
        menuContainer.reset();
        menuContainer.addView(themeMenuItem);
        menuContainer.addView(wallpaper);
        menuContainer.addView(widget);
    }

}
