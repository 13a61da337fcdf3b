/*
 * Builds the fixed top-level menu items and dispatches each tap by the Integer tag on the tapped
 * view rather than by its position. Tag 8 calls exportFavorites and tag 9 calls swapColorWheel on
 * the current ClassicLauncherFragment, tag 10 asks the Launcher to open settings, and any other
 * tag goes to host.showTabByIndex. The items are created in onViewCreated, and nothing is loaded,
 * so onActivityCreated just hides the loading view.
 */
package com.vivo.launcher.classic.menu;

import android.os.Bundle;
import android.view.View;

import com.vivo.launcher.Launcher;
import com.vivo.launcher.R;
import com.vivo.launcher.ThemedIconUtilities;
import com.vivo.launcher.classic.ClassicLauncherFragment;

/**
 * Top-level menu. Each item's tag is the tab index it opens, except tags 8, 9 (colour wheel) and
 * 10 (settings panel).
 */
public class MenuMainFragment extends BaseMenuFragment implements OnItemClickListener {

    @Override
    public final void onItemClick(View v, int position) {
        // Every item added here gets an Integer tag; a view with no tag would throw
        // NullPointerException on unboxing.
        final int app = (Integer) v.getTag();
        // 8 为“打印桌面”项
        if (app == 8) {
            // This cast requires ClassicLauncherFragment to be the current fragment.
            ClassicLauncherFragment launcher = (ClassicLauncherFragment) ((Launcher) getActivity()).getCurrentFragment();
            launcher.exportFavorites();
        } else if (app == 9) {
            ((ClassicLauncherFragment) ((Launcher) getActivity()).getCurrentFragment()).swapColorWheel();
        } else if (app == 10) {
            ((Launcher) getActivity()).openSettings();
        } else {
            // For the items built here, this branch receives 6 (theme), 3 (wallpaper) or 7 (scroll
            // effect), which are used directly as tab indices.
            host.showTabByIndex(app, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The items are built synchronously in onViewCreated, so there is no loading phase to
        // show.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment is the listener, so onItemClick receives the view and its index from the
        // paged view.
        itemsView.setItemClickListener(this);
        MenuItemView vThemeView = this.createItemView(getActivity(), R.layout.menu_item_view);
        vThemeView.setIconResource(R.drawable.menu_item_theme);
        vThemeView.setTitleResource(R.string.menu_str_theme);
        vThemeView.setTag(6);
        MenuItemView vWallpaperView = this.createItemView(getActivity(), R.layout.menu_item_view);
        vWallpaperView.setIconResource(R.drawable.menu_item_wallpaper);
        vWallpaperView.setTitleResource(R.string.menu_str_wallpaper);
        vWallpaperView.setTag(3);
        MenuItemView vScrollEffectView = this.createItemView(getActivity(), R.layout.menu_item_view);
        vScrollEffectView.setIconResource(R.drawable.menu_item_scroll_effect);
        vScrollEffectView.setTitleResource(R.string.menu_str_scroll_effect);
        vScrollEffectView.setTag(7);
        // This is the "打印桌面" entry (tag 8). It reuses the scroll-effect icon and sets a literal
        // title rather than a string resource.
        MenuItemView vThemeView4 = this.createItemView(getActivity(), R.layout.menu_item_view);
        vThemeView4.setIconResource(R.drawable.menu_item_scroll_effect);
        vThemeView4.setTitle("打印桌面");
        vThemeView4.setTag(8);
        // The colour-wheel item is always created, but it is added at the end only when the theme
        // enables the colour wheel.
        MenuItemView vColorWheelView = this.createItemView(getActivity(), R.layout.menu_item_view);
        vColorWheelView.setIconResource(R.drawable.menu_item_theme);
        vColorWheelView.setTitleResource(R.string.menu_str_color_wheel);
        vColorWheelView.setTag(9);
        MenuItemView vSettingsView = this.createItemView(getActivity(), R.layout.menu_item_view);
        vSettingsView.setIconResource(R.drawable.ic_menu_preferences);
        vSettingsView.setTitleResource(R.string.preference_settings);
        vSettingsView.setTag(10);
        itemsView.clearItems();
        // Add order sets the on-screen order: theme, wallpaper, scroll effect, settings, 打印桌面,
        // then the optional colour wheel. Dispatch relies on tags, so reordering these calls does
        // not change what each item does.
        itemsView.addView(vThemeView);
        itemsView.addView(vWallpaperView);
        itemsView.addView(vScrollEffectView);
        itemsView.addView(vSettingsView);
        itemsView.addView(vThemeView4);
        // only a theme with a colour wheel has colours for it
        if (ThemedIconUtilities.isColorWheelEnabled(getActivity())) {
            itemsView.addView(vColorWheelView);
        }
    }
}
