/*
 * Handles the hot-words HTTP reply requested by HotWordsTask. On success with a non-empty body, it
 * splits the body on commas. It refills the activity's shared hotWordsData on the UI thread and
 * gives the list a fresh adapter. It also writes the raw body to the cache file that
 * SearchActivity.readHotWordsFile reads back. Error codes and empty bodies leave both the list and
 * the file untouched.
 */
package com.evmerel.appstore.ui.search;

import android.os.Environment;
import android.widget.ListView;

import com.evmerel.appstore.net.HttpCallback;
import com.evmerel.appstore.net.HttpConnect;
import com.vivo.launcher.R;

import java.io.File;
import java.io.FileOutputStream;

final class HotWordsResultListener implements HttpCallback {

    final SearchActivity activity;
    
    HotWordsResultListener(
            SearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onResult(HttpConnect paramRequestManager,
            int paramInt1, String paramString)
    {
        if(paramInt1==HttpConnect.HTTP_ERR_SUCC&&(paramString!=null&&!paramString.isEmpty())){
            // For example, a body of a,,b splits into three entries, one of them blank, and the
            // blank entry shows as an empty row.
            final String[] hotWordsArray=paramString.split(",");
          // The list's data changes on the UI thread, and the list gets it with a new adapter
          activity.runOnUiThread(new Runnable() {
              public void run() {
                  activity.hotWordsData.clear();
                  for(int i = 0 ;i<hotWordsArray.length;i++){
                      activity. hotWordsData.add(hotWordsArray[i]);
                  }
                  ((ListView) activity.findViewById(R.id.hot_words_list)).setAdapter(new HotWordAdapter(activity, activity.hotWordsData));
              }
          });
          
          // Cache the hot words on external storage
          if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
              
          try {
              // createNewFile does nothing when the file exists; the stream below then truncates
              // it, so the cache holds only the latest reply.
              File hotWordsFile = new File("/sdcard/.VendorAppStore/", "hotword");
              hotWordsFile.createNewFile();
              FileOutputStream fileOutputStream = new FileOutputStream(hotWordsFile);
              
              try {
                  fileOutputStream.write(paramString.getBytes());
              } finally {
                  fileOutputStream.close();
              }
          } catch (Exception e) {
              // A failed write is only logged, and the list on screen has already been updated.
              e.printStackTrace();
          }
          }
        }
        
    }
    
}
