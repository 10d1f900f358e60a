/* Stand-in for the game engine: the JNI functions of com.GalroRen.JNI.JNI_KakaoTalk, generated from its native methods. */
#include "ndk.h"

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_JNI_1KakaoTalk_nativeBpKakaoOpenAPICallback(JNIEnv *env, jobject owner, jint a0)
{
    ndk_report(env, "JNI_KakaoTalk.nativeBpKakaoOpenAPICallback", "I", a0);
}
