package com.GalroRen.DRM;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.DalreTo.Android_BpLib_Prototype.Android_BpLib_Prototype;
import com.GalroRen.IAP.BpInApp;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class Google_LVL
{
	// Generate your own 20 random bytes, and put them here.
	private static final byte[]		SALT					= new byte[] { 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private static final String		BASE64_PUBLIC_KEY		= BpInApp.base64EncodedPublicKey;
	private LicenseCheckerCallback	mLicenseCheckerCallback;
	private LicenseChecker			mChecker;

	public void LVL_Check()
	{
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();
		TelephonyManager tm = ((TelephonyManager) Android_BpLib_Prototype.GetInstance().getSystemService(Context.TELEPHONY_SERVICE));
		String deviceId = tm.getDeviceId();

		for (int i = 0; i < 20; i++)
		{
			// Each of the 20 bytes gets a value from 0 to 127, because Math.random() stays below
			// 1.0; the salt changes on every call.
			SALT[i] = (byte) (Math.random() * 128);
		}

		// Construct the LicenseChecker with a policy.
		mChecker = new LicenseChecker(Android_BpLib_Prototype.GetInstance(), new ServerManagedPolicy(
				Android_BpLib_Prototype.GetInstance(),
				new AESObfuscator(SALT, Android_BpLib_Prototype.GetInstance().getPackageName(), deviceId)),
				BASE64_PUBLIC_KEY);

		mChecker.checkAccess(mLicenseCheckerCallback);
	}

	public void onDestroy()
	{
		mChecker.onDestroy();
	}

	private class MyLicenseCheckerCallback implements LicenseCheckerCallback
	{
		private String	Msg;

		@Override
		public void allow(int reason)
		{
			// Each callback returns early if the activity is already finishing, so no toast is
			// shown and finish is not called a second time.
			if ((Android_BpLib_Prototype.GetInstance().isFinishing()))
				return;

			Msg = "Success";

			Toast.makeText(Android_BpLib_Prototype.GetInstance(), Msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void dontAllow(int reason)
		{
			if ((Android_BpLib_Prototype.GetInstance().isFinishing()))
				return;
			Msg = "fail";

			Toast.makeText(Android_BpLib_Prototype.GetInstance(), Msg, Toast.LENGTH_SHORT).show();
			if (Android_BpLib_Prototype.m_bJavaLog)
			{
				Log.d("Sample", "SERVICE_FAIL");
			}

			// A denied license ends the activity.
			Android_BpLib_Prototype.GetInstance().finish();
		}

		@Override
		public void applicationError(int errorCode)
		{

			if ((Android_BpLib_Prototype.GetInstance().isFinishing()))
				return;

			Msg = "error";

			Toast.makeText(Android_BpLib_Prototype.GetInstance(), Msg,

			Toast.LENGTH_SHORT).show();

			if (Android_BpLib_Prototype.m_bJavaLog)
			{
				Log.d("Sample", "SERVICE_ERROR");
			}

			Android_BpLib_Prototype.GetInstance().finish();
		}

	}
}
