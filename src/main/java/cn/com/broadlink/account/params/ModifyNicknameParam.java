/*
 * Carries the new nickname that modifyUserNickname posts as JSON.
 */
package cn.com.broadlink.account.params;

public final class ModifyNicknameParam {

    public String nickname;

    public ModifyNicknameParam(String nickname) {
        this.nickname = nickname;
    }
}
