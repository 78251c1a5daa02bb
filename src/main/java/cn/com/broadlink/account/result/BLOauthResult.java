/*
 * Holds a token reply; the underscored field names match the JSON keys, so Gson fills them without
 * any mapping, and expires_in stays 0 when missing.
 */
package cn.com.broadlink.account.result;

import cn.com.broadlink.base.BLBaseResult;

public class BLOauthResult extends BLBaseResult {

    private String access_token;

    private String refresh_token;

    private int expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public int getExpires_in() {
        return expires_in;
    }
}
