/*
 * Carries an account and a country code for verification-code requests. BLAccount passes the
 * country code as the second argument. The one-argument constructor leaves the code null.
 */
package cn.com.broadlink.account.params;

public final class SendVCodeParam {

    public String code;

    public String account;

    public SendVCodeParam() {
    }
    
    public SendVCodeParam(String account) {
        this(account, null);
    }

    public SendVCodeParam(String account,String code) {
        this.account = account;
        this.code = code;
    }

    private String getCode() {
        return code;
    }

    private void setCode(String code) {
        this.code = code;
    }

    private String getAccount() {
        return account;
    }

    private void setAccount(String account) {
        this.account = account;
    }
}
