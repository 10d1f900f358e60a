/*
 * Shows a full-screen video over the game and reports its life cycle to native code. Initialize
 * builds a VideoView inside a RelativeLayout, picks the source from the location mode and the
 * layout from the scale type, and adds the layer to the main activity. The MediaPlayer callbacks
 * set m_bIsPrepared, which Start, Stop, Pause and Resume require before they act. Every event is
 * queued to the GL surface's thread as a BpMoviePlayerEvent code for
 * Natives.nativeBpVideoPlayerSystemCallback. Release or an error removes the layer and clears the
 * state, so Initialize can run again.
 */
package com.GalroRen.Video;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewGLSurface;

import java.io.File;

public class BpVideoPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	
	public static final int e_BpVideoPlayer_Initialize			= 0;
	public static final int e_BpVideoPlayer_Start				= 1;
	public static final int e_BpVideoPlayer_Stop				= 2;
	public static final int e_BpVideoPlayer_Pause				= 3;
	public static final int e_BpVideoPlayer_Resume				= 4;
	public static final int e_BpVideoPlayer_Release				= 5;	
	
	/**
	 * Source location modes for Initialize; External is handled exactly like AbsolutePath, and 4
	 * selects a raw resource.
	 */
	public static final int e_BpVideoPlayer_Location_URL		= 0;
	public static final int e_BpVideoPlayer_Location_AbsolutePath			= 1;
	public static final int e_BpVideoPlayer_Location_External				= 2;
	public static final int e_BpVideoPlayer_Location_Asset					= 3;
	
	public	static final	int BpMoviePlayer_LocationMode_File_Res			= 4;
	
	/**
	 * Event codes sent to native code: InitSuccess from onPrepared, InitFail from onError, Finish
	 * from onCompletion, Touch from onTouchEvent, and Play, Stop, Pause and Resume from the
	 * methods of those names.
	 */
	public static final	int BpMoviePlayerEvent_InitSuccess		= 0;
	public static final	int BpMoviePlayerEvent_InitCancel		= 1;
	public static final	int BpMoviePlayerEvent_InitFail			= 2;
	public static final	int BpMoviePlayerEvent_Play				= 3;
	public static final	int BpMoviePlayerEvent_Pause				= 4;
	public static final	int BpMoviePlayerEvent_Stop				= 5;
	public static final	int BpMoviePlayerEvent_Resume			= 6;
	public static final	int BpMoviePlayerEvent_Finish			= 7;
	public static final	int BpMoviePlayerEvent_Touch				= 8;
	public static final	int BpMoviePlayerScale_Fill		= 0;
	public static final	int BpMoviePlayerScale_Fit			= 1;
	public static final	int BpMoviePlayerScale_None			= 2;
	
	private VideoView		m_VideoView	= null;
	private MediaController m_mediaController = null;
	
	RelativeLayout	m_RelativeLayout	= null;
	
	private boolean m_bControllerSetFlag = false;
	/**
	 * Set in onPrepared and cleared by Release and onError; it gates the playback methods.
	 */
	private boolean m_bIsPrepared = false;
	/**
	 * True from the start of Initialize until Release or onError, so Release only tears down a
	 * layer that Initialize made.
	 */
	private boolean m_bLoadFinish = false;
	private String m_sourceName = null;
		
	private static BpVideoPlayer m_BpVideoPlayer = null;
	
	public static BpVideoPlayer getInstance() {
		
		if( m_BpVideoPlayer == null ) {
			
			m_BpVideoPlayer = new BpVideoPlayer();
		}
		
		return m_BpVideoPlayer;
	}
	
	public void Initialize( String pszAbsolutePath, final String pszFileName, int nFileLocationMode, Boolean bControllerSetFlage, int ScaleType )
	{		
		m_bLoadFinish = true;
		
		// A new VideoView is made on every call, while the RelativeLayout is reused unless Release
		// or onError cleared it.
		m_VideoView = new VideoView( MainActivity.GetInstance() );
		
		if( m_RelativeLayout == null )
			m_RelativeLayout = new RelativeLayout( MainActivity.GetInstance() );		
				
		m_bControllerSetFlag = bControllerSetFlage;
		
		m_VideoView.setOnPreparedListener(this);
		m_VideoView.setOnCompletionListener(this);
		m_VideoView.setOnErrorListener(this);
		
		// Places the video's surface above the window, so it shows over the game's rendering.
		m_VideoView.setZOrderOnTop(true);
		
		switch( nFileLocationMode )
		{
			case e_BpVideoPlayer_Location_URL:
			{
				Uri szVideoUri = Uri.parse(pszFileName);
								
				m_VideoView.setVideoURI(szVideoUri);
			}
			break;
			case e_BpVideoPlayer_Location_AbsolutePath:
			// Both modes join directory and file name with the separator, so "/sdcard/movies" and
			// "intro.mp4" become "/sdcard/movies/intro.mp4".
			case e_BpVideoPlayer_Location_External:
			{	
				String szFullPath = pszAbsolutePath + File.separator + pszFileName;
				
				m_VideoView.setVideoPath(szFullPath);
			}
			break;
			// No source is set for assets or for an unknown mode.
			case e_BpVideoPlayer_Location_Asset:
			{
			}
			break;
			
			case BpMoviePlayer_LocationMode_File_Res:
			{
				// The extension is cut off and the rest is looked up as a raw resource, so
				// "intro.mp4" becomes the id of raw "intro"; a name without a dot makes substring
				// throw.
				String UriPath = "android.resource://"+MainActivity.GetInstance().getPackageName()+"/"+MainActivity.GetResID(pszFileName.substring(0, pszFileName.lastIndexOf('.') ), "raw");
				m_VideoView.setVideoURI(Uri.parse(UriPath));
				
			}
			
			break;
			default:
			{
			}
			break;
		}
		
		switch(ScaleType)
		{
			// Fill pins the view to all four parent edges.
			case BpMoviePlayerScale_Fill:
				{
					RelativeLayout.LayoutParams videoViewLayoutParams;
					videoViewLayoutParams = new RelativeLayout.LayoutParams(  LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );		
					videoViewLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE );
					videoViewLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE );
					videoViewLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE );
					videoViewLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE );		
					m_VideoView.setLayoutParams(videoViewLayoutParams);
				}
				
				break;
				
			// Fit and None share centred full-size parameters and a black background.
			case BpMoviePlayerScale_Fit:
			case BpMoviePlayerScale_None:
				{
					// BpMoviePlayerScale_Fit
					RelativeLayout.LayoutParams videoViewLayoutParams1;
					videoViewLayoutParams1 = new RelativeLayout.LayoutParams(  LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
					videoViewLayoutParams1.addRule( RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE );
					videoViewLayoutParams1.addRule( RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE );		
					m_VideoView.setLayoutParams(videoViewLayoutParams1);
					m_RelativeLayout.setBackgroundColor( Color.rgb(0, 0, 0));
				}
			break;
		}
		
		// Remove Beginning
		m_RelativeLayout.removeAllViewsInLayout();
				
		// Add Video View
		m_RelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_RelativeLayout.addView(m_VideoView);
		m_RelativeLayout.setGravity(Gravity.CENTER);

		if( m_bControllerSetFlag ) {
			
			// show(0) keeps the controller visible until it is hidden; it is posted to run 100 ms
			// later instead of being called at once.
			m_mediaController = new MediaController( MainActivity.GetInstance() );
			m_VideoView.setMediaController(m_mediaController);
			
			m_VideoView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					m_mediaController.show(0);
					
				}
			}, 100);
		}
		
		// Tells the activity a movie is playing; Release and onError set this back to false.
		MainActivity.GetInstance().SetMoviePlaying(true);
		
		// A layer left by an earlier initialize is taken off first, so it is shown once.
		if( m_RelativeLayout.getParent() != null )
			( (ViewGroup)m_RelativeLayout.getParent() ).removeView( m_RelativeLayout );
		MainActivity.GetInstance().addContentView(m_RelativeLayout, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	public void Release() {
		
		// Skips all teardown when Initialize has not run or the layer is already gone, so a second
		// Release does nothing.
		if( true == m_bLoadFinish )
		{
			if( m_RelativeLayout != null ) {
				
				m_RelativeLayout.removeAllViewsInLayout();
				// The emptied layer leaves the activity too, or it would go on covering the game.
				((ViewGroup) m_RelativeLayout.getParent()).removeView(m_RelativeLayout);
				
				m_RelativeLayout = null;
			}
			
			MainActivity.GetInstance().SetMoviePlaying(false);
		
			// Playback is stopped only if it is running, but the view reference is dropped either
			// way.
			if( m_VideoView != null && m_VideoView.isPlaying() ) {
				
				m_VideoView.stopPlayback();
			}
			
			m_VideoView = null;
			m_bIsPrepared = false;
			m_bLoadFinish = false;
		}
	}
	
	public void Start() {
		
		// Start before onPrepared only logs, so the caller must wait for the InitSuccess event.
		if( !m_bIsPrepared ) {
			
			Log.e( "BpMoviePlayer", "BpMoviePlayer::Start() Cannot Play Movie before Initialize Complete." );
			return;
		}
		
		m_VideoView.start();
		// Native callbacks go through queueEvent so that they run on the GL rendering thread, not
		// on the calling thread.
		ViewGLSurface.GetInstance().queueEvent(new Runnable() {
			public void run() {
				Natives.nativeBpVideoPlayerSystemCallback( BpVideoPlayer.BpMoviePlayerEvent_Play, false );
			}
		});
	}
	
	public void Stop() {
			
		if( !m_bIsPrepared ) {
			
			Log.e( "BpMoviePlayer", "BpMoviePlayer::Stop() Cannot Stop Movie before Initialize Complete." );
			return;
		}
		
		// Stop and Pause act and report only while playing, and Resume only while not playing, so
		// repeated calls send no duplicate events.
		if( m_VideoView.isPlaying() ){ 
			ViewGLSurface.GetInstance().queueEvent(new Runnable() {
				public void run() {
					Natives.nativeBpVideoPlayerSystemCallback( BpVideoPlayer.BpMoviePlayerEvent_Stop, false );
				}
			});
			m_VideoView.stopPlayback();
		}
	}
	
	public void Pause()
	{
		if( !m_bIsPrepared ) {
			
			Log.e( "BpMoviePlayer", "BpMoviePlayer::Pause() Cannot Pause Movie before Initialize Complete." );
			return;
		}
		
		if( m_VideoView.isPlaying() )
		{ 
			ViewGLSurface.GetInstance().queueEvent(new Runnable() {
				public void run() {
					Natives.nativeBpVideoPlayerSystemCallback( BpVideoPlayer.BpMoviePlayerEvent_Pause, false );
				}
			});
			m_VideoView.pause();
		}
	}
	
	public void Resume()
	{				
		if( !m_bIsPrepared ) {
			
			Log.e( "BpMoviePlayer", "BpMoviePlayer::Resume() Cannot Resume Movie before Initialize Complete." );
			return;
		}
		
		if( !m_VideoView.isPlaying() ){ 
			ViewGLSurface.GetInstance().queueEvent(new Runnable() {
				public void run() {
					Natives.nativeBpVideoPlayerSystemCallback( BpVideoPlayer.BpMoviePlayerEvent_Resume, false );
				}
			});
			m_VideoView.start();
		}
	}
	
	/**
	 * Reports a touch only when the finger lifts and returns true for that case; other actions
	 * return false.
	 */
	public boolean onTouchEvent( MotionEvent event ) {
		
		if( event.getAction() == MotionEvent.ACTION_UP )
		{
			MainActivity.JAVALOG("ACTION_UP");
			ViewGLSurface.GetInstance().queueEvent(new Runnable() {
				public void run() {
					Natives.nativeBpVideoPlayerSystemCallback( BpVideoPlayer.BpMoviePlayerEvent_Touch, false );
				}
			});
			return true;
		}
		return false;	
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		
		// Rewinds to the start, then marks the player ready and reports success.
		m_VideoView.seekTo(0);
		
		m_bIsPrepared = true;
		
		ViewGLSurface.GetInstance().queueEvent(new Runnable() {
			public void run() {
				Natives.nativeBpVideoPlayerSystemCallback( BpVideoPlayer.BpMoviePlayerEvent_InitSuccess, false );
			}
		});
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
		ViewGLSurface.GetInstance().queueEvent(new Runnable() {
			public void run() {
				Natives.nativeBpVideoPlayerSystemCallback( BpVideoPlayer.BpMoviePlayerEvent_Finish, false );
			}
		});
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		
		// Reports failure, then tears down like Release but without stopPlayback, so the playback
		// methods refuse to act until a new Initialize completes.
		ViewGLSurface.GetInstance().queueEvent(new Runnable() {
			public void run() {
				Natives.nativeBpVideoPlayerSystemCallback( BpVideoPlayer.BpMoviePlayerEvent_InitFail, false );
			}
		});
		
		m_RelativeLayout.removeAllViewsInLayout();
		((ViewGroup) m_RelativeLayout.getParent()).removeView(m_RelativeLayout);
		m_RelativeLayout = null;
		m_VideoView = null;
		m_bIsPrepared = false;
		m_bLoadFinish = false;
		
		MainActivity.GetInstance().SetMoviePlaying(false);
		
		return false;
	}
}
