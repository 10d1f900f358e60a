/*
 * Shows and hides one full-screen translucent dialog holding a centered progress spinner. The
 * dialog is kept in a static field, so only one exists at a time. SetIndicatorState posts show or
 * dismiss to the UI thread.
 */
package com.GalroRen.Dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.DalreTo.MainActivity.MainActivity;

public class BpIndicator	{
	private static Dialog mIndicator = null;	
	public static final int e_BpActivityIndicator_Type_Default = 0;
	public static final int e_BpActivityIndicator_Type_Custom = 1;
	
	private static Dialog GetDialog() {return mIndicator;}

	/**
	 * Does nothing while a dialog already exists, so a later call with another type is ignored
	 * until Dismiss clears the field.
	 */
	public static void show( int Indicator_Type )	{
		if ( mIndicator == null )
		{
			mIndicator = new Dialog(MainActivity.GetInstance(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			mIndicator.getWindow().setGravity( Gravity.CENTER );
			ProgressBar progressBar = new ProgressBar(MainActivity.GetInstance());
			// Fixed size of 160 by 122 pixels; the custom type swaps in a drawable looked up by
			// name, and any other value keeps the platform spinner.
			progressBar.setLayoutParams(new ViewGroup.LayoutParams(160, 122));
			switch(Indicator_Type)	{
				case e_BpActivityIndicator_Type_Custom:
					progressBar.setIndeterminate( true );
					progressBar.setIndeterminateDrawable(MainActivity.GetResDrawable("custom_progressbar", "anim"));
					break;
				default:
					break;
			}
			
			LinearLayout layout = new LinearLayout(MainActivity.GetInstance());
			layout.setGravity( Gravity.CENTER );
			layout.addView( progressBar );
			
			mIndicator.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			
			mIndicator.show();
		}
	}
	
	public static void Dismiss()
	{
		if ( mIndicator!= null )
			mIndicator.dismiss();
		// Cleared even when no dialog existed, which lets the next show build a new one.
		mIndicator = null;
	}
	
	public static boolean BpIndicatorIsShowing() {
		return (mIndicator != null) && (mIndicator.isShowing()); };

	public static void SetIndicatorState(final boolean Dialog_On, final int Type)	{
		MainActivity.GetInstance().runOnUiThread(new Runnable()	{
			public void run()	{
				if(Dialog_On)	{
					BpIndicator.show(Type);
				}
				else	{
					BpIndicator.Dismiss();
				}
			}
		});
	}
	
}
