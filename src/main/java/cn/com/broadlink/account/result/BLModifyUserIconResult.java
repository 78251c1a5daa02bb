/*
 * Holds the reply to modifyUserIcon, whose icon field is the server's name for the picture.
 */
package cn.com.broadlink.account.result;

import cn.com.broadlink.base.BLBaseResult;

public class BLModifyUserIconResult extends BLBaseResult {

    private String icon;

    public String getIcon() {
        return icon;
    }
}
