/*
 * Stand-in for the native echo-cancel library libWebrtcAudio that com.quavito.WebrtcAudio loads.
 * Not the real WebRTC modules: every processing function passes the audio through unchanged,
 * and the set-up and release functions report success (0).
 */
#include <jni.h>

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_quavito_WebrtcAudio_##name

static void copy(JNIEnv *env, jshortArray from, jshortArray to, jint count) {
    if (from == NULL || to == NULL) return;
    jsize n = (*env)->GetArrayLength(env, from);
    jsize m = (*env)->GetArrayLength(env, to);
    if (count < 0 || count > n) count = n;
    if (count > m) count = m;
    jshort *buf = (*env)->GetShortArrayElements(env, from, NULL);
    (*env)->SetShortArrayRegion(env, to, 0, count, buf);
    (*env)->ReleaseShortArrayElements(env, from, buf, JNI_ABORT);
}

FN(void, nsProcessNoise)(JNIEnv *env, jclass c, jshortArray in, jshortArray out) { copy(env, in, out, -1); }
FN(jint, initNs)(JNIEnv *env, jclass c, jint rate, jint mode) { return 0; }
FN(void, releaseNs)(JNIEnv *env, jclass c) {}
FN(jint, BufferFarend)(JNIEnv *env, jclass c, jshortArray far, jint size) { return 0; }
FN(jint, AecmProcess)(JNIEnv *env, jclass c, jshortArray near, jshortArray clean, jshortArray out,
                      jshort count, jshort delay) {
    copy(env, clean != NULL ? clean : near, out, count);
    return 0;
}
FN(void, CreateAecm)(JNIEnv *env, jclass c) {}
FN(jint, initAecm)(JNIEnv *env, jclass c, jint rate) { return 0; }
FN(jint, AecmSetConfig)(JNIEnv *env, jclass c) { return 0; }
FN(jint, FreeAecm)(JNIEnv *env, jclass c) { return 0; }
FN(jint, initAgc)(JNIEnv *env, jclass c, jint min, jint max, jint gain) { return 0; }
FN(jint, agcSetConfig)(JNIEnv *env, jclass c, jint target, jint limiter, jint gain) { return 0; }
FN(jint, agcProcess)(JNIEnv *env, jclass c, jshortArray in, jshortArray out, jint count) {
    copy(env, in, out, count);
    return 0;
}
FN(void, releasesAgc)(JNIEnv *env, jclass c) {}
