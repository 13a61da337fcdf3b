/*
 * Footer click handler installed after a failed load; it asks the comment adapter for its next
 * page.
 */
package com.evmerel.appstore.adapter;

import android.view.View;

final class CommentLoadMoreListener
	implements android.view.View.OnClickListener
{

	final CommentListAdapter adapter;

	CommentLoadMoreListener(CommentListAdapter commentlistadapter)
	{
		adapter = commentlistadapter;
	}

	public final void onClick(View view)
	{
		adapter.loadNextPage();
	}
}
