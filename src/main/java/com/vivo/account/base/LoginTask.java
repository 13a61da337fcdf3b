package com.vivo.account.base;

import android.content.Context;
import android.os.Handler;

import com.vivo.account.base.net.HttpRequest;

import java.util.HashMap;

/**
 * Logs in on its own thread and hands the server's reply to the login screen's handler: what
 * LOGIN_DONE with the reply, or LOGIN_FAILED when no reply came.
 */
public class LoginTask {
    public static final int LOGIN_DONE = 1;
    public static final int LOGIN_FAILED = 2;
    private static final String LOGIN_URL = "https://account.example/v2/main/login";

    private final Context context;
    private final Handler handler;
    private HashMap<String, String> args;
    private HttpRequest request;

    public LoginTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void execute(HashMap<String, String> args) {
        this.args = args;
        final HttpRequest current = new HttpRequest(context);
        final HashMap<String, String> params = args;
        request = current;
        new Thread("com.vivo.account.base.LoginTask") {
            @Override
            public void run() {
                current.sendRequest(LOGIN_URL, params, reply -> handler.obtainMessage(
                        reply == null ? LOGIN_FAILED : LOGIN_DONE, reply).sendToTarget());
            }
        }.start();
    }

    /** Sends the last login again. */
    public void restart() {
        if (args != null) {
            execute(args);
        }
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }
}
