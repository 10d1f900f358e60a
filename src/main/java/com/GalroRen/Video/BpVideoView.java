/*
 * A full-screen video activity that plays the file path given in its launching intent. A
 * scale-type extra picks one of three VideoViews in the layout. Stop, Pause and Resume act on the
 * instance stored in m_BpVideoView, which onCreate sets and onDestroy clears. Each of them first
 * queues a matching event to native code through ViewGLSurface's queueEvent, then changes
 * playback. Finger releases are copied and sent to native touch handling the same way. Stop
 * finishes the activity with RESULT_OK and a playback error finishes it with RESULT_CANCELED, and
 * both return the current intent.
 */
package com.GalroRen.Video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.MediaController;
import android.widget.VideoView;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewGLSurface;
import com.ralnomex.ma92013.google.R;

public class BpVideoView extends Activity{

	/**
	 * Values read from the SCALE_TYPE extra; each one selects a differently laid-out VideoView.
	 */
	public static final int BpMoviePlayerScale_Fill = 0;
	public static final int BpMoviePlayerScale_Fit = 1;
	public static final int BpMoviePlayerScale_None = 2;
	
	/**
	 * onCreate sets this to the running activity, and only that same instance's onDestroy clears
	 * it.
	 */
	private static BpVideoView m_BpVideoView = null;
	public static BpVideoView getInstance()
	{
		if( m_BpVideoView == null )
			m_BpVideoView = new BpVideoView();
		
		return m_BpVideoView;
	}

	/**
	 * Static, so Stop, Pause and Resume work on whichever view onCreate picked last.
	 */
	static VideoView video;
	boolean bControllerSetFlage= false;
	int nScaleType = 0;
	int hVideo, wVideo;
	
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	if( m_BpVideoView == this )
    		m_BpVideoView = null;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplayer);
        m_BpVideoView = this;
        Bundle extras = getIntent().getExtras();
        String pszFileName = extras.getString("FILE_NAME");
        bControllerSetFlage = extras.getBoolean("CONTOLLER_SET");
        nScaleType = extras.getInt("SCALE_TYPE");
        // A value outside 0 to 2 falls back to the fill view, so 7 plays in videoview_Fill.
        switch(nScaleType)
        {
        	case BpMoviePlayerScale_Fill:
                video = (VideoView)findViewById(R.id.videoview_Fill);
                break;
        	case BpMoviePlayerScale_Fit:
                video = (VideoView)findViewById(R.id.videoview_Fit);
            	break;
        	case BpMoviePlayerScale_None:
                video = (VideoView)findViewById(R.id.videoview_None);
                break;
        	default:
                video = (VideoView)findViewById(R.id.videoview_Fill);
                break;
        }
        
        video.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
			  Intent intent = getIntent();

			  BpVideoView.this.setResult(Activity.RESULT_CANCELED, intent);
			  finish();
			  return false;
			 }
		});


        video.setVideoPath(pszFileName);
       
        // The controller is always created but only attached when the CONTOLLER_SET extra is true,
        // while the delayed show below is posted either way.
        final MediaController mc = new MediaController(BpVideoView.this);
        if(bControllerSetFlage)
        {        	
        	video.setMediaController(mc);
        }
        video.postDelayed(new Runnable()
        {
   			public void run()
   			{
   				// A timeout of 0 keeps the controller visible until hide is called.
   				mc.show(0);
   			}
   		}, 100);
        
        video.start();
        
    }
    
    public void Stop()
    {
    	// The native stop event is sent only while the video is playing, but the activity finishes
    	// with RESULT_OK in both cases.
    	if( video.isPlaying() )
    	{
			ViewGLSurface.GetInstance().queueEvent(new Runnable()
			{
				public void run()
				{
					Natives.nativeBpVideoPlayerSystemCallback(BpVideoPlayer.BpMoviePlayerEvent_Stop, false);
				}
			});
    		
    		video.stopPlayback();
    	}

    	Intent intent = getIntent();
  
    	BpVideoView.this.setResult(RESULT_OK, intent);
    	finish();
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    	// Storing the new intent makes Stop and the error listener return the latest intent as the
    	// result.
    	this.setIntent(intent);
    }
    
    public void Pause()
    {
    	if( video.isPlaying() )
    	{
			ViewGLSurface.GetInstance().queueEvent(new Runnable()
			{
				public void run()
				{
					Natives.nativeBpVideoPlayerSystemCallback(BpVideoPlayer.BpMoviePlayerEvent_Pause, false);
				}
			});
    		video.pause();
    	}
    }
    
    public void Resume()
    {
    	// Resume sends its event and restarts only when the video is not playing, so calling it
    	// during playback does nothing.
    	if( video.isPlaying() == false )
    	{
			ViewGLSurface.GetInstance().queueEvent(new Runnable()
			{
				public void run()
				{
					Natives.nativeBpVideoPlayerSystemCallback(BpVideoPlayer.BpMoviePlayerEvent_Resume, false);
				}
			});
    		video.start();
    	}
    }

    @Override
	public boolean onTouchEvent(MotionEvent event)
	{
    	if(MainActivity.m_bJavaLog) System.out.println("onTouch entered");
    	
		boolean b = false;
		// Only ACTION_UP is forwarded and passed to super; every other action returns false.
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			if(MainActivity.m_bJavaLog) System.out.println("ACTION_UP");
			// The copy keeps the pointer data valid after this method returns, and the GL-thread
			// runnable recycles it once read.
			final MotionEvent e = MotionEvent.obtain(event);
			ViewGLSurface.GetInstance().queueEvent(new Runnable()
			{
				public void run()
				{
					int nTouchMax = e.getPointerCount();
					// Coordinates are packed as x,y pairs, so pointers at (10,20) and (30,40) give
					// [10,20,30,40] with a count of 2.
					int[] arrCurrentTouch = new int[nTouchMax*2];
					for(int nIndex = 0; nIndex < nTouchMax; ++nIndex)
					{
						arrCurrentTouch[nIndex*2+0] = (int)e.getX(nIndex);
						arrCurrentTouch[nIndex*2+1] = (int)e.getY(nIndex);
					}
					Natives.native_video_UpdateTouch(1, nTouchMax, arrCurrentTouch);
					e.recycle();
				}
			});
			b = super.onTouchEvent(event);
		}
		
		return b;
	}
       
}
