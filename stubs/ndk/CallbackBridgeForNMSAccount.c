/* Stand-in for the game engine: the JNI functions of com.GalroRen.Bridge.CallbackBridgeForNMSAccount, generated from its native methods. */
#include "ndk.h"

JNIEXPORT void JNICALL Java_com_GalroRen_Bridge_CallbackBridgeForNMSAccount_nativeNMSAccountCallback(JNIEnv *env, jobject owner, jint a0, jstring a1)
{
    ndk_report(env, "CallbackBridgeForNMSAccount.nativeNMSAccountCallback", "IS", a0, a1);
}

JNIEXPORT void JNICALL Java_com_GalroRen_Bridge_CallbackBridgeForNMSAccount_nativeNMSAccountErrorCallback(JNIEnv *env, jobject owner, jint a0, jint a1, jstring a2)
{
    ndk_report(env, "CallbackBridgeForNMSAccount.nativeNMSAccountErrorCallback", "IIS", a0, a1, a2);
}
