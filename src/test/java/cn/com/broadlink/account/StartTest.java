/*
 * Checks that login calls made before init yield null, and that right after init the login state
 * reports a nonzero status, meaning no user is signed in.
 */
package cn.com.broadlink.account;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StartTest {

    @Test
    public void callsBeforeInitReturnNullAndNobodyIsLoggedInAfterIt() {
        assertNull(BLAccount.login("user", "password"));
        assertNull(BLAccount.isLoginSuccess());
        BLAccount.init("app", "key");
        assertNotEquals(0, BLAccount.isLoginSuccess().getStatus());
    }
}
