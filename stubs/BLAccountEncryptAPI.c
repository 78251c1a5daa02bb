/*
 * Stand-in for the native key library BLAccountEncryptAPI, which is not to be had. It returns
 * stand-in key strings, not the maker's keys; the account server stand-in reads the same ones.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_cn_com_broadlink_account_BLAccountEncryptAPI_blAccountTokenEncrypt(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "stand-in-token-key");
}

JNIEXPORT jstring JNICALL Java_cn_com_broadlink_account_BLAccountEncryptAPI_blAccountBodyEncrypt(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "stand-in-body-key");
}

JNIEXPORT jstring JNICALL Java_cn_com_broadlink_account_BLAccountEncryptAPI_blAccountPasswordEncrypt(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "stand-in-password-key");
}
