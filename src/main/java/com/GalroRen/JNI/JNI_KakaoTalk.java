/*
 * Wraps the two share requests of BpKakaoOpenAPI so that each runs on the main activity's UI
 * thread, and declares the native callback through which BpKakaoOpenAPI reports a result code.
 * Each wrapper posts a Runnable and returns at once. If reading the package version throws
 * NameNotFoundException, the exception is printed and no result code is sent.
 */
package com.GalroRen.JNI;

import android.content.pm.PackageManager;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.Kakao.BpKakaoOpenAPI;

public class JNI_KakaoTalk {
    // 카카오톡 기능(호출됨)
    private static void BpKaKaoOpenApi_TalkToDataSpend( final String Title,  final String Msg,  final String Url)
    {
        // The parameters are final so the anonymous Runnable can capture them for the later run.
        MainActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BpKakaoOpenAPI.GetInstance().TalkToDataSpend(Title, Msg, Url);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void BpKaKaoOpenApi_StoryToURLSpend( final String Title,  final String Desc,  final String ImgURL,  final String postURL,  final String appName)
    {
        MainActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BpKakaoOpenAPI.GetInstance().StoryToURLSpend(Title, Desc, ImgURL, postURL, appName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static native void nativeBpKakaoOpenAPICallback(final int result);
}
