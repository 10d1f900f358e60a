/*
 * Handles the Play Store install-referrer broadcast and reads two numeric values, "ck" and "sn",
 * from the referrer query string. It stores them with ATRequestParameter and then notifies
 * ADBrixManager. Whether or not a referrer was present, it then passes the same intent on to other
 * receivers. Those receivers are the class names listed as meta-data on this receiver's manifest
 * entry.
 */
package com.igaworks.adbrixtracersdk.cores;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.igaworks.adbrixtracersdk.interfaces.ADBrixManager;
import com.igaworks.adbrixtracersdk.util.AdbrixLogger;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Set;

public class ADBrixReceiver extends BroadcastReceiver{

	private String TAG = "ADBrixReceiver";
	private final String REFERRER = "referrer";
	/**
	 * Both values default to -1, and -1 is also used when a value cannot be parsed as a number.
	 */
	private int conversion_key = -1;
	private long session_no = -1;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		Log.d(TAG, "onReceive() >> action : " + action);

		// Any other action is ignored, so no referral handling or forwarding happens for it.
		if(action.equals("com.android.vending.INSTALL_REFERRER"))
		{
			ATRequestParameter reqParam = ATRequestParameter.getATRequestParameter(context);

			Bundle extras = intent.getExtras();

			if(extras != null && extras.containsKey(REFERRER))
			{
				String referrer = extras.getString(REFERRER);
				Log.d(TAG,"referrer : "+referrer);

				try
				{	
                    // The referrer is decoded once as UTF-8. If encoded '=' or '&' remain, the
                    // string was encoded twice and those two sequences are replaced by hand. For
                    // example, "ck%253D12" decodes to "ck%3D12", which then becomes "ck=12".
                    String decodedReferrer = URLDecoder.decode(referrer,"utf-8");
                    if(decodedReferrer.contains("%3D") || decodedReferrer.contains("%26")){
                        decodedReferrer = decodedReferrer.replace("%3D", "=");
                        decodedReferrer = decodedReferrer.replace("%26", "&");
                    }
                    Log.d(TAG,"decodedReferrer : "+decodedReferrer);
					// A base URL is prepended only so that Uri can parse the referrer as a query
					// string and return its parameters by name.
					Uri parseUrl = Uri.parse("http://referrer.tracker.example?" + decodedReferrer);

                    String conversionKeyStr = null;
					try {
                        conversionKeyStr = parseUrl.getQueryParameter("ck");
                    }catch (Exception e){

                    }
                    String sessionNoStr = null;
                    // A missing "ck" keeps the field's current value. A non-numeric "ck" resets it
                    // to -1.
                    if(conversionKeyStr!=null){
                        try {
                            conversion_key = Integer.parseInt(conversionKeyStr);
                        }catch (Exception e){
                            conversion_key = -1;
                        }
                    }
                    try {
                        sessionNoStr = parseUrl.getQueryParameter("sn");
                    }catch (Exception e){

                    }
                    // A missing "sn" keeps the field's current value. A non-numeric "sn" resets it
                    // to -1.
                    if(sessionNoStr!=null){
                        try {
                            session_no = Long.parseLong(sessionNoStr);
                        }catch (Exception e){
                            session_no = -1L;
                        }
                    }
					AdbrixLogger.Logging(context,"IGAW_QA", String.format("recieved Google referrer, it will call setReferralInfo and getReferral(conversion_key = %d, session_no = %d)",conversion_key,session_no),3,false);
                    // The values are stored first, so that they are already set when ADBrixManager
                    // is told a referral arrived.
                    reqParam.setReferralInfo(conversion_key, session_no);
                    ADBrixManager.onReceiveReferral(context);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Log.d(TAG, "referrer paramter is null");
			}
			// Forward INSTALL_REFERRER 
			AdbrixLogger.Logging(context, TAG, "Forward INSTALL_REFERRER start...", Log.VERBOSE, false);
			try
			{
				PackageManager pm = context.getPackageManager();
				
				// Looks up this receiver's own manifest entry by its class name to read its
				// meta-data.
				ComponentName cn = new ComponentName(context, "com.igaworks.adbrixtracersdk.cores.ADBrixReceiver");
				
				ActivityInfo ai = pm.getReceiverInfo(cn, PackageManager.GET_META_DATA);
				
				if(ai != null)
				{
					Bundle bundle = ai.metaData;
					
					if(bundle != null)
					{
						Set<String> keys = bundle.keySet();
						
						if(keys != null)
						{
							AdbrixLogger.Logging(context, TAG, "Forward INSTALL_REFERRER count : " + keys.size(), Log.VERBOSE, false);
							
							Iterator<String> it = keys.iterator();
							
							if(it != null)
							{
								// Each meta-data value is treated as a receiver class name. The
								// class is created reflectively and called directly with the same
								// intent. If one receiver fails, the error is logged and the loop
								// moves on to the rest.
								while(it.hasNext())
								{
									String key = it.next();
									String className = bundle.getString(key);
									
									try
									{
									BroadcastReceiver receiver = (BroadcastReceiver)Class.forName(className).newInstance();
									
									receiver.onReceive(context, intent);
									
									AdbrixLogger.Logging(context, TAG, "Forward INSTALL_REFERRER to " + className, Log.VERBOSE, false);
									}
									catch (Exception e) { AdbrixLogger.Logging(context, TAG, "Forward INSTALL_REFERRER error : " + e.toString(), 0, false); }
								}
							}
						}
					}
				}
				
			} 
			catch (PackageManager.NameNotFoundException e) { AdbrixLogger.Logging(context, TAG, "Forward INSTALL_REFERRER error : " + e.toString(), 0, false); }
			catch (Exception e) { AdbrixLogger.Logging(context, TAG, "Forward INSTALL_REFERRER error : " + e.toString(), 0, false); }
		}
	}
}
