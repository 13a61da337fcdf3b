/*
 * Receives the issuing HttpConnect, a result code and the response body.
 */
package com.evmerel.appstore.net;

public interface HttpCallback {
    public void onResult(HttpConnect httpConnect, int responseCode, String result);
}
