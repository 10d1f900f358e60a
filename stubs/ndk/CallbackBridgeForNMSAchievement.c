/* Stand-in for the game engine: the JNI functions of com.GalroRen.Bridge.CallbackBridgeForNMSAchievement, generated from its native methods. */
#include "ndk.h"

JNIEXPORT void JNICALL Java_com_GalroRen_Bridge_CallbackBridgeForNMSAchievement_nativeNMSAchievementCallback(JNIEnv *env, jobject owner, jint a0)
{
    ndk_report(env, "CallbackBridgeForNMSAchievement.nativeNMSAchievementCallback", "I", a0);
}
