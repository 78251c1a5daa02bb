/*
 * Stand-in for the account server, a sign-in service not rebuilt here: HTTPS (key pair from
 * -Djavax.net.ssl.keyStore), one app, users, sessions, tokens and codes in memory. It checks each
 * request's timestamp and token, decrypts the body with the native stand-in's keys, checks the
 * app, then does the path. Codes go to the outbox: the console when run on its own.
 *
 * Run: AccountServer PORT APPID APPKEY
 */
package server;

import cn.com.broadlink.account.BLAccountEncryptAPI;
import cn.com.broadlink.base.BLCommonTools;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

public final class AccountServer {

    /** An unknown session or access token: one of the codes that isLoginExpired reports. */
    private static final int EXPIRED = -1000;

    private static final BLAccountEncryptAPI KEYS = BLAccountEncryptAPI.getInstance();

    private final String appID;
    private final String appKey;
    private final BiConsumer<String, String> outbox;
    private final HttpsServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    /** "session ", "access ", "refresh " and "identity " keys give a userid; "code " keys a code. */
    private final Map<String, String> keys = new HashMap<>();

    static final class User {
        String userid;
        String nickname;
        String icon;
        String gender;
        transient String password;
        transient String phone;
        transient String email;
        transient List<JsonObject> binds = new ArrayList<>();
    }

    /** A request refused with its status. */
    static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** Port 0 takes a free port; outbox gets each account and the code sent to it. */
    public AccountServer(int port, String appID, String appKey, BiConsumer<String, String> outbox) throws Exception {
        this.appID = appID;
        this.appKey = appKey;
        this.outbox = outbox;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        AccountServer server = new AccountServer(Integer.parseInt(args[0]), args[1], args[2],
                (account, code) -> System.out.println("Code for " + account + ": " + code));
        System.out.println("Account server stand-in on https://localhost:" + server.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        try {
            reply = answer(exchange);
        } catch (Refusal e) {
            reply = reply(e.status, e.getMessage());
        } catch (Exception e) {
            reply = reply(-2, "bad request: " + e);
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Map<String, Object> answer(HttpExchange exchange) throws Exception {
        Headers headers = exchange.getRequestHeaders();
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] picdata = null;
        String type = headers.getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Map<String, byte[]> parts = parts(body, type.substring(type.indexOf("boundary=") + 9));
            body = parts.get("text");
            picdata = parts.get("picdata");
        }
        String timestamp = headers.getFirst("timestamp");
        check(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(timestamp)) < 300, -2, "stale timestamp");
        String json = decrypt(body, timestamp);
        check(BLCommonTools.md5(json + KEYS.blAccountBodyEncrypt()).equals(headers.getFirst("token")), -2, "bad token");
        check(appID.equals(headers.getFirst("appid")) && appKey.equals(headers.getFirst("appkey")), -2, "unknown app");
        JsonObject req = JsonParser.parseString(json).getAsJsonObject();
        String path = exchange.getRequestURI().getPath();
        String account = field(req, "account");
        User user = null;
        switch (path) {
            case "/account/login":
                user = find(field(req, "username"));
                check(user != null && field(req, "password").equals(user.password), -3, "wrong account or password");
                return login(user);
            case "/account/sendregcode":
                return send("reg", account, false);
            case "/account/sendfastlogincode":
                return send("fast", account, null);
            case "/account/sendfastpasswordcode":
                return send("password", account, true);
            case "/account/sendmodifycode":
                return send("modify", account, false);
            case "/account/sendretrievecode":
                return send("retrieve", account, true);
            case "/account/regist":
                use("reg", account, field(req, "code"));
                check(find(account) == null, -5, "account taken");
                user = create(account, null);
                user.password = field(req, "password");
                user.nickname = field(req, "nickname");
                user.icon = picdata != null ? digest(picdata) : null;
                return login(user);
            case "/account/fastlogin":
                String username = field(req, "username");
                use("fast", username, field(req, "code"));
                user = find(username);
                if (user == null) {
                    user = create(username, Boolean.parseBoolean(field(req, "forceinit")) ? username : null);
                    user.password = field(req, "password");
                }
                return login(user);
            case "/account/setfastpassword":
                use("password", account, field(req, "code"));
                find(account).password = field(req, "password");
                return reply(0, "ok");
            case "/account/modifyaccount":
                user = find(account);
                check(user != null && field(req, "password").equals(user.password), -3, "wrong account or password");
                use("modify", field(req, "newAccount"), field(req, "code"));
                setAccount(user, field(req, "newAccount"));
                return reply(0, "ok");
            case "/account/retrievepassword":
                use("retrieve", account, field(req, "code"));
                user = find(account);
                user.password = field(req, "newpassword");
                return login(user);
            case "/account/thirdauth":
                return identity(field(req, "thirdtype") + "/" + field(req, "openid"));
            case "/account/oauthlogin":
                return identity(field(req, "opentype") + "/" + field(req, "openid"));
            case "/oauth/token":
                String userid = keys.get("session " + field(req, "code"));
                check(app(req) && userid != null && userid.equals(field(req, "redirecturi")), EXPIRED, "unknown app or session");
                return tokens(userid);
            case "/oauth/refresh":
                userid = keys.remove("refresh " + field(req, "refreshtoken"));
                check(app(req) && userid != null, EXPIRED, "unknown app or refresh token");
                return tokens(userid);
            default:
        }
        // The rest act for a user: the access token's where one is given, else the session's.
        user = req.has("accesstoken") ? users.get(keys.get("access " + field(req, "accesstoken")))
                : users.get(keys.get("session " + headers.getFirst("loginsession")));
        check(user != null && (req.has("accesstoken") || user.userid.equals(headers.getFirst("userid"))), EXPIRED, "login expired");
        switch (path) {
            case "/oauth/login":
                return login(user);
            case "/user/nickname":
                user.nickname = field(req, "nickname");
                return reply(0, "ok");
            case "/user/icon":
                user.icon = digest(picdata);
                return reply(0, "ok", "icon", user.icon);
            case "/user/gender":
                user.gender = field(req, "gender");
                return reply(0, "ok");
            case "/user/info":
                List<User> info = new ArrayList<>();
                for (JsonElement id : req.getAsJsonArray("userids")) {
                    if (users.containsKey(id.getAsString())) {
                        info.add(users.get(id.getAsString()));
                    }
                }
                return reply(0, "ok", "info", info);
            case "/user/password":
                check(field(req, "oldpassword").equals(user.password), -3, "wrong password");
                user.password = field(req, "newpassword");
                return reply(0, "ok");
            case "/user/checkpassword":
                check(field(req, "password").equals(user.password), -3, "wrong password");
                return reply(0, "ok");
            case "/user/phoneemail":
                return reply(0, "ok", "phone", user.phone, "email", user.email);
            case "/oauth/bindinfo":
                return reply(0, "ok", "bindInfos", user.binds);
            case "/oauth/bind":
                JsonObject bind = new JsonObject();
                bind.addProperty("thirdtype", field(req, "thirdtype"));
                bind.addProperty("thirdid", field(req, "openid"));
                bind.addProperty("nickname", field(req, "nickname"));
                user.binds.add(bind);
                return reply(0, "ok");
            case "/oauth/unbind":
                check(user.binds.removeIf(b -> b.get("thirdtype").getAsString().equals(field(req, "thirdtype"))), -5, "not bound");
                return reply(0, "ok");
            case "/account/destroycode":
                check(find(account) == user, -5, "not this user's account");
                return send("destroy", account, true);
            case "/account/destroy":
                use("destroy", account, field(req, "code"));
                // fall through
            case "/account/destroyunbind":
                users.remove(user.userid);
                keys.values().removeIf(user.userid::equals);
                return reply(0, "ok");
            default:
                return reply(-2, "unknown path " + path);
        }
    }

    private static void check(boolean condition, int status, String msg) throws Refusal {
        if (!condition) {
            throw new Refusal(status, msg);
        }
    }

    private static String field(JsonObject req, String name) {
        return req.has(name) ? req.get(name).getAsString() : null;
    }

    private boolean app(JsonObject req) {
        return appID.equals(field(req, "appid")) && appKey.equals(field(req, "appsecret"));
    }

    private String randomToken() {
        return new BigInteger(128, random).toString(16);
    }

    private User find(String account) {
        for (User user : users.values()) {
            if (account.equals(user.phone) || account.equals(user.email) || account.equals(user.userid)) {
                return user;
            }
        }
        return null;
    }

    private User create(String account, String userid) {
        User user = new User();
        user.userid = userid != null ? userid : randomToken();
        if (account != null) {
            setAccount(user, account);
        }
        users.put(user.userid, user);
        return user;
    }

    private static void setAccount(User user, String account) {
        if (account.contains("@")) {
            user.email = account;
        } else {
            user.phone = account;
        }
    }

    private Map<String, Object> login(User user) {
        String session = randomToken();
        keys.put("session " + session, user.userid);
        return reply(0, "ok", "userid", user.userid, "loginsession", session);
    }

    /** The user of a third-party identity, made on first use. */
    private Map<String, Object> identity(String identity) {
        User user = users.get(keys.get("identity " + identity));
        if (user == null) {
            user = create(null, null);
            keys.put("identity " + identity, user.userid);
        }
        return login(user);
    }

    private Map<String, Object> tokens(String userid) {
        String accessToken = randomToken();
        String refreshToken = randomToken();
        keys.put("access " + accessToken, userid);
        keys.put("refresh " + refreshToken, userid);
        return reply(0, "ok", "access_token", accessToken, "refresh_token", refreshToken, "expires_in", 7200);
    }

    /** exists: whether the account must exist (true), must not (false), or either (null). */
    private Map<String, Object> send(String purpose, String account, Boolean exists) throws Refusal {
        check(exists == null || exists == (find(account) != null), -5, exists == Boolean.TRUE ? "no such account" : "account taken");
        String code = String.format("%06d", random.nextInt(1000000));
        keys.put("code " + purpose + " " + account, code);
        outbox.accept(account, code);
        return reply(0, "ok");
    }

    /** Uses up the code sent to the account for this purpose; a wrong code is refused and kept. */
    private void use(String purpose, String account, String code) throws Refusal {
        check(keys.remove("code " + purpose + " " + account, code), -4, "wrong code");
    }

    private static String digest(byte[] data) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
    }

    private static String decrypt(byte[] body, String timestamp) throws Exception {
        byte[] key = BLCommonTools.parseStringToByte(BLCommonTools.md5(timestamp + KEYS.blAccountTokenEncrypt()));
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] plain = cipher.doFinal(body);
        int length = plain.length;
        while (length > 0 && plain[length - 1] == 0) {
            length--;
        }
        return new String(plain, 0, length, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"") + 6;
            if (head >= 0 && name >= 6) {
                parts.put(part.substring(name, part.indexOf('"', name)), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static Map<String, Object> reply(int status, String msg, Object... pairs) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("msg", msg);
        for (int i = 0; i < pairs.length; i += 2) {
            reply.put((String) pairs[i], pairs[i + 1]);
        }
        return reply;
    }
}
