/*
 * Drives the app-store search screen, where one EditText switches between a history dropdown, a
 * hot-words list and a result list backed by PackageListAdapter. Each text change runs
 * afterTextChanged. Non-empty trimmed text asks for suggestions, and empty text shows stored
 * history. search() hides the dropdown and keyboard, records the keyword through the
 * search-history provider and swaps in a fresh result adapter. The helper listeners share
 * ignoreTextChange so that a programmatic setText suppresses exactly one history or suggestion
 * load. Hot words show from a cache file first, and HotWordsTask refreshes them.
 */
package com.evmerel.appstore.ui.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evmerel.appstore.adapter.LoadCountListener;
import com.evmerel.appstore.adapter.PackageListAdapter;
import com.evmerel.appstore.adapter.PackageListItemClickListener;
import com.evmerel.appstore.adapter.SearchHistoryAdapter;
import com.evmerel.appstore.downloadui.AppLog;
import com.evmerel.appstore.downloadui.AsyncTaskUtils;
import com.evmerel.appstore.downloadui.LogModule;
import com.evmerel.appstore.downloadui.TaskExecutor;
import com.evmerel.appstore.net.HttpConnect;
import com.evmerel.appstore.parser.AppInfo;
import com.evmerel.appstore.parser.ContextSuggestionLoader;
import com.evmerel.appstore.parser.LoaderThreadManager;
import com.evmerel.appstore.provider.AppstoreUris;
import com.evmerel.appstore.ui.AppStoreTabActivity;
import com.evmerel.appstore.ui.BaseActivity;
import com.evmerel.appstore.ui.ResultCallback;
import com.evmerel.appstore.ui.base.BaseListView;
import com.evmerel.appstore.ui.details.PackageDetailAcitivity;
import com.vivo.launcher.LauncherApplication;
import com.vivo.launcher.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener,  
        LoadCountListener,PackageListItemClickListener,ResultCallback { 
    
    /**
     * Projection for every history query; rows are read by index, so 0 is _id, 1 the name and 2
     * the count.
     */
    private static final String[] HISTORY_COLUMNS = {"_id", "history_name", "search_count"};
    
    private BaseListView resultListView = null;
    private PackageListAdapter resultAdapter = null;
    
    EditText searchEditText = null;
    private LinearLayout searchBoxArea = null;
    private ImageView closeButton = null;
    private ImageView barcodeButton = null;
    private BarcodeClickListener barcodeListener = null;
    private ClearClickListener closeListener = null;
    private EditorActionListener editorActionListener = null;
    LayoutInflater layoutInflater = null;
    /**
     * Shared by the result adapters and the suggestion loader; started in onResume and stopped in
     * onPause.
     */
    private LoaderThreadManager dataManager = null;
    private HttpConnect requestManager = null;
    /**
     * A second connection used by HotWordsTask, kept apart from the one the result adapter and
     * suggestion loader use; both close in onDestroy.
     */
    HttpConnect secondRequestManager = null;
    private TextView searchButton = null;
    private ListView resultInnerList = null;
    private Animation slideAnimation;
    
    private String keyword=null;
    private String packageName=null;
    /**
     * Parameters handed over by AppStoreTabActivity: a key entry starts a search, and a
     * package_name entry opens the detail screen (see onResume).
     */
    private HashMap launchExtras = null;
    
    /**
     * Fetches suggestions for typed text in loadSuggestions; it is cancelled whenever history,
     * results or a pause take over.
     */
    private ContextSuggestionLoader hotWordLoader = null;
    private Context context = null;
    private SuggestionResultHandler uiHandler = null;
    /**
     * Null until search() or ClearClickListener first needs it, then cached here.
     */
    InputMethodManager inputMethodManager;
    
    ArrayList historyList = null;
    SearchHistoryAdapter historyAdapter;
    private LinearLayout contentLayout = null;
    private HistoryItemClickListener historyItemListener = null;
    
    String pendingText = null;
    private boolean unusedFlag = false;
    
    private ListView hotWordsList = null;
    /**
     * Null means hot words were never loaded; loadHotWords relies on that to start the network
     * fetch only once.
     */
    ArrayList hotWordsData = null;
    /**
     * Kept so search() can cancel a fetch still in flight.
     */
    private AsyncTask hotWordsTask=null;
    /**
     * The result area: search() shows it, while loadHotWords and the back key hide it.
     */
    View searchArea = null;
    private View hotWordArea = null;
    private View hotWordHeader = null;
    
    /**
     * History dropdown, looked up in onResume, so it stays null until the first resume.
     */
    ListView historyArea = null;
    private ArrayList historyData = null;
    
    // When false, the next text change skips loading history or suggestions once
    boolean ignoreTextChange = true;
    /**
     * Set by EditorActionListener after a keyboard search; SearchBoxClickListener clears it and
     * ignores that one tap.
     */
    boolean skipSearchClick=false;
    
    private AdapterView.OnItemClickListener hotWordItemListener=new HotWordItemClickListener(this);

    @Override
    public void onCreate(Bundle paramBundle)
    {
        AppLog.logError(LogModule.SearchActivity, "");
        super.onCreate(paramBundle);
        // May be null here; onResume reads the parameters again and acts on them.
        this.launchExtras = AppStoreTabActivity.getQueryParams();
        setContentView(R.layout.search_list_activity);
        this.context = this;
        this.dataManager = new LoaderThreadManager();
        this.requestManager = new HttpConnect(this);
        secondRequestManager = new HttpConnect(this);
        this.layoutInflater = LayoutInflater.from(this);
        this.barcodeListener = new BarcodeClickListener(this);
        this.closeListener = new ClearClickListener(this);
        this.editorActionListener = new EditorActionListener(this);
        this.historyItemListener = new HistoryItemClickListener(this);
        
        contentLayout = (LinearLayout)findViewById(R.id.content);
        this.slideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        slideAnimation.setDuration(400L);

        this.resultListView = ((BaseListView)findViewById(R.id.search_list_view));
        this.resultInnerList = ((ListView)this.resultListView.findViewById(R.id.list_view));
        this.resultAdapter = new PackageListAdapter(this, this.dataManager,
                this.requestManager, this.resultListView,
                12);
        this.resultAdapter.setItemClickListener((PackageListItemClickListener) this);
        this.resultListView.setAdapter(this.resultAdapter);
        // The recycler listener belongs to this adapter, so search() resets it whenever it
        // replaces the adapter.
        this.resultInnerList.setRecyclerListener(this.resultAdapter.recycleListener);
        
        this.searchBoxArea = ((LinearLayout) findViewById(R.id.search_box_area));
        this.barcodeButton = ((ImageView) findViewById(R.id.barcode_btn));
        this.barcodeButton.setOnClickListener(barcodeListener);
        this.closeButton = ((ImageView) findViewById(R.id.close_btn));
        this.closeButton.setOnClickListener(this.closeListener);
        this.searchButton = ((TextView) findViewById(R.id.search_btn));
        this.searchButton.setOnClickListener(this);
        if (Locale.getDefault().getLanguage().equals("en")){
        	this.searchButton.setTextSize(12);
        }
        this.hotWordsList=((ListView)findViewById(R.id.hot_words_list));
        hotWordsList.setOnItemClickListener(hotWordItemListener);
        this.hotWordArea=findViewById(R.id.hot_word_area);
        this.hotWordHeader=layoutInflater.inflate(
            R.layout.hot_word_list_head, this.hotWordsList, false);
        hotWordHeader.setEnabled(false);
        hotWordHeader.setFocusable(false);
        // Added as not selectable, so taps on the header never reach HotWordItemClickListener.
        this.hotWordsList.addHeaderView(this.hotWordHeader, null, false);
        this.historyAdapter = new SearchHistoryAdapter(context,layoutInflater);
        this.searchArea = findViewById(R.id.search_area);
        
        this.uiHandler=new SuggestionResultHandler(this, getMainLooper());
        this.hotWordLoader = new ContextSuggestionLoader(context, uiHandler, dataManager,  requestManager);
        
        // Must run last: loadHotWords uses hotWordsList, searchArea and the layout inflater, which
        // are all set above.
        this.loadHotWords();
    }
   
    @Override
    protected Dialog onCreateDialog(int id,Bundle arguments){
        Dialog dialog = null;
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        switch(id){
        case 0:
            DialogListener dialogListener=new DialogListener(this);
            builder.setTitle(R.string.use_mobile_title);
            builder.setMessage(R.string.clear_search_history);
            // One DialogListener answers both buttons, cancel and dismiss.
            builder.setPositiveButton(R.string.ok, dialogListener);
            builder.setNegativeButton(R.string.cancel, dialogListener);
            builder.setOnCancelListener(dialogListener);
            dialog=builder.create();
            dialog.setOnDismissListener(dialogListener);
            break;
        }
        return dialog;
    }
    
    @Override
    protected void onDestroy()
    {
        AppLog.logError(LogModule.SearchActivity, "");
        super.onDestroy();
        
        if (null != this.resultAdapter) {
        	this.resultAdapter.clearCache();
            this.resultAdapter.requestPage();
            this.resultAdapter.detachListView();
        }
        
        this.requestManager.close();
        this.secondRequestManager.close();
    }
    
    @Override
    protected void onPause() {
        AppLog.logError(LogModule.SearchActivity, "");
        super.onPause();
        // Pairs with dataManager.start() in onResume.
        this.dataManager.stop();
        this.hotWordLoader.cancel();
        // onResume always runs before onPause, so historyArea is set by now.
        historyArea.setVisibility(View.GONE);
        try{
        	// dismissDialog throws when dialog 0 was never shown; the empty catch lets the pause
        	// go on.
        	dismissDialog(0);
        } catch (Exception localException) {
        }
    }
    
    @Override
    protected void onResume() {
        AppLog.logError(LogModule.SearchActivity, "");
    	super.onResume();
    	
        AppLog.logError(LogModule.SearchActivity, "");
        // The views are wired on the first resume only; the null checks keep listeners such as the
        // text watcher from being added twice.
        if(searchEditText==null){
        	searchEditText = ((EditText) findViewById(R.id.search_key_word));
            searchEditText.setOnEditorActionListener(this.editorActionListener);
            Editable inputText=searchEditText.getText();
            // The watcher isn't attached yet, so text already in the box enables the button here.
            if(inputText!=null&&!inputText.toString().trim().isEmpty()){
            	searchButton.setEnabled(true);
            }
	        searchEditText.addTextChangedListener(this);
	        searchEditText.setOnClickListener(new SearchBoxClickListener(this));
        }
        if(historyArea==null){
	        historyArea=((ListView)findViewById(R.id.history_area));
	        historyArea.setOnItemClickListener(historyItemListener);
        }
        
        dataManager.start();
        
        // Launch parameters are used once: they are cleared after reading, so coming back to this
        // screen doesn't repeat the search or the redirect.
        if (null != AppStoreTabActivity.getQueryParams()) {
            launchExtras=AppStoreTabActivity.getQueryParams();
            keyword=(String) launchExtras.get("key");
            
            if(keyword!=null){
                AppStoreTabActivity.clearQueryParams();
                // The false flag makes the setText below skip its suggestion request, since
                // search() runs directly.
                this.ignoreTextChange = false;
                this.searchEditText.setText(keyword);
                this.searchEditText.setSelection(keyword.length());
                this.search(keyword);
            }else{
                    packageName=(String) launchExtras.get("package_name");
                    AppStoreTabActivity.clearQueryParams();
               
	                if(packageName!=null){
                        PackageManager packageManager=this.getPackageManager();
                        PackageInfo packageInfo=null;
                        try {
                        	packageInfo=packageManager.getPackageInfo(packageName, 
                            PackageManager.GET_ACTIVITIES);
                        } catch (PackageManager.NameNotFoundException e) {
                        	// A missing package is only logged; the detail screen still opens,
                        	// just without a version code.
                        	e.printStackTrace();
                        }
                        AppInfo item=new AppInfo();
                        item.setPackageName(packageName);
                        item.setFrom(19);
                        item.setVersionName("unknown");
                        if(packageInfo!=null){
                            item.setVersionCode(packageInfo.versionCode);
                        }
                        // The item reaches the detail screen through the application object; the
                        // intent carries no extras.
                        LauncherApplication.getInstance().setStoreNetwork(item);
                        Intent activityIntent=new Intent();
                        activityIntent.setClass(context, PackageDetailAcitivity.class);
                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                     |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(activityIntent);
	                }
            }
            
        }
        
        
	}
	
	@Override
	public void onResult(boolean isError, Bundle extras) {
		// On success, a visible result area is refreshed by running the search again on the
		// current text, which also raises that keyword's search_count; errors or a hidden result
		// area do nothing.
		if(!isError){
		    AppLog.logError(LogModule.SearchActivity, "");
		    if(searchArea.getVisibility()==View.VISIBLE){
		        search(searchEditText.getEditableText().toString().trim());
		    }
		}

	}
		
	/**
	 * Shows stored history in the dropdown unless ignoreTextChange is false, in which case it only
	 * resets the flag and loads nothing. The suggestion loader is cancelled first either way, so
	 * suggestions and history are not fetched together.
	 */
	final void loadHistory(){

        AppLog.logError(LogModule.SearchActivity, "");
        this.hotWordLoader.cancel();
        if(!ignoreTextChange){
            ignoreTextChange=true;
        }else{
            ContentResolver contentResolver = this.getContentResolver();
            Cursor cursor = contentResolver.query(
                    AppstoreUris.SEARCH_HISTORY_URI, HISTORY_COLUMNS, null,
                    null, "create_time DESC");
            
            if(historyData==null){
                historyData = new ArrayList();
            }else{
                historyData.clear();
            }
            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String historyName = cursor.getString(1);
                        historyData.add(historyName);
                    }
                    historyAdapter.setHistoryList(historyData);
                    if(historyData.size()>0){
                    	historyArea.setAdapter(historyAdapter);
                    	historyArea.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_default));
                    	// A finishing activity keeps the dropdown hidden even with rows loaded.
                    	if (!SearchActivity.this.isFinishing()) {
                            historyArea.setVisibility(View.VISIBLE);
                        }
                    }else{
                        historyArea.setVisibility(View.GONE);
                    }
                } else {
                    historyArea.setVisibility(View.GONE); // no history (cleared): the old rows go too
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor)
                    cursor.close();
            }
            
        }
        
		 
	}
	
	/**
	 * Requests suggestions for the keyword unless ignoreTextChange is false, which only consumes
	 * the flag. resume() runs before each load, pairing with the cancel() calls in loadHistory,
	 * search() and onPause.
	 */
	final void loadSuggestions(String keyword){
		
		if(!ignoreTextChange){
		    ignoreTextChange=true;
		}else{
		    HashMap hashMap = new HashMap();
	        hashMap.put("word", keyword);
	        hotWordLoader.resume();
	        hotWordLoader.load("http://store.example/search/sug", hashMap);
		}
		
	}
	
	/**
	 * Fills the hot-words list and starts the network fetch only on the first call, while
	 * hotWordsData is still null. That first call shows the cached file at once while HotWordsTask
	 * refreshes it. Later calls, such as the one from HotWordsTask.onPostExecute, just rebind the
	 * current list. Both paths hide the result area.
	 */
	final void loadHotWords(){
		
        AppLog.logError(LogModule.SearchActivity, "");
        if(hotWordsData == null){
            hotWordsData = new ArrayList();
            hotWordsTask=new HotWordsTask(this);
            if (Build.VERSION.SDK_INT < AsyncTaskUtils.sdkThreshold) {
            	hotWordsTask = hotWordsTask.execute();
            }else{
            	hotWordsTask = hotWordsTask.executeOnExecutor(TaskExecutor.executor, null);
            }
            
            String hotWordsString=readHotWordsFile();
            if(hotWordsString!=null&&!hotWordsString.equals("")){
                String[] hotWords=hotWordsString.split(",");
                // For example, a cache holding a,b,c gives three entries; the task may replace
                // them later.
                hotWordsData.clear();
              for(int i = 0 ;i<hotWords.length;i++){
                  hotWordsData.add(hotWords[i]);
               }
             }
            
            HotWordAdapter hotWordAdapter=new HotWordAdapter(this, hotWordsData);
            hotWordsList.setAdapter(hotWordAdapter);
            searchArea.setVisibility(View.GONE);
        } else {
            HotWordAdapter hotWordAdapter = new HotWordAdapter(this, hotWordsData);
            hotWordsList.setAdapter(hotWordAdapter);
            searchArea.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Stops the suggestion and hot-word fetches, hides history and the keyboard and shows the
	 * result area, even for an empty key. A non-empty key is then recorded in history, and a new
	 * result adapter replaces the old one and requests results for that key.
	 */
	final void search(String key){
		// Logs the caller's stack at debug level, which shows which of the several entry points
		// started the search.
		Log.d("vendorlauncher.SearchActivity", Log.getStackTraceString(new Throwable()));
	    this.hotWordLoader.cancel();
	    if(hotWordsTask!=null){
	    	// Cancelling a finished task does nothing; a running one skips its onPostExecute.
	    	hotWordsTask.cancel(true);
	    }
	    historyArea.setVisibility(View.GONE);
        if(inputMethodManager==null){
            inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        searchArea.setVisibility(View.VISIBLE);
        
        // The early return comes after the view changes, so an empty key shows an empty result
        // area and records nothing.
        if(key==null||key.isEmpty()){
            return;
        }
        // Taken before any query, this time becomes create_time only when a new history row is
        // inserted.
        long time=System.currentTimeMillis();
        
        ContentResolver contentResolver = this.getContentResolver();
        
        // Keep at most 30 history entries by dropping the first one
        Cursor cursor = contentResolver.query(AppstoreUris.SEARCH_HISTORY_URI, HISTORY_COLUMNS, null, null, null);
        if(cursor!=null){
            if(cursor.getCount()>=30){
                // For example, 30 stored rows drop to 29 here, and inserting a new keyword below
                // brings them back to 30.
                cursor.moveToFirst();
                int id=cursor.getInt(0);
                contentResolver.delete(AppstoreUris.SEARCH_HISTORY_URI, "_id=?", new String[] {String.valueOf(id)});
            }
            cursor.close();
        }
        
        cursor=contentResolver.query(AppstoreUris.SEARCH_HISTORY_URI,HISTORY_COLUMNS,"history_name=?",new String[]{String.valueOf(key)},null);
        try{
	        if(cursor!=null){
	            if(cursor.getCount()>0){
	                
	                cursor.moveToFirst();
	                // For example, a stored count of 4 becomes 5; like the insert below, the count
	                // is written as a string.
	                int count=cursor.getInt(2)+1;
	                
	                ContentValues values = new ContentValues();
                    
                    values.put("search_count", String.valueOf(count));
                    // create_time stays unchanged, so a repeated keyword keeps its original place
                    // in the history order.
                    contentResolver.update(AppstoreUris.SEARCH_HISTORY_URI, values, "history_name=?", new String[]{key});
                    
	            }else{
	                ContentValues values = new ContentValues();
	                values.put("history_name", key);
	                values.put("search_count", String.valueOf(1));
	                values.put("create_time", String.valueOf(time));
	                
	               
	                contentResolver.insert(AppstoreUris.SEARCH_HISTORY_URI, values);
	            }
	        }
        }catch(Exception ex){
        	ex.printStackTrace();
        }finally{
        	  if(null != cursor){
        		  cursor.close(); 
        	  }
        	
        }
       
        
        // The previous adapter is detached from the shared list view and flushed, so nothing from
        // the last keyword carries over into the new one.
        if(resultAdapter!=null){
	        this.resultAdapter.detachListView();
	        this.resultAdapter.clear();
	        this.resultAdapter.resumeLoader();
	        this.resultAdapter.clearCache();
	        this.resultAdapter.requestPage();
        }
        this.resultAdapter = new PackageListAdapter(this, this.dataManager,
                this.requestManager, this.resultListView,
                12);
        this.resultAdapter.setItemClickListener((PackageListItemClickListener) this);
        this.resultListView.setAdapter(this.resultAdapter);
        // The recycler listener is swapped too, because it belongs to the adapter being replaced.
        this.resultInnerList.setRecyclerListener(this.resultAdapter.recycleListener);
        HashMap hashMap = new HashMap();

        hashMap.put("key", key);
        hashMap.put("id", String.valueOf(0));
        hashMap.put("target", "local");
        this.resultAdapter.reload("http://store.example/port/packages/", hashMap);
	}

    /**
     * Fires for typing and for every programmatic setText, which is why callers clear
     * ignoreTextChange before setText to skip one load. Non-empty trimmed text enables search and
     * the clear button and fetches suggestions. Empty text disables both and shows history.
     */
    @Override
    public void afterTextChanged(Editable paramEditable)
    {
        AppLog.logError(LogModule.SearchActivity, paramEditable.toString());
        String keyword=paramEditable.toString().trim();
        if(this.historyAdapter!=null){
            // The history adapter receives the trimmed text on every change, blank or not.
            this.historyAdapter.setEmptyText(keyword);
            AppLog.logError(LogModule.SearchActivity, "");
        }
        
        if(keyword!=null&&!keyword.isEmpty()){
            AppLog.logError(LogModule.SearchActivity, "");
            this.searchButton.setEnabled(true);
            this.closeButton.setVisibility(View.VISIBLE);
            loadSuggestions(keyword.trim());
        }else{
            AppLog.logError(LogModule.SearchActivity, "");
            closeButton.setVisibility(View.GONE);
            searchButton.setEnabled(false);
            loadHistory();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence paramCharSequence,
            int paramInt1, int paramInt2, int paramInt3)
    {
        
    }

    /**
     * Back closes one layer at a time: first the history dropdown, then the result area, which
     * also empties the box, and only then the activity.
     */
    @Override
    public void onBackPressed()
    {
        if (historyArea.getVisibility() == View.VISIBLE) {
            historyArea.setVisibility(View.GONE);
        }else if(this.searchArea.getVisibility() == View.VISIBLE){
            // The false flag keeps the setText below from reopening the history dropdown.
            this.ignoreTextChange=false;
            this.searchEditText.setText(null);
            this.searchArea.setVisibility(View.GONE);
        }
        else{
            this.finish();
        }
    }

    /**
     * Handles a search button click; whitespace-only text is ignored, in line with the watcher
     * disabling the button for it.
     */
    @Override
    public void onClick(View paramView)
    {
    	String keyword=this.searchEditText.getEditableText().toString().trim();
        if(keyword==null||keyword.isEmpty()){
            return;
        }
        this.search(keyword);
    }

    @Override
    public void onCountChanged(int count)
    {
        
    }

    /**
     * Opens the detail screen for a tapped result and hands the item over through the application
     * object, as onResume does.
     */
    @Override
    public void onItemSelected(AppInfo pkgDetail)
    {
        pkgDetail.setFrom(12);
        LauncherApplication.getInstance().setStoreNetwork(pkgDetail);
        Intent activityIntent=new Intent();
        activityIntent.setClass(this.context, PackageDetailAcitivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        startActivity(activityIntent);
        
    }
    
    @Override
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
            int paramInt2, int paramInt3)
    {
        
    }
    
    /**
     * Reads the whole hot-words cache as UTF-8, sizing the buffer from the file length. It returns
     * null when the file is missing or unreadable, and a zero-length file yields an empty string,
     * which callers treat like null.
     */
    static final String readHotWordsFile(){
       File hotWordsFile=new File("/sdcard/.VendorAppStore/hotword");
       String hotWords=null;
       try {
           FileInputStream localFileInputStream=new FileInputStream(hotWordsFile);
           int i=(int)hotWordsFile.length();
           byte[] hotWordsBuff=new byte[i];
           try {
               localFileInputStream.read(hotWordsBuff, 0, i);
           } finally {
               localFileInputStream.close();
           }
           hotWords=new String(hotWordsBuff,"utf-8");
       } catch (Exception e) {
           e.printStackTrace();
       }
       return hotWords;
       
    }
    
}
