package com.IGAWorks.AdPOPcorn.interfaces;

import android.view.View;
import android.view.animation.Animation;

public interface IAdPOPcornSDK {

	public boolean setInterval(float floatTime);
	/** Requests a popicon and shows it at the given position, given in percent.
	 */
	public void requestAndShowPopicon(float xPxPercent, float yPxPercent, boolean isTouch);
	/** 
	 * Hides the popicon.
	 */
	public void hidePopicon();
	/**
	 * Sets the animation used for the popicon.
	 */
	public void setPopiconAnimation(Animation animation);
	/**
	 * Turns logging on or off.
	 */
	public void setLog(boolean isLog);
	public void onResume();	
	
	public void setEventListener(IAdPOPcornEventListener eventListener);
	public View getPopiconView();	
	/**
	 * Shows the ad page (WebView).
	 */
	public void showADPage();

	/**
	 * Shows a notification message.
	 */
	public void showNotificationMessage();

}
