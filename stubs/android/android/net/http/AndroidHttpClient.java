/*
 * Stand-in for android.net.http.AndroidHttpClient, which the SDK no longer has: an Apache HttpClient
 * with the given user agent that honours the JVM's proxy and trust store settings.
 */
package android.net.http;

import android.content.Context;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient implements HttpClient {
    private final CloseableHttpClient delegate;

    private AndroidHttpClient(String userAgent) {
        // Android's own copy of older org.apache.http classes comes first on the device class path,
        // so the builder's default SSL factory (which needs newer ones) is replaced by a plain one.
        delegate = HttpClientBuilder.create().useSystemProperties().setUserAgent(userAgent)
                .setSSLSocketFactory(new TlsSockets()).build();
    }

    public static AndroidHttpClient newInstance(String userAgent, Context context) {
        // The context is ignored here, unlike Android's AndroidHttpClient, which uses it to cache
        // SSL sessions.
        return new AndroidHttpClient(userAgent);
    }

    public void close() {
        try {
            delegate.close();
        } catch (IOException e) {
            // nothing left to release
        }
    }

    /** TLS sockets from the JVM's default SSL context (its trust store settings). */
    private static final class TlsSockets implements LayeredConnectionSocketFactory {
        private final SSLSocketFactory ssl = (SSLSocketFactory) SSLSocketFactory.getDefault();

        public Socket createSocket(HttpContext context) throws IOException {
            return ssl.createSocket();
        }

        public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
                InetSocketAddress local, HttpContext context) throws IOException {
            Socket s = socket != null ? socket : createSocket(context);
            if (local != null) {
                s.bind(local);
            }
            s.connect(remote, timeout);
            ((SSLSocket) s).startHandshake();
            return s;
        }

        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            SSLSocket s = (SSLSocket) ssl.createSocket(socket, target, port, true);
            s.startHandshake();
            return s;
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
