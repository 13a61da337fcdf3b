/*
 * Sends one HTTP request at a time and hands the outcome to an HttpCallback as a result code plus
 * the response body as a string. connect stores the URL, parameters and retry count in fields and
 * adds device details to the parameter map. It then picks a path by type: 0 and 1 go through the
 * Apache HttpClient built in the constructor, as a GET query or a POST form, while 2 and 3 go
 * through HttpURLConnection with the parameters sent as request headers. Both paths retry while
 * tryNum is above 1, decrementing it on each failure. close shuts the client down and marks the
 * object closed, so later HttpClient requests report HTTP_ERR_CANCEL.
 */
package com.evmerel.appstore.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.evmerel.appstore.downloadui.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HTTP连接操作类。
 */
@SuppressWarnings("deprecation")
public final class HttpConnect {
    /**
     * 连接成功。
     */
    public static final int HTTP_ERR_SUCC = 300;
    /**
     * 连接服务器出错。
     */
    public static final int HTTP_ERR_CONNECT_FAILED = 201;
    /**
     * 网络异常。
     */
    public static final int HTTP_ERR_NETWORK = 202;
    /**
     * 未获得HTTP响应。
     */
    public static final int HTTP_ERR_NO_RESPONSE = 203;
    /**
     * 未获得HTTP Status code。
     */
    public static final int HTTP_ERR_NO_STATUS_CODE = 204;
    /**
     * HTTP Status Code出错。
     */
    public static final int HTTP_ERR_STATUS_CODE_ERROR = 205;
    /**
     * 从HTTP响应中获取内容出错。
     */
    public static final int HTTP_ERR_NO_CONTEXT = 206;
    /**
     * HTTP访问被主动取消
     */
    public static final int HTTP_ERR_CANCEL = 207;

    /**
     * 连接Http服务器最大超时时间.
     */
    private static final int DEFAULT_CONN_TIMEOUT = 20 * 1000;

    /**
     * http client读取内容最大超时时间.
     */
    private static final int DEFAULT_READ_TIMEOUT = 20 * 1000;

    /**
     * http 连接缓冲大小.
     */
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;

    /**
     * Used by connect for the IMEI lookup and by sendRequest to reach the connectivity service, so
     * it must be non-null for any request with params and for every type 0 or 1 request.
     */
    private Context context = null;

    /**
     * 回调对象
     */
    private HttpCallback callback = null;

    private Object callbackTag = null;

    /**
     * HttpURLConnection获取的输入流。
     */
    private InputStream inputStream;

    /**
     * openStream sets this on each attempt and disconnects it on its own failure paths; on success
     * connect reads the stream and then disconnects this same object, so it must not be replaced
     * before that read finishes.
     */
    private HttpURLConnection urlConnection;

    /**
     * 表示当前请求的URL地址。
     */
    private String url = null;

    /**
     * 表示当前请求参数。
     */
    private HashMap params = null;

    /**
     * apache httpclient引用.
     */
    private HttpClient httpClient = null;

    /**
     * 表示当前的网络访问类型。
     */
    private int connectType = -1;

    /**
     * 在连接失败情况下,表示重连的次数.
     */
    private int tryNum = 0;

    /**
     * 代理主机地址。
     */
    private String proxyHost = null;

    private int spare = 0;

    /**
     * 用于标记HTTP是否被主动取消了
     */
    private boolean closed = false;

    /**
     * 构造函数.
     *
     * @param mcontext 上下文.
     */
    public HttpConnect(Context mcontext) {
        this.context = mcontext;
        proxyHost = null;
        closed = false;
        BasicHttpParams httpParams = new BasicHttpParams();
        // Stale-connection checking is off, so a dead pooled connection shows up as an IOException
        // in execute and goes through the tryNum retries.
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        // Both timeouts are 20 000 ms, so a server that accepts but stays silent fails an attempt
        // after 20 s of waiting, and each retry can add that much again.
        HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULT_CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_READ_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(httpParams, DEFAULT_SOCKET_BUFFER_SIZE);
        // Redirects are off, so a 3xx answer reaches sendRequest as a non-200 code and is handled
        // as a status error; only the mobile-proxy branch in sendRequest turns redirects back on.
        HttpClientParams.setRedirecting(httpParams, false);

        HttpProtocolParams.setUserAgent(httpParams, "IQooAppstore");
        DefaultHttpClient dhc = new DefaultHttpClient(httpParams);
        // Zero built-in retries and no resending of sent requests, so every retry comes from the
        // tryNum loops and the count the caller passes is the one in effect.
        dhc.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
        httpClient = dhc;
    }

    /**
     * 启动信息流请求。
     *
     * @param url    地址
     * @param params 请求参数
     * @param type   连接类型：2为GET，3为POST
     * @return 输入流，失败时为null
     */
    private InputStream openStream(String url, HashMap params, int type) {
        // Each pass is one attempt. A failure with tryNum above 1 decrements it and loops, so
        // tryNum 3 allows three attempts and 0 or 1 allows one. The URL opened is the field
        // this.url, not the url argument; connect passes the same value for both.
        while (true) {
            try {
                if (proxyHost != null && proxyHost.length() > 0) {
                    // 通过代理访问时，地址变成以下形式
                    String proxyUrl = "http://" + proxyHost + "/" + this.url;
                    urlConnection = (HttpURLConnection) (new URL(proxyUrl)).openConnection();
                } else {
                    urlConnection = (HttpURLConnection) (new URL(this.url)).openConnection();
                }
            } catch (IOException e) {
                // Retried while tryNum is above 1; after that the attempt logs and returns null,
                // which connect reports as HTTP_ERR_CONNECT_FAILED.
                if (tryNum > 1) {
                    tryNum--;
                    continue;
                }
                Log.e("vivolauncher.HttpConnect", "联网创建出错");
                return null;
            }
            if (urlConnection == null) {
                if (tryNum > 1) {
                    tryNum--;
                    continue;
                }
                Log.e("vivolauncher.HttpConnect", "无法建立连接.");
                return null;
            }
            int responseCode;
            try {
                // Types 3 and 2 differ only in the request-hs header value; setRequestMethod is
                // not called here, so the connection keeps HttpURLConnection's default method.
                if (type == 3) {
                    urlConnection.setRequestProperty("request-hs", "post");
                } else if (type == 2) {
                    urlConnection.setRequestProperty("request-hs", "get");
                } else {
                    Log.e("vivolauncher.HttpConnect", "do http connection, unsupport connect type: " + type);
                    return null;
                }

                // When a proxy host is set, the real target is named as host:port; URL.getPort
                // gives -1 when the URL has no explicit port, and that value is sent as it is.
                if (proxyHost != null) {
                    // 通过代理访问时，用X-Online-Host指明目标主机
                    URL xonline_url = new URL(this.url);
                    urlConnection.setRequestProperty("X-Online-Host", xonline_url.getHost()
                            + ":" + xonline_url.getPort());
                }
                // Parameters, including the device fields connect added, go out as URL-encoded
                // request headers, one per entry, not as a query string or body. A null key or
                // value makes URLEncoder.encode throw NullPointerException, which is caught below.
                HashMap map = params;
                if (map != null) {
                    Iterator it = map.entrySet().iterator();
                    Map.Entry pair;
                    String key;
                    String value;
                    while (it.hasNext()) {
                        pair = (Map.Entry) it.next();
                        key = URLEncoder.encode((String) pair.getKey(), "UTF-8");
                        value = URLEncoder.encode((String) pair.getValue(), "UTF-8");
                        urlConnection.setRequestProperty(key, value);
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                urlConnection.disconnect();
                return null;
            } catch (NullPointerException e) {
                e.printStackTrace();
                urlConnection.disconnect();
                return null;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                urlConnection.disconnect();
                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                urlConnection.disconnect();
                return null;
            }
            try {
                // getResponseCode performs the actual connect and request, so any exception here,
                // such as a timeout, counts as a failed attempt.
                responseCode = urlConnection.getResponseCode();
            } catch (Exception e) {
                if (tryNum > 1) {
                    tryNum--;
                    urlConnection.disconnect();
                    continue;
                }
                Log.e("vivolauncher.HttpConnect", "can not get the status code");
                urlConnection.disconnect();
                return null;
            }

            // Only status 200 yields a stream; the connection stays open here because connect
            // reads the stream and disconnects afterwards.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try {
                    this.inputStream = urlConnection.getInputStream();
                    if (this.inputStream != null) {
                        return this.inputStream;
                    }
                    // A null stream is retried by recursion instead of continue; tryNum is
                    // decremented first, so the total number of attempts is the same.
                    if (tryNum > 1) {
                        tryNum--;
                        urlConnection.disconnect();
                        return openStream(url, params, type);
                    }
                    Log.e("vivolauncher.HttpConnect", "get nothing from server");
                    urlConnection.disconnect();
                    return null;

                } catch (IOException e) {
                    if (tryNum > 1) {
                        tryNum--;
                        urlConnection.disconnect();
                        continue;
                    }
                    Log.e("vivolauncher.HttpConnect", "get content error");
                    urlConnection.disconnect();
                    return null;
                }
            }
            // Any status other than 200 is retried while attempts remain, then logged and reported
            // as null.
            if (tryNum > 1) {
                tryNum--;
                urlConnection.disconnect();
                continue;
            }
            Log.e("vivolauncher.HttpConnect", "status code error, status code is " + responseCode);
            urlConnection.disconnect();
            return null;
        }
    }

    /**
     * 启动HTTP连接请求。
     *
     * @param url 地址
     * @param params  参数
     * @param type    连接类型：0、1使用HttpClient，2、3使用HttpURLConnection
     * @param tryNum  重试次数
     * @param callback  回调处理实例
     */
    public final void connect(String url, HashMap params, int type, int tryNum, HttpCallback callback) {
        // All request state lives in fields, so one instance serves one request at a time, and a
        // second connect overwrites the url, params, tryNum and callback of the first.
        this.callback = callback;
        this.callbackTag = null;
        this.url = url;
        this.params = params;
        this.tryNum = tryNum;
        this.connectType = type;

        // The caller's map is changed in place: imei, model, elapsedtime, cf, app_version and cs
        // are added or overwritten, so reusing the map for another request resends these keys with
        // fresh values.
        if (params != null) {
            String mimiCode = DeviceUtils.getImei(context);
            String modelNumber = Build.MODEL + "@vivolauncher";
            // Milliseconds since boot, counting deep sleep, sent as elapsedtime.
            long elapsedTime = SystemClock.elapsedRealtime();
            // A null or "0" result from DeviceUtils.getImei is replaced with a fixed literal, so
            // the imei key is present whenever params is non-null.
            if (mimiCode == null || mimiCode.equals("0")) {
                params.put("imei", "012345678987654");
            } else {
                params.put("imei", mimiCode);
            }
            params.put("model", modelNumber);
            params.put("elapsedtime", String.valueOf(elapsedTime));
            params.put("cf", "launcher");
            context.getPackageManager();
            // app_version is always sent as the fixed value 510.
            int curVersionCode = 510;
            params.put("app_version", String.valueOf(curVersionCode));
            Log.d("vivolauncher.HttpConnect", "general information, mimi code is " + mimiCode);
            Log.d("vivolauncher.HttpConnect", "general information, model number is " + modelNumber);
            Log.d("vivolauncher.HttpConnect", "general information, elapsed Time number is" + String.valueOf(elapsedTime));
            // cs is always sent as the string 0.
            params.put("cs", String.valueOf(0));
        }

        if (params != null) {
            Log.d("vivolauncher.HttpConnect", "generalInformation cs is " + (String) params.get("cs"));
            Log.d("vivolauncher.HttpConnect", "generalInformation miei is " + (String) params.get("imei"));
            Log.d("vivolauncher.HttpConnect", "generalInformation model number  is " + (String) params.get("elapsedtime"));
            Log.d("vivolauncher.HttpConnect", "generalInformation model number  is " + (String) params.get("model"));
        }
        Log.d("vivolauncher.HttpConnect", "connect, mUrlAddress = " + this.url);
        Log.d("vivolauncher.HttpConnect", "connect, mTryNum = " + this.tryNum);
        Log.d("vivolauncher.HttpConnect", "connect, proxy ip = " + proxyHost);
        Log.d("vivolauncher.HttpConnect", "connect, connect type  = " + this.connectType);

        // Types 0 and 1 use the shared HttpClient and 2 and 3 use HttpURLConnection; any other
        // type only logs, and the callback is not called for it.
        switch (type) {
            case 0:
            case 1:
                sendRequest(this.url, params, type);
                break;

            // Everything runs on the calling thread: the request, the retries, the full body read
            // and the callback all happen before connect returns.
            case 2:
            case 3:
                InputStream stream = openStream(this.url, params, type);
                // Any openStream failure, whatever its cause, is reported as
                // HTTP_ERR_CONNECT_FAILED; a read error after a good stream becomes
                // HTTP_ERR_NO_CONTEXT.
                int code = stream != null ? HTTP_ERR_SUCC : HTTP_ERR_CONNECT_FAILED;
                String result = null;
                if (stream != null) {
                    try {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buffer = new byte[DEFAULT_SOCKET_BUFFER_SIZE];
                        // Copies the whole body into memory up to 8192 bytes at a time until read
                        // returns -1; ByteArrayOutputStream.toString then decodes it with the
                        // platform default charset.
                        for (int n = stream.read(buffer); n != -1; n = stream.read(buffer)) {
                            body.write(buffer, 0, n);
                        }
                        result = body.toString();
                    } catch (IOException e) {
                        e.printStackTrace();
                        code = HTTP_ERR_NO_CONTEXT;
                    } finally {
                        // Disconnects the connection openStream left in the field, after both a
                        // full read and a read failure.
                        urlConnection.disconnect();
                    }
                }
                // A null callback is allowed; the result is then dropped.
                if (callback != null) {
                    callback.onResult(this, code, result);
                }
                break;

            default:
                Log.e("vivolauncher.HttpConnect", "connect, unsupport connect type: " + type);
                break;
        }
    }

    /**
     * 使用apache httpclient请求
     *
     * @param url  目标URL
     * @param params 请求参数
     * @param type   HTTP连接类型：0为GET，1为POST
     */
    private void sendRequest(String url, HashMap params, int type) {
        // Each pass builds the request afresh and sends it once. IOException,
        // IllegalStateException, NullPointerException, a null response, a null status line and a
        // non-200 status loop again while tryNum is above 1. Set-up errors, a closed instance and
        // a missing network report at once without using retries.
        while (true) {
            HttpResponse httpRespones;
            HttpUriRequest httpRequest;
            HttpClient mhttpClient;
            int responseCode;
            InputStream inputStream = null;
            String resultStr;
            ByteArrayOutputStream responseBuffer;
            HttpEntity httpEntity;

            // For GET, each entry adds &key=value with both parts URL-encoded in UTF-8, then the
            // first & becomes ?. For example {a=1, b=x y} gives &a=1&b=x+y, so ?a=1&b=x+y is
            // appended to url; HashMap order decides which entry comes first.
            if (type == 0) {
                String tempStr = "";
                String fullUrl = url;
                try {
                    //取出所有的key和value，生成键值对
                    Set<Map.Entry<String, String>> set = params != null ? params.entrySet()
                            : new HashMap<String, String>().entrySet();
                    Iterator<Map.Entry<String, String>> it = set.iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        String key = entry.getKey();
                        if (key != null) {
                            key = URLEncoder.encode(key, "UTF-8");
                        }
                        String value = entry.getValue();
                        if (value != null) {
                            value = URLEncoder.encode(value, "UTF-8");
                        }
                        tempStr += ("&" + key + "=" + value);
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                    if (callback != null) {
                        callback.onResult(this, HTTP_ERR_CONNECT_FAILED, null);
                    }
                    return;
                }
                // An empty map or null params leaves the URL unchanged.
                if (!tempStr.equals("")) {
                    tempStr = tempStr.replaceFirst("&", "?");
                    fullUrl += tempStr;
                }

                Log.d("vivolauncher.HttpConnect", "doGet the url after encode is " + fullUrl);
                try {
                    HttpGet getRequest = new HttpGet(fullUrl);
                    httpRequest = getRequest;
                    Log.d("httpRequest", "url = " + fullUrl, new Throwable());
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                    if (callback != null) {
                        callback.onResult(this, HTTP_ERR_CONNECT_FAILED, null);
                    }
                    return;
                }
            } else if (type == 1) {

                // For POST the entries become a UTF-8 form body; null params sends a POST with no
                // entity.
                List<BasicNameValuePair> paramsList = null;
                if (params != null) {
                    paramsList = new ArrayList<BasicNameValuePair>();
                    Set keySet = params.entrySet();
                    for (Object aKeySet : keySet) {
                        Map.Entry me = (Map.Entry) aKeySet;
                        String key = (String) me.getKey();
                        String value = (String) me.getValue();
                        paramsList.add(new BasicNameValuePair(key, value));
                    }
                }
                try {
                    HttpPost postRequest = new HttpPost(url);
                    httpRequest = postRequest;
                    Log.i("httpRequest", "url = " + url + ", params = " + params);
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                    if (callback != null) {
                        callback.onResult(this, HTTP_ERR_CONNECT_FAILED, null);
                    }
                    return;
                }
                if (paramsList != null) {
                    try {
                        ((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(paramsList, "UTF-8"));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                        if (callback != null) {
                            callback.onResult(this, HTTP_ERR_CONNECT_FAILED, null);
                        }

                        return;
                    }
                }
            } else {
                Log.e("vivolauncher.HttpConnect", "doHttpClient, unspport connect type: " + type);
                return;
            }

            // From here on the local copy is used, so this attempt keeps the same client reference
            // even if close later clears the field.
            mhttpClient = httpClient;
            // close sets closed. This check runs on every attempt, so a retry after close reports
            // HTTP_ERR_CANCEL.
            if (closed || mhttpClient == null) {
                if (callback != null) {
                    callback.onResult(this, HTTP_ERR_CANCEL, null);
                }

                return;
            }

            // 检查是否有可用网络，如果没有则返回错误
            ConnectivityManager connMag = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMag.getActiveNetworkInfo();
            // No active network is reported as HTTP_ERR_NETWORK straight away, without using up
            // retries.
            if (networkInfo == null) {
                if (callback != null) {
                    callback.onResult(this, HTTP_ERR_NETWORK, null);
                    Log.i("vivolauncher.HttpConnect", "connect failed");
                }
                return;
            }

            // 移动网络下使用系统代理
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String apn = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort();
                if (apn != null && port != -1) {
                    Log.d("vivolauncher.HttpConnect", "Proxy host: is " + apn + " port is: " + port);
                    HttpHost proxy = new HttpHost(apn, port, "http");
                    mhttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    HttpClientParams.setRedirecting(mhttpClient.getParams(), true);
                }
            }
            try {
                httpRespones = mhttpClient.execute(httpRequest);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                httpRequest.abort();
                Log.e("vivolauncher.HttpConnect", "doHttpClientConnect, can't connect because ClientProtocolException");
                if (callback != null) {
                    callback.onResult(this, HTTP_ERR_CONNECT_FAILED, null);
                }
                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                httpRequest.abort();
                Log.e("vivolauncher.HttpConnect", "doHttpClientConnect, can't connect because IllegalArgumentException");
                if (callback != null) {
                    callback.onResult(this, HTTP_ERR_NETWORK, null);
                }
                return;
            } catch (IOException e) {
                Log.e("vivolauncher.HttpConnect", "doHttpClientConnect, get a IOException when connect to server, IOException msg= " + e.getMessage());
                e.printStackTrace();
                // Aborting releases this request's connection before the next pass builds a new
                // request.
                httpRequest.abort();
                if (tryNum > 1) {
                    tryNum--;
                    continue;
                }
                Log.e("vivolauncher.HttpConnect", "doHttpClientConnect, can't connect because IOException, IOException msg= " + e.getMessage());
                if (callback != null) {
                    callback.onResult(this, HTTP_ERR_NETWORK, null);
                }
                return;
            } catch (IllegalStateException e) {
                Log.e("vivolauncher.HttpConnect", "doHttpClientConnect, get a IllegalStateException when connect to server");
                e.printStackTrace();
                httpRequest.abort();
                if (tryNum > 1) {
                    tryNum--;
                    continue;
                }
                Log.e("vivolauncher.HttpConnect", "doHttpClientConnect, can't connect because IllegalStateException");
                if (callback != null) {
                    callback.onResult(this, HTTP_ERR_NETWORK, null);
                }
                return;
            } catch (NullPointerException e) {
                Log.e("vivolauncher.HttpConnect", "doHttpClientConnect, get a NullPointerException when connect to server");
                e.printStackTrace();
                httpRequest.abort();
                if (tryNum > 1) {
                    tryNum--;
                    continue;
                }
                Log.e("vivolauncher.HttpConnect", "doHttpClientConnect, can't connect because NullPointerException");
                if (callback != null) {
                    callback.onResult(this, HTTP_ERR_NETWORK, null);
                }
                return;
            }

            // A null response or a null status line is retried like an exception; once the
            // attempts run out they get their own codes, HTTP_ERR_NO_RESPONSE and
            // HTTP_ERR_NO_STATUS_CODE.
            if (httpRespones == null) {
                httpRequest.abort();
                Log.e("vivolauncher.HttpConnect", "doHttpClientConnect, got httpRespones is null");
                if (tryNum > 1) {
                    tryNum--;
                    continue;
                }
                Log.e("vivolauncher.HttpConnect", "can not connect to server because get HttpRespones always null");
                if (callback != null) {
                    callback.onResult(this, HTTP_ERR_NO_RESPONSE, null);
                }
                return;
            }

            StatusLine status = httpRespones.getStatusLine();
            if (status == null) {
                httpRequest.abort();
                Log.e("vivolauncher.HttpConnect", "doHttpClientConnect, get status line is null");
                if (tryNum > 1) {
                    tryNum--;
                    continue;
                }
                Log.e("vivolauncher.HttpConnect", "can not get the status code");
                if (callback != null) {
                    callback.onResult(this, HTTP_ERR_NO_STATUS_CODE, null);
                }
                return;
            }
            responseCode = status.getStatusCode();
            // Only 200 counts as success; after the last attempt any other code, including a 3xx
            // while redirects are off, becomes HTTP_ERR_STATUS_CODE_ERROR.
            if (responseCode == HttpStatus.SC_OK) {
                httpEntity = httpRespones.getEntity();
                // Stays null when the entity is null, so the callback then receives HTTP_ERR_SUCC
                // with a null result.
                resultStr = null;
            } else {
                httpRequest.abort();
                Log.e("vivolauncher.HttpConnect", "doHttpClientConnect, get wrong status code : " + responseCode);
                if (tryNum > 1) {
                    tryNum--;
                    continue;
                }
                Log.e("vivolauncher.HttpConnect", "doHttpClientConnect, status code error, status code is " + responseCode);
                if (callback != null) {
                    callback.onResult(this, HTTP_ERR_STATUS_CODE_ERROR, null);
                }
                return;
            }
            responseBuffer = new ByteArrayOutputStream();
            if (httpEntity != null) {
                try {
                    inputStream = httpEntity.getContent();

                    // Reads fill buffer from offset and are flushed to responseBuffer once half
                    // the buffer (4096 bytes) is filled or the stream ends. Example: reads of 3000
                    // and then 2000 bytes give offset 5000, which is written out and reset to 0.
                    // Because offset is below 4096 before each read, at least 4097 bytes of room
                    // remain, so no read is asked for 0 bytes.
                    byte[] buffer = new byte[8192];
                    int nRead = 0;
                    int offset = 0;
                    int percentNum = buffer.length / 2;
                    while (nRead != -1) {
                        synchronized (this) {
                            nRead = inputStream.read(buffer, offset,
                                    buffer.length - offset);
                            if (nRead != -1) {
                                // 读取成功，累加已缓存的字节数
                                offset += nRead;
                            }

                            // 读到末尾或缓存达到buffer的一半时，写入输出缓冲
                            if (nRead == -1 || offset >= percentNum) {
                                responseBuffer.write(buffer, 0, offset);
                                offset = 0;
                            }
                        }
                    }

                    // Decoded with the platform default charset, not with any charset the response
                    // declares.
                    resultStr = responseBuffer.toString();
                } catch (IllegalStateException e) {
                    // Content-read failures retry through a recursive sendRequest call after
                    // decrementing tryNum; the nested call makes the remaining attempts and sends
                    // the callback, and this level returns without sending its own.
                    httpRequest.abort();
                    Log.e("vivolauncher.HttpConnect", "doHttpClientConnect, get an IllegalStateException when get content from HttpResonse");
                    if (tryNum > 1) {
                        tryNum--;
                        sendRequest(url, params, type);
                        return;
                    }
                    Log.e("vivolauncher.HttpConnect", "doHttpClientConnect, can not get content from HttpResponse because IllegalStateException");
                    if (callback != null) {
                        callback.onResult(this, HTTP_ERR_NO_CONTEXT, null);
                    }
                    return;
                } catch (IOException e) {
                    httpRequest.abort();
                    e.printStackTrace();
                    Log.e("vivolauncher.HttpConnect", "doHttpClientConnect, get an IOException when get content from HttpResponse");
                    if (tryNum > 1) {
                        tryNum--;
                        sendRequest(url, params, type);
                        return;
                    }
                    Log.e("vivolauncher.HttpConnect", "doHttpClientConnect, can not get content from HttpResponse because IOException");
                    if (callback != null) {
                        callback.onResult(this, HTTP_ERR_NO_CONTEXT, null);
                    }
                    return;
                } finally {
                    // Closes the entity stream whether the read finished or failed; on a retry
                    // this runs only after the nested sendRequest call has returned.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            if (callback != null) {
                callback.onResult(this, HTTP_ERR_SUCC, resultStr);
            }

            // The request is aborted after the callback returns, which releases its connection;
            // leaving through return ends the loop, which repeats only through continue.
            httpRequest.abort();
            return;
        }
    }

    /**
     * Shuts down the client's connection manager, closing its connections, then sets closed and
     * drops the client. Any later sendRequest attempt reports HTTP_ERR_CANCEL, while the
     * HttpURLConnection path for types 2 and 3 does not check closed and keeps working.
     */
    public final void close() {
        if (httpClient != null) {
            if (httpClient instanceof DefaultHttpClient) {
                httpClient.getConnectionManager().shutdown();
            } else if (httpClient instanceof AndroidHttpClient) {
                ((AndroidHttpClient) httpClient).close();
            }
        }
        closed = true;
        httpClient = null;
    }
}
