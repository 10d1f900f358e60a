package com.GalroRen.NMSSecurity;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.NMSAccount.BpNMSAccount;

import nmss.app.NmssSa;

public class BpNMSSecurity {

	private static BpNMSSecurity pInstance = null;

	public static BpNMSSecurity GetInstance()
	{
		if (pInstance == null)
		{
			pInstance = new BpNMSSecurity();
		}
		return pInstance;
	}

	public void Initialize()
	{
		NmssSa.getInstObj().init(MainActivity.GetInstance(), null);
	}
	
	public void RunNMSSecurity()
	{
		String sUserKey = BpNMSAccount.GetInstance().GetCurrentUserKey();
		
		// Without a logged-in user or a user key, run still happens, with an empty string in place
		// of the key.
		if (BpNMSAccount.GetInstance().IsLogined() == true && sUserKey != null)
		{
			NmssSa.getInstObj().run(sUserKey);
		}
		else
		{
			NmssSa.getInstObj().run("");
		}
	}
	
	/**
     * using token, return certification information. 
     * @param sToken token to certify
     * @return certification value, or null if the token is null
     */
	public String GetCertValue(String sToken)
	{
		// A null token returns null without calling the security module.
		if (sToken == null)
		{
			return null;
		}
		
		return NmssSa.getInstObj().getCertValue(sToken);
	}
	
	/**
     * Detecting errors in apk file
     * @param isShowMessageBox Whether showing message box
     * @param isExit Whether exiting the process
     */
    public void DetectApkError(boolean isShowMessageBox, boolean isExit)
    {
        NmssSa.getInstObj().detectApkIntgError(isShowMessageBox, isExit);
    }
    
    /**
     * Static, so activity lifecycle handlers can forward pause and resume without going through
     * GetInstance.
     */
    public static void onPause()
    {
    		NmssSa.getInstObj().onPause();
    }
    public static void onResume()
    {
    		NmssSa.getInstObj().onResume();
    }
}
