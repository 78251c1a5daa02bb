/*
 * Carries the old and new passwords; modifyPassword replaces both with their hashes before
 * posting.
 */
package cn.com.broadlink.account.params;

public final class ModifyPasswordParam {

    public String oldpassword;

    public String newpassword;

    public ModifyPasswordParam(String oldpassword, String newpassword) {
        this.oldpassword = oldpassword;
        this.newpassword = newpassword;
    }
}
