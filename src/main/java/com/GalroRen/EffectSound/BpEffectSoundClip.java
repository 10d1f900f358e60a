/*
 * Wraps one SoundPool sample and the stream playing it. The constructors choose a base directory
 * from the external storage state. LoadSound loads the named file from that directory, or from the
 * app assets when no such file exists, then waits up to 300 ms on this object for setLoadComplete.
 * Play, Pause, Resume, Stop, LoopSet and the volume methods then act on the stream id saved by the
 * latest Play. LoadSound must run before UnloadSound, Resume, LoopSet or SuspendToBackground,
 * because those use the SoundPool that LoadSound stores.
 */
package com.GalroRen.EffectSound;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Environment;
import android.util.Log;

import com.DalreTo.MainActivity.MainActivity;

import java.io.File;
import java.io.IOException;

public class BpEffectSoundClip
{		
	
	private boolean isPlaying = false;	
	private boolean isPaused = false;	
	private boolean isFirstLoad = false;    
	
	private  int	m_Loop;
	private  int	m_SoundID;			
	private 	String 	m_SoundName;	
	/**
	 * Set only by SuspendToBackground, so ResumeFromBackground restarts only clips that this class
	 * paused itself.
	 */
	private boolean m_bPauseBackground = false;
	
	private int m_tempStreamID;
	
	private SoundPool  m_SoundPool =  null;
	private String m_PackageName;
	private String m_SDCardPath;
	private String m_ExtraPath;
	private String   m_sSoundFullPath;
	/**
	 * SoundPool treats a loop count of -1 as endless repeat and 0 as a single play.
	 */
	private final int e_RepeatTrue  = -1;
	private final int e_RepeatFalse = 0;
	private float m_Volume = 1.0f;
	boolean isLoadComplete = false;
	public boolean isThreadLocked = false;
	
	
	/**
	 * The base path has three cases: mounted storage with the newer layout uses the external cache
	 * dir plus /Android/data/<package>/files/; the older layout uses the external storage root
	 * plus the same tail; unmounted storage uses the data directory plus .../files/sdcard/.
	 */
	BpEffectSoundClip(String FileName)
	{			
		m_SoundName = FileName;
		m_Loop = e_RepeatFalse;
		isLoadComplete = false;
		m_PackageName = MainActivity.GetInstance().getPackageName();  
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			if(!MainActivity.GetInstance().getIsOldExternalStorage())
				m_SDCardPath = MainActivity.GetInstance().getExternalCacheDir().getAbsolutePath() +"/Android/data/"+m_PackageName + File.separator + "files"+File.separator;
			else
				m_SDCardPath=Environment.getExternalStorageDirectory().getAbsolutePath() +"/Android/data/"+m_PackageName + File.separator + "files"+File.separator;
		}
		else
		{
			m_SDCardPath = Environment.getDataDirectory().getAbsolutePath() +"/Android/data/"+m_PackageName + File.separator + "files" + File.separator + "sdcard" + File.separator;
		}
	}
	
	/**
	 * ExtraPath is appended with no separator, so it needs its own trailing one, for example
	 * "sfx/" then FilePath "hit.ogg" gives .../files/sfx/hit.ogg.
	 */
	BpEffectSoundClip(String FileName, String ExtraPath)
	{			
		m_SoundName = FileName;
		m_ExtraPath = ExtraPath;
		m_Loop = e_RepeatFalse;
		isLoadComplete = false;
		m_PackageName = MainActivity.GetInstance().getPackageName();  
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			if(!MainActivity.GetInstance().getIsOldExternalStorage())
				m_SDCardPath = MainActivity.GetInstance().getExternalCacheDir().getAbsolutePath() +"/Android/data/"+m_PackageName + File.separator + "files"+File.separator +m_ExtraPath;
			else
				m_SDCardPath=Environment.getExternalStorageDirectory().getAbsolutePath() +"/Android/data/"+m_PackageName + File.separator + "files"+File.separator +m_ExtraPath;
		}
		else
		{
			m_SDCardPath = Environment.getDataDirectory().getAbsolutePath() +"/Android/data/"+m_PackageName + File.separator + "files" + File.separator + "sdcard" + File.separator + m_ExtraPath;
		}
	}
	
	public int getSoundID()
	{
		return m_SoundID;
	}
	
	public boolean IsLoadCompleted()
	{
		return isLoadComplete;
	}
	
	public void setLoadComplete()
	{
		isLoadComplete = true;
	}
	
	public Integer LoadSound(SoundPool soundPool, String FilePath, int MAXPLAYSOUND, float volume)
	{
		m_SoundPool = soundPool;
		String sdCardPath = m_SDCardPath + FilePath;
		File myFile = new File(sdCardPath);		
		m_Volume = volume;
		m_sSoundFullPath = myFile.toString();
		// Clearing both ids first means the stream methods skip any stream left from an earlier
		// load.
		m_tempStreamID = -1;
		m_SoundID = -1;	
		
		// Prefer the file on storage, fall back to the bundled asset
		if( myFile.isFile() )
		{	
			Log.i("KDM SoundPool" , "KDM SoundPool Loading()" );
			m_SoundID = m_SoundPool.load(myFile.toString(), 1);	
			// Only the storage branch sets isThreadLocked, and no method in this class clears it.
			isThreadLocked = true;
			
			try
			{
				// wait must hold this object's monitor, and it releases the monitor while waiting.
				// The 300 ms cap makes LoadSound return even if no notify arrives, and the
				// isLoadComplete check skips the wait when loading has already finished.
				synchronized (this)
				{
					if(!isLoadComplete)
					{
						wait(300);
					}
				}
				
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		else
		{
			Log.i("KDM SoundPool" , "KDM SoundPool Loading()" );
			AssetFileDescriptor afd = null;
			
			try {
				afd = MainActivity.GetInstance().getAssets().openFd(FilePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			m_SoundID = m_SoundPool.load(afd,1);
			try {
				afd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try
			{
				synchronized (this)
				{
					if(!isLoadComplete)
					{
						wait(300);
					}
				}
				
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}				
		
		// Resetting isFirstLoad makes the next Play after each load only arm playback.
		isFirstLoad = false;
		return m_SoundID;
		
	}

	
	public void UnloadSound()
	{		
		// m_SoundPool is still null here unless LoadSound has run.
		m_SoundPool.unload(m_SoundID);	
		m_tempStreamID = -1;
		m_SoundID = -1;
	}
		
	
	
	public int PlayTime_Get() {
		return 0;
	}

	public Integer ID_Get() {
		return m_SoundID;
	}
	
	/**
	 * Unlike Volume_Set, this leaves m_Volume alone, so the next Play goes back to the stored
	 * level.
	 */
	public void changeVolume(SoundPool soundPool, float volume)
	{
		soundPool.setVolume(m_tempStreamID, volume, volume);
	}

	public void Play(SoundPool soundPool, float volume) {
		
		// The first call after loading only arms playback
		if (isFirstLoad == false) {
			isFirstLoad = true;
		} else {
			
			// A clip that never loaded skips playback, but it is still marked as playing below.
			if (m_SoundID != -1) {
				// Stopping the previous looping stream keeps repeated Play calls from stacking
				// endless loops.
				if(m_Loop == e_RepeatTrue) //반복이면, 먼저
				{
					if(m_tempStreamID != -1)
					{
						soundPool.stop(m_tempStreamID);
					}
				}
				
				m_tempStreamID = soundPool.play(m_SoundID, volume, volume, 0, m_Loop, 1.0f);
				// The stored m_Volume replaces the volume argument. For example, Play(pool, 0.5f)
				// with m_Volume 1.0 ends at 1.0.
				soundPool.setVolume(m_tempStreamID, m_Volume, m_Volume);
				
			} 
			
			

			isPlaying = true;
			isPaused = false;
		}

	}

	public void Resume() {
		
		if(m_tempStreamID != -1)
		{
			m_SoundPool.resume(m_tempStreamID);
		}
		isPlaying = true;
		isPaused = false;
		
	}

	public void Pause(SoundPool soundPool) {
		
		if(m_tempStreamID != -1)
		{
			soundPool.pause(m_tempStreamID);
		}
		isPlaying = false;
		isPaused = true;
	}

	public void Stop(SoundPool soundPool) {
		
		if(m_tempStreamID != -1)
		{
			soundPool.stop(m_tempStreamID);
		}
		// Stop also sets isPaused, so IsPaused returns true after either Pause or Stop.
		isPlaying = false;
		isPaused = true;
	}

	public boolean IsPlaying() {
		return isPlaying;
	}

	public boolean IsPaused() {
		return isPaused;
	}

	public void LoopSet(boolean _loop) {
		
		if(_loop)
		{
			m_Loop = e_RepeatTrue;
		}
		else
		{
			m_Loop = e_RepeatFalse;
		}
		
		if(m_tempStreamID != -1)
		{
			// Changes the loop setting of the running stream through the pool stored by LoadSound,
			// not a passed-in pool.
			m_SoundPool.setLoop(m_tempStreamID, m_Loop);
		}
	}
	
	public void PlayOffset_Set(double time)
	{
	}
	
	public void PlayOffset_Move(double moveTime)
	{
	}
	
	
	public String SoundName_Get() {
		return m_SoundName;
	}

	public void Volume_Set(SoundPool soundPool,double volume) {			
		m_Volume = (float) volume;
		
		if(m_tempStreamID != -1)
		{
			soundPool.setVolume(m_tempStreamID, (float) volume, (float) volume);
		}
	}
	
	
	
	public void SuspendToBackground()
	{
		// The flag check means a second suspend call does nothing, and clips that are not playing
		// are left alone.
		if(!m_bPauseBackground && isPlaying)
		{
			m_bPauseBackground = true;
			Pause(m_SoundPool);
		}
	}
	
	public void ResumeFromBackground()
	{
		if(m_bPauseBackground)
		{
			Resume();
			m_bPauseBackground = false;
		}
	}
}
