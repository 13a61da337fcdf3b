/*
 * Stand-in for the game centre's server (http://203.0.113.x:9966/clientRequest/<name>, reached
 * through the proxy setting). It answers from stubs/data/game/game.json and the files under
 * stubs/data/game/img/ and apk/: lists are paged by page_index (10 a page) and chosen by id, type,
 * rank, category or search words from the request; replies are JSON objects whose "data" holds the
 * items. Comments and bug reports that clients send are kept while the server runs.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHandler implements HttpHandler {
    private static final int PAGE = 10;
    /** Comments sent with submitComment, newest first, and the number of bug reports taken. */
    private static final List<JSONObject> SENT_COMMENTS = new ArrayList<>();
    static int reports = 0;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            serve(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            StubServer.sendFile(exchange, StubServer.data("game", path), "image/png");
            return;
        }
        if (path.startsWith("/apk/")) {
            StubServer.sendFile(exchange, StubServer.data("game", path), "application/vnd.android.package-archive");
            return;
        }
        Map<String, String> params = StubServer.query(exchange);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JSONObject data = new JSONObject(Files.readString(StubServer.data("game", "game.json").toPath()));
        URI uri = exchange.getRequestURI();
        String base = "http://" + (uri.getHost() != null ? uri.getHost() + ":" + uri.getPort()
                : exchange.getRequestHeaders().getFirst("Host"));
        JSONObject reply = answer(path.substring(path.lastIndexOf('/') + 1), params, data);
        if (reply == null) {
            StubServer.send(exchange, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        // picture and package paths of the data become addresses of this server
        String text = reply.toString().replace("\\/", "/").replace("\"/img/", "\"" + base + "/img/")
                .replace("\"/apk/", "\"" + base + "/apk/");
        StubServer.send(exchange, 200, "application/json", text.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject answer(String name, Map<String, String> params, JSONObject data)
            throws JSONException {
        List<JSONObject> games = list(data.getJSONArray("games"));
        long id = Long.parseLong(params.getOrDefault("id", "0"));
        String type = params.getOrDefault("type", "");
        switch (name) {
            case "launcherInfo":
                return new JSONObject().put("data", data.getJSONArray("launcher"));
            case "recommendList": {
                JSONObject reply = page(games, params);
                if ("1".equals(params.getOrDefault("page_index", "1"))) {
                    List<JSONObject> newest = new ArrayList<>(games);
                    newest.sort(Comparator.comparing((JSONObject g) -> g.optString("date")).reversed());
                    reply.put("newgames", new JSONArray(newest.subList(0, 6)));
                    reply.put("ads", data.getJSONArray("ads"));
                    reply.put("topics", data.getJSONArray("topics"));
                }
                return reply;
            }
            case "rankList":
                games.sort(Comparator.comparingDouble((JSONObject g) -> g.optDouble(
                        "hot".equals(type) ? "download" : "acclaim".equals(type) ? "score" : "favor")).reversed());
                return page(games, params);
            case "categories":
                return new JSONObject().put("data", data.getJSONArray("categories"));
            case "typeGames":
                games.removeIf(g -> g.optLong("category") != id);
                games.sort("new".equals(type) ? Comparator.comparing((JSONObject g) -> g.optString("date")).reversed()
                        : Comparator.comparingDouble((JSONObject g) -> g.optDouble("download")).reversed());
                return page(games, params);
            case "netGames":
                games.removeIf(g -> !g.optBoolean("online"));
                // The advertisements of the network-games list are two fixed picture paths, not
                // taken from the data's "ads" array as recommendList does.
                return page(games, params).put("ads", new JSONArray().put("/img/ad_1.png").put("/img/ad_2.png"));
            case "newGameList":
                games.sort(Comparator.comparing((JSONObject g) -> g.optString("date")).reversed());
                return page(games, params);
            case "topicList":
                return page(list(data.getJSONArray("topics")), params);
            case "topicGame":
                return page(chosen(games, find(data.getJSONArray("topics"), id)), params);
            case "adDetailList":
                return page(chosen(games, find(data.getJSONArray("ads"), id)), params);
            case "activityList": {
                List<JSONObject> items = list(data.getJSONArray("activities"));
                items.removeIf(a -> !String.valueOf(a.optInt("kind")).equals(type));
                return page(items, params);
            }
            case "activityDetail": {
                JSONObject activity = find(data.getJSONArray("activities"), id);
                if (activity == null) {
                    return null;
                }
                JSONObject reply = new JSONObject(activity.toString());
                reply.put("game", find(data.getJSONArray("games"), activity.getLong("game")));
                String user = params.get("userId");
                if (activity.has("gifts") && user != null) {
                    // The gift code is computed from the user id and activity id, so one user
                    // asking again for the same activity always gets the same code, and nothing
                    // limits how many codes are handed out.
                    reply.put("code", Integer.toHexString((user + ":" + id).hashCode()).toUpperCase());
                }
                return reply;
            }
            case "gameDetail":
                return detail(data, games, find(data.getJSONArray("games"), id));
            case "commentList":
                return page(comments(data, id), params);
            case "submitComment": {
                JSONObject comment = new JSONObject().put("game", id).put("content", params.get("comment"))
                        .put("userName", params.getOrDefault("userName", "")).put("score", Double.parseDouble(params.get("score")))
                        .put("date", java.time.LocalDate.now().toString()).put("model", "")
                        .put("versionName", params.getOrDefault("gameVersion", ""));
                synchronized (SENT_COMMENTS) {
                    // Sent comments live only in this list for as long as the process runs; they
                    // are never written back to game.json, so a restart drops them and the
                    // reported averages fall back to the data's comments alone.
                    SENT_COMMENTS.add(0, comment);
                }
                return new JSONObject().put("result", params.get("comment") != null);
            }
            case "reporterr": {
                int code = Integer.parseInt(params.getOrDefault("errCode", "0"));
                boolean taken = code >= 10 && code <= 15 && find(data.getJSONArray("games"), id) != null;
                if (taken) {
                    reports++;
                }
                return new JSONObject().put("result", taken);
            }
            case "searchWord": {
                JSONArray words = new JSONArray();
                for (JSONObject game : matching(games, params.getOrDefault("search", ""))) {
                    if (words.length() < 8) {
                        words.put(game.getString("title"));
                    }
                }
                return new JSONObject().put("data", words);
            }
            case "searchGame":
                return page(matching(games, params.getOrDefault("search", "")), params);
            case "searchGameList":
                return new JSONObject().put("data", data.getJSONArray("hotwords"));
            case "detectGamesUpdate": {
                JSONArray updates = new JSONArray();
                for (String entry : params.getOrDefault("content", "").split(";")) {
                    String[] fields = entry.split(":");
                    for (JSONObject game : games) {
                        if (fields.length >= 2 && game.getString("pkgName").equals(fields[0])
                                && game.getLong("versionCode") > Long.parseLong(fields[1])) {
                            updates.put(game);
                        }
                    }
                }
                return new JSONObject().put("data", updates);
            }
            default:
                return null;
        }
    }

    /** The comments on a game: those sent while the server runs, then those of the data. */
    private static List<JSONObject> comments(JSONObject data, long id) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        synchronized (SENT_COMMENTS) {
            for (JSONObject comment : SENT_COMMENTS) {
                if (comment.getLong("game") == id) {
                    result.add(comment);
                }
            }
        }
        for (JSONObject comment : list(data.getJSONArray("comments"))) {
            if (comment.getLong("game") == id) {
                result.add(comment);
            }
        }
        return result;
    }

    /** A game with its screenshots, activity, rating summary, three newest comments and related games. */
    private static JSONObject detail(JSONObject data, List<JSONObject> games, JSONObject game) throws JSONException {
        if (game == null) {
            return null;
        }
        JSONObject reply = new JSONObject(game.toString());
        long id = game.getLong("id");
        // Every game gets the same three screenshot files whatever its id, so the detail pages of
        // different games show the same pictures in this stub.
        reply.put("screenshots", new JSONArray().put("/img/pic_0.png").put("/img/pic_1.png").put("/img/pic_2.png"));
        for (JSONObject activity : list(data.getJSONArray("activities"))) {
            if (activity.getLong("game") == id) {
                // The activity summary always carries the tag "New" and outDate false here,
                // whatever the activity's date in game.json says.
                reply.put("activity", new JSONObject().put("title", activity.getString("title"))
                        .put("date", activity.getString("date")).put("tag", "New").put("outDate", false));
                break;
            }
        }
        List<JSONObject> comments = comments(data, id);
        int[] scores = new int[5];
        double sum = 0;
        for (JSONObject comment : comments) {
            int score = (int) Math.round(comment.getDouble("score"));
            scores[Math.max(1, Math.min(5, score)) - 1]++;
            sum += comment.getDouble("score");
        }
        JSONArray counts = new JSONArray();
        for (int count : scores) {
            counts.put(count);
        }
        reply.put("scores", counts).put("commentNum", comments.size())
                .put("averageScore", comments.isEmpty() ? 0 : Math.round(sum * 10 / comments.size()) / 10.0)
                .put("comments", new JSONArray(comments.subList(0, Math.min(3, comments.size()))))
                .put("source", "local").put("tag", game.optString("desc"));
        JSONArray related = new JSONArray();
        for (JSONObject other : games) {
            if (other.getLong("id") != id && other.getLong("category") == game.getLong("category") && related.length() < 4) {
                related.put(other);
            }
        }
        return reply.put("related", related);
    }

    /** The games whose title or description holds the words, ignoring case. */
    private static List<JSONObject> matching(List<JSONObject> games, String words) {
        List<JSONObject> result = new ArrayList<>();
        String key = words.toLowerCase();
        for (JSONObject game : games) {
            if (!key.isEmpty() && (game.optString("title").toLowerCase().contains(key)
                    || game.optString("desc").toLowerCase().contains(key))) {
                result.add(game);
            }
        }
        return result;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private static JSONObject find(JSONArray array, long id) throws JSONException {
        for (JSONObject item : list(array)) {
            if (item.getLong("id") == id) {
                return item;
            }
        }
        return null;
    }

    /** The games an item (topic or advertisement) names, in its order. */
    private static List<JSONObject> chosen(List<JSONObject> games, JSONObject item) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONArray ids = item == null ? new JSONArray() : item.optJSONArray("games");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            for (JSONObject game : games) {
                if (game.getLong("id") == ids.getLong(i)) {
                    result.add(game);
                }
            }
        }
        return result;
    }

    private static JSONObject page(List<JSONObject> items, Map<String, String> params)
            throws JSONException {
        int index = Math.max(1, Integer.parseInt(params.getOrDefault("page_index", "1")));
        int from = Math.min(items.size(), (index - 1) * PAGE);
        int to = Math.min(items.size(), from + PAGE);
        return new JSONObject().put("page_index", index).put("hasNext", to < items.size())
                .put("data", new JSONArray(items.subList(from, to)));
    }
}
