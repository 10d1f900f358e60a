/*
 * Schedules and shows local notifications. LocalNotification_Set asks AlarmManager to deliver a
 * broadcast back to this receiver after a delay, carrying the message and an id.
 * LocalNotification_Cancel removes that pending alarm by the same id. When the alarm fires,
 * onReceive builds a notification from the message and passes it through InChannel so Android 8
 * and later accept it. It then posts the notification while holding a wake lock, which it releases
 * afterwards. The id given to Set and Cancel is the alarm's request code; the posted notification
 * uses that id plus DefaultNotiValue.
 */
package com.GalroRen.Notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.DalreTo.MainActivity.MainActivity;
import com.ralnomex.ma92013.google.Magumagu;

import java.util.Calendar;

public class BpLocalNotification extends BroadcastReceiver
{
	// Constant Variable
	public static final int e_BpLocalNotification_Set		= 0;
	public static final int e_BpLocalNotification_Cancel	= 1;

	/**
	 * Offset added to the alarm id to get the posted notification id, so alarm id 5 is shown as
	 * notification 7.
	 */
	public static final int DefaultNotiValue = 2;
	public static String AlertBody = "";
	public static final String NotiChannel = "game";
	
	// Constructor
	private static BpLocalNotification m_BpLocalNotification = null;
	public static BpLocalNotification GetInstance() {
		if (m_BpLocalNotification == null) {
			m_BpLocalNotification = new BpLocalNotification();
		}

		return m_BpLocalNotification;
	}

	// Function
	public void LocalNotification_Set(int notificationID, int delaySecond, String strMessage) {
		AlarmManager am = (AlarmManager)MainActivity.GetInstance().getSystemService(Context.ALARM_SERVICE);

		// Trigger time is wall-clock now plus delaySecond, so 60 gives one minute from now;
		// RTC_WAKEUP wakes the device at that time, and a time already past fires at once.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.SECOND, delaySecond);

		Intent intent = new Intent(MainActivity.GetInstance(), BpLocalNotification.class);
		intent.putExtra("alarm_message", strMessage);
		intent.putExtra("notificationId", notificationID);
		
		// The request code is notificationID, so each id has its own alarm; FLAG_UPDATE_CURRENT
		// lets a second call with the same id replace the message, and set with an equal
		// PendingIntent replaces the earlier alarm time.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.GetInstance(), notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);		
	}

	public void LocalNotification_Cancel(int notificationID) {		
		MainActivity.JAVALOG("LocalNotification_Cancel, notificationID : " + notificationID);
		AlarmManager am = (AlarmManager)MainActivity.GetInstance().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(MainActivity.GetInstance(), BpLocalNotification.class);
		// This finds the alarm from LocalNotification_Set even without extras, because pending
		// broadcasts are matched by request code and the intent's target, not by extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.GetInstance(), notificationID, intent, PendingIntent.FLAG_IMMUTABLE);
		am.cancel(pendingIntent);
	}	

	// override
	private String m_alert;
	private int m_NotificationId;
	@Override	
	public void onReceive(Context context, Intent intent) {
		// Reads the two extras written by LocalNotification_Set, so this receiver expects intents
		// built there.
		Bundle bundle = intent.getExtras();
		m_alert = bundle.getString("alarm_message");
		m_NotificationId = bundle.getInt("notificationId");
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (null != notificationManager) {
			// The wake lock turns the screen on and keeps it on while the notification is built
			// and posted.
			PowerManager.WakeLock wakeLock = createAndAcquireCpuWakeLock(context);

			Intent notificationIntent = new Intent(context, Magumagu.class);

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// Request code 0, so every notification shares one PendingIntent that opens Magumagu.
			PendingIntent notiIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);	
			
			// Title is the app_name string resource and the icon is the ic_launcher drawable, both
			// looked up by name at run time in the app's own package.
			Notification notification = InChannel(context, new NotificationCompat.Builder(context.getApplicationContext())
					.setContentTitle(context.getResources().getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName())))
					.setContentText(m_alert)
					.setSmallIcon(context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName()))
					.setContentIntent(notiIntent) 
					.getNotification());
						
			// Sound and vibration use the system defaults, and the notification goes away when the
			// user taps it.
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
					
			// Posting again with the same id replaces the earlier notification instead of adding a
			// second one.
			notificationManager.notify(m_NotificationId + DefaultNotiValue, notification);	// Send the notification	
			
			if (null != wakeLock) {
				wakeLock.release();
			}
		}
	}
	
	// From Android 8 (API 26) a notification is shown only in one of the app's channels.
	public static Notification InChannel(Context context, Notification notification) {
		// Before API 26 channels do not exist, so the notification is returned unchanged.
		if (Build.VERSION.SDK_INT < 26) {
			return notification;
		}
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		String name = context.getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
		// The channel is created on every call; creating one whose id already exists keeps it and
		// only updates its name.
		nm.createNotificationChannel(new NotificationChannel(NotiChannel, name, NotificationManager.IMPORTANCE_DEFAULT));
		// Rebuilds the notification with the same content but bound to the channel.
		return Notification.Builder.recoverBuilder(context, notification).setChannelId(NotiChannel).build();
	}

	private PowerManager.WakeLock createAndAcquireCpuWakeLock(Context context) {
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE keeps the screen on for a short while after the lock is released.
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "hello");
		wakeLock.acquire();
		return wakeLock;
	}
}
