/*
 * Each private static method forwards its arguments unchanged to a method on the BpMarblePop,
 * BpZalvovanAchievement or BpZalvovanSecurity singleton reached through GetInstance(). Only the
 * cert-value lookup returns a result. Two native methods are declared, one for popup results and
 * one for achievement results.
 */
package com.GalroRen.JNI;

import android.os.Handler;

import com.GalroRen.Zalvovan.BpMarblePop;
import com.GalroRen.Zalvovan.BpZalvovanAchievement;
import com.GalroRen.Zalvovan.BpZalvovanSecurity;

/**
 * Thin static pass-throughs to the Zalvovan singletons.
 */
public class JNI_ZalvovanModule {
	
	/**
	 * Static, so the most recent BpZalvovanBanner_Handler_Set call replaces any earlier handler.
	 */
	private static Handler m_BpNMBanner_Handler;
	
	public static void BpZalvovanBanner_Handler_Set(Handler handler)
	{
		m_BpNMBanner_Handler =  handler;
	}
	
	private static void BpMarblePop_CreateNoticeView( int playerLevel, String userNo, String strProject,String CilentId,String GUID, String subject  )
	{
		
		BpMarblePop.GetInstance().CreateNoticeView( playerLevel, userNo, strProject, CilentId, GUID, subject );
	}
	
	private static void BpMarblePop_CreatePopupView( int playerLevel, boolean IsLoginEvent, String userNo, String CilentId, String GUID, String strProject )
	{
		BpMarblePop.GetInstance().CreatePopupView( playerLevel, IsLoginEvent, userNo, CilentId, GUID, strProject );
	}
	
	private static void BpMarblePop_CreateExitView()
	{
		BpMarblePop.GetInstance().ExitDialog();
	}
	
	
	
	private static void BpZalvovanAchievement_ShowAchievementView( String strTitleName, String strUserID, String strClientID, String strAccessToken )
	{
		BpZalvovanAchievement.GetInstance().ShowAchievementWebView(strTitleName, strUserID, strClientID, strAccessToken );
	}
	
	private static void BpZalvovanAchievement_ReportAchievement( String strAchievementCode, String strUserID, String strClientID, String strAccessToken )
	{
		BpZalvovanAchievement.GetInstance().ReportAchievement(strAchievementCode, strUserID, strClientID, strAccessToken );
	}
	
	private static void BpZalvovanAchievement_ShowCouponView( String strTitleName, String strUserID, String strClientID, String strAccessToken )
	{
		BpZalvovanAchievement.GetInstance().ShowCouponWebView(strTitleName, strUserID, strClientID, strAccessToken );
	}
	
	
	private static void BpNetamrbleSecurity_Initialize( String strIP )
	{
		BpZalvovanSecurity.GetInstance().Run(strIP);
	}
	
	/**
	 * Returns whatever GetCertValue gives for the token, with no change or null check.
	 */
	private static String BpZalvovanSecurity_GetCertValue(String sToken)
	{
		return BpZalvovanSecurity.GetInstance().GetCertValue(sToken);
	}
	
	private static void BpZalvovanSecurity_DetectLogApkError( boolean IsShowMsgbox, boolean IsTerminate )
	{
		BpZalvovanSecurity.GetInstance().DetectApkError( IsShowMsgbox, IsTerminate );
	}
	
	
	/**
	 * Both callbacks take the same shape: an int tag, a success flag and a string payload.
	 */
	public static native void nativeBpMarblePopSystemCallback(int i_UserData1, boolean i_result, String string);
	public static native void nativeBpAchievementSystemCallback(int i_UserData1, boolean i_result, String string);
	
	
}
