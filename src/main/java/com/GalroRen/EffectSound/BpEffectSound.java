/*
 * Wraps a sound core object to load, play, pause, resume and stop short effects keyed by file
 * path, and keeps a map from each path to the stream ID of its latest play. Initialize must run
 * first: load, play and volume calls use the core without a null check, while suspend, resume and
 * release skip the call when the core is absent. A second table, keyed by sound ID, holds play
 * requests that wait until SoundPlayDelayed runs them, after which the resulting stream joins the
 * path map. Queries for play time and play state are not supported and return zero or false.
 */
package com.GalroRen.EffectSound;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseArray;

import com.DalreTo.MainActivity.MainActivity;

import java.io.File;
import java.util.HashMap;

public class BpEffectSound	{

	public static final int e_LoadSound = 0;
	public static final int e_LoadExtraPathSound = 1;
	public static final int e_UnLoadSound = 2;
	public static final int e_PlaySound = 3;
	public static final int e_StopSound = 4;
	public static final int e_PauseSound = 5;
	public static final int e_ResumeSound = 6;
	public static final int e_VolumeSet = 7;
	public static final int e_ReleaseAllSound = 8;
	public static final int e_DeviceSuspendSound = 9;
	public static final int e_DeviceResume = 10;

	public static int BpOpenAL_Event_LoadComplete = 0;
	public static int BpOpenAL_Event_LoadFail = 1;
	public static int BpOpenAL_Event_AlreadyLoaded = 2;

	private static BpEffectSound m_BpEffectSound = null;
	
	/**
	 * Maps a path to the stream ID of its most recent successful play; an entry means stop, pause
	 * and resume can address that stream.
	 */
	private volatile HashMap<String, Integer> m_EffectStreamMap = new HashMap<String, Integer>();
	/**
	 * Deferred plays by sound ID, each holding the path, loop flag and volume until
	 * SoundPlayDelayed starts it.
	 */
	private final SparseArray<BpEffectSoundInfoForLoadDelayed> mEffectSoundInfoForLoadDelayed = new SparseArray<BpEffectSoundInfoForLoadDelayed>();
	private String m_SDCardPath = null;
	
	private final String TAG = "BpEffectSound";

	public static BpEffectSound GetInstance()	{
		if(m_BpEffectSound == null)
			m_BpEffectSound = new BpEffectSound();
		return m_BpEffectSound;
	}
	
	public static SoundPool m_MediaPlayer;	
	private BpEffectSoundCore m_BpEffectSoundCore = null;
	
	
	BpEffectSound()	{
		m_BpEffectSoundCore = null;
		m_SDCardPath = null;
	}
	

	
	/**
	 * Always returns true; the stored path gets a trailing separator appended.
	 */
	public boolean Initialize(Context pContext, String sExternalFilePath)	{
		m_BpEffectSoundCore = new BpEffectSoundCore(pContext);
		m_SDCardPath = sExternalFilePath + File.separator;
		return true;
	}
	

	public void ReleaseAllSound()	{
		
		if(m_BpEffectSoundCore != null)
			m_BpEffectSoundCore.end();
	}
	

	public void SuspendToBackground()	{
		if(m_BpEffectSoundCore !=null)
			m_BpEffectSoundCore.pauseAllEffects();
	}
	
	public void ResumeFromBackground()	{
		if(m_BpEffectSoundCore != null)
			m_BpEffectSoundCore.resumeAllEffects();
		
	}

	public void Suspend()	{
		if(m_BpEffectSoundCore != null)
			m_BpEffectSoundCore.pauseAllEffects();
	}
	
	public void Resume()	{

		if(m_BpEffectSoundCore != null)
			m_BpEffectSoundCore.resumeAllEffects();
		
	}
	
	
	
	public void LoadSoundExtra( String FileName, String ExtraPath, boolean loop, float vol, int MaxPlaySound, int nUnitID)	{
		// Example: ExtraPath "sfx" and FileName "hit.ogg" give "sfx/hit.ogg", which preloadEffect
		// reads under the data folder. This path is also the map key.
		String sFullPath = ExtraPath;
		// Adds a slash only when one is missing, so "sfx/" and "sfx" give the same key.
		if(!sFullPath.endsWith("/"))
			sFullPath = sFullPath.concat("/");
		sFullPath = sFullPath + FileName;
		
		// A path with a tracked stream is unloaded and dropped from the map before it is preloaded
		// again; both branches preload with the caller's unit ID.
		if(m_EffectStreamMap.containsKey(sFullPath))	{
			UnloadSound(sFullPath);
			MainActivity.JAVALOG(TAG, "LoadSoundExtra SoundFile is already in map " + sFullPath + ":" + m_EffectStreamMap.get(sFullPath) );
			m_BpEffectSoundCore.preloadEffect( sFullPath, nUnitID );
		}
		else	{
			MainActivity.JAVALOG(TAG, "LoadSoundExtra SoundFile preload effect. FileName : " +  sFullPath );
			m_BpEffectSoundCore.preloadEffect( sFullPath, nUnitID );
		}
	}
	
	/**
	 * Same flow as LoadSoundExtra, with FileName used unchanged as the key.
	 */
	public void LoadSound(String FileName, int MaxPlaySound, float volume, int nUnitID)	{
		if(m_EffectStreamMap.containsKey(FileName))	{
			UnloadSound(FileName);		
			MainActivity.JAVALOG(TAG, "LoadSound SoundFile is already in map " + FileName + ":" + m_EffectStreamMap.get(FileName));
			m_BpEffectSoundCore.preloadEffect( FileName, nUnitID );
		}
		else	{
			MainActivity.JAVALOG(TAG, "LoadSound SoundFile preload effect. FileName : " + FileName);
			m_BpEffectSoundCore.preloadEffect( FileName, nUnitID );
		}
	}

	/**
	 * Unloads through the core only for a tracked path, but always drops the map entry.
	 */
	public void UnloadSound(String FileName )	{
		if(m_EffectStreamMap.containsKey(FileName))	{
			m_BpEffectSoundCore.unloadEffect(FileName);
		}
		
		RemoveEffectSound(FileName);	
	}
	
	public int PlayTime_Get(String FileName)	{
		MainActivity.JAVALOG(TAG, "PlayTime_Get Not Support this Method in android!");
		return 0;
	}
	
	/**
	 * Ends the tracked stream through the core before the new play. A looping request also goes
	 * through StopSound, which only clears the map entry when no stream is tracked.
	 */
	public void PlaySound(String FileName, boolean bLoop, float volume, int nUnitID)	{
		if ( m_EffectStreamMap.containsKey( FileName ) || bLoop )
			StopSound( FileName );
		// A zero stream ID counts as failure: the volume is not reapplied and the map keeps no
		// entry, because the stop above already removed it.
		int nStreamID = m_BpEffectSoundCore.playEffect( FileName, bLoop, volume, nUnitID );
		if ( nStreamID != 0 )
		{
			m_BpEffectSoundCore.setEffectsVolume( FileName, volume );
			PutEffectSound( FileName, nStreamID );
		}
	}
	
	/**
	 * Example: after PauseSound("a.ogg") the path is still mapped, so this resumes that stream;
	 * after StopSound it is not mapped, so this starts a new play.
	 */
	public void ResumeSound(String FileName, boolean bLoop, float volume, int nUnitID)	{
		if(m_EffectStreamMap.containsKey(FileName))	{
			m_BpEffectSoundCore.resumeEffect(m_EffectStreamMap.get(FileName));
		}
		else	{
			PlaySound( FileName, bLoop, volume, nUnitID );
		}
	}
	
	public void PauseSound(String FileName)	{
		if ( m_EffectStreamMap.containsKey( FileName ) )
			m_BpEffectSoundCore.pauseEffect( m_EffectStreamMap.get( FileName ) );
	}
	
	public void StopSound(String FileName ) {
		if ( m_EffectStreamMap.containsKey( FileName ) )
			m_BpEffectSoundCore.stopEffect( m_EffectStreamMap.get( FileName ) );
		RemoveEffectSound( FileName );
	}
	
	public void LoopSet(String FileName, boolean loop)	{
	
	}
	
	/**
	 * Also updates the first deferred entry with the same path, so a later SoundPlayDelayed plays
	 * at the new volume, then applies the volume through the core.
	 */
	public void VolumeSet(String FileName, float volume )	{
		synchronized( mEffectSoundInfoForLoadDelayed ) {
			int mEffectDelaySize = mEffectSoundInfoForLoadDelayed.size();
			if ( mEffectDelaySize > 0 )	{
				
				for (int index = 0; index < mEffectDelaySize; index++)	{
					
		             int key = mEffectSoundInfoForLoadDelayed.keyAt(index);

		             BpEffectSoundInfoForLoadDelayed soundInfoDelayed = mEffectSoundInfoForLoadDelayed.get(key);

		             if(soundInfoDelayed != null)
		            	 if ( soundInfoDelayed.path.equals(FileName) ) {
		            		 soundInfoDelayed.volume = volume;
		            		 break;
		            	 }
				}				
			}
		}
		m_BpEffectSoundCore.setEffectsVolume( FileName, volume );
	}
	
	public void PlayOffset_Move(String FileName, double moveTime)	{
		MainActivity.JAVALOG(TAG, "PlayOffset_Move Not Support this Method in android!");
	}
	
	public void PlayOffset_Set(String FileName, double moveTime)	{
		MainActivity.JAVALOG(TAG, "PlayOffset_Set Not Support this Method in android!");
	}
	
	/**
	 * Always false here, so callers cannot use it to test whether a stream is live.
	 */
	public boolean IsPlaying(String FileName)	{
		MainActivity.JAVALOG(TAG, "IsPlaying Not Support this Method in android!");
		return false;
	}
	
	public boolean IsPaused(String FileName)	{
		MainActivity.JAVALOG(TAG, "IsPaused Not Support this Method in android!");
		return false;
	}

	public class BpEffectSoundInfoForLoadDelayed {
		
		public String  path = null;
		public boolean isLoop = false;
		public float   volume = 0.0f;
		
		public BpEffectSoundInfoForLoadDelayed( String path, boolean isLoop, float volume ) {
			
			this.path = path;
			this.isLoop = isLoop;
			this.volume = volume;
		}
	}

	public void 	PutEffectSoundDelayed( final int soundID, final String path, final boolean bLoop, final float volume ) {
		BpEffectSoundInfoForLoadDelayed pSoundInfoDelayed = new BpEffectSoundInfoForLoadDelayed( path, bLoop, volume );
		mEffectSoundInfoForLoadDelayed.put( soundID, pSoundInfoDelayed );
	}
	
	/**
	 * The deferred entry is removed only when the play returns a nonzero stream ID, so a failed
	 * attempt leaves it in place for another call.
	 */
	public void SoundPlayDelayed( final int soundID, final int nUnitID ) {
		BpEffectSoundInfoForLoadDelayed pSoundInfoDelayed = mEffectSoundInfoForLoadDelayed.get( soundID );
		if ( pSoundInfoDelayed != null ) {				
			int nStreamID = m_BpEffectSoundCore.playEffect( pSoundInfoDelayed.path, pSoundInfoDelayed.isLoop, pSoundInfoDelayed.volume, nUnitID );
			if( nStreamID == 0 )
				MainActivity.JAVALOG(TAG, "SoundPlayDelayed Unknown Error!!!!");
			else {
				m_BpEffectSoundCore.setEffectsVolume( pSoundInfoDelayed.path, pSoundInfoDelayed.volume );
				PutEffectSound( pSoundInfoDelayed.path, nStreamID );
				mEffectSoundInfoForLoadDelayed.remove( soundID );
			}
		}
	}

	/**
	 * Replaces any earlier stream ID for the path; the earlier stream itself is not stopped here.
	 */
	private void PutEffectSound(String path, int nStreamID)	{
		if(m_EffectStreamMap.containsKey(path))	{
			MainActivity.JAVALOG(TAG, "PutEffectSound 스트림맵에 파일명에 해당하는 값이 존재함." + path);
			m_EffectStreamMap.remove(path);
		}
		else	{
			MainActivity.JAVALOG(TAG, "PutEffectSound 스트림맵에 파일명에 해당하는 값이 존재하지 않으므로 추가함." + path);
		}

		m_EffectStreamMap.put( path, nStreamID );
	}
	
	private void RemoveEffectSound(String path)	{
		if ( m_EffectStreamMap.containsKey( path ) )	{
			m_EffectStreamMap.remove( path );
			MainActivity.JAVALOG(TAG, "RemoveEffectSound 스트림맵에서 제거함." + path);
		}
	}


}
