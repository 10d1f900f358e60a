/*
 * Lazily caches display metrics from the default display the first time any getter is called. It
 * derives a scale factor relative to 240 dpi from them. Every public getter runs the one-time init
 * first and then reads the shared static fields.
 */
package com.igaworks.adbrixtracersdk.cores;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ApDisplaySetter {
	
	private static boolean isInit = false;
	private static double scale;
	private static int density;
	private static double inverseOfScale;
	private static DisplayMetrics displayXY = new DisplayMetrics();
	
	
	
	private static void initScale(Context context){
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		
		density = displayMetrics.densityDpi;	
		
		// For example, a density of 480 dpi gives a scale of 0.5 and an inverse of 2.
		scale = 240.0 / density;
		
		inverseOfScale =  (1 / scale);
		Display d = windowManager.getDefaultDisplay(); 
		d.getMetrics(displayXY);   
		
		isInit = true;
	}
	
	// Combines screen height and vertical dpi into one factor, scaled by the display density
	public static double getNormalizeFactor(Context context)
	{
		if(!isInit) 
			initScale(context);
		double densite=displayXY.ydpi;
		double x2=displayXY.heightPixels;
		// Worked example with density 240, ydpi 240, 800 pixels of height and a metrics density of
		// 1.5. First, 57600/57360 ≈ 1.0042, and dividing by 100 gives ≈ 0.0100. Adding 0.8 gives ≈
		// 0.8100, and multiplying by 1.5 gives ≈ 1.215.
		double calc=(((double)density*densite/((double)(displayXY.ydpi*density-displayXY.ydpi)))/100.0+x2/1000.0)*displayXY.density;
		
		return calc;
	}
	
	
	public static DisplayMetrics getDisplayXY(Context context){
		if(!isInit) 
			initScale(context);

		return displayXY;
	}
	
	public static double getScale(Context context){
		if(!isInit) 
			initScale(context);

		
		// A scale of zero is reported as 1.
		return (scale == 0) ? 1: scale;
	}
	
	public static double getInverseOfScale(Context context){
		if(!isInit) 
			initScale(context);

		return (scale == 0) ? 1: 1 / scale;
	}

}
