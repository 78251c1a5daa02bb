package cn.com.broadlink.account.params;

public final class c {

    public String oldpassword;

    public String newpassword;

    public c(String oldpassword, String newpassword) {
        this.oldpassword = oldpassword;
        this.newpassword = newpassword;
    }
}
