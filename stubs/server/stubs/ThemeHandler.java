/*
 * Stand-in for the theme server on theme.example. Each path has its own method, chosen by the
 * PATHS table; the unlock-style paths serve the .iuz packages of stubs/data/theme/unlock/:
 *   /balance/unlock/list?startIndex=n      pages of 12 <unlock> records, <state>end</state> after the last
 *   /balance/unlock/details?id=n           one record with previews, description and download url
 *   /balance/unlock/image/n/01|02          a preview picture out of the package
 *   /balance/unlock/download/n?imei=       the package itself (counted in the record's downloads)
 * Urls in the records carry no '&': the client keeps only the last text piece of some fields.
 * Classic themes (.itz of stubs/data/theme/classic/, asked on store.example, which AppStoreHandler hands
 * on) and scene desktops (.idz of stubs/data/theme/scene/, on theme.example):
 *   /theme/list?model&width&height&startIndex=n&type=0|1|2   pages of 12 <theme> records; type 0 by id,
 *                                                           1 by name, 2 by downloads (most first)
 *   /theme/details?id=n, /theme/image/n/ENTRY, /theme/download/n
 *   /scene/desktop/list?...&startIndex=n, /scene/desktop/details?id=n, /scene/desktop/image/n/ENTRY,
 *   /scene/desktop/download/n
 * A scene record's <package> is the package that plays an .idz: the client lists every local .idz under the
 * scene launcher's component (LocalDesktopViewPager), so an online desktop of that package counts as installed
 * once a local .idz has its id.
 * Image and download URLs are on the host asked and hold no '&', since the app's list parsers keep only
 * the last piece of a text that the XML reader splits at an entity.
 * Records come from each package's own description XML; nothing is canned. Any other path is
 * served as the file of stubs/data/theme/ at that path.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ThemeHandler implements HttpHandler {
    private interface Route {
        void serve(HttpExchange exchange, Map<String, String> query) throws IOException;
    }

    private static final int UNLOCK_PAGE = 12;
    private static final int THEME_PAGE = 12;
    private static final String SCENE_PACKAGE = "com.evmerel.scene.launcher.theme";
    private final Map<String, Route> paths = new HashMap<>();
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();

    public ThemeHandler() {
        paths.put("/balance/unlock/list", this::unlockList);
        paths.put("/balance/unlock/details", this::unlockDetails);
        paths.put("/balance/unlock/image/", this::unlockImage);
        paths.put("/balance/unlock/download/", this::unlockDownload);
        paths.put("/theme/list", (exchange, query) -> packageList(exchange, query, "classic"));
        paths.put("/theme/details", (exchange, query) -> packageDetails(exchange, query, "classic"));
        paths.put("/theme/image/", (exchange, query) -> packageImage(exchange, "classic"));
        paths.put("/theme/download/", (exchange, query) -> packageDownload(exchange, "classic"));
        paths.put("/scene/desktop/list", (exchange, query) -> packageList(exchange, query, "scene"));
        paths.put("/scene/desktop/details", (exchange, query) -> packageDetails(exchange, query, "scene"));
        paths.put("/scene/desktop/image/", (exchange, query) -> packageImage(exchange, "scene"));
        paths.put("/scene/desktop/download/", (exchange, query) -> packageDownload(exchange, "scene"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = paths.get(path.replaceFirst("^(/balance/unlock/(image|download)/).*", "$1"));
        Matcher packagePath = Pattern.compile("(/(theme|scene/desktop)/(image|download)/).+").matcher(path);
        if (route == null && packagePath.matches()) {
            route = paths.get(packagePath.group(1));
        }
        if (route == null) {
            // any other path is a file of stubs/data/theme/, such as a package a download names
            StubServer.sendFile(exchange, StubServer.data("theme", exchange.getRequestURI().getPath()),
                    "application/octet-stream");
        } else {
            route.serve(exchange, StubServer.query(exchange));
        }
    }

    /** The unlock packages, ordered by id. */
    private static List<File> unlockPackages() {
        File[] files = StubServer.data("theme", "unlock").listFiles((dir, name) -> name.endsWith(".iuz"));
        List<File> list = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        list.sort((a, b) -> Long.compare(Long.parseLong(tag(a, "id")), Long.parseLong(tag(b, "id"))));
        return list;
    }

    private static File unlockPackage(String id) {
        for (File file : unlockPackages()) {
            if (tag(file, "id").equals(id)) {
                return file;
            }
        }
        return null;
    }

    /** A tag of the package's description XML, or "". */
    private static String tag(File iuz, String name) {
        try (ZipFile zip = new ZipFile(iuz)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                if (entry.getName().endsWith(".xml")) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
                        return m.find() ? m.group(1).trim() : "";
                    }
                }
            }
        } catch (IOException e) {
            // an unreadable package has no tags
        }
        return "";
    }

    private static String base(HttpExchange exchange) {
        return "http://theme.example/balance/unlock/";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void unlockList(HttpExchange exchange, Map<String, String> query) throws IOException {
        List<File> all = unlockPackages();
        int start = Math.max(0, parse(query.get("startIndex")));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<list>\n");
        for (int i = start; i < Math.min(all.size(), start + UNLOCK_PAGE); i++) {
            File file = all.get(i);
            String id = tag(file, "id");
            xml.append("<unlock><id>").append(id).append("</id><lock_id>").append(tag(file, "lock_id"))
                    .append("</lock_id><name>").append(escape(tag(file, "title"))).append("</name><author>")
                    .append(escape(tag(file, "author"))).append("</author><size>").append(file.length())
                    .append("</size><count>").append(downloads.getOrDefault(id, 0)).append("</count><thumburl>")
                    .append(escape(base(exchange) + "image/" + id + "/01")).append("</thumburl></unlock>\n");
        }
        if (start + UNLOCK_PAGE >= all.size()) {
            xml.append("<state>end</state>\n");
        }
        xml.append("</list>\n");
        StubServer.send(exchange, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void unlockDetails(HttpExchange exchange, Map<String, String> query) throws IOException {
        String id = String.valueOf(query.get("id"));
        File file = unlockPackage(id);
        if (file == null) {
            StubServer.send(exchange, 404, "text/plain", ("no unlock style " + id).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String b = base(exchange);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<list><unlock><id>" + id + "</id><lock_id>"
                + tag(file, "lock_id") + "</lock_id><name>" + escape(tag(file, "title")) + "</name><model>"
                + escape(tag(file, "model")) + "</model><author>" + escape(tag(file, "author")) + "</author><version>"
                + escape(tag(file, "version")) + "</version><size>" + file.length() + "</size><description>"
                + escape(tag(file, "description")) + "</description><downloads>" + downloads.getOrDefault(id, 0)
                + "</downloads><rating>" + tag(file, "rating") + "</rating><updatetime>"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified())) + "</updatetime><previewurl>"
                + escape(b + "image/" + id + "/01") + "</previewurl><previewurl>"
                + escape(b + "image/" + id + "/02") + "</previewurl><downloadurl>"
                + escape(b + "download/" + id + "?imei=") + "</downloadurl></unlock></list>\n";
        StubServer.send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private void unlockImage(HttpExchange exchange, Map<String, String> query) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        File file = unlockPackage(parts[parts.length - 2]);
        String suffix = parts[parts.length - 1];
        if (file != null) {
            try (ZipFile zip = new ZipFile(file)) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                    ZipEntry entry = e.nextElement();
                    if (entry.getName().endsWith(suffix + ".png") || entry.getName().endsWith(suffix + ".jpg")) {
                        try (InputStream in = zip.getInputStream(entry)) {
                            StubServer.send(exchange, 200, entry.getName().endsWith(".png") ? "image/png" : "image/jpeg",
                                    in.readAllBytes());
                            return;
                        }
                    }
                }
            }
        }
        StubServer.send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
    }

    private void unlockDownload(HttpExchange exchange, Map<String, String> query) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String id = path.substring(path.lastIndexOf('/') + 1);
        File file = unlockPackage(id);
        if (file != null) {
            downloads.merge(id, 1, Integer::sum);
        }
        StubServer.sendFile(exchange, file == null ? new File("") : file, "application/octet-stream");
    }

    /** A classic theme's theme.xml tags, or a scene desktop's launcher.xml root attributes, by name. */
    private static Map<String, String> describe(File file) {
        Map<String, String> info = new HashMap<>();
        try (ZipFile zip = new ZipFile(file)) {
            boolean classic = file.getName().endsWith(".itz");
            ZipEntry entry = zip.getEntry(classic ? "theme.xml" : "launcher.xml");
            if (entry != null) {
                try (InputStream in = zip.getInputStream(entry)) {
                    String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    Matcher m = classic ? Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(xml)
                            : Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(xml.substring(xml.indexOf("<sences")));
                    while (m.find()) {
                        info.putIfAbsent(m.group(1), m.group(2).trim());
                    }
                }
            }
        } catch (IOException e) {
            // an unreadable package describes nothing
        }
        info.put("size", String.valueOf(file.length()));
        info.put("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified())));
        return info;
    }

    private static List<File> packages(String kind) {
        File[] files = StubServer.data("theme", kind).listFiles((dir, name) -> name.endsWith(".itz") || name.endsWith(".idz"));
        return new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
    }

    private static File findPackage(String kind, String id) {
        for (File file : packages(kind)) {
            if (describe(file).getOrDefault("id", "").equals(id)) {
                return file;
            }
        }
        return null;
    }

    /** The URL of a package's route on the host asked. */
    private static String url(HttpExchange exchange, String kind, String route, String id) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null ? "theme.example" : host) + ("classic".equals(kind) ? "/theme/" : "/scene/desktop/")
                + route + "/" + id;
    }

    /** The path's segments after the route's prefix: the package id, then an entry name. */
    private static String[] rest(HttpExchange exchange, String kind, String route) {
        String path = exchange.getRequestURI().getPath();
        return path.substring((("classic".equals(kind) ? "/theme/" : "/scene/desktop/") + route + "/").length()).split("/", 2);
    }

    /** One package's record: the list's tags, and with detail also its previews and description. */
    private String record(HttpExchange exchange, Map<String, String> query, String kind, File file, boolean detail) {
        Map<String, String> info = describe(file);
        String id = info.getOrDefault("id", "");
        boolean classic = "classic".equals(kind);
        String preview = classic ? "preview_launcher.jpg" : "preview1.jpg";
        StringBuilder xml = new StringBuilder(classic ? "<theme>" : "<desktop>");
        xml.append("<id>").append(id).append("</id><name>").append(escape(info.getOrDefault("name", "")))
                .append("</name><").append(classic ? "iconurl" : "thumburl").append(">")
                .append(escape(url(exchange, kind, "image", id) + "/" + preview))
                .append("</").append(classic ? "iconurl" : "thumburl").append("><model>")
                .append(escape(query.getOrDefault("model", ""))).append("</model><author>")
                .append(escape(info.getOrDefault("author", ""))).append("</author><version>")
                .append(escape(info.getOrDefault("version", "1.0"))).append("</version><size>").append(info.get("size"))
                .append("</size><count>").append(downloads.getOrDefault(kind + id, 0)).append("</count><adduser>")
                .append(escape(info.getOrDefault("author", ""))).append("</adduser><time>").append(info.get("time"))
                .append("</time>").append(classic ? "" : "<package>" + SCENE_PACKAGE + "</package>").append("<downloadurl>")
                // the scene detail's url gets the device's IMEI appended by the client
                .append(escape(url(exchange, kind, "download", id) + (detail && !classic ? "?imei=" : "")))
                .append("</downloadurl>");
        if (detail) {
            for (String name : classic ? new String[] {"preview_launcher.jpg", "preview_lockscreen.jpg"}
                    : new String[] {"preview1.jpg", "preview2.jpg"}) {
                xml.append("<previewurl>").append(escape(url(exchange, kind, "image", id) + "/" + name))
                        .append("</previewurl>");
            }
            xml.append("<desc>").append(escape(info.getOrDefault(classic ? "desc" : "description", ""))).append("</desc>");
        }
        return xml.append(classic ? "</theme>\n" : "</desktop>\n").toString();
    }

    private void packageList(HttpExchange exchange, Map<String, String> query, String kind) throws IOException {
        List<File> all = packages(kind);
        Map<File, Map<String, String>> info = new HashMap<>();
        for (File file : all) {
            info.put(file, describe(file));
        }
        String type = query.getOrDefault("type", "0");
        if ("1".equals(type)) {
            all.sort((a, b) -> info.get(a).getOrDefault("name", "").compareTo(info.get(b).getOrDefault("name", "")));
        } else if ("2".equals(type)) {
            all.sort((a, b) -> downloads.getOrDefault(kind + info.get(b).get("id"), 0)
                    - downloads.getOrDefault(kind + info.get(a).get("id"), 0));
        } else {
            all.sort((a, b) -> Long.compare(parse(info.get(a).get("id")), parse(info.get(b).get("id"))));
        }
        int start = Math.max(0, parse(query.get("startIndex")));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<list>\n");
        for (int i = start; i < Math.min(all.size(), start + THEME_PAGE); i++) {
            xml.append(record(exchange, query, kind, all.get(i), false));
        }
        if (start + THEME_PAGE >= all.size()) {
            xml.append("<state>end</state>\n");
        }
        xml.append("</list>\n");
        StubServer.send(exchange, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void packageDetails(HttpExchange exchange, Map<String, String> query, String kind) throws IOException {
        String id = String.valueOf(query.get("id"));
        File file = findPackage(kind, id);
        if (file == null) {
            StubServer.send(exchange, 404, "text/plain", ("no package " + id).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<list>" + record(exchange, query, kind, file, true) + "</list>\n";
        StubServer.send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private void packageImage(HttpExchange exchange, String kind) throws IOException {
        String[] rest = rest(exchange, kind, "image");
        File file = findPackage(kind, rest[0]);
        if (file != null && rest.length == 2) {
            try (ZipFile zip = new ZipFile(file)) {
                ZipEntry entry = zip.getEntry(rest[1]);
                if (entry != null) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        StubServer.send(exchange, 200, entry.getName().endsWith(".png") ? "image/png" : "image/jpeg",
                                in.readAllBytes());
                        return;
                    }
                }
            }
        }
        StubServer.send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
    }

    private void packageDownload(HttpExchange exchange, String kind) throws IOException {
        String id = rest(exchange, kind, "download")[0];
        File file = findPackage(kind, id);
        if (file != null) {
            downloads.merge(kind + id, 1, Integer::sum);
        }
        StubServer.sendFile(exchange, file == null ? new File("") : file, "application/octet-stream");
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
