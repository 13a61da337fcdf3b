/*
 * Stand-in for android.net.http.AndroidHttpClient, which the SDK no longer has: an Apache HttpClient
 * with the given user agent that honours the JVM's proxy and trust store settings.
 */
package android.net.http;

import android.content.Context;
import java.io.IOException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient implements HttpClient {
    private final CloseableHttpClient delegate;

    private AndroidHttpClient(String userAgent) {
        delegate = HttpClientBuilder.create().useSystemProperties().setUserAgent(userAgent).build();
    }

    public static AndroidHttpClient newInstance(String userAgent, Context context) {
        return new AndroidHttpClient(userAgent);
    }

    public void close() {
        try {
            delegate.close();
        } catch (IOException e) {
            // nothing left to release
        }
    }

    public HttpParams getParams() { return delegate.getParams(); }
    public ClientConnectionManager getConnectionManager() { return delegate.getConnectionManager(); }
    public HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException { return delegate.execute(request); }
    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException, ClientProtocolException { return delegate.execute(request, context); }
    public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException, ClientProtocolException { return delegate.execute(target, request); }
    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException, ClientProtocolException { return delegate.execute(target, request, context); }
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws IOException, ClientProtocolException { return delegate.execute(request, handler); }
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler, HttpContext context) throws IOException, ClientProtocolException { return delegate.execute(request, handler, context); }
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler) throws IOException, ClientProtocolException { return delegate.execute(target, request, handler); }
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler, HttpContext context) throws IOException, ClientProtocolException { return delegate.execute(target, request, handler, context); }
}
