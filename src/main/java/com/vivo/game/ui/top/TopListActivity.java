/*
 * Shows a ranked game list in a tabbed pager, wiring a tracker and an image loader into the
 * HorizonTabView and setting up the header. onCreate must run first because it assigns every field
 * the later callbacks use. onResume starts the tracker and loads the favor tab on the first resume
 * only, onPause stops the tracker and onDestroy releases the loader. Activity results with code 3
 * are passed on to the tab view.
 */
package com.vivo.game.ui.top;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.vivo.game.data.ExposureTracker;
import com.vivo.game.image.ImageLoader;
import com.vivo.game.ui.ScrollListener;
import com.vivo.game.ui.base.HeaderView;
import com.vivo.game.ui.base.HorizonTabView;
import com.vivo.launcher.R;

public class TopListActivity extends Activity implements ScrollListener{
	private LayoutInflater inflater=null;
	private Context context=null;
	private ExposureTracker dataManager=null;
	private ImageLoader adapter=null;
	/**
	 * Set after the first load so that later resumes restart tracking without reloading the tab.
	 */
	private boolean isLoaded=false;
	private HeaderView headerView=null;
	private HorizonTabView tabView=null;
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		 // When the extras are absent, origin falls back to 61 and comment to 0.
		 if(resultCode==3&&null!=data){
			 int op=data.getIntExtra("origin", 61);
			 String pkgName=data.getStringExtra("name");
			 float comment=data.getFloatExtra("comment", 0f);
			 if(tabView!=null){
				 tabView.updateProgress(pkgName, comment, op);
			 }
		 }
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		tabView.clearAdapters();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.game_top_list_activity);
		
		context=this;
		inflater=LayoutInflater.from(context);
		dataManager=new ExposureTracker();
		adapter=new ImageLoader(context);
		
		tabView=(HorizonTabView)findViewById(R.id.pager_view);
		tabView.setRequestData(dataManager,adapter);
		tabView.setActivity(this);
		
		headerView=(HeaderView)findViewById(R.id.header);
		headerView.hideBack();
		headerView.showSearch();
		headerView.bindSearchClick();
		
		headerView.setTitle(R.string.game_rank);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		adapter.release();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		dataManager.stop();
	
	}

	@Override
	protected void onResume(){
		super.onResume();
		dataManager.start();
		if(!isLoaded){
			tabView.loadFavorTab();
			isLoaded=true;
		}
	}

	/**
	 * Tab changes need no action here.
	 */
	@Override
	public final void onTabSelected(boolean changed){
		
	}

	
}
