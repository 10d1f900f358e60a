/*
 * Receives an alert broadcast, keeps its context and "AlertMessage" text in static fields, and
 * passes the display work to a handler on the main looper through a short-lived thread. The
 * handler shows a custom toast, posts a sound notification that opens Magumagu when tapped, and
 * vibrates for 300 ms, between PushWakeLock acquire and release calls. Every alert reads the one
 * shared alertBody, so a later alert overwrites the text that an earlier pending message will
 * show.
 */
package com.GalroRen.Notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DalreTo.MainActivity.MainActivity;
import com.ralnomex.ma92013.google.Magumagu;
import com.ralnomex.ma92013.google.R;

public class AlarmService_Service extends BroadcastReceiver{
	public static NotificationManager notificationManager = null;
	static Intent intents;
	static Vibrator vibrator; 	
	static String alertBody = BpLocalNotification.AlertBody;
	static Context m_ThisContext = null;

   @Override
   public void onReceive(Context context, Intent intent) {
	   m_ThisContext = context;
	   // The text goes into the static field that the handler reads, not into the message, so the
	   // handler shows whatever value is current when it runs.
	   alertBody = intent.getExtras().getString("AlertMessage");
	   BpLocalNotification_Set(alertBody);
	}
   
   // Shows a toast, posts a notification and vibrates on the main thread
   private static Handler handler = new Handler(Looper.getMainLooper()) {   
       @Override
       public void handleMessage(Message msg)
       {          
           Context m_Context = m_ThisContext;
           // When no broadcast has been received yet, the main activity supplies the context,
           // since BpLocalNotification_Set can be called directly.
           if(m_Context == null)
        	   m_Context = MainActivity.GetInstance();
            
           notificationManager = (NotificationManager) m_Context.getSystemService(Context.NOTIFICATION_SERVICE);
            
           // If the notification service is unavailable, the whole alert is skipped, including the
           // wake lock calls.
           if (notificationManager != null )
           {
               PushWakeLock.acquireCpuWakeLock(m_Context);
               LinearLayout toastLayout = (LinearLayout) View.inflate(m_Context, R.layout.toastlayout, null);


          Resources res = m_Context.getResources();
           
           
           Toast toast = Toast.makeText(m_Context,res.getString(R.string.app_name) + "\n" + alertBody, Toast.LENGTH_SHORT);
           toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
           // The custom view replaces the default toast view, so the text given to makeText is not
           // what appears; the TextView set below carries the message.
           toast.setView(toastLayout);
           TextView ToastTextView = (TextView) toastLayout.findViewById(R.id.c2dmtoast);
           ToastTextView.setText(alertBody);                 
           toast.show();

           vibrator = (Vibrator) m_Context.getSystemService(Context.VIBRATOR_SERVICE);

           // Only the when timestamp of this first notification is carried into the builder below;
           // the object itself is then replaced.
           Notification noti = new Notification(R.drawable.icon, alertBody, System.currentTimeMillis());
           noti.defaults = Notification.DEFAULT_SOUND;
           noti.flags = Notification.FLAG_ONLY_ALERT_ONCE;

           Intent intentMain = new Intent(Intent.ACTION_MAIN);
           intentMain.addCategory(Intent.CATEGORY_LAUNCHER);
           intentMain.setComponent(new ComponentName(m_Context, Magumagu.class));

           intents = new Intent(m_Context, Magumagu.class);

           PendingIntent pending = PendingIntent.getActivity(m_Context, 0, intentMain, PendingIntent.FLAG_IMMUTABLE);

           noti = new Notification.Builder(m_Context)
                   .setSmallIcon(R.drawable.icon)
                   .setTicker(alertBody)
                   .setWhen(noti.when)
                   .setDefaults(Notification.DEFAULT_SOUND)
                   .setContentTitle(res.getString(R.string.app_name))
                   .setContentText(alertBody)
                   .setContentIntent(pending)
                   .build();

           noti.flags = Notification.FLAG_AUTO_CANCEL;
           // The fixed id 1234 makes each new alert replace the previous notification instead of
           // adding another one.
           notificationManager.notify(1234, noti);

           vibrator.vibrate(300);

           PushWakeLock.releaseCpuLock();
       }

       }
   };
 //Thread Setting
   public static void BpLocalNotification_Set(final String alertBody)
   {
	Thread thread = new Thread(new Runnable(){
       public void run() {
               Looper.prepare();
               handler.sendEmptyMessage(0);
               // This thread's own looper is quit before it starts, so loop returns at once and
               // the thread ends right after posting to the main-looper handler.
               Looper.myLooper().quit();
               Looper.loop();
       }   
   });
   thread.start();
   }
}
