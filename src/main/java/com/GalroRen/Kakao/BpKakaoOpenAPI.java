/*
 * Builds share requests for the KakaoLink and StoryLink library classes from the given strings,
 * launches them through the main activity, and reports the outcome to native code. Both share
 * methods follow one path: build the metadata, check isAvailableIntent, then either open the link
 * and queue a success code, or show a toast and queue a fail code. Result codes go through
 * JNI_KakaoTalk.nativeBpKakaoOpenAPICallback, queued on ViewGLSurface so native code receives them
 * on the GL rendering thread. Toasts run on one shared background looper thread. onActivityResult
 * handles a picked image by opening StoryLink's image sharing.
 */
package com.GalroRen.Kakao;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_KakaoTalk;
import com.GalroRen.NDKRender.ViewGLSurface;
import com.kakao.OpenAPI.KakaoLink;
import com.kakao.OpenAPI.StoryLink;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class BpKakaoOpenAPI extends Activity {
    /**
     * These are the result codes handed to native code; the share methods here send Success or
     * Fail.
     */
    public static final int BpKakaoOpenAPIEvent_Success = 0;
    public static final int BpKakaoOpenAPIEvent_Cancel = 1;
    public static final int BpKakaoOpenAPIEvent_Fail = 2;

    public static BpKakaoOpenAPI m_BpKakaoAPI = null;
    /**
     * This is the charset name passed to both link calls for encoding the text.
     */
    private static String encoding = "UTF-8";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates one shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static BpKakaoOpenAPI GetInstance(){
        if(m_BpKakaoAPI == null)
            m_BpKakaoAPI = new BpKakaoOpenAPI();
        return m_BpKakaoAPI;
    }

    private static HandlerThread m_ToastThread = null;

    /**
     * It is synchronized so that two first calls at the same time cannot start two threads;
     * getLooper blocks until the started thread has prepared its looper.
     */
    private static synchronized Looper toastLooper() {
        if (m_ToastThread == null) {
            m_ToastThread = new HandlerThread("My Handler Thread");
            m_ToastThread.start();
        }
        return m_ToastThread.getLooper();
    }

    public void TalkToDataSpend( final String Title,  final String Msg,  final String Url) throws PackageManager.NameNotFoundException {
        // Each map describes one platform's launch and install targets, and the list carries both
        // maps to openKakaoAppLink.
        ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();
        /***
         * Per-device ExecuteURL and InstallURL.
         *
         * @params executeurl : ExecuteURL when customer choose the app.
         * @params installurl : InstallURL when customer is already installed app.
         * @params os         : Mobile OS
         * @params devicetype : device type
         * */

        Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
        metaInfoAndroid.put("os", "android");
        metaInfoAndroid.put("devicetype", "phone");
        // The install target is the store page built from the application ID that MainActivity
        // returns.
        metaInfoAndroid.put("installurl", "market://details?id=" + MainActivity.GetInstance().ApplicationID_Get());
        metaInfoAndroid.put("executeurl", "kakaoLinkTest://starActivity");

        Map<String, String> metaInfoIOS = new Hashtable<String, String>(1);
        metaInfoIOS.put("os", "ios");
        metaInfoIOS.put("devicetype", "phone");
        metaInfoIOS.put("installurl", "your iOS app install url");
        metaInfoIOS.put("executeurl", "kakaoLinkTest://starActivity");

        metaInfoArray.add(metaInfoAndroid);
        metaInfoArray.add(metaInfoIOS);

        /***
         * Talk Link*/
        final KakaoLink kakaoLink = KakaoLink.getLink(MainActivity.GetInstance());
        // When isAvailableIntent is false nothing is launched, and the fail code is sent instead.
        if (kakaoLink.isAvailableIntent()) {
            // versionName is read from the package manager; if that lookup throws, the exception
            // leaves the method before any code is queued.
            kakaoLink.openKakaoAppLink(MainActivity.GetInstance(), Url,
                Msg, MainActivity.GetInstance().getPackageName(),
                MainActivity.GetInstance().getPackageManager().getPackageInfo(MainActivity.GetInstance().getPackageName(), 0).versionName, Title, encoding, metaInfoArray);

            // Success is queued as soon as the launch call returns, with no wait for any result
            // from the opened app.
            ViewGLSurface.GetInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    JNI_KakaoTalk.nativeBpKakaoOpenAPICallback(BpKakaoOpenAPIEvent_Success);
                }
            });

        } else {
            // The toast is posted to a shared looper thread.
            Handler handler = new Handler(toastLooper());
            handler.post(new Runnable(){
                public void run(){
                    Toast toast = Toast.makeText(MainActivity.GetInstance(), "Not installed KakaoStory.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                }
            });
            // The fail code and the toast run on different threads, so they happen in no fixed
            // order.
            ViewGLSurface.GetInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    JNI_KakaoTalk.nativeBpKakaoOpenAPICallback(BpKakaoOpenAPIEvent_Fail);
                }
            });
        }
    }

    public void StoryToURLSpend( final String Title,  final String Desc,  final String ImgURL,  final String postURL,  String appName) throws PackageManager.NameNotFoundException {
        // StoryLink takes an Object-valued map, which is why imageurl is wrapped as a one-element
        // String array.
        Map<String, Object> urlInfoAndroid = new Hashtable<String, Object>(1);
        urlInfoAndroid.put("title", Title);
        urlInfoAndroid.put("desc", Desc);
        urlInfoAndroid.put("imageurl", new String[]{ImgURL});
        urlInfoAndroid.put("type", "article");

        /***
         * Story Link*/
        StoryLink storyLink = StoryLink.getLink(MainActivity.GetInstance());
        if (storyLink.isAvailableIntent()) {
            // This mirrors the talk path, with the package name and versionName read the same way
            // and appName passed through as given.
            storyLink.openKakaoLink(MainActivity.GetInstance(),
                postURL, MainActivity.GetInstance().getPackageName(),
                MainActivity.GetInstance().getPackageManager().getPackageInfo(MainActivity.GetInstance().getPackageName(), 0).versionName, appName, encoding, urlInfoAndroid);

            ViewGLSurface.GetInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    JNI_KakaoTalk.nativeBpKakaoOpenAPICallback(BpKakaoOpenAPIEvent_Success);
                }
            });
        } else {
            Handler handler = new Handler(toastLooper());
            handler.post(new Runnable(){
                public void run(){
                    Toast toast = Toast.makeText(MainActivity.GetInstance(), "Not installed KakaoStory.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                }
            });
            ViewGLSurface.GetInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    JNI_KakaoTalk.nativeBpKakaoOpenAPICallback(BpKakaoOpenAPIEvent_Fail);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped without a toast or a callback.
        if (resultCode != RESULT_OK) {
            return;
        }

        Uri uri = data.getData();
        // The returned URI is resolved through the content resolver, and the file path is read
        // from the MediaStore DATA column of its first row.
        Cursor c = MainActivity.GetInstance().getContentResolver().query(uri, null, null, null, null);
        c.moveToNext();
        int column_index = c.getColumnIndex(MediaStore.Images.Media.DATA);
        String path = c.getString(column_index);
        c.close();

        // Unlike the share methods, this path sends no result code to native code on either
        // branch.
        StoryLink storyLink = StoryLink.getLink(getApplicationContext());

        if (storyLink.isAvailableIntent()) {
            storyLink.openStoryLinkImageApp(this, path);
        } else {
            Handler handler = new Handler(toastLooper());
            handler.post(new Runnable(){
                public void run(){
                    Toast toast = Toast.makeText(MainActivity.GetInstance(), "Not installed KakaoStory.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                }
            });
        }
    }
}
