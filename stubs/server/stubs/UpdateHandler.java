/*
 * Stand-in for the self-update server (update-query.example) that the app store's version check
 * (downloadui/AppVerDetectingTask) asks for a newer launcher. Its packages are the files of
 * stubs/data/update/ named <appName>_<vercode>_<versionName>.apk.
 *   GET /upapk/apk/query?appName=&verCode=   the newest package of appName above verCode:
 *        {"stat":210,"vercode","version","size","md5","filename","durl","lowMd5" (md5 of the package
 *        of verCode, "" if it is not kept),"level":1,"mode":0,"patchUrl":"","msg"}; {"stat":200} if none
 *   GET /upapk/apk/file/<filename>           the package
 * 404 for anything else (sysupgrade.example's system check too).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class UpdateHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/upapk/apk/file/")) {
            StubServer.sendFile(exchange, StubServer.data("update", path.substring(16)),
                    "application/vnd.android.package-archive");
            return;
        }
        Map<String, String> query = StubServer.query(exchange);
        if (!path.equals("/upapk/apk/query") || query.get("appName") == null || query.get("verCode") == null) {
            StubServer.send(exchange, 404, "text/plain", "unknown request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String app = query.get("appName");
        int current = Integer.parseInt(query.get("verCode"));
        File newest = null;
        File installed = null;
        File[] files = StubServer.data("update", "").listFiles();
        for (File file : files == null ? new File[0] : files) {
            String[] f = file.getName().split("_");
            if (f.length == 3 && f[0].equals(app)) {
                int code = Integer.parseInt(f[1]);
                if (code == current) {
                    installed = file;
                } else if (code > current && (newest == null || code > Integer.parseInt(newest.getName().split("_")[1]))) {
                    newest = file;
                }
            }
        }
        String json = "{\"stat\":200}";
        if (newest != null) {
            String[] f = newest.getName().split("_");
            String version = f[2].substring(0, f[2].length() - 4);
            json = "{\"stat\":210,\"vercode\":" + f[1] + ",\"version\":\"" + version + "\",\"size\":" + newest.length()
                    + ",\"md5\":\"" + md5(newest) + "\",\"filename\":\"" + newest.getName() + "\",\"durl\":\"http://update-query.example/upapk/apk/file/" + newest.getName() + "?vercode="
                    + f[1] + "\",\"lowMd5\":\"" + (installed == null ? "" : md5(installed))
                    + "\",\"level\":1,\"mode\":0,\"patchUrl\":\"\",\"msg\":\"" + app + " " + version + " [size]\"}";
        }
        StubServer.send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
