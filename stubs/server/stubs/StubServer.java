/*
 * Stand-in for every outside server the program talks to: one process-local HTTP server on
 * 127.0.0.1:80 (origin for every host in stubs/hosts, and HTTP proxy for absolute-form requests)
 * and HTTPS on 127.0.0.1:443 with the self-signed keystore the build makes. Each service is one
 * handler, chosen by the request's host, serving what it computes from stubs/data/<service>/.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** Handler classes by host name; each is one file of this folder, loaded when it is there. */
    private static final Map<String, String> SERVICES = new HashMap<>();
    static {
        for (String host : new String[] {"store.example", "appstore.example", "appstore.vendor.example", "api.example"}) {
            SERVICES.put(host, "stubs.AppStoreHandler");
        }
        for (String host : new String[] {"203.0.113.1", "203.0.113.10", "203.0.113.42"}) {
            SERVICES.put(host, "stubs.GameHandler");
        }
        SERVICES.put("theme.example", "stubs.ThemeHandler");
        SERVICES.put("partner.lovebizhi.com", "stubs.WallpaperHandler");
        SERVICES.put("account.example", "stubs.AccountHandler");
        SERVICES.put("usrsys.example", "stubs.AccountHandler");
        SERVICES.put("upload.example", "stubs.FeedbackHandler");
        SERVICES.put("update-query.example", "stubs.UpdateHandler");
        SERVICES.put("sysupgrade.example", "stubs.UpdateHandler");
        SERVICES.put("weather.example", "stubs.WeatherHandler");
    }
    private static final Map<String, HttpHandler> HANDLERS = new HashMap<>();
    private static boolean started;

    private StubServer() {}

    public static synchronized void start() throws Exception {
        if (started || Boolean.getBoolean("stubs.started")) { // (one for the JVM's Robolectric sandboxes, e.g. native graphics)
            return;
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", StubServer::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        String store = System.getProperty("javax.net.ssl.trustStore");
        // HTTPS is served only when the trust store property names an existing file, and that same
        // file is loaded as the key store. Without it no server listens on port 443, so HTTPS
        // requests to these hosts fail to connect at all.
        if (store != null && new File(store).exists()) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
            try (FileInputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", StubServer::dispatch);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        }
        started = true;
        System.setProperty("stubs.started", "true");
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestURI().getHost();
            if (host == null) {
                host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            }
            host = host.replaceFirst(":\\d+$", "");
            HttpHandler handler = handler(host);
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no stand-in for " + host).getBytes(StandardCharsets.UTF_8));
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static synchronized HttpHandler handler(String host) {
        String name = SERVICES.get(host);
        if (name != null && !HANDLERS.containsKey(name)) {
            try {
                HANDLERS.put(name, (HttpHandler) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                HANDLERS.put(name, null);
            }
        }
        return name == null ? null : HANDLERS.get(name);
    }

    /** A file of a service's data folder, stubs/data/<service>/<path>. */
    public static File data(String service, String path) {
        return new File(new File("stubs/data", service), path);
    }

    /** The decoded query parameters of a request. */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(java.net.URLDecoder.decode(key, StandardCharsets.UTF_8),
                        java.net.URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Sends a data file with its length, or 404 when it is not there. */
    public static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", ("no " + file.getName()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }
}
