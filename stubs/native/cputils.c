/* Stand-in for the native library behind indi.cputils.Helper: it keeps the asset manager and the
   paths it is given, for the native code that reads assets and writes files. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jobject assetsMgr;
static char *writablePath;
static char *externalWritablePath;

static void keepPath(JNIEnv *env, jstring path, char **kept) {
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    free(*kept);
    *kept = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, path, chars);
}

JNIEXPORT void JNICALL Java_indi_cputils_Helper_SetAssetsMgr(JNIEnv *env, jclass cls, jobject mgr) {
    if (assetsMgr != NULL) (*env)->DeleteGlobalRef(env, assetsMgr);
    assetsMgr = (*env)->NewGlobalRef(env, mgr);
}

JNIEXPORT void JNICALL Java_indi_cputils_Helper_SetWritablePath(JNIEnv *env, jclass cls, jstring path) {
    keepPath(env, path, &writablePath);
}

JNIEXPORT void JNICALL Java_indi_cputils_Helper_SetExternalWritablePath(JNIEnv *env, jclass cls, jstring path) {
    keepPath(env, path, &externalWritablePath);
}

/* Read back by cputils.NativeState. */
JNIEXPORT jobject JNICALL Java_cputils_NativeState_assetsMgr(JNIEnv *env, jclass cls) {
    return assetsMgr;
}

JNIEXPORT jstring JNICALL Java_cputils_NativeState_writablePath(JNIEnv *env, jclass cls) {
    return writablePath == NULL ? NULL : (*env)->NewStringUTF(env, writablePath);
}

JNIEXPORT jstring JNICALL Java_cputils_NativeState_externalWritablePath(JNIEnv *env, jclass cls) {
    return externalWritablePath == NULL ? NULL : (*env)->NewStringUTF(env, externalWritablePath);
}
