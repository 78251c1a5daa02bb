package cn.com.broadlink.base;

/**
 * A login. A caller may build one from stored data for localLogin.
 */
public class BLLoginResult extends BLBaseResult {

    private String userid;

    private String loginsession;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLoginsession() {
        return loginsession;
    }

    public void setLoginsession(String loginsession) {
        this.loginsession = loginsession;
    }
}
