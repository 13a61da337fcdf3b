/*
 * Shows a list of topics, each a PageRequest, and uses the base class fields inflater, handler,
 * appDataModel and dataCache. getView first lets the base class answer. Otherwise it binds a topic
 * row with an optional month header, a title, an HTML intro and an icon loaded by an
 * ImageLoadTask. Whether a position shows the month header is stored once in timeShownMap and
 * depends on lastDate, so the result follows the order in which positions are first rendered. Taps
 * and long presses both go to the SubjectClickListener.
 */
package com.evmerel.appstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.appstore.cache.ImageLoadTask;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.parser.PageRequest;
import com.evmerel.appstore.parser.TopicListLoader;
import com.evmerel.appstore.ui.base.BaseListView;
import com.vivo.launcher.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public final class SubjectAdapter extends AppListAdapter {
	
	private SubjectClickListener itemClickListener = null;
	private Date lastDate = null;
	 /**
	  * Public so the list view can be given it; it cancels a row's icon task when that row's view
	  * goes to the scrap heap.
	  */
	 public AbsListView.RecyclerListener recyclerListener = new SubjectRecyclerListener(this);
	/**
	 * Maps a position to a Boolean: true shows the month header and false hides it. A position
	 * missing from the map, for example because its date failed to parse, shows no header.
	 */
	private HashMap timeShownMap;
	 
	public SubjectAdapter(Context context,
            LoaderThreadManager threadManager,
            HttpConnect httpConnectManager,
            BaseListView listView) {
	
		super(context, threadManager, httpConnectManager, listView);
		this.context = context;
		timeShownMap = new HashMap();
	}

	@Override
	public final void refreshItem(int position) {
		
	}
	
	public final void setItemClickListener(SubjectClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
	
	@Override
	protected final void initDataLoader(){
        // The context passed to the constructor must be an Activity, because it is cast here.
        dataLoader = new TopicListLoader((Activity)context, 
        		handler, appDataModel, dataCache);
    }
	
	//get view of every item
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
        
        // A non-null view from the base class is returned untouched, and the topic binding below
        // is skipped.
        View view = super.getView(position, convertView, parent);
        
        if(view != null){
        	return view;
        }
        
        PageRequest mSubjectInfo = (PageRequest)getItem(position);
        SubjectViewHolder viewHolder = null;

        if(convertView == null){
            //为当前项目加载布局
        	convertView = inflater.inflate(R.layout.subject_item,
                    parent, false);
    		viewHolder = new SubjectViewHolder();
    		
    		viewHolder.timeContainer = (LinearLayout)convertView.findViewById(R.id.subject_time);
    		
    		viewHolder.timeView = (TextView)convertView.findViewById(R.id.subject_item_time);
    		viewHolder.iconView = (ImageView)convertView.findViewById(R.id.subject_icon);
    		viewHolder.titleView = (TextView)convertView.findViewById(R.id.subject_item_title);
    		viewHolder.introView = (TextView)convertView.findViewById(R.id.subject_introduce);
        	convertView.setTag(viewHolder);
        }else{
            viewHolder = (SubjectViewHolder)convertView.getTag();
        }
        
        // A limit of 1 hides the month header outright; any other value goes through the month
        // logic.
        int count = mSubjectInfo.getLimit();
        String coverUrl = mSubjectInfo.getCoverUrl();
        
        if(count == 1){
        	viewHolder.timeContainer.setVisibility(View.GONE);
        }else{
        	// With a null cover value, the header keeps whatever visibility the reused view last
        	// had.
        	if(coverUrl != null){
        		// The split parts become the header text: a value of the form year-month splits
        		// into two parts, which fill the string resource's two arguments.
        		String[] s = coverUrl.split("-");
        		try {
        			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");//设置日期格式
        			// DateFormat.parse reads from the start of the text and may ignore trailing
        			// text, so a value that only begins with year-month still parses. Anything
        			// else throws and is caught below, which leaves the map untouched.
        			Date date = df.parse(coverUrl);
        			// The first row decided shows the header and sets lastDate. A later new
        			// position shows the header only if its month differs from lastDate, and then
        			// it becomes the new lastDate. Positions already in the map keep their earlier
        			// decision. Example: rows 0, 1 and 2 first shown in order with months A, A, B
        			// give true, false, true.
        			if (lastDate == null && timeShownMap.get(position) == null){
        				lastDate = date;
        				timeShownMap.put(position, true);
        			}else if (timeShownMap.get(position) == null){
        				if (lastDate.getTime() == date.getTime()){
        					timeShownMap.put(position, false);
        				}else {
        					lastDate = date;
        					timeShownMap.put(position, true);
        				}
        			}
        		}catch (Exception e) {
					e.printStackTrace();
				}
        		// This is true only when the header was chosen for this position and the split
        		// gave at least two parts, so s[1] below exists.
        		boolean isSameDate = Boolean.TRUE.equals(timeShownMap.get(position)) && s.length > 1;
        		if (isSameDate){
                	viewHolder.timeContainer.setVisibility(View.VISIBLE);
                	viewHolder.timeView.setText(context.getResources().getString(R.string.subject_item_time, s[0], s[1]));
            	}else {
            		viewHolder.timeContainer.setVisibility(View.GONE);
                }
        	}
        }
        
        String title = mSubjectInfo.getName();
        viewHolder.titleView.setText(title);
        
        // Html.fromHtml turns the intro's markup into styled text; if it throws, the raw string is
        // shown instead.
        try{
        	Spanned sp = Html.fromHtml(mSubjectInfo.getUrl());
        	viewHolder.introView.setText(sp);
        }catch (Exception e) {
        	viewHolder.introView.setText(mSubjectInfo.getUrl());
		}
       
        String iconUrl = mSubjectInfo.getKeyword();
        // A new task is made on every bind and kept in the holder, so SubjectRecyclerListener can
        // cancel it when the row is recycled.
        viewHolder.iconTask = new ImageLoadTask(iconUrl,viewHolder.iconView,context,2);
        viewHolder.iconLoader = new AsyncTaskUtils();
        if(viewHolder.iconTask.isCancelled() == false){
        	try{
        		viewHolder.iconLoader.executeTask(viewHolder.iconTask);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
        convertView.setFocusable(false);
        return convertView;
    }
    
    //click for each item
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
    	PageRequest mPageRequest = (PageRequest)getItem(position);
    	if (itemClickListener != null){
        	itemClickListener.onSubjectClick(mPageRequest);
        }
    }
    
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    	// A long press uses the same callback as a tap. It returns true, consuming the long press,
    	// only when a listener is set; without one, the press is not consumed.
    	boolean isNeedCallback = false;
    	PageRequest mPageRequest = (PageRequest)getItem(position);
    	if (itemClickListener != null){
        	itemClickListener.onSubjectClick(mPageRequest);
        	isNeedCallback = true;
        }
    	return isNeedCallback;
    }
}
