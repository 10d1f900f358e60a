/*
 * Gives the local time-zone offset in seconds east of UTC, including daylight saving for the
 * current moment, and the fixed epoch year 1970.
 */
package com.GalroRen.Utility;

import android.util.Log;

import com.DalreTo.MainActivity.MainActivity;

import java.util.Date;
import java.util.GregorianCalendar;

public class BpUtilDate {
	
	public static final int BpTime_Since_Year_Android = 1970;
	
	BpUtilDate()
	{
		
		
	}
	
	static public int getLocalTimeZone()
	{
		GregorianCalendar mGregorianCalendar = new GregorianCalendar();
		Date localdate = mGregorianCalendar.getTime();
		// Date.getTimezoneOffset gives minutes, positive west of UTC. For UTC+9 it returns -540,
		// which becomes -(-540) * 60 = 32400 seconds.
		int nLocalTimeZoneOffset = - localdate.getTimezoneOffset()*60;
		
		if(MainActivity.m_bJavaLog)
			Log.i("BpUtilDate", "Local Time Zone Offset :" + nLocalTimeZoneOffset);		
		return nLocalTimeZoneOffset;
	}
	
	static public int getAndroidSinceYear()
	{
		return BpTime_Since_Year_Android;
	}

}
