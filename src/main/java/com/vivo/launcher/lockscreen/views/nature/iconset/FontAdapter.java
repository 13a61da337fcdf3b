/*
 * Backs the font list with rows built from FontItem objects handed in through setItems; every
 * element of that list must be a FontItem. Each row is inflated once from item_font, and its name
 * label and radio button are cached in a FontItemHolder stored as the view tag, so recycled rows
 * skip the lookups. A row shows the item's label drawn in its own font, with the typeface taken
 * from the shared LockScreenIconSet.fontTypefaces array. The row's radio state mirrors the item's
 * selected flag.
 */
package com.vivo.launcher.lockscreen.views.nature.iconset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vivo.launcher.R;

import java.util.List;

public final class FontAdapter extends BaseAdapter {
    private Context context;
    private List items;
    private LayoutInflater inflater;
    
    public FontAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * Only stores the reference. The list view redraws from it on its next layout or invalidate.
     */
    public final void setItems(List items) {
        this.items = items;
    }
     
    @Override
    public final int getCount() {
        // A null list counts as empty, so the list can be attached before setItems is called.
        return items == null ? 0 : items.size();
    }
    
    @Override
    public final Object getItem(int position) {
        // No item or id is exposed, so click handlers must read the backing list directly rather
        // than use getItemAtPosition.
        return null;
    }
    
    @Override
    public final long getItemId(int position) {
        return 0;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_font, null);
        }
        Object tag = convertView.getTag();
        // A recycled view whose tag is not a holder gets a fresh holder, which then replaces that
        // tag.
        FontItemHolder holder = (tag instanceof FontItemHolder) ? (FontItemHolder)tag : null;
        if (holder == null) {
            holder = new FontItemHolder(this);
            holder.nameView = (TextView)convertView.findViewById(R.id.font_name);
            holder.switchView = (RadioButton)convertView.findViewById(R.id.font_switch);            
            convertView.setTag(holder);
        }
        
        FontItem item = (FontItem)items.get(position);
        holder.nameView.setText(item.displayName);
        
        // The first row gets the rounded top, the last the rounded bottom, and the rest a square
        // background. With a single item, position 0 wins, so it gets only the top rounding.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.lk_edit_top_round);
        } else if (position == items.size() - 1) {
            convertView.setBackgroundResource(R.drawable.lk_edit_bottom_round);
        } else {
            convertView.setBackgroundResource(R.drawable.lk_edit_square_all_bg);
        }
        
        // The font path is mapped to an index into the typeface array, so
        // LockScreenIconSet.onCreate must have filled fontTypefaces before any row is drawn.
        holder.nameView.setTypeface(LockScreenIconSet.fontTypefaces[IconSetOptions.indexOfFont(item.fontPath)]);
        holder.switchView.setChecked(item.selected);
        
        return convertView;
    }

}
