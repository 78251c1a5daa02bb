/*
 * Carries the account, its retrieval code and a new password; retrievePassword hashes the new
 * password and logs in on success.
 */
package cn.com.broadlink.account.params;

public final class RetrievePasswordParam {

    public String newpassword;

    public String code;

    public String account;

    public RetrievePasswordParam(String newpassword, String code, String account) {
        this.newpassword = newpassword;
        this.code = code;
        this.account = account;
    }
}
