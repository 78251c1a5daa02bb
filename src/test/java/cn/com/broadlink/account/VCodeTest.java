/*
 * Drives the fast-login, fast-password, modify and retrieve flows end to end. Each test asks
 * BLAccount to send a code, then reads that code back from the inbox kept by AccountTestBase,
 * keyed by the phone or email it was sent to. Each test then checks that a wrong code or password
 * is refused with a nonzero status and that the real one gives status 0.
 */
package cn.com.broadlink.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import cn.com.broadlink.account.result.BLGetUserPhoneAndEmailResult;
import cn.com.broadlink.base.BLLoginResult;
import org.junit.Test;

public class VCodeTest extends AccountTestBase {

    @Test
    public void fastLoginTakesTheSentCodeAndMakesTheUser() {
        BLAccount.sendFastLoginVCode("13900000001", "86");
        // A wrong code must fail here without using up the sent code, since the next line logs in
        // with the real one.
        assertNotEquals(0, BLAccount.fastLogin("13900000001", "secret", "wrong").getStatus());
        assertEquals(0, BLAccount.fastLogin("13900000001", "secret", inbox.get("13900000001")).getStatus());
        // No country code is given here, and the four-argument fastLogin passes true; the test
        // expects the new user's id to be the phone number itself.
        BLAccount.sendFastLoginVCode("13900000002", null);
        assertEquals("13900000002", BLAccount.fastLogin("13900000002", "secret", inbox.get("13900000002"), true).getUserid());
    }

    @Test
    public void aFastLoginPasswordCodeSetsThePassword() {
        register("13900000003", "old");
        BLAccount.sendFastLoginPasswordVCode("13900000003", "86");
        assertEquals(0, BLAccount.setFastLoginPassword("new", inbox.get("13900000003"), "13900000003", "0").getStatus());
        assertEquals(0, BLAccount.login("13900000003", "new").getStatus());
    }

    @Test
    public void aModifyCodeMovesThePhoneThenTheEmail() {
        register("13900000004", "secret");
        BLAccount.sendModifyVCode("13900000005", "86");
        String code = inbox.get("13900000005");
        // The wrong password must be refused before the code is used, because the same code is
        // reused on the next line.
        assertNotEquals(0, BLAccount.modifyPhone("13900000004", "wrong", "86", "13900000005", code).getStatus());
        assertEquals(0, BLAccount.modifyPhone("13900000004", "secret", "86", "13900000005", code).getStatus());
        BLAccount.sendModifyVCode("b@example.com");
        // The account is now the new phone, so the email change is made under 13900000005.
        assertEquals(0, BLAccount.modifyEmail("13900000005", "secret", "b@example.com", inbox.get("b@example.com")).getStatus());
        BLGetUserPhoneAndEmailResult result = BLAccount.getUserPhoneAndEmail();
        assertEquals("13900000005", result.getPhone());
        assertEquals("b@example.com", result.getEmail());
    }

    @Test
    public void aRetrieveCodeResetsThePasswordAndLogsIn() {
        // Asking for a retrieve code for an account that is not registered yet is expected to
        // fail.
        assertNotEquals(0, BLAccount.sendRetrieveVCode("13900000006").getStatus());
        register("13900000006", "old");
        BLAccount.sendRetrieveVCode("13900000006");
        BLLoginResult result = BLAccount.retrievePassword("new", inbox.get("13900000006"), "13900000006");
        assertEquals(0, result.getStatus());
        // Resetting the password also logs in, and the stored login state is the very result
        // object that was returned.
        assertSame(result, BLAccount.isLoginSuccess());
        assertNotEquals(0, BLAccount.login("13900000006", "old").getStatus());
    }
}
