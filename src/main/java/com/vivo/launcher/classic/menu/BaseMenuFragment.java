package com.vivo.launcher.classic.menu;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.launcher.R;

/**
 * A page of the tab menu: a paged strip of menu items with a loading and an empty view. The tab
 * that shows it sets host.
 */
public class BaseMenuFragment extends Fragment {
    TabMenuHost host;
    MenuPagedItemsView itemsView;
    View loadingView;
    TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_main_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        itemsView = (MenuPagedItemsView) view.findViewById(R.id.menu_items_view);
        loadingView = view.findViewById(R.id.menu_loading);
        emptyView = (TextView) view.findViewById(R.id.menu_empty);
    }

    final MenuItemView createItemView(Context context, int layoutId) {
        return (MenuItemView) LayoutInflater.from(context).inflate(layoutId, itemsView, false);
    }
}
