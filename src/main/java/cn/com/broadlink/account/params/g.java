package cn.com.broadlink.account.params;

public final class g {

    public String newpassword;

    public String code;

    public String account;

    public g(String newpassword, String code, String account) {
        this.newpassword = newpassword;
        this.code = code;
        this.account = account;
    }
}
