package cn.com.broadlink.account.params;

public final class AccountPasswordParam {

    public String password;

    public String code;

    public String account;

    public String type;

    public String countryCode;

    public String newAccount;

    /**
     * setFastLoginPassword: the new password, the code, the account and its type.
     */
    public AccountPasswordParam(String password, String code, String account, String type) {
        this.password = password;
        this.code = code;
        this.account = account;
        this.type = type;
    }

    /**
     * modifyPhone and modifyEmail: the old account and its password, then the new account and its
     * code.
     */
    public AccountPasswordParam(String account, String password, String countryCode, String newAccount, String code) {
        this.account = account;
        this.password = password;
        this.countryCode = countryCode;
        this.newAccount = newAccount;
        this.code = code;
    }
}
