/*
 * Carries the username and password for login; login replaces the password with its hash.
 */
package cn.com.broadlink.account.params;

public final class LoginParam {

    public String username;

    public String password;

    public LoginParam(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
