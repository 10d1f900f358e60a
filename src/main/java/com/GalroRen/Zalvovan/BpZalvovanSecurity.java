/*
 * Passes the host activity and lifecycle calls to the NmssSa object through one shared instance;
 * Initialize calls its init with the activity, Run sends an empty string in place of a null user
 * id, and GetCertValue returns null for a null token without calling NmssSa.
 */
package com.GalroRen.Zalvovan;

import com.DalreTo.Android_BpLib_Prototype.Android_BpLib_Prototype;

import nmss.app.NmssSa;

public class BpZalvovanSecurity {

	static private BpZalvovanSecurity pInstance =  null;
	
	static public BpZalvovanSecurity GetInstance()
	{
		if( pInstance == null)
		{
			pInstance = new BpZalvovanSecurity();
		}
		
		return pInstance;
		
	}
	
	public void Initialize()
	{
		NmssSa.getInstObj().init( Android_BpLib_Prototype.GetInstance(),null);
	}
	
	public void Run(String strUserID)
	{
		if(strUserID == null)
		{
			NmssSa.getInstObj().run("");
		}
		else
		{
			NmssSa.getInstObj().run(strUserID);
		}
	}
	
	public String GetCertValue(String sToken)
	{
		return sToken == null ? null : NmssSa.getInstObj().getCertValue(sToken);
	}
	
	public void DetectApkError(boolean isShowMessageBox, boolean isExit)
	{
		NmssSa.getInstObj().detectApkIntgError(isShowMessageBox, isExit);
	}
	
	public void onPause()
	{
		NmssSa.getInstObj().onPause();
	}
	
	public void onResume()
	{
		NmssSa.getInstObj().onResume();
	}
}
