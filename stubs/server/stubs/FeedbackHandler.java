/*
 * Stand-in for the feedback upload server (upload.example) that the feedback screen
 * (settings/UserFeedback) and the crash dialog (settings/CrashReporter) post to.
 *   POST /userInfoFeedback/upload   multipart/form-data; text parts are kept (name -> text), file
 *        parts as their file name and size; answers {"retcode":0,"parts":<n>}, 400 for anything else
 * The uploads received while it runs are listed in uploads(), oldest first.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackHandler implements HttpHandler {
    private static final List<Map<String, String>> UPLOADS = new ArrayList<>();

    public static synchronized List<Map<String, String>> uploads() {
        return new ArrayList<>(UPLOADS);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!"POST".equals(exchange.getRequestMethod())
                || !exchange.getRequestURI().getPath().equals("/userInfoFeedback/upload") || !boundary.find()) {
            StubServer.send(exchange, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // ISO-8859-1 keeps every byte, so the parts can be cut out and decoded as UTF-8 afterwards
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new LinkedHashMap<>();
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (end < 0 || !name.find() || name.start() > end) {
                continue;
            }
            String content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, end));
            parts.put(name.group(1), file.find() ? file.group(1) + " (" + content.length() + " bytes)"
                    : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        synchronized (FeedbackHandler.class) {
            UPLOADS.add(parts);
        }
        StubServer.send(exchange, 200, "application/json", ("{\"retcode\":0,\"parts\":" + parts.size() + "}")
                .getBytes(StandardCharsets.UTF_8));
    }
}
