package cn.com.broadlink.account;

import cn.com.broadlink.account.params.AccountPasswordParam;
import cn.com.broadlink.account.params.BLRegistParam;
import cn.com.broadlink.account.params.GetUserInfoParam;
import cn.com.broadlink.account.params.LoginParam;
import cn.com.broadlink.account.params.ModifyNicknameParam;
import cn.com.broadlink.account.params.ModifyPasswordParam;
import cn.com.broadlink.account.params.RetrievePasswordParam;
import cn.com.broadlink.account.params.SendVCodeParam;
import cn.com.broadlink.account.result.BLBindInfoResult;
import cn.com.broadlink.account.result.BLGetUserInfoResult;
import cn.com.broadlink.account.result.BLGetUserPhoneAndEmailResult;
import cn.com.broadlink.account.result.BLModifyUserIconResult;
import cn.com.broadlink.account.result.BLOauthResult;
import cn.com.broadlink.base.BLAccountLoginListener;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;

import java.io.File;
import java.util.List;

/**
 * UserAPI SDK 提供第三方用户账号系统的对接
 */
public final class BLAccount {

    /**
     * This is the one shared implementation. It stays null until init runs, and every method below
     * checks it, so calls made before init return null (isLoginExpired returns false) and never
     * reach it.
     */
    private static AccountImpl mAccountImpl;

    /**
     * Only static entry points are offered; the private constructor stops anyone creating an
     * instance.
     */
    private BLAccount() {
    }

    /**
     * 初始化 APPID，APPKEY
     * 
     * @param appID
     * @param appKey
     */
    public static void init(String appID, String appKey) {
        // The instance is created only on the first init. Later calls reuse it and just pass the
        // new appID and appKey to it.
        if (mAccountImpl == null) {
            mAccountImpl = new AccountImpl();
        }
        // A second init does not replace the instance, so state kept in it carries over to the new
        // keys.
        mAccountImpl.init(appID, appKey);
    }
    
    /**
     * 注册登录监听器
     * 
     * @param listener 详见{@link BLAccountLoginListener}
     */
    public static void addLoginListener(BLAccountLoginListener listener) {
    	// init must have run first, because mAccountImpl is used here without the null check the
    	// other methods have.
    	mAccountImpl.addLoginListener(listener);
    }

    /**
     * 第三方用户名密码登录
     *
     * @param username 用户名
     * @param password 用户密码
     * @return { @link BLLoginResult }
     * @see BLLoginResult
     */
    public static BLLoginResult login(String username, String password) {
        // A null return means the SDK was not initialised. Callers must tell this apart from a
        // result object that carries an error code.
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.login(new LoginParam(username, password));
    }

    /**
     * 本地存储用户信息并登录:本地有存储用户信息的时候，请使用此接口初始化登录信息 ,默认开启自动登录
     *
     * @param result {@link BLLoginResult}
     * @return {@link BLLoginResult}
     */
    public static BLLoginResult localLogin(BLLoginResult result) {
        if (mAccountImpl == null) {
            return null;
        }
        // The same result object is handed back unchanged. A null return only signals that init
        // has not run.
        mAccountImpl.localLogin(result);
        return result;
    }


    /**
     * 第三方快速登录
     *
     * @param username 手机或者邮箱账号
     * @param password 用户密码
     * @param code     验证码
     * @return { @link BLLoginResult}
     * @see BLLoginResult
     */
    public static BLLoginResult fastLogin(String username, String password, String code) {
        // This is the same as the four-argument form with forceInitUserID set to false.
        return fastLogin(username, password, code, false);
    }

    /**
     * 第三方快速登录
     *
     * @param username        手机或者邮箱账号
     * @param password        用户密码
     * @param code            验证码
     * @param forceInitUserID 新注册用户强制使用用户名作为userid
     * @return { @link BLLoginResult}
     * @see BLLoginResult
     */
    public static BLLoginResult fastLogin(String username, String password, String code, boolean forceInitUserID) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.fastLogin(username, password, code, forceInitUserID);
    }

    /**
     * 第三方登录接口
     *
     * @param thirdType thirdType="app"
     * @param openId    clientId+uid 中间使用+分隔
     * @return { @link BLLoginResult}
     * @see BLLoginResult
     */
    public static BLLoginResult thirdAuth(String thirdType, String openId) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.thirdAuth(thirdType, openId);
    }

    /**
     * 此接口只适用于 app 登录授权使用，只有 api 接口授权给第三方的情况才可使用
     *
     * @param appID       服务端授权的appID
     * @param appSecret   服务端授权的appSecret
     * @param code        登录，code
     * @param redirectURI 登录，uid
     * @return { @link BLOauthResult}
     * @see BLOauthResult
     */
    public static BLOauthResult queryIhcAccessToken(String appID, String appSecret, String code, String redirectURI) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.queryIhcAccessToken(appID, appSecret, code, redirectURI);
    }

    /**
     * 此接口只适用于 app 登录授权使用，只有 api 接口授权给第三方的情况才可使用
     *
     * @param accessToken 授权登录信息，queryIhcAccessToken 返回值{@link BLOauthResult#getAccess_token()}
     * @return { @link BLLoginResult}
     * @see BLLoginResult
     */
    public static BLLoginResult oauthByIhc(String accessToken) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.oauthByIhc(accessToken);
    }

    /**
     * 此接口只适用于 app 登录授权使用，只有 api 接口授权给第三方的情况才可使用
     *
     * @param area         第三方服务区域
     * @param opentype     开放账号类型，
     * @param openid       第三方openid
     * @param token        第三方token
     * @param refreshtoken 第三方refreshtoken
     * @param params       其他环境参数请使用 json 封装
     * @return { @link BLLoginResult}
     * @see BLLoginResult
     */
    public static BLLoginResult oauthLogin(String area, String opentype, String openid, String token, String refreshtoken, String params) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.oauthLogin(area, opentype, openid, token, refreshtoken, params);
    }

    /**
     * 此接口只适用于 app 登录授权使用，只有 api 接口授权给第三方的情况才可使用
     *
     * @param appID        服务端授权的appID
     * @param appSecret    服务端授权的appSecret
     * @param refreshToken token 过期，可刷新 AccessToken
     * @return { @link BLOauthResult}
     * @see BLOauthResult
     */
    public static BLOauthResult refreshAccessToken(String appID, String appSecret, String refreshToken) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.refreshAccessToken(appID, appSecret, refreshToken);
    }

    /**
     * 发送快速登录验证码
     *
     * @param phone 手机号码
     * @return { @link BLBaseResult}
     * @see BLBaseResult
     */
    public static BLBaseResult sendFastLoginVCode(String phone, String countryCode) {
        if (mAccountImpl == null) {
            return null;
        }
        // SendVCodeParam stores the country code in its field named code, not a verification code.
        return mAccountImpl.sendFastLoginVCode(new SendVCodeParam(phone, countryCode));
    }
    /**
     * 第三方用户注册,注册之前请先使用
     *
     * @param userCode 手机号码
     * @return { @link BLBaseResult }
     * @see BLBaseResult
     */
    public static BLBaseResult sendRegVCode(String userCode, String countryCode) {
        if (mAccountImpl == null) {
            return null;
        }
        // The two-argument form sends the country code. The one-argument overload below leaves it
        // null.
        return mAccountImpl.sendRegVCode(new SendVCodeParam(userCode, countryCode));
    }

    /**
     * 第三方用户注册,注册之前请先使用
     *
     * @param phone  手机号码
     * @return { @link BLBaseResult}
     * @see BLBaseResult
     */
    public static BLBaseResult sendRegVCode(String phone) {
        if (mAccountImpl == null) {
            return null;
        }
        // The country code stays null here, so the request carries the account only.
        return mAccountImpl.sendRegVCode(new SendVCodeParam(phone));
    }

    /**
     * 第三方用户注册,注册之前请先使用 {@link #sendRegVCode(String)} 获取验证码
     *
     * @param registParam {@link #sendRegVCode(String)} 获取验证码
     * @return { @link BLLoginResult }
     * @see BLLoginResult
     */
    public static BLLoginResult regist(BLRegistParam registParam, File icon) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.regist(registParam, icon);
    }

    /**
     * 第三方用户修改性别和生日
     *
     * @param gender     t 用户性别（0 – 男 1 – 女）
     * @param accessToken Oauth 登录授权获取的 token
     * @return { @link BLBaseResult }
     * @see BLBaseResult
     */
    public static BLBaseResult modifyUserGenderBirthday(String gender, String accessToken) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.modifyUserGenderBirthday(gender, accessToken);
    }

    /**
     * 第三方用户修改用户 icon
     *
     * @param iconFile    用户 图片文件
     * @return { @link BLModifyUserIconResult}
     * @see BLModifyUserIconResult
     */
    public static BLModifyUserIconResult modifyUserIcon(File iconFile) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.modifyUserIcon(iconFile);
    }

    /**
     * 第三方用户修改用户名
     *
     * @param usernick    用户昵称
     * @return { @link BLBaseResult }
     * @see BLBaseResult
     */
    public static BLBaseResult modifyUserNickname(String usernick) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.modifyUserNickname(new ModifyNicknameParam(usernick));
    }

    /**
     * 获取用户信息
     *
     * @param userids     用户id列表
     * @return { @link BLGetUserInfoResult }
     * @see BLGetUserInfoResult
     */
    public static BLGetUserInfoResult getUserInfo(List<String> userids) {
        if (mAccountImpl == null) {
            return null;
        }
        // The id list is wrapped as given. This method checks neither empty nor null lists.
        return mAccountImpl.getUserInfo(new GetUserInfoParam(userids));
    }


    /**
     * 用户修改密码
     *
     * @param oldPsw     原密码
     * @param newPsw     新密码
     * @return { @link BLBaseResult }
     * @see BLBaseResult
     */
    public static BLBaseResult modifyPassword(String oldPsw, String newPsw) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.modifyPassword(new ModifyPasswordParam(oldPsw, newPsw));
    }

    /**
     * 设置快速登陆密码
     *
     * @param password 用户密码
     * @param code     验证码
     * @param account  用户账号
     * @param type     用户账号类型 0 手机，1 邮箱
     * @return { @link BLBaseResult }
     * @see BLBaseResult
     */
    public static BLBaseResult setFastLoginPassword(String password, String code, String account, String type) {
        if (mAccountImpl == null) {
            return null;
        }
        // AccountPasswordParam is built here from four strings in the order password, code, account,
        // type.
        return mAccountImpl.setFastLoginPassword(new AccountPasswordParam(password, code, account, type));
    }

    /**
     * 发送快速登陆密码验证码
     *
     * @param account 账号
     * @return { @link BLBaseResult }
     * @see BLBaseResult
     */
    public static BLBaseResult sendFastLoginPasswordVCode(String account, String countryCode) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.sendFastLoginPasswordVCode(new SendVCodeParam(account, countryCode));
    }

    /**
     * 发送修改关联验证码
     *
     * @param account 要修改认证的账号
     * @return { @link BLBaseResult }
     * @see BLBaseResult
     */
    public static BLBaseResult sendModifyVCode(String account,String countryCode) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.sendModifyVCode(new SendVCodeParam(account,countryCode));
    }

    /**
     * 发送修改关联验证码
     *
     * @param account 要修改认证的账号
     * @return { @link BLBaseResult }
     * @see BLBaseResult
     */
    public static BLBaseResult sendModifyVCode(String account) {
        if (mAccountImpl == null) {
            return null;
        }
        // This overload leaves the country code null. Use the two-argument form when the account
        // needs one.
        return mAccountImpl.sendModifyVCode(new SendVCodeParam(account));
    }

    /**
     * 修改手机账号认证
     *
     * @param account          原手机账号
     * @param password       旧密码
     * @param countryCode       国家码
     * @param newAccount     验证账号
     * @param code           验证码
     * @return { @link BLBaseResult }
     * @see BLBaseResult
     */
    public static BLBaseResult modifyPhone(String account, String password, String countryCode, String newAccount, String code) {
        if (mAccountImpl == null) {
            return null;
        }
        // The five-argument AccountPasswordParam carries the country code between password and
        // newAccount.
        return mAccountImpl.modifyAccount(new AccountPasswordParam(account, password, countryCode, newAccount, code));
    }

    /**
     * 修改邮箱账号认证
     *
     * @param account      原认证账号
     * @param password   旧密码
     * @param newAccount 新认证账号
     * @param code       验证码
     * @return { @link BLBaseResult }
     * @see BLBaseResult
     */
    public static BLBaseResult modifyEmail(String account, String password, String newAccount, String code) {
        if (mAccountImpl == null) {
            return null;
        }
        // An email has no country code, so modifyPhone's five-argument AccountPasswordParam gets null
        // in its place.
        return mAccountImpl.modifyAccount(new AccountPasswordParam(account, password, null, newAccount, code));
    }

    /**
     * 发送重置密码验证码
     *
     * @param account 认证的手机或邮箱账号
     * @return { @link BLBaseResult }
     * @see BLBaseResult
     */
    public static BLBaseResult sendRetrieveVCode(String account) {
        if (mAccountImpl == null) {
            return null;
        }
        // Only the account form exists for this code, so the country code is always null.
        return mAccountImpl.sendRetrieveVCode(new SendVCodeParam(account));
    }

    /**
     * 重置用户密码
     *
     * @param newPsw  新密码
     * @param code    验证码
     * @param account 已认证的邮箱或者手机账号
     * @return { @link BLLoginResult}
     * @see BLLoginResult
     */
    public static BLLoginResult retrievePassword(String newPsw, String code, String account) {
        if (mAccountImpl == null) {
            return null;
        }
        // The constructor order is newPsw, code, account, which is the same order as this method's
        // parameters.
        return mAccountImpl.retrievePassword(new RetrievePasswordParam(newPsw, code, account));
    }

    /**
     * 检测用户密码是否正确
     *
     * @param password  用户密码
     * @return { @link BLBaseResult}
     * @see BLBaseResult
     */
    public static BLBaseResult checkUserPassword(String password) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.checkUserPassword(password);
    }

    /**
     * 获取用户绑定的手机和邮箱
     *
     * @return { @link BLGetUserPhoneAndEmailResult}
     * @see BLGetUserPhoneAndEmailResult
     */
    public static BLGetUserPhoneAndEmailResult getUserPhoneAndEmail() {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.getUserPhoneAndEmail();
    }


    /**
     * 判断是否 token 过期 , 仅适用于 app 登录授权使用，只有 api 接口授权给第三方的情况才可使用
     *
     * @param err , err code
     */
    public static boolean isLoginExpired(int err) {
        // Before init this reports false for every error code, even the ones listed below.
        if (mAccountImpl == null) {
            return false;
        }
        // Only these four error codes count as an expired login. Any other value, zero included,
        // returns false.
        return err == -1012 || err == -1009 ||  err == -1000 || err == 10011;
    }

    /**
     * 判断是否已登录，已登录返回登录信息 { @link BLLoginResult}，否则返回未登录错误
     */
    public static BLLoginResult isLoginSuccess() {
        if (mAccountImpl == null) {
            return null;
        }
         // The initialised path passes the result straight through. A not-logged-in state comes
         // back as an error inside the result, not as null.
         return mAccountImpl.isLoginSuccess();
    }

    /**
     * 查询绑定的第三方帐户列表，返回信息为第三方微信和 Q Q帐户的列表。
     *
     * @return {@link BLBindInfoResult}
     */
    public static BLBindInfoResult queryOauthBindInfo() {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.queryOauthBindInfo();
    }


    /**
     * 绑定第三方帐户，绑定成功之后，即可使用该帐户登录，返回 accesstoken 即可以登录。
     *
     * @param accessToken 登录的时候获取到的 accessToken ，accessToken 在后台已经做保存处理，以后登录或者解绑时需要带上参数
     * @param openid      第三方openid
     * @param token       第三方token
     * @param nickname    昵称
     * @param icon        ICON
     * @param thirdType   第三方类型（0表示微信 1 表示Q Q）
     * @return {@link BLBaseResult}
     */
    public static BLBaseResult bindOauthAccount(String accessToken, String userId, String openid, String token, String nickname, String icon, String thirdType) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.bindOauthAccount(accessToken, userId, openid, token, nickname, icon, thirdType);
    }

    /**
     * 解绑第三方帐户，至少保留一个帐户在绑定状态,返回 accesstoken
     *
     * @param thirdType 第三方类型（0表示微信 1 表示Q Q）
     * @return {@link BLBaseResult}
     */
    public static BLBaseResult unbindOauthAccount(String thirdType, String accessToken, String userId) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.unbindOauthAccount(thirdType, accessToken, userId);
    }

    /**
     * 此接口只适用于 app 登录授权使用，只有 api 接口授权给第三方的情况才可使用
     * 发送销毁帐号验证码，可以通过用户帐号类型自动发送，也可以指定发送，无论哪种发送方式，目标帐号必须存在
     *
     * @param accessToken 效用token
     * @param account     目标 手机号，邮箱
     * @return {@link BLBaseResult}
     */
    public static BLBaseResult sendDestroyCode(String accessToken, String account) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.sendDestroyCode(accessToken, account);
    }

    /**
     * 此接口只适用于 app 登录授权使用，只有 api 接口授权给第三方的情况才可使用
     * 销毁帐号，可以通过用户帐号类型自动发送，也可以指定发送，无论哪种发送方式，目标帐号必须存在。
     *
     * @param accessToken 凭证 Token
     * @param account     目标 手机号，邮箱
     * @param code        验证码
     * @return {@link BLBaseResult}
     */
    public static BLBaseResult destroyAccount(String accessToken, String account, String code) {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.destroyAccount(accessToken, account, code);
    }

    /**
     * 销毁第三方帐户(只适用与用户用第三方信息登录之后调用该接口销毁帐户，否则销毁帐号方法)，可以指定发送
     * 适用用户从两步注册界面登录之后，进入绑定界面之前销毁帐号，无需验证
     *
     * @return {@link BLBaseResult}
     */
    public static BLBaseResult destroyUnBindAccount() {
        if (mAccountImpl == null) {
            return null;
        }
        return mAccountImpl.destroyUnBindAccount();
    }

}
