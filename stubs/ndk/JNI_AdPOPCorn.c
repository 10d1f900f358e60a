/* Stand-in for the game engine: the JNI functions of com.GalroRen.JNI.JNI_AdPOPCorn, generated from its native methods. */
#include "ndk.h"

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_JNI_1AdPOPCorn_nativeBpAdPOPCornSystemCallback(JNIEnv *env, jobject owner, jint a0, jboolean a1, jstring a2)
{
    ndk_report(env, "JNI_AdPOPCorn.nativeBpAdPOPCornSystemCallback", "IIS", a0, a1, a2);
}
