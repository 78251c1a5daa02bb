package cn.com.broadlink.account.params;

public final class b {

    public String username;

    public String password;

    public b(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
