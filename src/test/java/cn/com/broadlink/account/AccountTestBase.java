package cn.com.broadlink.account;

import cn.com.broadlink.account.params.BLRegistParam;
import cn.com.broadlink.base.BLLoginResult;
import org.junit.BeforeClass;
import server.AccountServer;

import java.util.HashMap;
import java.util.Map;

/** Starts the server stand-in in-process, points the SDK at it and keeps the codes it sends. */
abstract class AccountTestBase {

    static final String APP_ID = "test-app";

    static final String APP_KEY = "test-key";

    static final Map<String, String> inbox = new HashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        AccountServer server = new AccountServer(0, APP_ID, APP_KEY, inbox::put);
        System.setProperty("account.server", "https://localhost:" + server.port());
        BLAccount.init(APP_ID, APP_KEY);
    }

    /** Registers a user through the SDK, which logs in as it. */
    static BLLoginResult register(String account, String password) {
        BLAccount.sendRegVCode(account);
        BLRegistParam param = new BLRegistParam();
        param.account = account;
        param.password = password;
        param.code = inbox.get(account);
        return BLAccount.regist(param, null);
    }

    static String accessToken(BLLoginResult login) {
        return BLAccount.queryIhcAccessToken(APP_ID, APP_KEY, login.getLoginsession(), login.getUserid()).getAccess_token();
    }
}
