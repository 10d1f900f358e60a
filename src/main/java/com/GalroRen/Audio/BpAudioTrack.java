/*
 * Keeps one shared registry of sound clips, keyed by file name, and passes playback commands on to
 * them. GetInstance creates the single instance on first use. Each command looks the name up in
 * m_AudioTrackClips and does nothing, or returns -1 or false, when the name is absent. The
 * exceptions are PlaySound and ResumeSound, which load and start an unknown name. A clip is
 * registered only when BpAudioTrackClip.LoadSound returns true. SuspendToBackground and
 * ResumeFromBackground reach every registered clip, and each clip remembers for itself whether to
 * restart.
 */
package com.GalroRen.Audio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//--------------------------------------------------------------------------------------------------------------------------------------------------------------
public class BpAudioTrack
{
	/**
	 * Single shared instance, created on the first GetInstance call.
	 */
	static private BpAudioTrack m_BpAudioTrack = null;

	/**
	 * Clips by file name; the name is both the key and the path handed to the clip's LoadSound, so
	 * one name maps to at most one player.
	 */
	private volatile HashMap<String, BpAudioTrackClip> m_AudioTrackClips = new HashMap<String, BpAudioTrackClip>();
	/**
	 * Names of clips started by the load-and-play path of PlaySound or ResumeSound; PauseSound and
	 * StopSound remove one occurrence of the name.
	 */
	private volatile List<String> m_PlayList = new ArrayList<String>();

	/**
	 * Command codes 0 to 6 naming the load, unload, play, resume, pause, stop and loop operations.
	 */
	public final static int e_LoadSound = 0;
	public final static int e_UnLoadSound = 1;
	public final static int e_PlaySound = 2;
	public final static int e_ResumeSound = 3;
	public final static int e_PauseSound = 4;
	public final static int e_StopSound = 5;
	public final static int e_LoopSet = 6;


	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	BpAudioTrack()
	{

	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	static public BpAudioTrack GetInstance()
	{
		// The first caller builds the instance and later callers get the same object.
		if (m_BpAudioTrack==null)
			m_BpAudioTrack = new BpAudioTrack();

		return m_BpAudioTrack;
	}


	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void ReleaseAllSound()
	{
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void SuspendToBackground()
	{
		// Each clip pauses itself if it is playing and records that, so ResumeFromBackground
		// restarts only those clips.
		Iterator it = m_AudioTrackClips.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry pairs = (Map.Entry) it.next();
			BpAudioTrackClip AudioTrackClip = (BpAudioTrackClip)pairs.getValue();
			AudioTrackClip.SuspendToBackground();
		}
	}


	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void ResumeFromBackground()
	{
		// Only clips that were playing at the last SuspendToBackground restart; the others stay as
		// they are.
		Iterator it = m_AudioTrackClips.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry pairs = (Map.Entry) it.next();
			BpAudioTrackClip AudioTrackClip = (BpAudioTrackClip)pairs.getValue();
			AudioTrackClip.ResumeFromBackground();
		}
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void Suspend()
	{
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void Resume()
	{
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public boolean LoadSoundExtra(final String FileName,final String ExtraPath, final boolean loop,final float vol)
	{
		// A name already registered returns true without reloading, so a repeated call with a
		// different ExtraPath keeps the first clip.
		if(!m_AudioTrackClips.containsKey(FileName))
		{
			// The clip looks for the file under the external files path plus ExtraPath, and copies
			// the asset of the same name there if it is missing.
			BpAudioTrackClip AudioTrackClip = new BpAudioTrackClip(FileName, ExtraPath);

			// On failure the clip is not registered, so a later call retries the whole load.
			if (!AudioTrackClip.LoadSound(FileName))
				return false;

			m_AudioTrackClips.put(FileName, AudioTrackClip);
		}

		return true;
	}


	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public boolean LoadSound(final String FileName)
	{
		// A second call for a loaded name returns true at once.
		if (!m_AudioTrackClips.containsKey(FileName))
		{
			BpAudioTrackClip AudioTrackClip = new BpAudioTrackClip(FileName);

			if (!AudioTrackClip.LoadSound(FileName))
				return false;

			m_AudioTrackClips.put(FileName, AudioTrackClip);
		}

		return true;
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void UnloadSound(final String FileName)
	{
		// The player is released before the entry is removed; after that, commands for the name
		// are ignored until it is loaded again, though PlaySound reloads it.
		if(m_AudioTrackClips.containsKey(FileName))
		{
			BpAudioTrackClip AudioTrackClip  = m_AudioTrackClips.get(FileName);
			AudioTrackClip.UnloadSound();
			m_AudioTrackClips.remove(FileName);
		}
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public int PlayTime_Get(final String FileName)
	{
		// -1 means an unknown name; otherwise the value is the player's duration in milliseconds
		// from MediaPlayer.getDuration.
		int nPlayTime = -1;
		if(m_AudioTrackClips.containsKey(FileName))
		{
			BpAudioTrackClip AudioTrackClip  = m_AudioTrackClips.get(FileName);
			nPlayTime =  AudioTrackClip.PlayTime_Get();
		}
		return nPlayTime;
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void PlaySound(final String FileName)
	{
		// A loaded clip starts again from the beginning, or is rewound if it is already playing.
		if(m_AudioTrackClips.containsKey(FileName))
		{
			BpAudioTrackClip AudioTrackClip  = m_AudioTrackClips.get(FileName);
			AudioTrackClip.Play();
		}
		else{
			// Load first, then play
			BpAudioTrackClip AudioTrackClip = new BpAudioTrackClip(FileName);
			// If the load fails, the name is neither registered nor listed, so nothing plays and
			// the next call tries again.
			if( AudioTrackClip.LoadSound(FileName))
			{
				AudioTrackClip.Play();
				m_AudioTrackClips.put(FileName, AudioTrackClip);
				m_PlayList.add(FileName);
			}
		}
	}



	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void ResumeSound(final String FileName)
	{
		// A clip that is not playing continues from its current position.
		if(m_AudioTrackClips.containsKey(FileName))
		{
			BpAudioTrackClip AudioTrackClip  = m_AudioTrackClips.get(FileName);
			AudioTrackClip.Resume();
		}
		else
		{
			// An unknown name is loaded and played from the start, the same as in PlaySound.
			BpAudioTrackClip AudioTrackClip = new BpAudioTrackClip(FileName);
			if( AudioTrackClip.LoadSound(FileName))
			{
				AudioTrackClip.Play();
				m_AudioTrackClips.put(FileName, AudioTrackClip);
				m_PlayList.add(FileName);
			}
		}

	}


	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void PauseSound(final String FileName)
	{
		// Pausing keeps the position, so ResumeSound continues from there.
		if(m_AudioTrackClips.containsKey(FileName))
		{
			BpAudioTrackClip AudioTrackClip  = m_AudioTrackClips.get(FileName);
			AudioTrackClip.Pause();
			m_PlayList.remove(FileName);
		}
	}


	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void StopSound(final String FileName)
	{
		// This calls the clip's Pause, so the position is kept and a later ResumeSound continues
		// from it.
		if(m_AudioTrackClips.containsKey(FileName))
		{
			BpAudioTrackClip AudioTrackClip  = m_AudioTrackClips.get(FileName);
			AudioTrackClip.Pause();
			m_PlayList.remove(FileName);
		}
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void LoopSet(final String FileName,final boolean loop)
	{
		// The clip stores the flag even before it is prepared and applies it once it can.
		if(m_AudioTrackClips.containsKey(FileName))
		{
			BpAudioTrackClip AudioTrackClip  = m_AudioTrackClips.get(FileName);
			AudioTrackClip.LoopSet(loop);
		}
	}


	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void VolumeSet(final String pKey, double volume)
	{
		// The clip clamps negative volumes to 0 and passes the value to MediaPlayer.setVolume for
		// both channels.
		if(m_AudioTrackClips.containsKey(pKey))
		{
			BpAudioTrackClip AudioTrackClip  = m_AudioTrackClips.get(pKey);
			AudioTrackClip.Volume_Set(volume);
		}

	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void PlayOffset_Move(final String pKey, double nTime)
	{
		// nTime is in seconds, relative to the current position.
		if(m_AudioTrackClips.containsKey(pKey))
		{
			BpAudioTrackClip AudioTrackClip  = m_AudioTrackClips.get(pKey);
			AudioTrackClip.PlayOffset_Move(nTime);
		}

	}


	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void PlayOffset_Set(final String pKey, double nTime)
	{
		// nTime is an absolute position in seconds.
		if(m_AudioTrackClips.containsKey(pKey))
		{
			BpAudioTrackClip AudioTrackClip  = m_AudioTrackClips.get(pKey);
			AudioTrackClip.PlayOffset_Set(nTime);
		}

	}


	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public boolean IsPlaying(final String FileName)
	{
		// Unknown names report false rather than throwing.
		if(m_AudioTrackClips.containsKey(FileName))
		{
			BpAudioTrackClip AudioTrackClip  = m_AudioTrackClips.get(FileName);
			return AudioTrackClip.IsPlaying();
		}
		return false;
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public boolean IsPaused(final String FileName)
	{
		// Unknown names report false; a loaded clip that was never started, or has finished, also
		// reports paused, because the clip only checks that it is not playing.
		if(m_AudioTrackClips.containsKey(FileName))
		{
			BpAudioTrackClip AudioTrackClip  = m_AudioTrackClips.get(FileName);
			return AudioTrackClip.IsPaused();
		}
		return false;
	}
}
