/* Stand-in for the game's native library "LanrevoAnalytics" (the host's code, not this library's):
 * the five JNI natives that AnalyticsManager declares, each printing its call and arguments to
 * stderr. */
#include <jni.h>
#include <stdio.h>

static void print_call(JNIEnv *env, const char *name, jstring a, jstring b, jstring c)
{
    jstring args[3] = {a, b, c};
    fprintf(stderr, "LanrevoAnalytics %s(", name);
    for (int i = 0; i < 3 && args[i] != NULL; i++) {
        const char *s = (*env)->GetStringUTFChars(env, args[i], NULL);
        fprintf(stderr, i ? ", %s" : "%s", s);
        (*env)->ReleaseStringUTFChars(env, args[i], s);
    }
    fprintf(stderr, ")\n");
    fflush(stderr);
}

JNIEXPORT void JNICALL Java_com_lanrevo_sdk_analytics_AnalyticsManager_nativeSaveEvents(
        JNIEnv *env, jclass cls, jstring eventName, jstring target, jstring token)
{
    print_call(env, "nativeSaveEvents", eventName, target, token);
}

JNIEXPORT void JNICALL Java_com_lanrevo_sdk_analytics_AnalyticsManager_nativeInitialize(
        JNIEnv *env, jclass cls, jstring appTrackingId, jstring configJson)
{
    print_call(env, "nativeInitialize", appTrackingId, configJson, NULL);
}

JNIEXPORT void JNICALL Java_com_lanrevo_sdk_analytics_AnalyticsManager_nativeTrackEvent(
        JNIEnv *env, jclass cls, jstring cmd, jstring param)
{
    print_call(env, "nativeTrackEvent", cmd, param, NULL);
}

JNIEXPORT void JNICALL Java_com_lanrevo_sdk_analytics_AnalyticsManager_nativeLanrevoTrackEvent(
        JNIEnv *env, jclass cls, jstring uid, jstring eventName, jstring params)
{
    print_call(env, "nativeLanrevoTrackEvent", uid, eventName, params);
}

JNIEXPORT void JNICALL Java_com_lanrevo_sdk_analytics_AnalyticsManager_nativeCallback(
        JNIEnv *env, jclass cls, jstring type, jstring msg, jstring info)
{
    print_call(env, "nativeCallback", type, msg, info);
}
