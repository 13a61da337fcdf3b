/*
 * Feeds a search-history list with one row per history string, plus one extra row at the end that
 * holds the clear-history label from resources. setHistoryList must run before the list asks for
 * the count, because items stays null until then. getView reuses row views through a
 * SearchHistoryViewHolder tag. For the last position it hides the content text and shows the clear
 * view instead.
 */
package com.evmerel.appstore.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vivo.launcher.R;

import java.util.ArrayList;

public final class SearchHistoryAdapter extends ArrayAdapter {
    private ArrayList items = null;
	private LayoutInflater inflater = null;
	private String clearHistoryText = null;
	private String emptyText = "";
	private Context context = null;
	
	public SearchHistoryAdapter(Context context, LayoutInflater inflater){
		super(context, 0);
		this.inflater = inflater;
		this.context = context;
	}
	
	/**
	 * The last position is the appended clear-history row, so it maps to emptyText (empty unless
	 * setEmptyText changed it) rather than to the label; every other position returns its history
	 * string.
	 */
	private String getHistoryText(int position){
		return position == items.size() - 1 ? emptyText : (String)items.get(position);
	}
	
	public final void setEmptyText(String text){
		emptyText = text;
	}
	
	/**
	 * Appends the label to the passed list itself, so the caller's list grows by one on each call.
	 * Passing the same list twice adds the label twice, and the first copy then shows as an
	 * ordinary history row.
	 */
	public final void setHistoryList(ArrayList historyList){
    	clearHistoryText = context.getResources().getString(R.string.clear_history_btn);
    	historyList.add(clearHistoryText);
        this.items = historyList;
	}
	
    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getHistoryText(position);
    }

    @Override
    public final long getItemId(int id) {
        return id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	
    	String text = getHistoryText(position);
        SearchHistoryViewHolder viewHolder = null;
        if(convertView == null){
            //为当前项目加载布局
        	viewHolder = new SearchHistoryViewHolder();
        	convertView = inflater.inflate(R.layout.search_history_item, parent, false);
        	viewHolder.contentView = (TextView) convertView.findViewById(R.id.history_content);
            viewHolder.clearView = (TextView)convertView.findViewById(R.id.clear_history);
        	convertView.setTag(viewHolder);
        }else{
            viewHolder = (SearchHistoryViewHolder)convertView.getTag();
        }
        
        // Because views are reused, both branches set both visibilities. With three history
        // entries the count is 4, and only position 3 takes this branch.
        if(position == items.size()-1){
        	Log.d("examplelauncher.SearchHistoryAdapter", "position: " + position + " ,, listsize: " + items.size());
        	viewHolder.contentView.setVisibility(View.GONE);
        	viewHolder.clearView.setVisibility(View.VISIBLE);
        	viewHolder.clearView.setText((CharSequence)items.get(position));
        }else{
        	viewHolder.contentView.setVisibility(View.VISIBLE);
        	viewHolder.clearView.setVisibility(View.GONE);
    		viewHolder.contentView.setText(text);
        }
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
