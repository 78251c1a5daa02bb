/*
 * Tests profile changes and lookups against the server from AccountTestBase: nickname, icon and
 * gender changes that show up in getUserInfo, lookups of several users at once, and password
 * changes. Each test registers its own accounts and relies on register leaving that user logged
 * in.
 */
package cn.com.broadlink.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import cn.com.broadlink.account.result.BLGetUserInfoResult.UserInfo;
import cn.com.broadlink.base.BLLoginResult;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;

public class ProfileTest extends AccountTestBase {

    @Test
    public void nicknameIconAndGenderShowInUserInfo() throws Exception {
        BLLoginResult login = register("13700000001", "secret");
        byte[] bytes = {1, 2, 3, 0, 13, 10, 45, 45};
        File icon = File.createTempFile("icon", ".png");
        Files.write(icon.toPath(), bytes);
        assertEquals(0, BLAccount.modifyUserNickname("Nick").getStatus());
        // The icon name the server returns is the SHA-256 hex of the uploaded bytes, so it only
        // matches if the bytes arrived unchanged.
        String iconName = BLAccount.modifyUserIcon(icon).getIcon();
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes)), iconName);
        // The gender change needs an access token, obtained from the login session as in
        // accessToken.
        assertEquals(0, BLAccount.modifyUserGenderBirthday("1", accessToken(login)).getStatus());
        UserInfo info = BLAccount.getUserInfo(List.of(login.getUserid())).getInfo().get(0);
        assertEquals(List.of("Nick", iconName, "1"), List.of(info.getNickname(), info.getIcon(), info.getGender()));
    }

    @Test
    public void userInfoGivesEveryUserAsked() {
        String first = register("13700000002", "secret").getUserid();
        String second = register("13700000003", "secret").getUserid();
        List<UserInfo> info = BLAccount.getUserInfo(List.of(first, second)).getInfo();
        // The reply lists the users in the order their ids were asked for.
        assertEquals(List.of(first, second), List.of(info.get(0).getUserid(), info.get(1).getUserid()));
    }

    @Test
    public void modifyPasswordNeedsTheOldOneAndCheckUserPasswordTells() {
        register("13700000004", "old");
        // A wrong old password must leave the password unchanged, which the login with the new one
        // below relies on.
        assertNotEquals(0, BLAccount.modifyPassword("wrong", "new").getStatus());
        assertEquals(0, BLAccount.modifyPassword("old", "new").getStatus());
        assertEquals(0, BLAccount.checkUserPassword("new").getStatus());
        // After the change, checkUserPassword accepts only the new password.
        assertNotEquals(0, BLAccount.checkUserPassword("old").getStatus());
        assertEquals(0, BLAccount.login("13700000004", "new").getStatus());
    }
}
