/*
 * Stand-in for the wallpaper partner's JSON server (partner.lovebizhi.com). Wallpapers are the
 * lines of stubs/data/wallpaper/papers.txt (id, category, hits), pictures <id>.jpg beside it.
 *   /bubugao_category?width&height&type&small_width      [{"name","url"}] by category, most hits first
 *   /bubugao_v1.php?width&height&type&small_width[&order=hot][&category=c][&page=n]
 *        {"link":{"prev","next"},"data":[{"id","small","preview","wallpaper"}]}, 6 a page, newest
 *        first or most hits first; every page with pictures links a "next" page, and the page after the
 *        last, which has none, ends with "next" "": the client's first load keeps the category's address
 *        on a "" next (UriListLoadThread), so only a later page's "" marks the end (UriListLoadTask)
 *   /img/<id>,<w>,<h>.jpg                                 the picture of <id>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WallpaperHandler implements HttpHandler {
    private static final String HOST = "http://partner.lovebizhi.com";
    private static final int PAGE = 6;

    private static final class Paper {
        final String id;
        final String category;
        final int hits;

        Paper(String line) {
            String[] parts = line.trim().split("\\s+");
            id = parts[0];
            category = parts[1];
            hits = Integer.parseInt(parts[2]);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubServer.query(exchange);
        if (path.equals("/bubugao_category")) {
            categories(exchange, query);
        } else if (path.equals("/bubugao_v1.php")) {
            page(exchange, query);
        } else if (path.startsWith("/img/")) {
            String id = path.substring(5).split("[,.]")[0];
            StubServer.sendFile(exchange, StubServer.data("wallpaper", id + ".jpg"), "image/jpeg");
        } else {
            StubServer.send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static List<Paper> papers() throws IOException {
        List<Paper> list = new ArrayList<>();
        for (String line : Files.readAllLines(StubServer.data("wallpaper", "papers.txt").toPath())) {
            if (!line.isBlank() && !line.startsWith("#")) {
                list.add(new Paper(line));
            }
        }
        return list;
    }

    /** The list url for the request's screen and type, with extra parameters. */
    private static String listUrl(Map<String, String> query, String extra) {
        return HOST + "/bubugao_v1.php?width=" + query.get("width") + "&height=" + query.get("height") + "&type="
                + query.get("type") + "&small_width=" + query.get("small_width") + extra;
    }

    private static void categories(HttpExchange exchange, Map<String, String> query) throws IOException {
        Map<String, Integer> hits = new LinkedHashMap<>();
        for (Paper p : papers()) {
            hits.merge(p.category, p.hits, Integer::sum);
        }
        List<String> names = new ArrayList<>(hits.keySet());
        names.sort(Comparator.comparing((String n) -> -hits.get(n)));
        StringBuilder json = new StringBuilder("[");
        for (String name : names) {
            json.append(json.length() > 1 ? "," : "").append("{\"name\":\"").append(name).append("\",\"url\":\"")
                    .append(listUrl(query, "&category=" + URLEncoder.encode(name, StandardCharsets.UTF_8))).append("\"}");
        }
        StubServer.send(exchange, 200, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void page(HttpExchange exchange, Map<String, String> query) throws IOException {
        List<Paper> list = new ArrayList<>();
        for (Paper p : papers()) {
            if (query.get("category") == null || query.get("category").equals(p.category)) {
                list.add(p);
            }
        }
        boolean hot = "hot".equals(query.get("order"));
        list.sort(hot ? Comparator.comparing((Paper p) -> -p.hits) : Comparator.comparing((Paper p) -> p.id).reversed());
        int page = Math.max(1, parse(query.get("page")));
        String keep = (hot ? "&order=hot" : "") + (query.get("category") == null ? ""
                : "&category=" + URLEncoder.encode(query.get("category"), StandardCharsets.UTF_8));
        int width = parse(query.get("width"));
        int height = parse(query.get("height"));
        int type = Math.max(1, parse(query.get("type")));
        int small = parse(query.get("small_width"));
        StringBuilder data = new StringBuilder();
        for (int i = (page - 1) * PAGE; i < Math.min(list.size(), page * PAGE); i++) {
            String id = list.get(i).id;
            data.append(data.length() > 0 ? "," : "").append("{\"id\":\"").append(id)
                    .append("\",\"small\":\"").append(HOST).append("/img/").append(id).append(',').append(small).append(',')
                    .append(width > 0 ? small * height / width : small).append(".jpg\",\"preview\":\"").append(HOST)
                    .append("/img/").append(id).append(',').append(width * type).append(',').append(height)
                    .append(".jpg\",\"wallpaper\":\"").append(HOST).append("/img/").append(id).append(',')
                    .append(width * type).append(',').append(height).append(".jpg\"}");
        }
        String prev = page > 1 ? listUrl(query, keep + "&page=" + (page - 1)) : "";
        String next = (page - 1) * PAGE < list.size() ? listUrl(query, keep + "&page=" + (page + 1)) : "";
        String json = "{\"link\":{\"prev\":\"" + prev + "\",\"next\":\"" + next + "\"},\"data\":[" + data + "]}";
        StubServer.send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
