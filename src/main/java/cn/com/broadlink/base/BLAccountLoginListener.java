/*
 * Callback that localLogin calls with each result it makes current.
 */
package cn.com.broadlink.base;

public interface BLAccountLoginListener {

    void onLogin(BLLoginResult loginResult);
}
