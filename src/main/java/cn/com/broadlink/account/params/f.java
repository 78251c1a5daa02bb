package cn.com.broadlink.account.params;

public final class f {

    public String nickname;

    public f(String nickname) {
        this.nickname = nickname;
    }
}
