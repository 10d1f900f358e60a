/*
 * Forwards ad requests as Message objects to a Handler stored by BpAdPOPCorn_Handler_Set, using
 * BpAdPOPCorn's command constants as the message what codes. The handler must be set before any
 * request; otherwise the call on the null field throws NullPointerException.
 */
package com.GalroRen.JNI;

import android.os.Handler;
import android.os.Message;

import com.GalroRen.AdPOPCorn.BpAdPOPCorn;

public class JNI_AdPOPCorn {
	
	private static Handler m_BpAdPOPCorn_Handler;
	
	public static void BpAdPOPCorn_Handler_Set(Handler handler)
	{
		m_BpAdPOPCorn_Handler =  handler;
	}
	
	private static void BpAdPOPCorn_SetAdPOPCornOption(String  base64EncodeStr, String marketplace, boolean isOfferwallTap, boolean Sensor)
	{
		// The booleans travel as the strings "true" or "false", in this fixed order, as one
		// String[] message object.
		String[] data = { base64EncodeStr, marketplace, String.valueOf(isOfferwallTap), String.valueOf(Sensor) };
		Message msg = m_BpAdPOPCorn_Handler.obtainMessage(BpAdPOPCorn.e_BpAdPOPCorn_SetOption, data);
		m_BpAdPOPCorn_Handler.sendMessage( msg );
	}
	
	private static void BpAdPOPCorn_ShowOffwall()
	{
		Message msg = m_BpAdPOPCorn_Handler.obtainMessage(BpAdPOPCorn.e_BpAdPOPCorn_ShowOffwall);
		m_BpAdPOPCorn_Handler.sendMessage( msg );
	}
	
	private static void BpAdPOPCorn_Initialize()
	{
		Message msg = m_BpAdPOPCorn_Handler.obtainMessage(BpAdPOPCorn.e_BpAdPOPCorn_Initialize);
		m_BpAdPOPCorn_Handler.sendMessage( msg );
	}
	
	public static native void nativeBpAdPOPCornSystemCallback(int i_UserData1, boolean i_result, String i_UserData2);
}
