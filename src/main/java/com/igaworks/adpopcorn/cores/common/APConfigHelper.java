/*
 * Static helpers that read device and network state through Android system services. getPUID
 * builds an identifier string: if the telephony device ID is present, it returns "M" followed by
 * that ID's MD5 hex. Otherwise it falls back to "W" followed by the MD5 hex of the Wi-Fi MAC
 * address, and it returns an empty string when neither source is available. getNetworkInfo reports
 * which connection type is active, and getMd5Value is the hashing step both identifier sources
 * share.
 */
package com.IGAWorks.AdPOPcorn.cores.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class APConfigHelper {
	public static Display GetDisplay(Context context)
	{
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		return display;
	}
	
	public static String getPUID(Context context)
	{
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		String puid = "";
		// The device ID is fetched twice, once for this null check and again for hashing.
		if(telManager.getDeviceId() == null)
		{
			String anotherUDID = getAnotherUDID(context);
			if(anotherUDID == null)
			{
				puid = "";
			}
			else
			{
				puid = "W"+anotherUDID;
			}
		}
		else
		{
			// The one-letter prefix records which source produced the hash, so a device-ID hash
			// and a MAC hash can be told apart.
			puid = "M"+getMd5Value(telManager.getDeviceId());
		}
		
		return puid;
	}
	
	public static String getNetworkInfo(Context context)
	{
		String netInfo = "unknown";
		
		ConnectivityManager conman = (ConnectivityManager)context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		
		// Each network type is looked up twice. When the device lacks that type, the state stays
		// null and matches neither branch below.
		NetworkInfo.State mobile = conman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null : conman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		NetworkInfo.State wifi = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null : conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		
		// Mobile is tested first, so if mobile and Wi-Fi are both connected or connecting the
		// result is "mobile". If neither is, the result stays "unknown".
		if(mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
		{
			netInfo = "mobile";
		}
		else if(wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
		{
			netInfo = "wifi";
		}
		
		return netInfo;
	}
	private static String getAnotherUDID(Context context)
	{
		WifiManager wifiMan = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		// A null MAC returns null, which makes getPUID fall through to the empty identifier.
		if(wifiInfo.getMacAddress() == null)
		{
			return null;
		}
		String macAddress = wifiInfo.getMacAddress();
		String md5Value = getMd5Value(macAddress);
		
		return md5Value;
	}

	private static String getMd5Value(String macAddress) {
		try {
		    MessageDigest md = MessageDigest.getInstance("MD5");
		    byte[] digest = md.digest(macAddress.getBytes());
		    // Signum 1 keeps the 16-byte digest positive. toString(16) drops leading zeros, so a
		    // digest whose first byte is 0x0a yields 31 characters, and the loop below prepends
		    // one "0" to reach 32.
		    BigInteger bigInt = new BigInteger(1,digest);
		    String md5Hex = bigInt.toString(16);
			    
		    // Pad the hex string to 32 characters
		    while(md5Hex.length() < 32)
		    {
		        md5Hex = "0"+md5Hex;
		    }
		  return md5Hex;
		} catch (NoSuchAlgorithmException e) {
		    e.printStackTrace();
		}
		// Only reached when MD5 is unavailable, after the stack trace has been printed.
		return null;
	}

}
