/*
 * Wraps one MediaPlayer for one sound file. LoadSound makes sure the file exists under the app's
 * external files path, copying it from the bundled assets if not, then opens it, sets listeners
 * and prepares the player. It has to succeed before other methods are called, since several of
 * them use m_MediaPlayer without a guard. m_isLoadComplete becomes true only in the prepared
 * callback; until then Play just records a request that the callback carries out, and the seek,
 * pause, loop and volume calls leave the player alone. Loop and volume are kept in fields so they
 * can be applied again when playback starts.
 */
package com.GalroRen.Audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.DalreTo.MainActivity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

//--------------------------------------------------------------------------------------------------------------------------------------------------------------
public class BpAudioTrackClip
{


	private String m_SoundName = null;
	private String m_ExtraPath = null;
	/**
	 * Volume applied in the prepared callback when a reserved play starts; Volume_Set clamps
	 * negatives to 0.
	 */
	private double m_Volume = 1.0;
	private boolean m_Loop = false;
	private MediaPlayer m_MediaPlayer = null;
	/**
	 * Set by Play before the player is prepared; the prepared callback starts playback and clears
	 * it.
	 */
	private boolean m_bReservePlayInLoading =false;
	/**
	 * Set by SuspendToBackground only when the player was playing, so ResumeFromBackground
	 * restarts just those clips.
	 */
	private boolean m_bMustPlayAtResume = false;
	/**
	 * True from the prepared callback until UnloadSound; guards most calls into the player.
	 */
	private boolean m_isLoadComplete= false;
	/**
	 * Directory prefix for the local copy of the sound, ending either in a separator or in
	 * ExtraPath.
	 */
	private String m_SDCardPath = null;
	/**
	 * Stream whose descriptor feeds setDataSource in LoadSound.
	 */
	FileInputStream fis;

	private final String TAG = "BpAudioTrackClip";

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	BpAudioTrackClip(final String FileName)
	{
		m_SoundName = FileName;
		m_Volume = 1.0;
		m_Loop = false;
		m_isLoadComplete = false;
		m_bReservePlayInLoading =false;
		m_bMustPlayAtResume = false;
		// The trailing separator lets LoadSound append the file name directly.
		m_SDCardPath =MainActivity.GetInstance().getExternalFilePath()+File.separator;
	}



	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	BpAudioTrackClip(final String FileName, final String ExtraPath)
	{
		m_SoundName = FileName;
		m_ExtraPath = ExtraPath;
		// Starts at 0, unlike the 1.0 of the one-argument constructor, so a reserved play here
		// starts at volume 0 unless Volume_Set is called first.
		m_Volume = 0.0;
		m_Loop = false;
		m_bReservePlayInLoading =false;
		m_bMustPlayAtResume = false;
		// No separator is added after ExtraPath, so ExtraPath "sfx/" with the name "a.ogg" gives
		// the external path, a separator, then "sfx/a.ogg".
		m_SDCardPath =MainActivity.GetInstance().getExternalFilePath()+File.separator+m_ExtraPath;
	}



	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public boolean LoadSound(final String FilePath)
	{
		// The asset name and the local file name are the same string, so the asset is looked up
		// without ExtraPath.
		String FullPath = m_SDCardPath + FilePath;
		File file = new File(FullPath);
		// copy the asset out to external storage the first time it is needed
		if(file.isFile()==false)
		{
			InputStream mAssets = null;
			FileOutputStream fos = null;
			try
			{
				mAssets = MainActivity.GetInstance().getAssets().open(FilePath);
				fos = new FileOutputStream(FullPath);
				int len = 0;
				// The buffer is sized to the bytes available at once, with a minimum of 1, and
				// reading repeats until read returns -1, so a stream that reports 0 still copies
				// one byte per read.
				byte[] buffer = new byte[Math.max(mAssets.available(), 1)];
				while ((len = mAssets.read(buffer)) != -1)
				{
					fos.write(buffer, 0, len);
				}
				mAssets.close();
				fos.flush();
				fos.close();
			}
			catch (IOException ex)
			{
				// A failed copy is logged and its partial file deleted. If no file exists, the
				// FileInputStream below fails and LoadSound returns false.
				ex.printStackTrace();
				try { if (mAssets != null) mAssets.close(); } catch (IOException e) { }
				try { if (fos != null) fos.close(); } catch (IOException e) { }
				file.delete();
			}
		}

		try
		{

			// The descriptor of fis is handed to the player, which keeps its own copy, so fis is
			// closed once setDataSource returns.
			fis=new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		// Looping starts off and is set again at the end, after setDataSource and prepare.
		m_MediaPlayer = new MediaPlayer();
		m_MediaPlayer.setLooping(false);

		m_MediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{

			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// A Play call made before preparation completes is carried out here with the
				// stored volume and loop flag.
				if(m_bReservePlayInLoading)
				{
					m_MediaPlayer.setVolume((float)m_Volume,(float)m_Volume);
					m_MediaPlayer.setLooping(m_Loop);
					m_MediaPlayer.start();
					m_bReservePlayInLoading=false;
				}
				// From here on the guarded methods act on the player.
				m_isLoadComplete=true;
			}
		});

		m_MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{

			@Override
			public void onCompletion(MediaPlayer mp)
			{
			}
		});

		m_MediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				MainActivity.JAVALOG(TAG, "onError! what : " + what + " extra : " + extra);
				// Returning false lets MediaPlayer go on to call the completion listener, which
				// does nothing here.
				return false;
			}
		});


		// reset puts the new player in the idle state that setDataSource requires.
		m_MediaPlayer.reset();
		try {
			m_MediaPlayer.setDataSource(fis.getFD());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			m_MediaPlayer.reset();
			return false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			m_MediaPlayer.reset();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			m_MediaPlayer.reset();
			return false;
		} finally {
			// This close runs both on success and on every failure branch.
			try { fis.close(); } catch (IOException e) { }
		}
		// default audio stream for music
		m_MediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// log10(100) is 2.0, so both channels get 2.0 until Volume_Set or a reserved play sets
		// another value.
		float pba_volume = (float) Math.log10(100);
		m_MediaPlayer.setVolume(pba_volume, pba_volume);

		try {
			// A failed synchronous prepare resets the player and returns false, so the registry
			// does not keep the clip.
			m_MediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			m_MediaPlayer.reset();
			return false;
		} catch (IOException e) {
			m_MediaPlayer.reset();
			e.printStackTrace();
			return false;
		}

		// no display
		m_MediaPlayer.setScreenOnWhilePlaying(false);

		m_MediaPlayer.setLooping(false);

		return true;
	}


	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void UnloadSound()
	{
		// Cleared first so the guarded methods stop touching the player before its reference is
		// dropped.
		m_isLoadComplete=false;
		m_MediaPlayer.reset();
		m_MediaPlayer.release();
		m_MediaPlayer = null;
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public int PlayTime_Get()
	{
		// Duration in milliseconds; this call is not guarded by m_isLoadComplete.
		return m_MediaPlayer.getDuration();
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void Play()
	{
		// Before preparation the request is only recorded, and the prepared callback starts it.
		if(m_isLoadComplete==false)
		{
			m_bReservePlayInLoading = true;
		}
		else
		{
			// A player that is not playing restarts from 0 with the stored loop flag; a playing
			// one is only rewound.
			if (m_MediaPlayer.isPlaying() == false)
			{
				m_MediaPlayer.setLooping(m_Loop);
				m_MediaPlayer.seekTo(0);
				m_MediaPlayer.start();
			}
			else
			{
				m_MediaPlayer.seekTo(0);
			}
		}
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void Resume()
	{
		// Continues from the current position; IsPaused is true for any player that is not
		// playing, including one never started.
		if(m_isLoadComplete && IsPaused())
		{
			m_MediaPlayer.setLooping(m_Loop);
			m_MediaPlayer.start();
		}
	}


	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void Pause()
	{
		if(m_isLoadComplete==false)
			return ;

		if (m_MediaPlayer.isPlaying())
			m_MediaPlayer.pause();
	}


	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void Stop()
	{
		if(m_isLoadComplete==false)
			return ;

		// Both branches rewind to 0; only a playing player is paused first.
		if (m_MediaPlayer.isPlaying())
		{
			m_MediaPlayer.pause();
			m_MediaPlayer.seekTo(0);
		}
		else
		{
			m_MediaPlayer.seekTo(0);
		}
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public boolean IsPlaying()
	{
		if(!m_isLoadComplete)
			return false;

		return m_MediaPlayer.isPlaying();
	}


	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public boolean IsPaused()
	{

		// Not guarded by m_isLoadComplete, so it reads the player directly.
		return !m_MediaPlayer.isPlaying();
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void LoopSet(final boolean loop)
	{
		// Stored so Play, Resume and the prepared callback can apply it again.
		m_Loop = loop;
		if(m_isLoadComplete==true)
		{
			m_MediaPlayer.setLooping(loop);
		}
	}


	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public String SoundName_Get()
	{
		return m_SoundName;
	}


	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void Volume_Set(double volume)
	{
		// Negative input is clamped, so -0.5 becomes 0.0; values above 1 pass through unchanged.
		if(volume<0)
			volume = 0.0;

		m_Volume = volume;
		if(m_isLoadComplete==true)
		{
			m_MediaPlayer.setVolume((float) volume, (float) volume);
		}
	}


	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void PlayOffset_Move(double nTime)
	{

		// The move target is the current position plus nTime in milliseconds.
		if(m_isLoadComplete==true)
		{
			// The target is the current position plus nTime in ms, e.g. position 4000 and nTime
			// -2.5 gives seekTo(1500).
			m_MediaPlayer.seekTo(m_MediaPlayer.getCurrentPosition() + (int) (nTime * 1000));
		}

	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void PlayOffset_Set(double nTime)
	{

		if(m_isLoadComplete==true)
		{

			// Seconds to milliseconds, truncated: 2.75 gives seekTo(2750).
			m_MediaPlayer.seekTo((int) (nTime * 1000));

		}

	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void SuspendToBackground()
	{
		// Reads the player directly and then calls Pause, which acts only once preparation has
		// completed; the flag is set either way.
		if (m_MediaPlayer.isPlaying())
		{
			m_bMustPlayAtResume = true;
			Pause();
		}

	}

	//--------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void ResumeFromBackground()
	{
		// The flag is cleared after Resume, so a second call does nothing.
		if (m_bMustPlayAtResume)
		{
			Resume();
			m_bMustPlayAtResume = false;
		}
	}
}
