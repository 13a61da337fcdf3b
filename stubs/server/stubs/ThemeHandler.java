/*
 * Stand-in for the theme server (theme.example). For now it serves the files of
 * stubs/data/theme/ by request path, such as the packages that download requests name.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;

public final class ThemeHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServer.sendFile(exchange, StubServer.data("theme", exchange.getRequestURI().getPath()),
                "application/octet-stream");
    }
}
