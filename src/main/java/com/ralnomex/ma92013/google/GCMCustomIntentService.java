/*
 * Shows a system notification for each in-game push message once the parent GCMIntentService has
 * processed it. The title, alert and gamedata extras are URL-decoded into the instance fields. A
 * notification is posted only when an alert is present, and it opens Magumagu when tapped. Pushes
 * that carry game data use one notification slot and all other pushes use a second slot, so each
 * slot holds only its newest notification.
 */
package com.ralnomex.ma92013.google;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.Notification.BpLocalNotification;

import java.net.URLDecoder;

import net.zalvovan.m.push.gcm.GCMIntentService;

public class GCMCustomIntentService extends GCMIntentService {
    private static final int e_BpNMSPushService_NotiType_InGame = 0;
    private static final int e_BpNMSPushService_NotiType_News = 1;
    /**
     * These fields are reset for each in-game push. An extra missing from the intent leaves its
     * field null.
     */
    private String m_GameData;
    private String m_alert;
    private String m_title;

    @Override // net.zalvovan.m.push.gcm.GCMIntentService
    public void onMessage(Context context, Intent intent) {
        // The parent class handles every message first; the code below runs only for pushes that
        // the parent's isInGamePush accepts.
        super.onMessage(context, intent);
        if (super.isInGamePush(intent)) {
            // The fields are cleared before each message is read, so an extra from an earlier push
            // never carries over into this notification.
            this.m_title = null;
            this.m_alert = null;
            this.m_GameData = null;
            if (intent.hasExtra("title")) {
                this.m_title = intent.getStringExtra("title");
            }
            if (intent.hasExtra("alert")) {
                this.m_alert = intent.getStringExtra("alert");
            }
            if (intent.hasExtra("gamedata")) {
                this.m_GameData = intent.getStringExtra("gamedata");
            }
            // URLDecoder turns "+" into a space and %XX sequences into UTF-8 characters, so
            // "Hello%20World" becomes "Hello World".
            try {
                if (this.m_title != null) {
                    this.m_title = URLDecoder.decode(this.m_title, "UTF-8");
                }
                if (this.m_alert != null) {
                    this.m_alert = URLDecoder.decode(this.m_alert, "UTF-8");
                }
                if (this.m_GameData != null) {
                    this.m_GameData = URLDecoder.decode(this.m_GameData, "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed escape makes decode throw, and the whole push is then dropped
                // without any notification, including fields that were already decoded.
                return;
            }
            MainActivity.JAVALOG("title : " + this.m_title + ", alert : " + this.m_alert);
            // A push with no alert posts nothing. A null title still posts, just without a content
            // title.
            if (this.m_alert != null) {
                NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The tap intent carries only flags, so Magumagu starts without any of the push's
                // data.
                Intent notiIntent = new Intent(context, Magumagu.class);
                notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 and an identical intent each time mean that every notification
                // here resolves to the same PendingIntent.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notiIntent, PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context.getApplicationContext());
                notiBuilder.setContentTitle(this.m_title);
                notiBuilder.setContentText(this.m_alert);
                notiBuilder.setSmallIcon(context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName()));
                notiBuilder.setContentIntent(contentIntent);
                // The notification returned by BpLocalNotification.InChannel is the one that gets
                // posted. Its defaults and flags are then overwritten, which replaces any flags
                // set earlier with auto-cancel alone.
                Notification notification = BpLocalNotification.InChannel(context, notiBuilder.getNotification());
                notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // notify with an id already in use replaces that notification, so a newer push of
                // the same kind overwrites the older one.
                if (this.m_GameData != null) {
                    notiManager.notify(e_BpNMSPushService_NotiType_InGame, notification);
                } else {
                    notiManager.notify(e_BpNMSPushService_NotiType_News, notification);
                }
            }
        }
    }
}
