/*
 * Turns each account operation into a POST to the address in the account.server system property
 * plus a path, and parses the JSON reply with Gson into the result type that operation returns.
 * Every request carries appID and appKey from init as headers, and, once a login is stored, also
 * that login's userid and loginsession, so init has to run before any request. Calls that log in
 * pass their reply through loggedIn, which stores it and tells the listeners only on status 0,
 * while the two destroy calls clear the stored login on status 0. Each password field is replaced
 * by password()'s hash before it is posted.
 */
package cn.com.broadlink.account;

import cn.com.broadlink.account.params.BLRegistParam;
import cn.com.broadlink.account.params.SendVCodeParam;
import cn.com.broadlink.account.params.AccountPasswordParam;
import cn.com.broadlink.account.params.GetUserInfoParam;
import cn.com.broadlink.account.params.LoginParam;
import cn.com.broadlink.account.params.ModifyNicknameParam;
import cn.com.broadlink.account.params.ModifyPasswordParam;
import cn.com.broadlink.account.params.RetrievePasswordParam;
import cn.com.broadlink.account.result.BLBindInfoResult;
import cn.com.broadlink.account.result.BLGetUserInfoResult;
import cn.com.broadlink.account.result.BLGetUserPhoneAndEmailResult;
import cn.com.broadlink.account.result.BLModifyUserIconResult;
import cn.com.broadlink.account.result.BLOauthResult;
import cn.com.broadlink.base.BLAccountLoginListener;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.base.BLLoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The implementation behind BLAccount: it sends each call to the account server named by the
 * system property account.server and keeps the current login.
 */
final class AccountImpl {

    /**
     * Passed unchanged as the timeout of every AccountHttpAccessor call made by post and
     * postMultipart.
     */
    private static final int TIMEOUT = 10000;

    /** The status of a request that got no answer; not one of isLoginExpired's codes. */
    private static final String FAILED = "{\"status\":-1,\"msg\":\"request failed\"}";

    private final Gson gson = new Gson();

    /**
     * Told of each login that goes through localLogin, in the order they were added; nothing here
     * removes one.
     */
    private final List<BLAccountLoginListener> listeners = new ArrayList<>();

    private String appID;

    private String appKey;

    /**
     * The current login or null: headers() reads it, localLogin sets it, loggedOut clears it, and
     * isLoginSuccess reports it.
     */
    private BLLoginResult loginResult;

    /**
     * Must run before the first request, because headers() sends these two values; calling it
     * again replaces them but keeps any stored login.
     */
    public void init(String appID, String appKey) {
        this.appID = appID;
        this.appKey = appKey;
    }

    public void addLoginListener(BLAccountLoginListener listener) {
        listeners.add(listener);
    }

    public BLLoginResult login(LoginParam param) {
        // Overwrites the caller's plain password with its hash before posting, unlike regist,
        // which hashes only the copy it sends.
        param.password = password(param.password);
        return loggedIn(post("/account/login", param, BLLoginResult.class));
    }

    /**
     * Stores result as the current login without asking the server, then calls every listener with
     * it; loggedIn routes each successful server login through here as well.
     */
    public void localLogin(BLLoginResult result) {
        loginResult = result;
        for (BLAccountLoginListener listener : listeners) {
            listener.onLogin(result);
        }
    }

    public BLLoginResult isLoginSuccess() {
        // With no login stored, a fresh result with status -2 is built on each call, which callers
        // can tell apart from success (0) and from FAILED's -1.
        return loginResult != null ? loginResult : gson.fromJson("{\"status\":-2,\"msg\":\"not logged in\"}", BLLoginResult.class);
    }

    public BLLoginResult fastLogin(String username, String password, String code, boolean forceInitUserID) {
        // forceInitUserID goes out as the text "true" or "false", and the password is hashed like
        // every other one here.
        return loggedIn(post("/account/fastlogin", map("username", username, "password", password(password), "code", code, "forceinit", String.valueOf(forceInitUserID)), BLLoginResult.class));
    }

    public BLLoginResult thirdAuth(String thirdType, String openId) {
        return loggedIn(post("/account/thirdauth", map("thirdtype", thirdType, "openid", openId), BLLoginResult.class));
    }

    public BLLoginResult oauthLogin(String area, String opentype, String openid, String token, String refreshtoken, String params) {
        return loggedIn(post("/account/oauthlogin", map("area", area, "opentype", opentype, "openid", openid, "token", token, "refreshtoken", refreshtoken, "params", params), BLLoginResult.class));
    }

    public BLOauthResult queryIhcAccessToken(String appID, String appSecret, String code, String redirectURI) {
        // Not a login: the token reply is returned as is and the stored login stays unchanged.
        return post("/oauth/token", map("appid", appID, "appsecret", appSecret, "code", code, "redirecturi", redirectURI), BLOauthResult.class);
    }

    public BLOauthResult refreshAccessToken(String appID, String appSecret, String refreshToken) {
        return post("/oauth/refresh", map("appid", appID, "appsecret", appSecret, "refreshtoken", refreshToken), BLOauthResult.class);
    }

    public BLLoginResult oauthByIhc(String accessToken) {
        return loggedIn(post("/oauth/login", map("accesstoken", accessToken), BLLoginResult.class));
    }

    public BLBaseResult sendRegVCode(SendVCodeParam param) {
        // The five send...VCode calls differ only in their path and none of them touches the
        // stored login.
        return post("/account/sendregcode", param, BLBaseResult.class);
    }

    public BLBaseResult sendFastLoginVCode(SendVCodeParam param) {
        return post("/account/sendfastlogincode", param, BLBaseResult.class);
    }

    public BLBaseResult sendFastLoginPasswordVCode(SendVCodeParam param) {
        return post("/account/sendfastpasswordcode", param, BLBaseResult.class);
    }

    public BLBaseResult sendModifyVCode(SendVCodeParam param) {
        return post("/account/sendmodifycode", param, BLBaseResult.class);
    }

    public BLBaseResult sendRetrieveVCode(SendVCodeParam param) {
        return post("/account/sendretrievecode", param, BLBaseResult.class);
    }

    public BLLoginResult regist(BLRegistParam registParam, File icon) {
        // The caller's param keeps its plain password; only the copy that goes out is hashed.
        JsonObject param = gson.toJsonTree(registParam).getAsJsonObject();
        // Replaces the plain password that toJsonTree copied into the tree, so the posted JSON
        // carries only the hash.
        param.addProperty("password", password(registParam.password));
        // icon may be null, as in a registration without a picture; a status-0 reply becomes the
        // current login.
        return loggedIn(postMultipart("/account/regist", param, icon, BLLoginResult.class));
    }

    public BLBaseResult setFastLoginPassword(AccountPasswordParam param) {
        param.password = password(param.password);
        return post("/account/setfastpassword", param, BLBaseResult.class);
    }

    public BLBaseResult modifyAccount(AccountPasswordParam param) {
        param.password = password(param.password);
        return post("/account/modifyaccount", param, BLBaseResult.class);
    }

    public BLLoginResult retrievePassword(RetrievePasswordParam param) {
        param.newpassword = password(param.newpassword);
        return loggedIn(post("/account/retrievepassword", param, BLLoginResult.class));
    }

    public BLBaseResult modifyUserNickname(ModifyNicknameParam param) {
        return post("/user/nickname", param, BLBaseResult.class);
    }

    public BLModifyUserIconResult modifyUserIcon(File iconFile) {
        // Posts an empty JSON object next to the file; the reply's icon field carries the server's
        // name for the stored picture.
        return postMultipart("/user/icon", new JsonObject(), iconFile, BLModifyUserIconResult.class);
    }

    public BLBaseResult modifyUserGenderBirthday(String gender, String accessToken) {
        return post("/user/gender", map("gender", gender, "accesstoken", accessToken), BLBaseResult.class);
    }

    public BLGetUserInfoResult getUserInfo(GetUserInfoParam param) {
        return post("/user/info", param, BLGetUserInfoResult.class);
    }

    public BLBaseResult modifyPassword(ModifyPasswordParam param) {
        // Both passwords are hashed, so the server compares hashes with hashes.
        param.oldpassword = password(param.oldpassword);
        param.newpassword = password(param.newpassword);
        return post("/user/password", param, BLBaseResult.class);
    }

    public BLBaseResult checkUserPassword(String password) {
        return post("/user/checkpassword", map("password", password(password)), BLBaseResult.class);
    }

    public BLGetUserPhoneAndEmailResult getUserPhoneAndEmail() {
        // map() with no arguments posts {}, so the server can only know the user from the userid
        // and loginsession headers.
        return post("/user/phoneemail", map(), BLGetUserPhoneAndEmailResult.class);
    }

    public BLBindInfoResult queryOauthBindInfo() {
        return post("/oauth/bindinfo", map(), BLBindInfoResult.class);
    }

    public BLBaseResult bindOauthAccount(String accessToken, String userId, String openid, String token, String nickname, String icon, String thirdType) {
        return post("/oauth/bind", map("accesstoken", accessToken, "userid", userId, "openid", openid, "token", token, "nickname", nickname, "icon", icon, "thirdtype", thirdType), BLBaseResult.class);
    }

    public BLBaseResult unbindOauthAccount(String thirdType, String accessToken, String userId) {
        return post("/oauth/unbind", map("thirdtype", thirdType, "accesstoken", accessToken, "userid", userId), BLBaseResult.class);
    }

    public BLBaseResult sendDestroyCode(String accessToken, String account) {
        return post("/account/destroycode", map("accesstoken", accessToken, "account", account), BLBaseResult.class);
    }

    public BLBaseResult destroyAccount(String accessToken, String account, String code) {
        // On status 0 the stored login is dropped, so later requests go out without userid and
        // loginsession.
        return loggedOut(post("/account/destroy", map("accesstoken", accessToken, "account", account, "code", code), BLBaseResult.class));
    }

    public BLBaseResult destroyUnBindAccount() {
        return loggedOut(post("/account/destroyunbind", map(), BLBaseResult.class));
    }

    private BLLoginResult loggedIn(BLLoginResult result) {
        // Any other status, including FAILED's -1, leaves the previous login in place and the
        // listeners silent.
        if (result.getStatus() == 0) {
            localLogin(result);
        }
        return result;
    }

    private BLBaseResult loggedOut(BLBaseResult result) {
        // Only the field is cleared; listeners are not told that the login ended.
        if (result.getStatus() == 0) {
            loginResult = null;
        }
        return result;
    }

    private static String password(String password) {
        // Appends the text from BLAccountEncryptAPI to the password and returns the 32-character
        // lower-case MD5 hex of the whole; a null password is joined as the text "null" by Java's
        // string concatenation.
        return BLCommonTools.md5(password + BLAccountEncryptAPI.getInstance().blAccountPasswordEncrypt());
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        // Reads keys and values in turns, so map("a", "1", "b", "2") gives {a=1, b=2}; an odd
        // count throws ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps
        // its later value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private Map<String, String> headers() {
        Map<String, String> headers = map("appid", appID, "appkey", appKey);
        // userid and loginsession are added only while a login is stored, so calls made before any
        // login send the app headers alone.
        if (loginResult != null) {
            headers.put("userid", loginResult.getUserid());
            headers.put("loginsession", loginResult.getLoginsession());
        }
        return headers;
    }

    private <T> T post(String path, Object param, Class<T> type) {
        // account.server is read on every call, so setting the property again takes effect from
        // the next request on.
        return parse(AccountHttpAccessor.postJson(System.getProperty("account.server") + path, headers(), gson.toJson(param), TIMEOUT), type);
    }

    private <T> T postMultipart(String path, Object param, File file, Class<T> type) {
        return parse(AccountHttpAccessor.postMultipart(System.getProperty("account.server") + path, headers(), gson.toJson(param), file, TIMEOUT), type);
    }

    private <T> T parse(String reply, Class<T> type) {
        // A null reply is parsed from FAILED, so each caller receives a result with status -1 and
        // msg "request failed" rather than null.
        return gson.fromJson(reply != null ? reply : FAILED, type);
    }
}
