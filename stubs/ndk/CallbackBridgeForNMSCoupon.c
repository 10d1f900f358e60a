/* Stand-in for the game engine: the JNI functions of com.GalroRen.Bridge.CallbackBridgeForNMSCoupon, generated from its native methods. */
#include "ndk.h"

JNIEXPORT void JNICALL Java_com_GalroRen_Bridge_CallbackBridgeForNMSCoupon_nativeNMSCouponCallback(JNIEnv *env, jobject owner, jint a0)
{
    ndk_report(env, "CallbackBridgeForNMSCoupon.nativeNMSCouponCallback", "I", a0);
}
