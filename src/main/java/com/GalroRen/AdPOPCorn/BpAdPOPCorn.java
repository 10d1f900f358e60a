/*
 * Bridges the AdPOPcorn offer-wall library to native code through a lazily created singleton.
 * Initialize starts the library against MainActivity's instance and registers this object as its
 * event listener. SetAdPOPCornOption passes the user ID, market and display flags, and ShowOffwall
 * opens the wall on the UI thread. Of the listener callbacks, only the offer-wall close is
 * forwarded to native code; the others have empty bodies.
 */
package com.GalroRen.AdPOPCorn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_AdPOPCorn;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornRewardItem;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornRewardItemCallbackListener;
import com.igaworks.adpopcorn.interfaces.IRequestGetPopiconResult;

public class BpAdPOPCorn extends Activity implements IAdPOPcornEventListener, IAdPOPcornRewardItemCallbackListener{
	/**
	 * Single shared instance, created by the first GetInstance call.
	 */
	private static BpAdPOPCorn m_BpAdPopcorn = null;
	
	/**
	 * Integer codes named after the three public operations; nothing in this class reads them.
	 */
	public static final int e_BpAdPOPCorn_Initialize = 0;
	public static final int e_BpAdPOPCorn_SetOption = 1;
	public static final int e_BpAdPOPCorn_ShowOffwall = 2;
	
	/**
	 * Event code that OnClosedOfferWallPage sends to native code.
	 */
	public static final int BpAdPOPCornEvent_Popup_Close = 0;
	public static final int BpAdPOPCornState_None = 0;
	

	public static BpAdPOPCorn GetInstance() {
		if (m_BpAdPopcorn == null) {
			m_BpAdPopcorn = new BpAdPOPCorn();
		}
		return m_BpAdPopcorn;
	}
	
	public void Initialize(){
		System.out.println("BpAdPOPCorn Initialize");
		
		Context context = MainActivity.GetInstance();
		AdPOPcornLauncher.initAdPOPcorn(context);
		// Registers this object as the listener, so callbacks such as OnClosedOfferWallPage reach
		// it only after Initialize has run.
		AdPOPcornLauncher.setAdEventListener(context, this);
	}
	public void SetAdPOPCornOption(String ID, String andMarket, boolean SetDialog, boolean OffwallLandscape){
		System.out.println("BpAdPOPCorn SetAdPOPCornOption");
		
		Context context = MainActivity.GetInstance();
		AdPOPcornLauncher.setUsn(context, ID); // 팝콘고유번호 설정
		AdPOPcornLauncher.setMarketPlace(context, andMarket);
		AdPOPcornLauncher.useBridgeDialogPage(context, SetDialog);
		AdPOPcornLauncher.setSensorLandscapeEnable(context, OffwallLandscape);
	}
	public void ShowOffwall(){
		System.out.println("BpAdPOPCorn ShowOffWall");
		
		MainActivity activity = MainActivity.GetInstance();
		// The wall is opened from a Runnable posted to MainActivity's UI thread, so ShowOffwall
		// can be called from any thread and returns before the wall opens.
		activity.runOnUiThread(new Runnable() {
		public void run() {
			handleShowOffwall();
		}
		});
	}
	private void handleShowOffwall(){
		AdPOPcornLauncher.openOfferWall(MainActivity.GetInstance());
	}
	
	
	
@Override
public void OnClickedPopicon() {
}

@Override
public void OnClosedAdPage() {
}

@Override
public void OnClosedOfferWallPage() {
	// Reports the close to native code as event 0, with false and null for the remaining
	// arguments.
	JNI_AdPOPCorn.nativeBpAdPOPCornSystemCallback(BpAdPOPCornEvent_Popup_Close,false,null);
}

@Override
public void OnCompletedEvent() {
}

@Override
public void OnRequestedGetPopicon(IRequestGetPopiconResult arg0) {
}

@Override
public void Onpopicon_info(String arg0, Bitmap arg1) {
}

@Override
public void onDidGiveRewardItemResult(boolean arg0, String arg1, int arg2,
		String arg3) {
}

@Override
public void onGetRewardInfo(boolean arg0, String arg1,
		IAdPOPcornRewardItem[] arg2) {
}
}
