/*
 * Turns one push intent into a status-bar notification, a short vibration and a centered custom
 * toast. When the text comes from a JSON payload, it also reports all pushes read through
 * NSP2HttpConnector. getRegistHandler supplies a Handler that logs the outcome of a registration
 * result parcelled under "result".
 */
package com.ralnomex.ma92013.google;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnomex.zalvovan.push.NSP2HttpConnector;
import com.ralnomex.zalvovan.push.exception.InvalidParameterException;
import com.ralnomex.zalvovan.push.protocol.RegisterPushInfo_Res;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalvoVanGCMWrapper {

	public static void handleZalvoVanPush(Context context, Intent intent, String ServiceCode){
		String title = null;
        String alert = null;
        boolean GCMFlag = false;
        
        // The title and alert extras are URL-decoded when present.
        if(intent.hasExtra("title"))  
            title = URLDecoder.decode(intent.getStringExtra("title"));
        if(intent.hasExtra("alert"))  
            alert = URLDecoder.decode(intent.getStringExtra("alert"));
        
        {
        		// The JSON path runs only when neither extra was present. A missing msg or invalid
        		// JSON returns before anything is shown, while a missing key leaves only that
        		// field null.
        		if (title == null && alert == null && intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
            	{
	            	// For example, {"title":"Hi","msg":"Sale"} gives title Hi, alert Sale and sets
	            	// GCMFlag.
	            	String BpGCMJsonData = intent.getStringExtra("msg");
	            	if (BpGCMJsonData == null) return;
	            	JSONObject jsonObject = null;
	            	try
	            	{
	            		jsonObject = new JSONObject(BpGCMJsonData);
	            	} catch (JSONException e)
	            	{
	            		e.printStackTrace();
	            		return;
	            	}
	            	
	            	try
	            	{
	            		title = jsonObject.getString("title");
	            	} catch (JSONException e)
	            	{
	            		e.printStackTrace();
	            	}
	            	
	            	try
	            	{
	            		alert = jsonObject.getString("msg");
	            	} catch (JSONException e)
	            	{
	            		e.printStackTrace();
	            	}
	            	GCMFlag = true;
            	}
        }
        
        LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.toastlayout, null);
        
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        
        Notification noti = new Notification(R.drawable.icon, alert, System.currentTimeMillis());
        // The bitwise OR keeps any existing flags, and auto-cancel removes the notification once
        // tapped.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        
        // Tapping the notification opens Magumagu with the action and category a launcher uses.
        Intent intent2 = new Intent(Intent.ACTION_MAIN); 
		intent2.addCategory(Intent.CATEGORY_LAUNCHER); 
		intent2.setComponent(new ComponentName(context, Magumagu.class));
        

        PendingIntent pending =
            PendingIntent.getActivity(context, 0, intent2, 0);
           
        noti.setLatestEventInfo(context, title , alert, pending);
         
        
        
        // The fixed ID 1 makes each push replace the previous notification from this method.
        nm.notify(1, noti);
        vibrator.vibrate(300);

        Toast toast = Toast.makeText(context, alert, Toast.LENGTH_LONG);
        // The custom layout replaces the toast's default view, so only the text set on c2dmtoast
        // below is shown.
        toast.setView(layout);
        
        TextView ToastTextView = (TextView) layout.findViewById(R.id.c2dmtoast);
        // Title and alert appear on two lines, and a missing one shows as "null" through string
        // concatenation.
        ToastTextView.setText(title + "\n" + alert);
		
        toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		
		// The read report is sent only on the JSON path.
		if(GCMFlag)
		{
			try
			{
				String DeviceToken = "";
		        
		        String Mac_Str = NSP2HttpConnector.getMacAddress(context);
		        // The device token is the key generated from the MAC address string.
		        String deviceKey = NSP2HttpConnector.generateDeviceKey(context, Mac_Str);
		        DeviceToken = deviceKey;
				
				NSP2HttpConnector.sendAllReadPushData(context, null, ServiceCode, DeviceToken, null);
			}catch(java.lang.NullPointerException e1)
			{
				e1.printStackTrace();
			}
			catch(InvalidParameterException e2)
			{
				e2.printStackTrace();
			}
			catch(com.ralnomex.zalvovan.push.exception.NullPointerException e3)
			{
				e3.printStackTrace();
			}
		}
	}

	public static Handler getRegistHandler(){
		// Each call builds a new Handler bound to the calling thread's looper.
		Handler registHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				RegisterPushInfo_Res res = (RegisterPushInfo_Res)data.getParcelable("result");
				if(res!=null){
					// An errorCode of 0 counts as success, and a missing parcel logs nothing.
					if(res.errorCode==0){
						//success
						Log.i("devlog", "dev: success registration ");
					}else{
						//fail
						Log.i("devlog", "dev: fail registration ");
					}
				}
			}
			
		};
		return registHandler;
	}
}
