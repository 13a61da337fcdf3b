/*
 * Click handler for the load-failed text of an empty comment list; it retries by asking the
 * adapter for its next page.
 */
package com.evmerel.appstore.adapter;

import android.view.View;

public final class CommentRetryListener
	implements android.view.View.OnClickListener
{

	final CommentListAdapter adapter;

	public CommentRetryListener(CommentListAdapter commentlistadapter)
	{
		adapter = commentlistadapter;
	}

	public final void onClick(View view)
	{
		adapter.loadNextPage();
	}
}
