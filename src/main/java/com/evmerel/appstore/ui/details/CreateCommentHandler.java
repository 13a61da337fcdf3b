/*
 * Handles comment submission results for CreateCommentActivity on the given looper. Code 2 stores
 * the server's second prompt as the comment message, marks the details page for refresh, toasts
 * the first prompt and closes the activity. Code 3 hides the loading message and toasts a failure.
 * Other codes are ignored.
 */
package com.evmerel.appstore.ui.details;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.evmerel.appstore.parser.CommentResponse;
import com.vivo.launcher.R;

final class CreateCommentHandler extends Handler {
	final CreateCommentActivity activity;
	public CreateCommentHandler(CreateCommentActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			CommentResponse commentResponse = (CommentResponse) msg.obj;
			commentResponse.getStatusCode();
			activity.appInfo.setCommentMessage(commentResponse.getPrompt2());
			PackageDetailAcitivity.needRefresh = true;
			activity.dismissLoadingMsg();
			Toast.makeText(activity, commentResponse.getPrompt1(),
					Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case 3:
			activity.dismissLoadingMsg();
			String str = activity.getResources().getString(R.string.commit_comment_failed);
			// A string in msg.obj replaces the default failure text, and the activity stays open
			// on this path.
			if (null != msg.obj) {
				str = (String) msg.obj;
			}
			Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
