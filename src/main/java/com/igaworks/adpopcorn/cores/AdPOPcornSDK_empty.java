/*
 * Implements the same interface with no behavior. Every call does nothing, setInterval reports
 * rejection, and getPopiconView returns a blank ImageView made in the constructor, so a host can
 * keep the same layout code.
 */
package com.IGAWorks.AdPOPcorn.cores;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornEventListener;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornSDK;

public class AdPOPcornSDK_empty implements IAdPOPcornSDK{

	private ImageView imageView = null;

	public AdPOPcornSDK_empty(Context context)
	{
		imageView = new ImageView(context);
	}

	public boolean isLog() {
		return false;
	}

	@Override
	public void setLog(boolean isLog) {

	}

	@Override
	public void requestAndShowPopicon(float x, float y, boolean isRelative) {
		
	}

	@Override
	public void hidePopicon() {
		
	}

	//beginAdPOPcorn is the Dummy
	public void beginAdPOPcorn()
	{

	}

	@Override
	public void showNotificationMessage() {
		
	}

	@Override
	public void showADPage() {

	}

	@Override
	public void setPopiconAnimation(Animation ani){}

	@Override
	public View getPopiconView() {
		return imageView;
	}

	@Override
	public void setEventListener(IAdPOPcornEventListener callback)
	{
		return;
	}
	
	/**
	 * Returns false, the same result the full implementation gives for a rejected interval.
	 */
	@Override
	public boolean setInterval(float intervalTime)
	{
		return false;
	}

	@Override
	public void onResume() {}
}
