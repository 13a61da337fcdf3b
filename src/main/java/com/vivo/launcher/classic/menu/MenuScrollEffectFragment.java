/*
 * Shows one item per name in the scroll effect names array and selects the one whose 1-based
 * position equals the stored system setting; a tap stores the tapped position plus one and moves
 * the selection to that item.
 */
package com.vivo.launcher.classic.menu;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.vivo.launcher.R;

/**
 * Scroll effect tab: the 12 page-scroll effects of the home screen; a tap makes one the setting
 * vivo_launcher_scroll_type (type id 1..12), which the home screen follows.
 */
public class MenuScrollEffectFragment extends BaseMenuFragment implements OnItemClickListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView.setVisibility(View.GONE);
        itemsView.setItemClickListener(this);
        itemsView.clearItems();
        String[] names = getResources().getStringArray(R.array.scroll_effect_names);
        int current = Settings.System.getInt(getActivity().getContentResolver(), "vivo_launcher_scroll_type", 1);
        for (int i = 0; i < names.length; i++) {
            MenuItemView item = createItemView(getActivity(), R.layout.menu_item_view);
            item.setIconResource(R.drawable.menu_item_scroll_effect);
            item.setTitle(names[i]);
            // Item i stands for id i + 1, so when the setting is absent the default of 1 selects
            // the first item.
            item.setSelected(i + 1 == current);
            itemsView.addView(item);
        }
    }

    @Override
    public final void onItemClick(View view, int index) {
        // The index is 0-based while ids start at 1: tapping the third item stores 3.
        Settings.System.putInt(getActivity().getContentResolver(), "vivo_launcher_scroll_type", index + 1);
        // Selection is matched by child position, which lines up with the ids only while the
        // children stay in the order they were added.
        for (int i = 0; i < itemsView.getChildCount(); i++) {
            itemsView.getChildAt(i).setSelected(i == index);
        }
    }
}
