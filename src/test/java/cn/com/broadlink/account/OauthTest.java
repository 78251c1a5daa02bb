/*
 * Tests third-party and token logins, account binding and account deletion against the server from
 * AccountTestBase. Identity logins must map one outside identity to one userid, and tokens come
 * from the login session that register produced. Logins made here, and deletions, change the one
 * current login that BLAccount holds.
 */
package cn.com.broadlink.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import cn.com.broadlink.account.result.BLBindInfoResult;
import cn.com.broadlink.account.result.BLOauthResult;
import cn.com.broadlink.base.BLLoginResult;
import org.junit.Test;

import java.util.List;

public class OauthTest extends AccountTestBase {

    @Test
    public void thirdAuthGivesOneUserPerIdentity() {
        // A second thirdAuth with the same type and openid must return the first userid, and a
        // different openid a new one.
        String userid = BLAccount.thirdAuth("app", "client+1").getUserid();
        assertEquals(userid, BLAccount.thirdAuth("app", "client+1").getUserid());
        assertNotEquals(userid, BLAccount.thirdAuth("app", "client+2").getUserid());
    }

    @Test
    public void oauthLoginGivesOneUserPerIdentity() {
        String userid = BLAccount.oauthLogin("cn", "wechat", "open1", "token", "refresh", "{}").getUserid();
        assertEquals(userid, BLAccount.oauthLogin("cn", "wechat", "open1", "token", "refresh", "{}").getUserid());
    }

    @Test
    public void accessTokensComeFromALoginSessionAndLogIn() {
        BLLoginResult login = register("13600000001", "secret");
        // A wrong login session in the code slot must not yield a token.
        assertNotEquals(0, BLAccount.queryIhcAccessToken(APP_ID, APP_KEY, "wrong", login.getUserid()).getStatus());
        // As in AccountTestBase.accessToken, the login session goes in the code argument and the
        // userid in the redirect argument.
        BLOauthResult tokens = BLAccount.queryIhcAccessToken(APP_ID, APP_KEY, login.getLoginsession(), login.getUserid());
        BLOauthResult refreshed = BLAccount.refreshAccessToken(APP_ID, APP_KEY, tokens.getRefresh_token());
        // Refreshing must issue a new access token rather than return the old one.
        assertNotEquals(tokens.getAccess_token(), refreshed.getAccess_token());
        BLLoginResult result = BLAccount.oauthByIhc(refreshed.getAccess_token());
        assertEquals(login.getUserid(), result.getUserid());
        // oauthByIhc logs in, so its result becomes the current login itself.
        assertSame(result, BLAccount.isLoginSuccess());
    }

    @Test
    public void boundAccountsAreListedAndUnboundByType() {
        BLLoginResult login = register("13600000002", "secret");
        String accessToken = accessToken(login);
        // Two bindings of different third-party types (0 and 1) are added to the same user.
        BLAccount.bindOauthAccount(accessToken, login.getUserid(), "wx1", "token", "Wei", null, "0");
        BLAccount.bindOauthAccount(accessToken, login.getUserid(), "qq1", "token", "Q", null, "1");
        assertEquals(2, BLAccount.queryOauthBindInfo().getBindInfos().size());
        // Unbinding names the type, so only the type 0 binding goes.
        assertEquals(0, BLAccount.unbindOauthAccount("0", accessToken, login.getUserid()).getStatus());
        List<BLBindInfoResult.BindInfo> left = BLAccount.queryOauthBindInfo().getBindInfos();
        assertEquals(1, left.size());
        // The remaining binding keeps the type, id and nickname it was bound with.
        assertEquals(List.of("1", "qq1", "Q"), List.of(left.get(0).getThirdtype(), left.get(0).getThirdid(), left.get(0).getNickname()));
    }

    @Test
    public void destroyedAccountsCanNoLongerLogIn() {
        String accessToken = accessToken(register("13600000003", "secret"));
        BLAccount.sendDestroyCode(accessToken, "13600000003");
        // The code the server sent for the deletion is taken from inbox and must be accepted.
        assertEquals(0, BLAccount.destroyAccount(accessToken, "13600000003", inbox.get("13600000003")).getStatus());
        // A successful destroy clears the stored login, so isLoginSuccess reports the
        // not-logged-in status.
        assertNotEquals(0, BLAccount.isLoginSuccess().getStatus());
        assertNotEquals(0, BLAccount.login("13600000003", "secret").getStatus());
        register("13600000004", "secret");
        // destroyUnBindAccount takes no account and acts on the current login, which register just
        // set to the second user.
        assertEquals(0, BLAccount.destroyUnBindAccount().getStatus());
        assertNotEquals(0, BLAccount.login("13600000004", "secret").getStatus());
    }
}
