/*
 * Stand-in for the app store servers (store.example, appstore.example, api.example,
 * appstore.vendor.example): the package lists, ads, topics, categories, search, detail, comments,
 * start pages, update check, reports and feedback that com.evmerel.appstore reads, in the XML and
 * text formats of its parsers. Every answer is computed from the request (ids, paging, search key,
 * order) and the files of stubs/data/appstore/; icons, screenshots and banners are plain one-colour
 * PNGs drawn per name, and the APKs are small packages made with aapt from a manifest alone
 * (stubs/data/appstore/apk/), all sent with their length.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public final class AppStoreHandler implements HttpHandler {
    private static final ThemeHandler THEMES = new ThemeHandler();
    private static final String BASE = "http://appstore.example";
    private final List<Map<String, String>> apps = table("apps.tsv");
    private final List<Map<String, String>> categories = table("categories.tsv");
    private final List<Map<String, String>> ads = table("ads.tsv");
    private final List<Map<String, String>> topics = table("topics.tsv");
    private final List<Map<String, String>> startPages = table("startpages.tsv");
    /** Comments per app id: the data file's, then those posted while the server runs. */
    private final List<Map<String, String>> comments = table("comments.tsv");
    /** Problem reports and feedback received, newest last. */
    public static final List<Map<String, String>> RECEIVED = new ArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = StubServer.query(exchange);
        if ("POST".equals(exchange.getRequestMethod())) {
            q.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/theme/")) {
            THEMES.handle(exchange); // the classic theme centre's lists live on this host too
            return;
        }
        if (path.startsWith("/img/")) {
            StubServer.send(exchange, 200, "image/png", image(path.substring(5).replace(".png", "")));
            return;
        }
        if (path.startsWith("/apk/")) {
            StubServer.sendFile(exchange, StubServer.data("appstore", path), "application/vnd.android.package-archive");
            return;
        }
        String body;
        switch (path.replaceAll("/+$", "")) {
            case "/port/packages_recommend":
                body = packageList(sorted(apps, "score"), q);
                break;
            case "/rec/installedapps":
                body = packageList(sorted(apps, "download_count"), q);
                break;
            case "/port/advertisings":
                body = advertisingList();
                break;
            case "/port/advertisings_soft":
                body = packageList(byIds(row(ads, "app_list_id", q.get("id")), "app_ids"), q);
                break;
            case "/rec/newapps":
                body = newAppList(sorted(apps, "upload_time"), q);
                break;
            case "/topic/topics":
                body = topicList(q);
                break;
            case "/topic/topics_soft":
                body = packageList(byIds(row(topics, "topic_list_id", q.get("id")), "app_ids"), q);
                break;
            case "/port/packages_top":
                body = packageList(sorted(apps, "8".equals(q.get("type")) ? "raters_count"
                        : "7".equals(q.get("type")) ? "upload_time" : "download_count"), q);
                break;
            case "/port/categories":
                body = categoryList(q);
                break;
            case "/port/packages":
                body = packageList(q.containsKey("key") ? search(q.get("key")) : inCategory(q), q);
                break;
            case "/app/rec":
                body = packageList(related(q.get("package_name")), q);
                break;
            case "/port/package":
                body = detail(q);
                break;
            case "/port/comments":
                body = commentList(q);
                break;
            case "/port/postComments":
                body = postComment(q);
                break;
            case "/search/hotwords":
                body = new String(Files.readAllBytes(StubServer.data("appstore", "hotwords.txt").toPath()),
                        StandardCharsets.UTF_8).trim();
                break;
            case "/search/sug":
                body = suggestions(q.get("word"));
                break;
            case "/startpage/startpage":
                body = startPageList();
                break;
            case "/port/packages_update":
                body = updateList(q);
                break;
            case "/port/reporterr":
                RECEIVED.add(q);
                body = "1"; // the report screen takes "1" as received
                break;
            case "/appinfo/saveDownloadBaiduAppLog":
                RECEIVED.add(q);
                body = "ok";
                break;
            case "/feedback/postfeedback":
                RECEIVED.add(q);
                body = q.getOrDefault("content", "").isEmpty() ? "empty content" : "1";
                break;
            default:
                StubServer.send(exchange, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
                return;
        }
        StubServer.send(exchange, 200, body.startsWith("<") ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8",
                body.getBytes(StandardCharsets.UTF_8));
    }

    // ---- selections ----

    private List<Map<String, String>> sorted(List<Map<String, String>> rows, String key) {
        Comparator<Map<String, String>> order = key.equals("upload_time")
                ? Comparator.comparing(r -> r.get(key))
                : Comparator.comparingDouble(r -> Double.parseDouble(r.get(key)));
        return rows.stream().sorted(order.reversed()).collect(Collectors.toList());
    }

    private List<Map<String, String>> byIds(Map<String, String> owner, String column) {
        List<Map<String, String>> list = new ArrayList<>();
        if (owner != null) {
            for (String id : owner.get(column).split(",")) {
                Map<String, String> app = row(apps, "id", id);
                if (app != null) {
                    list.add(app);
                }
            }
        }
        return list;
    }

    /** "pub:" searches developers, "pname:" package names, anything else titles and package names. */
    private List<Map<String, String>> search(String key) {
        String k = key.toLowerCase(Locale.ROOT);
        Predicate<Map<String, String>> match;
        if (k.startsWith("pub:")) {
            match = r -> r.get("developer").toLowerCase(Locale.ROOT).contains(k.substring(4));
        } else if (k.startsWith("pname:")) {
            match = r -> r.get("package_name").equals(key.substring(6));
        } else {
            match = r -> r.get("title").toLowerCase(Locale.ROOT).contains(k) || r.get("package_name").contains(k);
        }
        return sorted(apps, "download_count").stream().filter(match).collect(Collectors.toList());
    }

    /** order_type 1 is newest first, anything else best score first. */
    private List<Map<String, String>> inCategory(Map<String, String> q) {
        return sorted(apps, "1".equals(q.get("order_type")) ? "upload_time" : "score").stream()
                .filter(r -> r.get("category").equals(q.get("id"))).collect(Collectors.toList());
    }

    private List<Map<String, String>> related(String packageName) {
        Map<String, String> app = row(apps, "package_name", packageName);
        return app == null ? new ArrayList<>() : sorted(apps, "score").stream()
                .filter(r -> r.get("category").equals(app.get("category")) && r != app).collect(Collectors.toList());
    }

    // ---- documents ----

    private String packageList(List<Map<String, String>> rows, Map<String, String> q) {
        StringBuilder xml = new StringBuilder();
        List<Map<String, String>> page = page(rows, q, xml, "PackageList");
        for (Map<String, String> app : page) {
            xml.append("<Package>");
            appFields(xml, app);
            xml.append("</Package>");
        }
        return xml.append("</PackageList>").toString();
    }

    private String newAppList(List<Map<String, String>> rows, Map<String, String> q) {
        StringBuilder xml = new StringBuilder();
        for (Map<String, String> app : page(rows, q, xml, "PackageList")) {
            xml.append("<Package>");
            appFields(xml, app);
            element(xml, "upload_time", app.get("upload_time"));
            screenshots(xml, app, "ScreenshotList");
            xml.append("</Package>");
        }
        return xml.append("</PackageList>").toString();
    }

    /** Opens the root with its paging attributes and returns the rows of the asked page. */
    private static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> q,
            StringBuilder xml, String root) {
        int index = Math.max(1, number(q.get("page_index"), 1));
        int perPage = Math.max(1, number(q.get("apps_per_page"), 20));
        int maxPage = Math.max(1, (rows.size() + perPage - 1) / perPage);
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><").append(root).append(" maxpage=\"").append(maxPage)
                .append("\" PageNo=\"").append(index).append("\" pageSize=\"").append(perPage)
                .append("\" TotalCount=\"").append(rows.size()).append("\"");
        int from = Math.min(rows.size(), (index - 1) * perPage);
        List<Map<String, String>> page = rows.subList(from, Math.min(rows.size(), from + perPage));
        if (root.equals("CommentList") && index == 1) {
            int[] stars = new int[6];
            double sum = 0;
            for (Map<String, String> c : rows) {
                stars[number(c.get("score"), 0)]++;
                sum += number(c.get("score"), 0);
            }
            xml.append(" score=\"").append(rows.isEmpty() ? "null" : String.format(Locale.ROOT, "%.1f", sum / rows.size()))
                    .append("\"");
            for (int i = 1; i <= 5; i++) {
                xml.append(" score").append(i).append("=\"").append(stars[i]).append("\"");
            }
        }
        xml.append(">");
        return page;
    }

    private void appFields(StringBuilder xml, Map<String, String> app) {
        element(xml, "id", app.get("id"));
        element(xml, "parent_id", app.get("category"));
        element(xml, "title_zh", app.get("title"));
        element(xml, "title_en", app.get("title"));
        element(xml, "icon_url", BASE + "/img/icon_" + app.get("id") + ".png");
        element(xml, "developer", app.get("developer"));
        element(xml, "score", app.get("score"));
        element(xml, "raters_count", app.get("raters_count"));
        element(xml, "version_name", app.get("version_name"));
        element(xml, "version_code", app.get("version_code"));
        element(xml, "package_name", app.get("package_name"));
        element(xml, "download_url", BASE + "/apk/" + app.get("package_name") + ".apk?id=" + app.get("id"));
        element(xml, "size", app.get("size_kb"));
        element(xml, "download_count", app.get("download_count"));
        element(xml, "offical", app.get("offical"));
    }

    private static void screenshots(StringBuilder xml, Map<String, String> app, String list) {
        xml.append("<").append(list).append(">");
        for (int i = 1; i <= 3; i++) {
            element(xml, "screenshot", BASE + "/img/shot_" + app.get("id") + "_" + i + ".png");
        }
        xml.append("</").append(list).append(">");
    }

    private String advertisingList() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><AdvertisingList>");
        for (Map<String, String> ad : ads) {
            String[] ids = ad.get("app_ids").split(",");
            xml.append("<Advertising>");
            element(xml, "adv_add", ad.get("title"));
            element(xml, "image_url", BASE + "/img/banner_" + ad.get("app_list_id") + ".png");
            element(xml, "app_list_id", ad.get("app_list_id"));
            element(xml, "app_id", ids[0]);
            element(xml, "app_count", String.valueOf(ids.length));
            xml.append("</Advertising>");
        }
        return xml.append("</AdvertisingList>").toString();
    }

    private String topicList(Map<String, String> q) {
        StringBuilder xml = new StringBuilder();
        for (Map<String, String> topic : page(topics, q, xml, "TopicList")) {
            String[] ids = topic.get("app_ids").split(",");
            xml.append("<Topic>");
            element(xml, "topic_name", topic.get("topic_name"));
            element(xml, "image_url", BASE + "/img/topic_" + topic.get("topic_list_id") + ".png");
            element(xml, "topic_list_id", topic.get("topic_list_id"));
            element(xml, "app_id", ids[0]);
            element(xml, "app_count", String.valueOf(ids.length));
            element(xml, "introduction", topic.get("introduction"));
            element(xml, "update_time", topic.get("update_time"));
            element(xml, "recommend", topic.get("recommend"));
            xml.append("</Topic>");
        }
        return xml.append("</TopicList>").toString();
    }

    /** categoriy_type 1 lists the app categories, 2 the game categories. */
    private String categoryList(Map<String, String> q) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><CategoryList>");
        for (Map<String, String> c : categories) {
            if (!c.get("type").equals(q.getOrDefault("categoriy_type", "1"))) {
                continue;
            }
            List<String> names = apps.stream().filter(a -> a.get("category").equals(c.get("id")))
                    .map(a -> a.get("title")).collect(Collectors.toList());
            xml.append("<Category>");
            element(xml, "id", c.get("id"));
            element(xml, "parent_id", c.get("type"));
            element(xml, "title_zh", c.get("title_zh"));
            element(xml, "title_en", c.get("title_en"));
            for (int i = 1; i <= 3; i++) {
                element(xml, i == 1 ? "icon_url" : "icon_url" + i, BASE + "/img/cat_" + c.get("id") + "_" + i + ".png");
            }
            element(xml, "subtype", c.get("subtype"));
            element(xml, "app_count", String.valueOf(names.size()));
            element(xml, "app_names", String.join(",", names));
            xml.append("</Category>");
        }
        return xml.append("</CategoryList>").toString();
    }

    /** By id, or by package_name with search_type 2; an unknown package gives info="0". */
    private String detail(Map<String, String> q) {
        Map<String, String> app = q.containsKey("id") ? row(apps, "id", q.get("id")) : row(apps, "package_name", q.get("package_name"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        if (app == null) {
            return xml.append("<Package info=\"0\" comment=\"N\"></Package>").toString();
        }
        boolean hasComments = comments.stream().anyMatch(c -> c.get("app_id").equals(app.get("id")));
        xml.append("<Package info=\"1\" comment=\"").append(hasComments ? "Y" : "N").append("\">");
        appFields(xml, app);
        element(xml, "upload_time", app.get("upload_time"));
        element(xml, "introduction", app.get("introduction"));
        screenshots(xml, app, "ScreenshotList");
        xml.append("<PermissionList>");
        element(xml, "screenshot", "android.permission.INTERNET");
        xml.append("</PermissionList>");
        return xml.append("</Package>").toString();
    }

    private String commentList(Map<String, String> q) {
        List<Map<String, String>> rows;
        synchronized (comments) {
            rows = comments.stream().filter(c -> c.get("app_id").equals(q.get("id"))).collect(Collectors.toList());
        }
        java.util.Collections.reverse(rows);
        StringBuilder xml = new StringBuilder();
        for (Map<String, String> c : page(rows, q, xml, "CommentList")) {
            xml.append("<comment user_name=\"").append(escape(c.get("user_name"))).append("\" comment_score=\"")
                    .append(c.get("score")).append("\" appversion=\"").append(escape(c.get("appversion")))
                    .append("\" comment_time=\"").append(c.get("comment_time")).append("\" model=\"")
                    .append(escape(c.get("model"))).append("\">").append(escape(c.get("text"))).append("</comment>");
        }
        return xml.append("</CommentList>").toString();
    }

    /** Stores the comment for the app and answers status 200, or 400 when there is no text. */
    private String postComment(Map<String, String> q) {
        boolean ok = row(apps, "id", q.get("id")) != null && !q.getOrDefault("content", "").isEmpty();
        if (ok) {
            Map<String, String> c = new HashMap<>();
            c.put("app_id", q.get("id"));
            c.put("user_name", q.getOrDefault("user_name", "null"));
            c.put("score", String.valueOf(Math.round(Float.parseFloat(q.getOrDefault("score", "0")))));
            c.put("appversion", q.getOrDefault("appversion", ""));
            c.put("comment_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new java.util.Date()));
            c.put("model", q.getOrDefault("model", ""));
            c.put("text", q.get("content"));
            synchronized (comments) {
                comments.add(c);
            }
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><comment_response><statuscode>" + (ok ? 200 : 400)
                + "</statuscode><prompt1>" + (ok ? "Thank you, your comment is posted" : "Nothing was posted")
                + "</prompt1><prompt2>" + (ok ? "" : "Write a comment first") + "</prompt2></comment_response>";
    }

    private String suggestions(String word) {
        String w = word == null ? "" : word.toLowerCase(Locale.ROOT);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><response><statuscode>200</statuscode>"
                + "<statusmessage>ok</statusmessage>");
        element(xml, "word", word);
        xml.append("<sugs>");
        for (Map<String, String> app : apps) {
            if (!w.isEmpty() && app.get("title").toLowerCase(Locale.ROOT).contains(w)) {
                element(xml, "sug", app.get("title"));
            }
        }
        return xml.append("</sugs></response>").toString();
    }

    private String startPageList() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><StartPageList>");
        for (Map<String, String> page : startPages) {
            xml.append("<StartPage>");
            element(xml, "default_view", page.get("default_view"));
            if (!page.get("valid_date").isEmpty()) {
                element(xml, "valid_date", page.get("valid_date"));
            }
            element(xml, "image_url", BASE + "/img/" + page.get("image") + ".png");
            xml.append("</StartPage>");
        }
        return xml.append("</StartPageList>").toString();
    }

    /** The store's current version of each asked package it lists; the phone compares versions. */
    private String updateList(Map<String, String> q) {
        List<String> asked = Arrays.asList(q.getOrDefault("packages", "").split(","));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><PackageList dbversion=\"1\">");
        for (Map<String, String> app : apps) {
            if (asked.contains(app.get("package_name"))) {
                xml.append("<Package>");
                appFields(xml, app);
                xml.append("</Package>");
            }
        }
        return xml.append("</PackageList>").toString();
    }

    // ---- files ----

    /** A one-colour PNG whose colour comes from the name and whose size from its kind. */
    private static byte[] image(String name) throws IOException {
        String kind = name.replaceAll("_.*", "");
        int[] size = kind.equals("banner") ? new int[] {480, 200} : kind.equals("topic") ? new int[] {480, 160}
                : kind.equals("shot") ? new int[] {160, 280} : kind.equals("start") ? new int[] {360, 640} : new int[] {72, 72};
        BufferedImage img = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
        int hash = name.hashCode();
        int rgb = new Color(60 + (hash & 0x7f), 60 + ((hash >> 8) & 0x7f), 60 + ((hash >> 16) & 0x7f)).getRGB();
        for (int y = 0; y < size[1]; y++) {
            for (int x = 0; x < size[0]; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private static List<Map<String, String>> table(String file) {
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            List<String> lines = Files.readAllLines(StubServer.data("appstore", file).toPath(), StandardCharsets.UTF_8);
            String[] head = lines.get(0).split("\t");
            for (String line : lines.subList(1, lines.size())) {
                String[] cells = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < head.length; i++) {
                    row.put(head[i], i < cells.length ? cells[i] : "");
                }
                rows.add(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static Map<String, String> row(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> row : rows) {
            if (row.get(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void element(StringBuilder xml, String name, String text) {
        xml.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
