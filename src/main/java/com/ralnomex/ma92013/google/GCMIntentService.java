/*
 * Receives GCM callbacks for the app. A registration stores the ID in the static TempReg_id and,
 * if the app object exists, passes it on through SetGCM_RegID. An incoming message is kept in the
 * intents field, and GET_GCM forwards it to the handler from a worker thread. The handler either
 * builds its own toast and notification from c2dm_msg, or hands the intent to ZalvoVanGCMWrapper
 * along with the static serviceCode from Set_Service_Code. Every callback refreshes m_ThisContext,
 * which the handler's toast branch uses for resources.
 */
package com.ralnomex.ma92013.google;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DalreTo.Android_BpLib_Prototype.Android_BpLib_Prototype;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService
{
    private static final String TAG = "===GCMIntentService===";
    String c2dm_msg = null;
    NotificationManager notiManager;
    
    static String serviceCode = null;
    
    Context m_ThisContext;
    Intent intents;
    Vibrator vibrator;

    public GCMIntentService()
    {
    	// The sender ID comes from Android_BpLib_Prototype.GCM_ID.
    	super(Android_BpLib_Prototype.GCM_ID);
    }

    /**
     * Only records the context for later resource lookups.
     */
    public void onReceive(Context context, Intent intent)
    {
    	m_ThisContext = context;
	}
    
    /**
     * Static, so the last registration ID is kept even when the app object does not exist yet.
     */
    public static String TempReg_id = null;
    @Override
    protected void onRegistered(Context context, String registrationId) 
    {
    	if(Android_BpLib_Prototype.m_bJavaLog) Log.i(TAG, "Device registered: regId = " + registrationId);
        m_ThisContext = context;
        
        // A null ID falls back to the one GCMRegistrar has stored.
        if(registrationId != null)
        	TempReg_id = registrationId;
        else
        	TempReg_id = GCMRegistrar.getRegistrationId(this);

    	if(Android_BpLib_Prototype.GetInstance() != null)
    	{
    		Android_BpLib_Prototype.GetInstance().SetGCM_RegID(TempReg_id);
    	}
        
    }
 
    @Override
    protected void onUnregistered(Context context, String registrationId) 
    {
		if(Android_BpLib_Prototype.m_bJavaLog) Log.i(TAG,"unregistered = " + registrationId);
		m_ThisContext = context;
    }
 
    @Override
    protected void onMessage(Context context, Intent intent)
    {    	
    	m_ThisContext = context;
		if(Android_BpLib_Prototype.m_bJavaLog) Log.i(TAG,"CONTEXT : = " + context);
		if(Android_BpLib_Prototype.m_bJavaLog) Log.i(TAG,"new message= ");
		
		intents = intent;
		// A message with a title extra is sent on as 0. Without one, only a RECEIVE action is
		// taken, with its msg extra saved in c2dm_msg and sent as 1, and other actions are
		// dropped.
		if (intent.hasExtra("title"))
		{
			GET_GCM(0);
		}
		else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
		{
	    	c2dm_msg = intent.getStringExtra("msg");
	    	GET_GCM(1);
	    	Log.i(TAG, String.valueOf(c2dm_msg));
		}

    }
    
    public void GET_GCM(int message)
    {
    	final int newMessage = message;
    	// Final copies fix the number and intent for this thread, so a later onMessage that
    	// replaces intents does not change what it sends.
    	final Intent pushIntent = intents;
    	Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				// obtainMessage(what, obj) places the number in what and the intent in obj.
				handler.sendMessage(handler.obtainMessage(newMessage, pushIntent));
			}
		});
    	thread.start();
    }
    
    public void showMsg(String msg, int option)
    {
    	Toast.makeText(this, msg, option).show(); 
    } 
 
    //푸시 문자열을 받아와서 처리해주는 핸들러
    private Handler handler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		Context context = getApplicationContext();
    		Log.i(TAG,"message 0 ");
    		// The branch is chosen by arg1. The delegate branch passes the pushed intent from obj
    		// together with serviceCode, which stays null until Set_Service_Code is called.
    		if(msg.arg1 != 0 && msg.arg1 != 1)
    		{
				Log.i(TAG,"message 3 ");
				LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.toastlayout, null);
	    		// Relies on m_ThisContext having been set by an earlier callback.
	    		Resources res = m_ThisContext.getResources();
	    		String message2 = res.getString(R.string.app_name);
	    		ImageView icon = new ImageView(m_ThisContext);
	    		icon.setImageResource(R.drawable.icon);
	    		layout.addView(icon);
	    		Toast toast = Toast.makeText(context, message2 + "\n" + c2dm_msg, Toast.LENGTH_SHORT);
	    		toast.setGravity(Gravity.CENTER, 0, 0);
	    		toast.setView(layout);
	    		toast.setDuration(Toast.LENGTH_LONG);
	    		
	    		TextView ToastTextView = (TextView) layout.findViewById(R.id.c2dmtoast);
	    		ToastTextView.setText(c2dm_msg);
	    		
	    		toast.show();
	    		
	    		notiManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
	    		vibrator = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
	    		
	    		Notification noti = new Notification(R.drawable.icon, c2dm_msg, System.currentTimeMillis());
	    		noti.defaults = Notification.DEFAULT_SOUND;
	    		noti.flags = Notification.FLAG_ONLY_ALERT_ONCE;
	    		
	    		Intent intentMain = new Intent(Intent.ACTION_MAIN); 
	    		intentMain.addCategory(Intent.CATEGORY_LAUNCHER); 
	    		intentMain.setComponent(new ComponentName(context, Magumagu.class));
	    		
	    		intents = new Intent(context, Magumagu.class);
	    		PendingIntent pending =
	    				PendingIntent.getActivity(context, 0, intentMain, 0);
	    		
	    		noti.setLatestEventInfo(context, res.getString(R.string.app_name), c2dm_msg, pending);
	    				
	    		noti.flags = Notification.FLAG_AUTO_CANCEL;
	    		
	    		// The fixed ID 6188 makes each new notification from this branch replace the
	    		// previous one instead of stacking.
	    		notiManager.notify(6188, noti);
	    		vibrator.vibrate(300);
	    		
	    		// Cleared so a later message cannot reuse this text.
	    		c2dm_msg = null;
	    		
	    		Log.i(TAG,"message 3 ");
    		}
    		else
    		{
				ZalvoVanGCMWrapper.handleZalvoVanPush(context, (Intent) msg.obj, serviceCode);
				Log.i(TAG,"message 2 ");
    		}
    	}
    };

    @Override
    protected void onError(Context context, String errorId) 
    {
    	if(Android_BpLib_Prototype.m_bJavaLog) Log.i(TAG, "Received error: " + errorId);
    }
 
    @Override
    protected boolean onRecoverableError(Context context, String errorId) 
    {
    	return super.onRecoverableError(context, errorId);
    }
    
    /**
     * Stored statically and read whenever a message reaches the delegate branch of the handler.
     */
    public static void Set_Service_Code(String code)
    {
    	serviceCode = code;
    }
    
}
