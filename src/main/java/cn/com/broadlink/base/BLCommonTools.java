/*
 * Static helpers used by the SDK: MD5 hex for password hashing, a stdout debug print used on HTTP
 * failures, AES without padding, and hex-to-byte parsing. Algorithm lookups that fail are rethrown
 * as IllegalStateException rather than declared.
 */
package cn.com.broadlink.base;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class BLCommonTools {

    /**
     * Private so the class only offers its static methods.
     */
    private BLCommonTools() {
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x restores leading zeros that BigInteger drops: a digest whose first byte is
            // 0x0a would print as 31 digits without it.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void debug(String msg) {
        // Prints to standard output with no level or switch.
        System.out.println(msg);
    }

    /** AES/ECB/NoPadding of the UTF-8 data, zero-padded to a multiple of 16 bytes. */
    public static byte[] aesNoPadding(byte[] key, String data) {
        byte[] plain = data.getBytes(StandardCharsets.UTF_8);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // Rounds the length up to a multiple of 16 with zero bytes: 5 bytes become 16, 16 stay
            // 16, 17 become 32, and an empty string stays empty; the key must be 16, 24 or 32
            // bytes for AES.
            return cipher.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hex to bytes. */
    public static byte[] parseStringToByte(String hex) {
        // Two hex digits per byte; an odd length drops the last digit, so "abc" yields one byte.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt reads values from 0 to 255 and the cast wraps the high ones: "ff" gives
            // 255, stored as -1; a non-hex digit throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
