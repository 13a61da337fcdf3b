/*
 * Feeds online scene items to a list. Each row shows the item's name and bitmap, with flag 4 for
 * an item in use, 6 for an installed one and 1 otherwise. A message with what 1 arriving at
 * onDataMessage through handler starts an OnlineBitmapLoadTask, which is kept in downloadTasks.
 * clear sets stopDownload, recycles the bitmaps, cancels the tasks and empties both lists.
 */
package com.vivo.launcher.theme.scenetheme;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.vivo.launcher.theme.classictheme.ThemeListItem;

import java.util.ArrayList;
import java.util.HashMap;

public final class OnlineDesktopAdapter extends ArrayAdapter{
    protected Context context;
    protected OnlineAdapterHandler handler;
    private ArrayList items;
    private LayoutInflater inflater;
    /**
     * Index where the next bitmap load starts, taken from arg1 of the last data message.
     */
    int startIndex;
    /**
     * Read by running load tasks; clear sets it and nothing here resets it, so loads started later
     * return at once.
     */
    boolean stopDownload;
    private ArrayList downloadTasks;
    /**
     * Bitmap cache passed to NetworkUtilities.loadBitmap by every load task.
     */
    HashMap cache;
    OnlineAdapterRefreshHandler refreshHandler;

    OnlineDesktopAdapter(Context context1, ArrayList arraylist){
        // The resource id 0 is never inflated, because getView builds ThemeListItem rows itself.
        super(context1, 0);
        startIndex = 0;
        stopDownload = false;
        downloadTasks = new ArrayList();
        cache = new HashMap();
        handler = null;
        items = arraylist;
        inflater = LayoutInflater.from(context1);
        context = context1;
        handler = new OnlineAdapterHandler(this, context1.getMainLooper());
        refreshHandler = new OnlineAdapterRefreshHandler(this, (byte)0);
    }

    private DesktopItem itemAt(int i){
        return (DesktopItem)items.get(i);
    }

    public final void onDataMessage(Message message){
        if(message.what == 1){
            // message.obj must be an ArrayList; a null list still records startIndex but starts no
            // task.
            ArrayList arraylist = (ArrayList)message.obj;
            startIndex = message.arg1;
            if(arraylist != null){
                OnlineBitmapLoadTask onlinebitmaploadtask = new OnlineBitmapLoadTask(this, (byte)0);
                onlinebitmaploadtask.execute(new ArrayList[]{
                    arraylist
                });
                downloadTasks.add(onlinebitmaploadtask);
            }
        }
    }

	@Override
    public final void clear(){
    	// Set first so running tasks stop at their next check before their bitmaps are recycled
    	// and they are cancelled.
    	stopDownload = true;
        int count = getCount();
        for(int index = 0; index < count; index++){
            Bitmap bitmap = itemAt(index).getBitmap();
            if(bitmap != null)
                bitmap.recycle();
        }

        int taskCount = downloadTasks.size();
        for(int taskIndex = 0; taskIndex < taskCount; taskIndex++){
            OnlineBitmapLoadTask onlinebitmaploadtask = (OnlineBitmapLoadTask)downloadTasks.get(taskIndex);
            // Cancelled tasks stay in downloadTasks.
            if(!onlinebitmaploadtask.isCancelled())
            	onlinebitmaploadtask.cancel(true);
        }

        // Rows with recycled bitmaps are dropped from the backing list, then ArrayAdapter's own
        // list is emptied.
        items.clear();
        super.clear();
    }

	@Override
    public final int getCount(){
        // The count comes from the list passed at construction, not from ArrayAdapter's internal
        // list.
        return items.size();
    }

	@Override
    public final Object getItem(int i){
        return itemAt(i);
    }

	@Override
    public final long getItemId(int i){
        return (long)i;
    }

	@Override
    public final View getView(int i, View view, ViewGroup viewgroup){
        Object itemView;
        if(view == null)
            itemView = new ThemeListItem(context);
        else
            itemView = view;
        // Recycled views of another type and positions past the list are returned without binding.
        if((itemView instanceof ThemeListItem) && i < items.size()){
            ThemeListItem themelistitem = (ThemeListItem)itemView;
            String name = ((DesktopItem)items.get(i)).getName();
            ((DesktopItem)items.get(i)).getSummary();
            ((DesktopItem)items.get(i)).getSize();
            ((DesktopItem)items.get(i)).getId();
            themelistitem.setTitle(name);
            Bitmap bitmap = ((DesktopItem)items.get(i)).getBitmap();
            // isUsing is checked before isInstalled, so an item that is both gets flag 4.
            if(((DesktopItem)items.get(i)).isUsing())
                themelistitem.setPreviewBitmapAndFlag(bitmap, 4);
            else if(((DesktopItem)items.get(i)).isInstalled())
                themelistitem.setPreviewBitmapAndFlag(bitmap, 6);
            else
                themelistitem.setPreviewBitmapAndFlag(bitmap, 1);
        }
        return ((View) (itemView));
    }

}
