/*
 * Holds the reply to getUserInfo: the status and msg from BLBaseResult plus one UserInfo per user,
 * which Gson fills from the JSON keys info, userid, nickname, icon and gender.
 */
package cn.com.broadlink.account.result;

import cn.com.broadlink.base.BLBaseResult;

import java.util.List;

public class BLGetUserInfoResult extends BLBaseResult {

    /**
     * Null when the reply has no info key, as in FAILED's reply after a failed request.
     */
    private List<UserInfo> info;

    public List<UserInfo> getInfo() {
        return info;
    }

    /**
     * One user's entry, in the order the server lists them; icon and gender stay null when the
     * reply leaves them out.
     */
    public static class UserInfo {

        private String userid;
        private String nickname;
        private String icon;
        private String gender;

        public String getUserid() {
            return userid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getIcon() {
            return icon;
        }

        public String getGender() {
            return gender;
        }
    }
}
