/*
 * Tests login, registration and the stored login against the server that AccountTestBase starts.
 * Each test registers its own accounts, because registering an account twice fails and BLAccount
 * keeps one login and one listener list for the whole run. The tests cover a wrong password, a
 * wrong code, an icon upload, restoring a stored login, an unknown session, and a server address
 * where nothing answers.
 */
package cn.com.broadlink.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.com.broadlink.account.params.BLRegistParam;
import cn.com.broadlink.base.BLLoginResult;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LoginTest extends AccountTestBase {

    @Test
    public void loginChecksThePasswordAndTellsTheListeners() {
        // register itself logs in as this user, before the listener below is added, so that login
        // is not heard.
        register("13800000001", "secret");
        List<BLLoginResult> heard = new ArrayList<>();
        // The listener stays on BLAccount for the rest of the run, since nothing removes it.
        BLAccount.addLoginListener(heard::add);
        assertNotEquals(0, BLAccount.login("13800000001", "wrong").getStatus());
        // A failed login must not reach the listeners, because loggedIn calls localLogin only on
        // status 0.
        assertTrue(heard.isEmpty());
        BLLoginResult result = BLAccount.login("13800000001", "secret");
        assertEquals(0, result.getStatus());
        assertNotNull(result.getUserid());
        assertNotNull(result.getLoginsession());
        // The listener receives the same object that login returns, and only that one.
        assertEquals(List.of(result), heard);
    }

    @Test
    public void registTakesTheSentCodeWithOrWithoutAnIcon() throws Exception {
        // The second argument is the country code sent along with the account.
        assertEquals(0, BLAccount.sendRegVCode("a@example.com", "86").getStatus());
        BLRegistParam param = new BLRegistParam();
        param.account = "a@example.com";
        param.password = "secret";
        param.code = "wrong";
        // A wrong code must be refused before the real one is tried.
        assertNotEquals(0, BLAccount.regist(param, null).getStatus());
        // The server put the sent code in inbox under the account it went to.
        param.code = inbox.get("a@example.com");
        File icon = File.createTempFile("icon", ".png");
        Files.write(icon.toPath(), new byte[] {1, 2, 3});
        assertEquals(0, BLAccount.regist(param, icon).getStatus());
        // regist logged in as the new user, so isLoginSuccess gives its userid, and the uploaded
        // icon shows in its info.
        assertNotNull(BLAccount.getUserInfo(List.of(BLAccount.isLoginSuccess().getUserid())).getInfo().get(0).getIcon());
        register("13800000002", "secret");
        // This user registered through register with a null icon, so its info has no icon.
        assertNull(BLAccount.getUserInfo(List.of(BLAccount.isLoginSuccess().getUserid())).getInfo().get(0).getIcon());
        // A registration code can no longer be sent to an account that already exists.
        assertNotEquals(0, BLAccount.sendRegVCode("13800000002").getStatus());
    }

    @Test
    public void localLoginMakesAStoredResultTheLogin() {
        BLLoginResult registered = register("13800000003", "secret");
        // Registering a second user replaces the current login, so the stored result below really
        // switches it back.
        register("13800000004", "secret");
        BLLoginResult stored = new BLLoginResult();
        stored.setUserid(registered.getUserid());
        stored.setLoginsession(registered.getLoginsession());
        // The stored result is built only from userid and loginsession, and localLogin hands back
        // the very same object.
        assertSame(stored, BLAccount.localLogin(stored));
        assertSame(stored, BLAccount.isLoginSuccess());
        // The phone lookup sends the restored login's headers, so the server answers for the first
        // user.
        assertEquals("13800000003", BLAccount.getUserPhoneAndEmail().getPhone());
    }

    @Test
    public void anUnknownSessionIsAnExpiredLogin() {
        BLLoginResult stored = new BLLoginResult();
        stored.setUserid("nobody");
        stored.setLoginsession("unknown");
        BLAccount.localLogin(stored);
        // The server rejects the made-up session, and the status it returns is one that
        // isLoginExpired accepts, while 0 is not.
        assertTrue(BLAccount.isLoginExpired(BLAccount.getUserPhoneAndEmail().getStatus()));
        assertFalse(BLAccount.isLoginExpired(0));
    }

    @Test
    public void aRequestWithNoAnswerIsAnErrorButNoExpiredLogin() {
        String server = System.getProperty("account.server");
        // Nothing is expected to answer on port 1, so the request fails and the reply is parsed
        // from FAILED.
        System.setProperty("account.server", "https://localhost:1");
        try {
            int status = BLAccount.login("13800000001", "secret").getStatus();
            assertNotEquals(0, status);
            // FAILED's -1 must not look like an expired login.
            assertFalse(BLAccount.isLoginExpired(status));
        } finally {
            // Restored in finally, because the property is global and later tests need the real
            // server.
            System.setProperty("account.server", server);
        }
    }
}
