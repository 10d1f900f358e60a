package com.GalroRen.Notification;

import android.content.Context;
import android.os.PowerManager;

/**
 * The wake lock AlarmService_Service holds while it shows an alarm: it wakes the screen and keeps
 * the CPU running until releaseCpuLock.
 */
public class PushWakeLock
{
	private static PowerManager.WakeLock m_CpuWakeLock = null;

	public static void acquireCpuWakeLock(Context context)
	{
		if (m_CpuWakeLock != null)
			return;

		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		m_CpuWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "PushWakeLock");
		m_CpuWakeLock.acquire();
	}

	public static void releaseCpuLock()
	{
		if (m_CpuWakeLock != null)
		{
			m_CpuWakeLock.release();
			m_CpuWakeLock = null;
		}
	}
}
