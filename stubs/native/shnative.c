/*
 * Stand-in for the app's native library (the one ShNative's private natives live in). The real
 * library can't be had; this one keeps the same JNI entry points so the app's code runs:
 * a/b (init, release) do nothing, c returns an empty string, d (request signature) and e (password
 * and QQ-id encryption) return a deterministic hex digest (64-bit FNV-1a) of their input, which the
 * stand-in server treats as opaque. Built by the Maven build into target/native/lib.so, the name
 * that System.loadLibrary("") asks for on Linux.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

static uint64_t fnv(uint64_t h, JNIEnv *env, jstring s) {
    if (s == NULL) return h;
    const char *p = (*env)->GetStringUTFChars(env, s, NULL);
    for (const char *q = p; *q; q++) { h ^= (unsigned char) *q; h *= 1099511628211ULL; }
    (*env)->ReleaseStringUTFChars(env, s, p);
    h ^= 0xff; h *= 1099511628211ULL; /* field separator */
    return h;
}

static jstring hex(JNIEnv *env, uint64_t h) {
    char buf[17];
    snprintf(buf, sizeof buf, "%016llx", (unsigned long long) h);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT void JNICALL Java_com_talribex_swingers_util_ShNative_a(JNIEnv *env, jclass c, jobject ctx) {}

JNIEXPORT void JNICALL Java_com_talribex_swingers_util_ShNative_b(JNIEnv *env, jclass c, jobject ctx) {}

JNIEXPORT jstring JNICALL Java_com_talribex_swingers_util_ShNative_c(JNIEnv *env, jclass c, jobject ctx) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_talribex_swingers_util_ShNative_d(JNIEnv *env, jclass c,
        jstring t, jstring ver, jstring type, jstring secret) {
    uint64_t h = 14695981039346656037ULL;
    h = fnv(h, env, t); h = fnv(h, env, ver); h = fnv(h, env, type); h = fnv(h, env, secret);
    return hex(env, h);
}

JNIEXPORT jstring JNICALL Java_com_talribex_swingers_util_ShNative_e(JNIEnv *env, jclass c, jstring data) {
    return hex(env, fnv(14695981039346656037ULL, env, data));
}
