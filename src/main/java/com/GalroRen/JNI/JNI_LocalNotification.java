/*
 * Forwards local notification set and cancel requests to the BpLocalNotification singleton. Each
 * request runs on the main activity's UI thread through runOnUiThread.
 */
package com.GalroRen.JNI;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.Notification.BpLocalNotification;

public class JNI_LocalNotification {
    // 로컬노티피케이션 기능 등록(호출됨)
    // int notificationID : ID
    // int delaySecond : 지연시간
    // String strMessage : 메세지 노티피케이션
    private static void LocalNotification_Set( final int notificationID,  final int delaySecond,  final String strMessage)
    {
        // Requests made from one thread reach the UI thread in the order they were made, so a
        // cancel sent after a set for the same ID is handled after that set.
        MainActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BpLocalNotification.GetInstance().LocalNotification_Set(notificationID, delaySecond, strMessage);
            }
        });
    }
    // 로컬노티피케이션 기능 취소(호출됨)
    private static void LocalNotification_Cancel( final int notificationID)
    {
        MainActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BpLocalNotification.GetInstance().LocalNotification_Cancel(notificationID);
            }
        });
    }
}
