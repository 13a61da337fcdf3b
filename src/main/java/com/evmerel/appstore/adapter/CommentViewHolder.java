/*
 * Holds the views of one comment row, so getView looks them up once per inflated row and reuses
 * them through the row's tag.
 */
package com.evmerel.appstore.adapter;

import android.widget.RatingBar;
import android.widget.TextView;

final class CommentViewHolder
{

	RatingBar ratingBar;
	TextView versionText;
	TextView userText;
	TextView timeText;
	TextView contentText;
	TextView modelText;

	private CommentViewHolder()
	{
		ratingBar = null;
		versionText = null;
		userText = null;
		timeText = null;
		contentText = null;
		modelText = null;
	}

	CommentViewHolder(byte ignored)
	{
		this();
	}

}
