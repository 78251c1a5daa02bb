package cn.com.broadlink.account.params;

/**
 * A new user: the phone or email account, its password, nickname, the code from sendRegVCode and
 * the country code.
 */
public final class BLRegistParam {

    public String account;

    public String password;

    public String nickname;

    public String code;

    public String countryCode;
}
