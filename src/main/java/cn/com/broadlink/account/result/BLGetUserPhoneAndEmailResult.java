/*
 * Holds the reply to getUserPhoneAndEmail: the current user's phone and email, filled by Gson from
 * keys of the same names.
 */
package cn.com.broadlink.account.result;

import cn.com.broadlink.base.BLBaseResult;

public class BLGetUserPhoneAndEmailResult extends BLBaseResult {

    private String phone;

    private String email;

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
