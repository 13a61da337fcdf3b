/*
 * Shows a list of EditableItemWrapper entries in a grid and forwards taps on them to an
 * ItemSelectListener. setItems hands the list to a FolderEditAdapter created on first use and
 * points each wrapper back at this screen; refreshItems redraws after the list has been changed in
 * place.
 */
package com.vivo.launcher.classic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

public class FolderEditScreen extends GridView
    implements AdapterView.OnItemClickListener {
	ArrayList items;
    ClassicLauncherFragment launcher;
    private FolderEditAdapter adapter;
    private ItemSelectListener itemClickListener;

    public FolderEditScreen(Context ctx) {
        super(ctx);
        this.items = new ArrayList();
        this.adapter = null;
        this.launcher = null;
        this.itemClickListener = null;
        init();
    }

    public FolderEditScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.items = new ArrayList();
        this.adapter = null;
        this.launcher = null;
        this.itemClickListener = null;
        init();
    }
    
    private void init() {
        setFocusable(false);
        setScrollContainer(false);
        setOnItemClickListener(this);
    }
    
    /**
     * Needs a prior setItems call, since the adapter is only created there.
     */
    public final void refreshItems() {
        this.adapter.notifyDataSetChanged();
    }

    public final void setItemClickListener(ItemSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final void setLauncher(ClassicLauncherFragment launcher) {
        this.launcher = launcher;
    }

    /**
     * A null list is ignored. A different list empties the previously held one in place, so a
     * caller still holding that old list sees it cleared; every element must be an
     * EditableItemWrapper.
     */
    public final void setItems(ArrayList items) {
        if (items == null) return;
        if (this.items != null && this.items != items) {
            this.items.clear();
        }
        this.items = items;
        for (int i = 0; i < this.items.size(); i++) {
            ((EditableItemWrapper)this.items.get(i)).setScreen(this);
        }
        // Built once, then reused for every later list.
        if (this.adapter == null) {
            this.adapter = new FolderEditAdapter(this, getContext());
            setAdapter(this.adapter);
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Taps are dropped until a listener is set.
        if (this.itemClickListener == null) return;
        EditableItemWrapper info = (EditableItemWrapper)((Adapter)parent.getAdapter()).getItem(position);
        this.itemClickListener.onItemSelected(info);
    }
}
