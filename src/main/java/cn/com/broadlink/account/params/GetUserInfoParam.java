/*
 * Carries the list of user ids that getUserInfo posts as JSON.
 */
package cn.com.broadlink.account.params;

import java.util.List;

public final class GetUserInfoParam {

    public List<String> userids;

    public GetUserInfoParam(List<String> userids) {
        this.userids = userids;
    }
}
