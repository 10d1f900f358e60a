/* Stand-in for the game engine: the JNI functions of com.GalroRen.Bridge.CallbackBridgeForNMSCustomerSupport, generated from its native methods. */
#include "ndk.h"

JNIEXPORT void JNICALL Java_com_GalroRen_Bridge_CallbackBridgeForNMSCustomerSupport_nativeNMSCustomerSupportCallback(JNIEnv *env, jobject owner, jint a0, jstring a1)
{
    ndk_report(env, "CallbackBridgeForNMSCustomerSupport.nativeNMSCustomerSupportCallback", "IS", a0, a1);
}

JNIEXPORT void JNICALL Java_com_GalroRen_Bridge_CallbackBridgeForNMSCustomerSupport_nativeNMSCustomerSupportErrorCallback(JNIEnv *env, jobject owner, jint a0, jint a1, jstring a2)
{
    ndk_report(env, "CallbackBridgeForNMSCustomerSupport.nativeNMSCustomerSupportErrorCallback", "IIS", a0, a1, a2);
}
