/*
 * Caches one hot-word row's three text views so HotWordAdapter.getView can rebind a recycled row
 * without looking them up again.
 */
package com.evmerel.appstore.ui.search;

final class HotWordViewHolder {
    
    final HotWordAdapter adapter;
    
    android.widget.TextView topThreePosition;
    android.widget.TextView normalPosition;
    android.widget.TextView textView;
    
    HotWordViewHolder(HotWordAdapter hotWordAdapter) {
        super();
        this.adapter = hotWordAdapter;
    }
    
}
