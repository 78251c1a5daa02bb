package cn.com.broadlink.base;

/**
 * A server reply: status 0 is success, msg tells why not.
 */
public class BLBaseResult {

    private int status;

    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
