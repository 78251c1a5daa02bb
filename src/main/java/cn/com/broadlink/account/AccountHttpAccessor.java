/*
 * Sends encrypted, signed account requests through the inherited post and multipartPost helpers.
 * Each entry point builds an AES key from the current time in seconds and a native token secret.
 * It hashes the plain JSON with a native body secret into a header token. It sends the timestamp
 * and that token as headers, with the encrypted JSON as the body or as the "text" part. Caller
 * headers are copied in after the computed ones, so a caller key named timestamp or token replaces
 * the computed value.
 */
package cn.com.broadlink.account;

import cn.com.broadlink.base.BLBaseHttpAccessor;
import cn.com.broadlink.base.BLCommonTools;
import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

final class AccountHttpAccessor extends BLBaseHttpAccessor {

    public static String postJson(String apiUrl, Map<String, String> reqParams, String jsonParams, int timeout) {
        // Whole seconds: for example, 12345 ms becomes "12". The same string goes into the header
        // and into the key, so the receiver can rebuild the key from the header.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The MD5 of timestamp plus the native token secret is later turned into bytes by
        // parseStringToByte and used as the AES key.
        String requestParamsToken = BLCommonTools.md5(timestamp + BLAccountEncryptAPI.getInstance().blAccountTokenEncrypt());
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("timestamp", timestamp);
        // The token is computed over the plain JSON, before encryption, so it depends on the body
        // content and not on the key.
        headerParams.put("token", BLCommonTools.md5(jsonParams + BLAccountEncryptAPI.getInstance().blAccountBodyEncrypt()));
        if (reqParams != null && !reqParams.isEmpty()) {
            for (String key : reqParams.keySet()) {
                headerParams.put(key, reqParams.get(key));
            }
        }
        BLCommonTools.debug("Json Param: " + jsonParams);
        // The body is the JSON encrypted with the per-request key, so each second yields a
        // different key for the same JSON.
        return post(apiUrl, headerParams, BLCommonTools.aesNoPadding(BLCommonTools.parseStringToByte(requestParamsToken), jsonParams), timeout, defaultTrustManagers());
    }

    public static String postMultipart(String apiUrl, Map<String, String> reqParams, String jsonParams, File file, int timeout) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String requestParamsToken = BLCommonTools.md5(timestamp + BLAccountEncryptAPI.getInstance().blAccountTokenEncrypt());
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("timestamp", timestamp);
        headerParams.put("token", BLCommonTools.md5(jsonParams + BLAccountEncryptAPI.getInstance().blAccountBodyEncrypt()));
        if (reqParams != null && !reqParams.isEmpty()) {
            for (String key : reqParams.keySet()) {
                headerParams.put(key, reqParams.get(key));
            }
        }
        BLCommonTools.debug("text: " + jsonParams);
        // Capacity 2 holds the encrypted text part and the optional picture part.
        Map<String, Object> params = new HashMap<>(2);
        params.put("text", BLCommonTools.aesNoPadding(BLCommonTools.parseStringToByte(requestParamsToken), jsonParams));
        // With a null file, only the encrypted "text" part is sent.
        if (file != null) {
            params.put("picdata", file);
        }
        return multipartPost(apiUrl, headerParams, params, timeout, defaultTrustManagers());
    }

    /**
     * A null KeyStore makes the factory use the platform's default trusted certificates. A
     * GeneralSecurityException is rethrown as IllegalStateException, so both post methods throw
     * instead of returning.
     */
    private static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
