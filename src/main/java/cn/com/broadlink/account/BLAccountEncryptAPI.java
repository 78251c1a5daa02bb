/*
 * Exposes three secret strings from the native library BLAccountEncryptAPI through one lazily
 * created shared instance. AccountHttpAccessor hashes the token and body strings into request keys
 * and header tokens.
 */
package cn.com.broadlink.account;

/**
 * 持有关键数据
 */
public class BLAccountEncryptAPI {

    static {
        System.loadLibrary("BLAccountEncryptAPI");
    }

    private static volatile BLAccountEncryptAPI singleton;

    private BLAccountEncryptAPI() {
    }

    /**
     * Double-checked locking; the volatile field makes the instance built inside the lock visible
     * to other threads.
     */
    public static BLAccountEncryptAPI getInstance() {
        if (singleton == null) {
            synchronized (BLAccountEncryptAPI.class) {
                if (singleton == null) {
                    singleton = new BLAccountEncryptAPI();
                }
            }
        }
        return singleton;
    }
    
    public native String blAccountTokenEncrypt();

    public native String blAccountBodyEncrypt();

    public native String blAccountPasswordEncrypt();
}
