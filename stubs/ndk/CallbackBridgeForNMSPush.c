/* Stand-in for the game engine: the JNI functions of com.GalroRen.Bridge.CallbackBridgeForNMSPush, generated from its native methods. */
#include "ndk.h"

JNIEXPORT void JNICALL Java_com_GalroRen_Bridge_CallbackBridgeForNMSPush_nativeNMSPushCallback(JNIEnv *env, jobject owner, jint a0, jstring a1)
{
    ndk_report(env, "CallbackBridgeForNMSPush.nativeNMSPushCallback", "IS", a0, a1);
}

JNIEXPORT void JNICALL Java_com_GalroRen_Bridge_CallbackBridgeForNMSPush_nativeNMSPushEnableStateCallback(JNIEnv *env, jobject owner, jboolean a0)
{
    ndk_report(env, "CallbackBridgeForNMSPush.nativeNMSPushEnableStateCallback", "I", a0);
}
