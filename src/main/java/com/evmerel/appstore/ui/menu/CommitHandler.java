/*
 * Runs on the feedback worker thread's looper and, on message 1, gathers the feedback form and
 * posts it to the server. It reads the trimmed idea and contact text from FeedBackActivity and
 * adds the name of the first account of the online-service type, if there is one. The three fields
 * go to HttpConnect with a CommitResponseListener, which reports back through the activity's
 * uiHandler.
 */
package com.evmerel.appstore.ui.menu;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evmerel.appstore.net.HttpConnect;

import java.util.HashMap;

final class CommitHandler extends Handler {
    final FeedBackActivity activity;

    public CommitHandler(FeedBackActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            String ideaString = this.activity.ideaEdit.getEditableText().toString().trim();
            String contactString = this.activity.contactEdit.getEditableText().toString().trim();
            
            HashMap params = new HashMap();
            String accountName = null;
            Context context = this.activity.context;
            Account account = null;
            Account accounts[] = null;
            // With a null context or no account of that type, user_name is sent as null.
            if (context != null) {
                AccountManager accountManager = AccountManager.get(context);
                accounts = accountManager.getAccountsByType("BBKOnLineService");
                if (accounts != null && accounts.length > 0) {
                    account = accounts[0];
                }
            }
            accountName = (account != null) ? account.name : accountName;
            params.put("user_name", accountName);
            params.put("contact", contactString);
            params.put("content", ideaString);
            HttpConnect httpConnect = new HttpConnect(this.activity);
            httpConnect.connect("http://appstore.example/feedback/postfeedback", params ,
                    1, 3, 
                    new CommitResponseListener(this.activity, (byte) 0));
            break;
        // Other message codes are ignored; SubmitClickListener sends only 1.
        default:
            break;
        }
    }
    
}
