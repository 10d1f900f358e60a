/* Stand-in for the game engine: the JNI functions of com.GalroRen.JNI.Natives, generated from its native methods. */
#include "ndk.h"

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeInit(JNIEnv *env, jobject owner, jstring a0, jint a1)
{
    ndk_report(env, "Natives.nativeInit", "SI", a0, a1);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeResize(JNIEnv *env, jobject owner, jint a0, jint a1, jint a2, jint a3, jboolean a4)
{
    ndk_report(env, "Natives.nativeResize", "IIIII", a0, a1, a2, a3, a4);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeStart(JNIEnv *env, jobject owner)
{
    ndk_report(env, "Natives.nativeStart", "");
}

JNIEXPORT jint JNICALL Java_com_GalroRen_JNI_Natives_nativeUpdate(JNIEnv *env, jobject owner, jint a0, jlong a1)
{
    ndk_report(env, "Natives.nativeUpdate", "IJ", a0, a1);
    return 0;
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeRender(JNIEnv *env, jobject owner)
{
    ndk_report(env, "Natives.nativeRender", "");
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativePause(JNIEnv *env, jobject owner)
{
    ndk_report(env, "Natives.nativePause", "");
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeResume(JNIEnv *env, jobject owner)
{
    ndk_report(env, "Natives.nativeResume", "");
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeStop(JNIEnv *env, jobject owner)
{
    ndk_report(env, "Natives.nativeStop", "");
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeRelease(JNIEnv *env, jobject owner)
{
    ndk_report(env, "Natives.nativeRelease", "");
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeAppPresentAfterSceenOn(JNIEnv *env, jobject owner)
{
    ndk_report(env, "Natives.nativeAppPresentAfterSceenOn", "");
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeAppScreenOff(JNIEnv *env, jobject owner)
{
    ndk_report(env, "Natives.nativeAppScreenOff", "");
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeAppScreenOn(JNIEnv *env, jobject owner)
{
    ndk_report(env, "Natives.nativeAppScreenOn", "");
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeNetwork_1Callback(JNIEnv *env, jobject owner, jint a0, jarray a1, jint a2)
{
    ndk_report(env, "Natives.nativeNetwork_Callback", "IAI", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeNetwork_1DataRecv(JNIEnv *env, jobject owner, jarray a0, jint a1)
{
    ndk_report(env, "Natives.nativeNetwork_DataRecv", "AI", a0, a1);
}

JNIEXPORT jint JNICALL Java_com_GalroRen_JNI_Natives_nativeBpHttpDownlaodRecvStart(JNIEnv *env, jobject owner, jint a0, jint a1)
{
    ndk_report(env, "Natives.nativeBpHttpDownlaodRecvStart", "II", a0, a1);
    return 0;
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeBpHttpDownloadRecving(JNIEnv *env, jobject owner, jint a0, jint a1)
{
    ndk_report(env, "Natives.nativeBpHttpDownloadRecving", "II", a0, a1);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeBpHttpDownloadRecvEnd(JNIEnv *env, jobject owner, jarray a0, jint a1, jint a2)
{
    ndk_report(env, "Natives.nativeBpHttpDownloadRecvEnd", "AII", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeBpHttpDownloadRecvCancel(JNIEnv *env, jobject owner, jint a0)
{
    ndk_report(env, "Natives.nativeBpHttpDownloadRecvCancel", "I", a0);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeBpHttpDownloadRecvFailed(JNIEnv *env, jobject owner, jint a0, jint a1)
{
    ndk_report(env, "Natives.nativeBpHttpDownloadRecvFailed", "II", a0, a1);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeInAppPurchaseFinish(JNIEnv *env, jobject owner)
{
    ndk_report(env, "Natives.nativeInAppPurchaseFinish", "");
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeInAppPurchaseCancel(JNIEnv *env, jobject owner)
{
    ndk_report(env, "Natives.nativeInAppPurchaseCancel", "");
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeInAppPurchaseFailed(JNIEnv *env, jobject owner, jint a0)
{
    ndk_report(env, "Natives.nativeInAppPurchaseFailed", "I", a0);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeInAppPurchaseReceiptSet(JNIEnv *env, jobject owner, jstring a0)
{
    ndk_report(env, "Natives.nativeInAppPurchaseReceiptSet", "S", a0);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeCustomInstantDialog_1SystemCallback_1Touched(JNIEnv *env, jobject owner, jint a0)
{
    ndk_report(env, "Natives.nativeCustomInstantDialog_SystemCallback_Touched", "I", a0);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeBpWebViewCallback(JNIEnv *env, jobject owner, jint a0, jint a1, jstring a2)
{
    ndk_report(env, "Natives.nativeBpWebViewCallback", "IIS", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeBpEffectSoundLoadCompleteCallback(JNIEnv *env, jobject owner, jint a0, jint a1)
{
    ndk_report(env, "Natives.nativeBpEffectSoundLoadCompleteCallback", "II", a0, a1);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeBpTextFieldCallback(JNIEnv *env, jobject owner, jint a0, jint a1)
{
    ndk_report(env, "Natives.nativeBpTextFieldCallback", "II", a0, a1);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeAccelerometerUpdate(JNIEnv *env, jobject owner, jfloat a0, jfloat a1, jfloat a2)
{
    ndk_report(env, "Natives.nativeAccelerometerUpdate", "DDD", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeBpTextField_1String_1Get(JNIEnv *env, jobject owner, jstring a0, jint a1, jint a2, jint a3)
{
    ndk_report(env, "Natives.nativeBpTextField_String_Get", "SIII", a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeBpSystem_1ExitRequestCallback(JNIEnv *env, jobject owner)
{
    ndk_report(env, "Natives.nativeBpSystem_ExitRequestCallback", "");
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeBpTextField_1Active_1Get(JNIEnv *env, jobject owner, jint a0, jint a1, jboolean a2)
{
    ndk_report(env, "Natives.nativeBpTextField_Active_Get", "III", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeBpTextFieldSyncText(JNIEnv *env, jobject owner, jint a0, jstring a1)
{
    ndk_report(env, "Natives.nativeBpTextFieldSyncText", "IS", a0, a1);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeBpVideoPlayerSystemCallback(JNIEnv *env, jobject owner, jint a0, jboolean a1)
{
    ndk_report(env, "Natives.nativeBpVideoPlayerSystemCallback", "II", a0, a1);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_native_1video_1UpdateTouch(JNIEnv *env, jobject owner, jint a0, jint a1, jarray a2)
{
    ndk_report(env, "Natives.native_video_UpdateTouch", "IIA", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeUpdateTouch(JNIEnv *env, jobject owner, jint a0, jint a1, jarray a2)
{
    ndk_report(env, "Natives.nativeUpdateTouch", "IIA", a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeBpMailCallback(JNIEnv *env, jobject owner, jint a0)
{
    ndk_report(env, "Natives.nativeBpMailCallback", "I", a0);
}

JNIEXPORT void JNICALL Java_com_GalroRen_JNI_Natives_nativeBpSMSCallback(JNIEnv *env, jobject owner, jint a0)
{
    ndk_report(env, "Natives.nativeBpSMSCallback", "I", a0);
}
