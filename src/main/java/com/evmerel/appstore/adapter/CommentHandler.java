/*
 * Applies loader results to a CommentListAdapter on the handler's looper: a what of 1 delivers a
 * page of comments, 2 delivers the summary, and 30 shows the load-failed state.
 */
package com.evmerel.appstore.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evmerel.appstore.parser.CommentList;

import java.util.ArrayList;

final class CommentHandler extends Handler
{

	final CommentListAdapter adapter;

	public CommentHandler(CommentListAdapter commentlistadapter, Looper looper)
	{
		super(looper);
		adapter = commentlistadapter;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			adapter.comments = (ArrayList)msg.obj;
			if (adapter.comments == null)
			{
				adapter.listView.refreshContent();
				return;
			}
			Bundle data = msg.getData();
			if (data.getInt("com.evmerel.appstore.CommentListAdapter.LOAD_COMPLETE") != 0)
				adapter.loadComplete = true;
			else
				adapter.loadComplete = false;
			int loadedIndex = data.getInt("com.evmerel.appstore.CommentListAdapter.LOAD_PAGE_INDEX");
			// Pages at or below the last applied index are dropped, so a late or repeated delivery
			// never appends the same comments twice; the view still refreshes.
			if (loadedIndex <= adapter.loadedPageIndex)
			{
				adapter.listView.refreshContent();
				return;
			}
			adapter.loadedPageIndex = loadedIndex;
			adapter.addItems(adapter.comments);
			adapter.listView.refreshContent();
			break;

		case 2:
			adapter.summary = (CommentList)msg.obj;
			break;

		case 30:
			adapter.showLoadFailed();
			break;
		}
		return;
	}
}
