/* Stand-in for the game engine: the JNI functions of com.GalroRen.InputEvent.touchEvent, generated from its native methods. */
#include "ndk.h"

JNIEXPORT void JNICALL Java_com_GalroRen_InputEvent_touchEvent_nativeTouchesBegin(JNIEnv *env, jobject owner, jint a0, jfloat a1, jfloat a2)
{
    ndk_report(env, "touchEvent.nativeTouchesBegin", "IDD", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_GalroRen_InputEvent_touchEvent_nativeTouchesEnd(JNIEnv *env, jobject owner, jint a0, jfloat a1, jfloat a2)
{
    ndk_report(env, "touchEvent.nativeTouchesEnd", "IDD", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_GalroRen_InputEvent_touchEvent_nativeTouchesMove(JNIEnv *env, jobject owner, jarray a0, jarray a1, jarray a2)
{
    ndk_report(env, "touchEvent.nativeTouchesMove", "AAA", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_GalroRen_InputEvent_touchEvent_nativeTouchesCancel(JNIEnv *env, jobject owner, jarray a0, jarray a1, jarray a2)
{
    ndk_report(env, "touchEvent.nativeTouchesCancel", "AAA", a0, a1, a2);
}
