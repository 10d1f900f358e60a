/* Stand-in for the game engine: the JNI functions of com.GalroRen.Bridge.CallbackBridgeForNMSFreeCharge, generated from its native methods. */
#include "ndk.h"

JNIEXPORT void JNICALL Java_com_GalroRen_Bridge_CallbackBridgeForNMSFreeCharge_nativeNMSFreeChargeCallback(JNIEnv *env, jobject owner, jint a0)
{
    ndk_report(env, "CallbackBridgeForNMSFreeCharge.nativeNMSFreeChargeCallback", "I", a0);
}
