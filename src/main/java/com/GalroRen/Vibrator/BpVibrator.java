/*
 * Gives the app one shared instance that vibrates the device for a fixed 200 milliseconds per
 * call, using the vibrator service fetched when the instance is first created.
 */
package com.GalroRen.Vibrator;

import android.content.Context;
import android.os.Vibrator;

import com.DalreTo.MainActivity.MainActivity;

public class BpVibrator {
	
	//Constructor
	static BpVibrator m_BPVibrator = null;
	public static BpVibrator GetInstance() {
		if (m_BPVibrator == null) {
			m_BPVibrator = new BpVibrator();
		}
		
		return m_BPVibrator;
	}
	
	BpVibrator() 
	{}
	
	Vibrator m_Vibrator = (Vibrator)MainActivity.GetInstance().getSystemService(Context.VIBRATOR_SERVICE);

	public void Vibrator_Play() {
		m_Vibrator.vibrate(200);
	}
}
