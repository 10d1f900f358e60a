/*
 * Tracks the device accelerometer for the app through one shared instance. The activity calls
 * onResume_registerListener and onPause_unregisterListener to start and stop sensor updates. Each
 * update raises per-axis maxima and stores the current reading, in units of g, in a three-element
 * array. Axes are swapped and negated when isTablet was true at construction.
 * currentAccelerometerGet hands out that array itself, so callers see later updates in it.
 */
package com.GalroRen.Sensor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;

import com.DalreTo.MainActivity.MainActivity;

public class BpAccelerometer implements SensorEventListener 
{	
	//Constructor
	private static BpAccelerometer m_BpAccelerometer = null;
	public static BpAccelerometer GetInstance() {
		if (m_BpAccelerometer == null) {
			m_BpAccelerometer = new BpAccelerometer();			
		}
		
		return m_BpAccelerometer;
	}
	
	/**
	 * Field initializers, including the array and the sensor manager, run before this body, so the
	 * array already exists here and MainActivity must already have an instance.
	 */
	public BpAccelerometer() {
		m_currentAccXYZ[0] = 0.0f;
		m_currentAccXYZ[1] = 0.0f;
		m_currentAccXYZ[2] = 0.0f;

		// Maxima start at -10, so a reading below -10 on an axis never becomes its maximum.
		m_maxAccX = -10;
		m_maxAccY = -10;
		m_maxAccZ = -10;
		
		m_IsTablet = isTablet(MainActivity.GetInstance());
	}

	public boolean isTablet(Context context) {
	    // A tablet needs xlarge and density 160, 240 or 320; any other
	    // density counts as a phone. The context must be an Activity for the cast below.
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    if (xlarge) 
	    {
	    	DisplayMetrics metrics = new DisplayMetrics();
	        Activity activity = (Activity) context;
	        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

	        //DENSITY_DEFAULT : 160
	        //DENSITY_HIGH : 240
	        //DENSITY_XHIGH : 320
	        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_DEFAULT:
                return true;
            case DisplayMetrics.DENSITY_HIGH:
                return true;
            case DisplayMetrics.DENSITY_XHIGH:
                return true;
	        }
	        return false;
	    }
	    return false;
	}
	
	boolean m_IsTablet = false;
	
	// member Function
	public void onResume_registerListener()
	{
		// Until this is called, onSensorChanged receives nothing and the array keeps its last
		// values, zeros at first.
		m_SensorManager.registerListener(this, m_AccelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void onPause_unregisterListener()
	{
		m_SensorManager.unregisterListener(this);
	}

	private SensorManager m_SensorManager = (SensorManager)MainActivity.GetInstance().getSystemService(Context.SENSOR_SERVICE);
	private Sensor m_AccelerometerSensor = m_SensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

	float m_maxAccX;
	float m_maxAccY;
	float m_maxAccZ;
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Locks on this instance so two updates never interleave their writes.
		synchronized (this) { 
			
			float valueX = event.values[0];
			float valueY = event.values[1];
			float valueZ = event.values[2];		
						
		    switch(event.sensor.getType()) {
			    
			case Sensor.TYPE_ACCELEROMETER :

				if( m_maxAccX < valueX )
					m_maxAccX = valueX;
				
				if( m_maxAccY < valueY )
					m_maxAccY = valueY;
				
				if( m_maxAccZ < valueZ )
					m_maxAccZ = valueZ;
				
		        break;
		    }			
		        
		    if( m_IsTablet == false)
		    {
		        // Dividing by 9.8 turns m/s² into g: on a phone, valueX 4.9 gives index 0 = -0.5.
		        m_currentAccXYZ[0] =  ((valueX *-1) /  9.8f );
		        m_currentAccXYZ[1] =  valueY / 9.8f;
				m_currentAccXYZ[2] =  valueZ / 9.8f;
		    }
		    else
		    {
		    	// On a tablet the X and Y axes trade places and both are negated, so valueY 9.8
		    	// gives index 0 = -1.0 and index 1 comes from -valueX.
		    	m_currentAccXYZ[1] =  ((valueX *-1) /  9.8f );
		        m_currentAccXYZ[0] =  ((valueY *-1) /  9.8f );
				m_currentAccXYZ[2] =  valueZ / 9.8f;
		    }
			
		}
	}

	/**
	 * Returns the live array, not a copy.
	 */
	public float[] currentAccelerometerGet()
	{
		return m_currentAccXYZ;
	}
	
	float[] m_currentAccXYZ = new float[3];
		
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
}
