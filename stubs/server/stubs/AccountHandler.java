/*
 * Stand-in for the account servers (account.example and usrsys.example), a sign-in service: a
 * plain one that lets the account screens run. Accounts start from stubs/data/account/users.json
 * and live in memory; codes and password mails are not sent but kept in an outbox (lastMessage).
 * Every reply is a JSON object: "stat" 200 on success, else "msg" tells why.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves each request by merging the URL query with the URL-encoded form body (body keys override
 * query keys), then, while holding this handler's lock, picks a reply by request path in answer
 * and writes it as JSON with HTTP status 200, so a failure shows only as "stat" 400 in the JSON.
 * The user is looked up by "uuid" when that parameter is present and the path is not emailReg,
 * otherwise by "account". Registering a mobile number (1 followed by ten digits) needs
 * getValidateCode first, which keeps a six-digit code for that account, then register with that
 * code, which removes it. Users and codes belong to each instance, while the outbox is static and
 * shared by all instances under the class lock.
 */
public final class AccountHandler implements HttpHandler {
    private static final Map<String, String> OUTBOX = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public AccountHandler() throws IOException, JSONException {
        JSONArray seed = new JSONArray(read("users.json"));
        for (int i = 0; i < seed.length(); i++) {
            users.put(seed.getJSONObject(i).getString("account"), seed.getJSONObject(i));
        }
    }

    /** The last SMS or mail "sent" to an e-mail address or mobile number, null when none. */
    public static synchronized String lastMessage(String to) {
        return OUTBOX.get(to);
    }

    private static synchronized void send(String to, String text) {
        OUTBOX.put(to, text);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.query(exchange);
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JSONObject reply;
        try {
            synchronized (this) {
                reply = answer(exchange.getRequestURI().getPath(), params);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        StubServer.send(exchange, 200, "application/json; charset=utf-8",
                reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject answer(String path, Map<String, String> params) throws IOException, JSONException {
        String account = params.getOrDefault("account", "");
        JSONObject user = params.containsKey("uuid") && !path.endsWith("emailReg")
                ? byUuid(params.get("uuid")) : users.get(account);
        boolean mobile = account.matches("1\\d{10}");
        switch (path) {
            case "/pro/regpro":
                return ok().put("content", read("protocol.html"));
            case "/v2/main/login":
                if (user == null) {
                    return fail("No such account");
                }
                return user.getString("pwd").equals(params.get("pwd")) ? signedIn(user) : fail("Wrong password");
            case "/v2/register/emailReg":
                if (user != null) {
                    return fail("The account is registered already");
                }
                if (mobile) {
                    return ok().put("verify", true);
                }
                add(account, params.get("pwd"), account);
                return ok();
            case "/v2/register/getValidateCode":
                if (user != null || !mobile) {
                    return fail(user != null ? "The account is registered already" : "No mobile number");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(account, code);
                send(account, "Your code: " + code);
                return ok().put("msg", "The code was sent to " + account);
            case "/v2/register/register":
                if (user != null || !codes.containsKey(account) || !codes.get(account).equals(params.get("code"))) {
                    return fail(user != null ? "The account is registered already" : "Wrong code");
                }
                codes.remove(account);
                return signedIn(add(account, params.get("pwd"), ""));
            case "/v2/main/isExistUser":
                if (user == null) {
                    return fail("No such account");
                }
                return ok().put("uuid", user.getString("uuid")).put("email", user.getString("email"))
                        .put("hasEmail", user.getString("email").length() > 0)
                        .put("hasQuestion", user.getJSONArray("questions").length() > 0);
            case "/v2/main/findPwdByEmail":
                if (user == null || user.getString("email").isEmpty()) {
                    return fail("No security e-mail");
                }
                send(user.getString("email"), "Set a new password for " + user.getString("account"));
                return ok().put("email", user.getString("email"));
            case "/v2/main/findPwdByQue":
                if (user == null) {
                    return fail("No such account");
                }
                JSONArray questions = new JSONArray();
                JSONArray own = user.getJSONArray("questions");
                for (int i = 0; i < own.length(); i++) {
                    questions.put(new JSONObject().put("question", own.getJSONObject(i).getString("question"))
                            .put("answer", sha256(own.getJSONObject(i).getString("answer"))));
                }
                return ok().put("questions", questions);
            case "/v2/main/resetPwd":
                if (user == null || params.getOrDefault("newPwd", "").isEmpty()) {
                    return fail("No such account");
                }
                user.put("pwd", params.get("newPwd"));
                return ok();
            default:
                return fail("No such service: " + path);
        }
    }

    private JSONObject add(String account, String pwd, String email) throws JSONException {
        JSONObject user = new JSONObject().put("account", account).put("pwd", pwd)
                .put("uuid", UUID.randomUUID().toString()).put("name", account.replaceFirst("@.*", ""))
                .put("email", email).put("questions", new JSONArray());
        users.put(account, user);
        return user;
    }

    private JSONObject byUuid(String uuid) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getString("uuid").equals(uuid)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject signedIn(JSONObject user) throws JSONException {
        return ok().put("id", user.getString("uuid")).put("name", user.getString("name"))
                .put("account", user.getString("account")).put("email", user.getString("email"));
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("stat", 200).put("msg", "ok");
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("stat", 400).put("msg", msg);
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(StubServer.data("account", name).toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String sha256(String answer) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256")
                    .digest(answer.trim().toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
