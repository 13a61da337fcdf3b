/*
 * Requests hot words from the server in the background on the activity's second connection and
 * hands the reply to HotWordsResultListener. When the background step ends, onPostExecute refills
 * hotWordsData from the cache file and has the activity rebind the list. A cancelled task runs
 * onCancelled instead, which shows the result area and leaves the hot-words list alone.
 */
package com.evmerel.appstore.ui.search;

import android.os.AsyncTask;
import android.view.View;

import java.util.HashMap;

final class HotWordsTask extends AsyncTask<Void, Void, Void>{

    final SearchActivity activity;
    
    HotWordsTask(SearchActivity searchActivity) {
        super();
        this.activity = searchActivity;
    }
    
    @Override
    protected final void onPreExecute() {
        
    }

    @Override
    protected final Void doInBackground(Void... arg0) {
        HashMap localHashMap=new HashMap();
        activity.secondRequestManager.connect("http://store.example/search/hotwords", localHashMap,
                0, 3, 
                new HotWordsResultListener(activity));
        return null;
    }
    
    @Override
    protected final void onCancelled() {
       
        // search() cancels this task, and AsyncTask then skips onPostExecute, so hot words are not
        // rebound over the results.
        activity.searchArea.setVisibility(View.VISIBLE);
        super.onCancelled();
    }
   
    @Override
    protected final void onPostExecute(Void result) {
       
        // Reads the cache file rather than the reply itself, so the words shown are whatever the
        // file holds at this point.
        String hotWordsString=SearchActivity.readHotWordsFile();
        if(hotWordsString!=null&&!hotWordsString.equals("")){
            String[] hotWords=hotWordsString.split(",");
            activity.hotWordsData.clear();
          for(int i = 0 ;i<hotWords.length;i++){
              activity.hotWordsData.add(hotWords[i]);
           }
        }
        activity.loadHotWords();
        
    }
    
}
