/* Stand-in for the game engine: the JNI functions of com.GalroRen.Bridge.CallbackBridgeForNMSMarblePop, generated from its native methods. */
#include "ndk.h"

JNIEXPORT void JNICALL Java_com_GalroRen_Bridge_CallbackBridgeForNMSMarblePop_nativeNMSMarblePopCallback(JNIEnv *env, jobject owner, jint a0)
{
    ndk_report(env, "CallbackBridgeForNMSMarblePop.nativeNMSMarblePopCallback", "I", a0);
}
