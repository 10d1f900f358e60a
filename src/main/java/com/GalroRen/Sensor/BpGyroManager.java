/*
 * Keeps the latest gyroscope and orientation readings in two three-element arrays, which this
 * object fills as a SensorEventListener at game rate. One shared instance is created on the first
 * GetInstance call, which needs MainActivity.GetInstance() to return a live activity. Callers
 * register on resume and unregister on pause. The getters return the live arrays, not copies, so
 * their contents change as events arrive.
 */
package com.GalroRen.Sensor;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.DalreTo.MainActivity.MainActivity;

import java.util.List;

public class BpGyroManager implements SensorEventListener{
	
	private SensorManager m_SensorManager;
	private Sensor m_gyroSensor;
	private Sensor m_orientationSensor;
	float[] m_currentGyXYZ = new float[3];
	float[] m_currentOriXYZ = new float[3];
	boolean m_IsTablet = false;
	
	private static BpGyroManager	m_BpGyroManager = null;	
	
	public BpGyroManager(){
		m_SensorManager = (SensorManager) MainActivity.GetInstance().getSystemService(Context.SENSOR_SERVICE);
		m_gyroSensor = m_SensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		m_orientationSensor = m_SensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);		
		// Computed once here from the activity's screen layout.
		m_IsTablet = isTablet(MainActivity.GetInstance());
		
		
		m_currentGyXYZ[0] = 0;
		m_currentGyXYZ[1] = 0;
		m_currentGyXYZ[2] = 0;
		
		m_currentOriXYZ[0] = 0;
		m_currentOriXYZ[1] = 0;
		m_currentOriXYZ[2] = 0;
	}
	
	public static BpGyroManager GetInstance()
	{
		if (m_BpGyroManager == null)
			m_BpGyroManager = new BpGyroManager();
		
		return m_BpGyroManager;
	}
	
	/**
	 * Zeroes both arrays without touching registration, so the next event overwrites them again.
	 */
	public void initalize(){
		m_currentGyXYZ[0] = 0;
		m_currentGyXYZ[1] = 0;
		m_currentGyXYZ[2] = 0;
		
		m_currentOriXYZ[0] = 0;
		m_currentOriXYZ[1] = 0;
		m_currentOriXYZ[2] = 0;
	}
	
	// Large and xlarge screen layouts count as tablets
	public boolean isTablet(Context context) {
		// Masking screenLayout keeps only the size class; small and normal screens give false.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}
	
	public void onResume_registerListener() {
		m_SensorManager.registerListener(this, m_gyroSensor,SensorManager.SENSOR_DELAY_GAME);
		m_SensorManager.registerListener(this, m_orientationSensor,SensorManager.SENSOR_DELAY_GAME);
	}

	public void onPause_unregisterListener() {
		// Removes this listener from both sensors in one call.
		m_SensorManager.unregisterListener(this);
	}	

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Each update is made while holding this object's lock; the getters do not take the lock,
		// so readers are not held off.
		synchronized (this) {
			float valueX = event.values[0];
			float valueY = event.values[1];
			float valueZ = event.values[2];
			
			switch(event.sensor.getType())
			{
				case Sensor.TYPE_GYROSCOPE:
					m_currentGyXYZ[0] = valueX;
					m_currentGyXYZ[1] = valueY;
					m_currentGyXYZ[2] = valueZ;
					break;
		
				// Orientation values are azimuth, pitch and roll; the gyroscope values above are
				// angular speeds in radians per second about x, y and z.
				case Sensor.TYPE_ORIENTATION:
					m_currentOriXYZ[0] = valueX;
					m_currentOriXYZ[1] = valueY;
					m_currentOriXYZ[2] = valueZ;
					break;	
			}
		}
	}
	
	public float[] currentGyroGet()
	{
		return m_currentGyXYZ;
	}

	public float[] currentDegreeGet()		// Orientation in degrees
	{
		return m_currentOriXYZ;
	}

	public boolean isDeviceSupportGyro(){
		List<Sensor> list = m_SensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
		// True when the device lists at least one gyroscope; the orientation check below works the
		// same way.
		if (!list.isEmpty()) {
		  return true;
		}
		return false;
	}
	
	public boolean isDeviceSupportOrientation(){
		List<Sensor> list = m_SensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if (!list.isEmpty()) {
		  return true;
		}
		return false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	
}
