/*
 * Hosts a game whose engine runs in the native library "NDK", with a GL surface view as its
 * screen. onCreate reads launch options from the intent extras, sets up the window and an optional
 * letterboxed layout, checks for root files, settles the data folder in shared preferences, and
 * starts the sound and NMS helpers. The lifecycle methods then pair up: onStart/onStop,
 * onResume/onPause and onDestroy forward each change to native code on the GL thread and to the
 * audio, network, video and NMS singletons. Broadcast receivers watch screen and storage-mount
 * changes, and static helpers let other classes reach this activity, look up resources and check
 * the network.
 */
package com.DalreTo.MainActivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.GalroRen.Audio.BpAudioTrack;
import com.GalroRen.EffectSound.BpEffectSound;
import com.GalroRen.InputEvent.touchEvent;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewGLSurface;
import com.GalroRen.NDKRender.ViewRenderer;
import com.GalroRen.NMSCenter.BpNMSCenter;
import com.GalroRen.Network.BpNetwork;
import com.GalroRen.Video.BpVideoPlayer;

import java.io.File;
import java.util.List;

public class MainActivity extends Activity {


	/**
	 * Set first thing in onCreate and read by GetInstance, so the static helpers in this class and
	 * the other classes can reach the live activity.
	 */
	private static MainActivity m_MainActivity_Instance;
	AudioManager m_AudioManager;
	LinearLayout m_LinearLayout;
	AlertDialog m_exit_alert = null;
	boolean m_MediaMounted = true;
	IntentFilter screenfilter;

	/**
	 * -1 until onCreate copies the "BillingType" extra; Get_BillingType hands it out.
	 */
	private int m_billingType = -1;
	private String m_ApplicationID = new String();
	private boolean m_bMoviePlaying = false;
	private boolean m_isAccelOn = false;
	private boolean m_Android_MusicPlaying = false;
	private boolean m_Touch_Memory_Check = false;
	private boolean m_MarblePop_Exit_Dialog = true;
	private boolean m_Use_Exit_Dialog = true;
	private boolean m_IsOnMainThread_Touch = false;
	private int m_Touch_Sensitivity = 0;
	private boolean m_IsOldExternalStorage = false;
	// 0 installs resources in the internal data folder, 1 in the external files path.
	public int Install_Directory = 0;

	//루팅 체크
	public static final String ROOT_PATH = "";
	public static final String ROOTING_PATH_1 = ROOT_PATH + "/system/bin/su";
	public static final String ROOTING_PATH_2 = ROOT_PATH + "/system/xbin/su";
	public static final String ROOTING_PATH_3 = ROOT_PATH + "/system/app/SuperUser.apk";
	public static final String ROOTING_PATH_4 = ROOT_PATH + "/data/data/com.noshufou.android.su";
	private boolean m_isPhoneRooted = false;
	
	/**
	 * Phone_Rooting_Check tests these paths in this order and stops at the first one that exists
	 * as a regular file.
	 */
	public String[] RootFilesPath = new String[] {
		ROOTING_PATH_1,
		ROOTING_PATH_2,
		ROOTING_PATH_3,
		ROOTING_PATH_4
	};
	
	/**
	 * Holds the data folder chosen in onCreate, which is also passed to BpEffectSound.Initialize.
	 * It stays null until onCreate runs.
	 */
	private String ExternalFilePath = null;

	//화면 비율 강제로 설정하는 기능
	private boolean m_Is_Forced_ScreenRate_Set = false;
	private int m_Forced_ScreenRate_Width;
	private int m_Forced_ScreenRate_Height;

	//로그 스위치
	public static final boolean m_bJavaLog = false;
	private final String  TAG  = "MainActivity";

	//================================
	// 인스턴스 관련 메소드
	//================================

	public static MainActivity GetInstance() {
		return m_MainActivity_Instance;
	}
	
	public String getExternalFilePath() {
		return ExternalFilePath;
	}

	public boolean Get_MediaMouted() {
		return m_MediaMounted;
	}
	
	public int getWindowRePosX() {
		return (int)applicationX;
	}
	
	public int getWindowRePosY() {
		return (int)applicationY;
	}
	
	public int get_ForcedScreenPixel() {
		return m_ForcedFixScreenPixle;
	}


	/**
	 * Left letterbox padding in pixels, set only in the forced-ratio branch of onCreate. It is
	 * passed with every touch to touchEvent.touchUpdate and is returned by getWindowRePosX.
	 * applicationY stays 0 in this file.
	 */
	float applicationX = 0;
	float applicationY    = 0;
	int     m_ForcedFixScreenPixle = 0;
	//================================
	// 기본 메소드
	//================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//기본 OS 설정 및 라이브러리 로드
		JAVALOG("MainActivity", "========================= onCreate");
		// Must come before any GetInstance call below, including the ones inside USB_Media_Check
		// and the display lookup, or they would get null.
		m_MainActivity_Instance = this;
		// Loads the native library before any Natives call can run.
		System.loadLibrary("NDK");
		// The framework only accepts window features before content is set, so this has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		System.gc();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//인텐트에서 값 읽기
		Bundle myBundle = getIntent().getExtras();

		// getExtras returns null when the launching intent carries no extras, so the caller must
		// always supply this bundle. A missing int key reads as 0 and a missing boolean key as
		// false.
		m_billingType = myBundle.getInt	   ("BillingType");
		m_ApplicationID = myBundle.getString ("ApplicationID");
		m_isAccelOn = myBundle.getBoolean  ("AccelOn");
		m_MarblePop_Exit_Dialog = myBundle.getBoolean  ("MarblePop_Exit_Dialog");
		m_Use_Exit_Dialog = myBundle.getBoolean  ("Use_Exit_Dialog");
		m_Android_MusicPlaying = myBundle.getBoolean  ("Android_MusicPlaying");
		m_Touch_Memory_Check = myBundle.getBoolean  ("Touch_Memory_Check");
		m_Is_Forced_ScreenRate_Set = myBundle.getBoolean  ("Forced_ScreenRate");
		m_Forced_ScreenRate_Width = myBundle.getInt  ("Forced_ScreenRate_Width");
		m_Forced_ScreenRate_Height = myBundle.getInt  ("Forced_ScreenRate_Height");
		m_IsOnMainThread_Touch = myBundle.getBoolean  ("IsOnMainThread_Touch");
		m_Touch_Sensitivity = myBundle.getInt  ("Touch_Sensitivity");
		m_IsOldExternalStorage = myBundle.getBoolean  ("IsOldExternalStorage");
		Install_Directory = myBundle.getInt  ("Install_Directory");
		if( myBundle.getBoolean  ("AutoRotate") )
		{
			// SCREEN_ORIENTATION_USER_LANDSCAPE only exists from API 18, which also honours the
			// user's rotation lock. Older systems fall back to sensor landscape.
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 )
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE );
			}
		}

		// Registers mSDInfoReceiver, which onDestroy unregisters. If shared storage is mounted
		// elsewhere (MEDIA_SHARED), it shows the exit popup straight away.
		USB_Media_Check();

		//Lock 설정
		Display_Power_Lock();

		//최초 화면 설정
		mGLSurfaceView = new ViewGLSurface(this);
		// Creates the wake lock here so it already exists when onResume acquires it.
		Display display = GetInstance().getWindowManager().getDefaultDisplay();
		
		if(m_Is_Forced_ScreenRate_Set)
		{
			m_LinearLayout = new LinearLayout(this);

	        float   fInitWidth              = m_Forced_ScreenRate_Width;
	    	float   fInitHeight             = m_Forced_ScreenRate_Height;
	    	// Example: a forced 800x480 gives a ratio of 1.667. On a 1280x720 display (1.778) the
	    	// wider branch runs: fXPos = 640 - (720*1.667)/2 = 640 - 600 = 40, so 40 px of black
	    	// is padded on each side.
	    	float   fInitAspectRatio        = fInitWidth / fInitHeight;

	    	float displayWidth;
	    	float displayHeight;

	        try
	        {
	            Point pntSize = new Point();
	            // Display.getSize needs API 13. On failure the older getWidth/getHeight are used
	            // instead.
	            display.getSize(pntSize);
	            displayWidth = pntSize.x;
	            displayHeight = pntSize.y;
	        }
	        catch(Exception exception)
	        {
	        	displayWidth = display.getWidth();
	        	displayHeight = display.getHeight();
	        }

	        float   fDisplayAspectRatio     = displayWidth / displayHeight;

	        // Only displays wider than the forced ratio are padded. Narrower or equal ones leave
	        // the layout at full width and applicationX at 0.
	        if (fDisplayAspectRatio > fInitAspectRatio)
	        {
	            float fXPos = (displayWidth / 2) - (((displayHeight * fInitAspectRatio)) / 2);
	            int nPaddingWidthGap = (int)fXPos;

	            //여기서 제대로 들어가는지 확인해서 터치 등 확인필요.
	            m_LinearLayout.setPadding(nPaddingWidthGap, 0, nPaddingWidthGap, 0);
	            applicationX = nPaddingWidthGap;
	        }

	        m_LinearLayout.setBackgroundColor(Color.BLACK);
	        m_LinearLayout.addView(mGLSurfaceView);
			setContentView(m_LinearLayout);
		}
		else
		{
			setContentView(mGLSurfaceView);
		}
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//HW 체크
		String model = android.os.Build.MODEL;
		// On these two models the fullscreen flag is not set a second time; the model name is only
		// logged.
		if( model.equals("IM-A810K") || model.equals("IM-A810S") )
			Log.i("device Name", model);
		else
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//기기가 루팅되어있는지 확인 가능한 파일이 들어 가는 함수 호출. 점검을 위해 필요
		Phone_Rooting_Check();
				
		//最初のストレージ設定
		SharedPreferences   pref = getSharedPreferences("pathdata", 0);
		boolean             bPathSave = false;

		JAVALOG(TAG, "============================= storage check =============================");
		JAVALOG(TAG, "package path : " + getPackageCodePath());
		
		// Picks the data folder in this order: app-specific external files dir, then the internal
		// files dir, then a path built by hand under the data directory.
		if(GetInstance().getExternalFilesDir(null) != null)
		{
			JAVALOG(TAG, "MainActivity.GetInstance().getExternalFilesDir().getAbsolutePath() : " + MainActivity.GetInstance().getExternalFilesDir(null).getAbsolutePath());
			ExternalFilePath = GetInstance().getExternalFilesDir(null).getAbsolutePath();
		}
		else if(GetInstance().getFilesDir() != null)
		{			
			JAVALOG(TAG, "MainActivity.GetInstance().getFilesDir().getAbsolutePath() : " + MainActivity.GetInstance().getFilesDir().getAbsolutePath());
			ExternalFilePath = GetInstance().getFilesDir().getAbsolutePath();
		}
		else
		{
			ExternalFilePath = Environment.getDataDirectory().getAbsolutePath() + "/data/" + getPackageName() + File.separator + "files";
			JAVALOG(TAG, "android.os.E nvironment.getDataDirectory().getAbsolutePath() : " + ExternalFilePath);			
		}

		// The chosen path is remembered under "UserDataFilePath". If a different path was stored
		// before, a warning dialog is shown and the new path replaces the old one. On first run
		// the path is simply stored.
		if(pref.contains("UserDataFilePath") == true)
		{
			if (pref.getString("UserDataFilePath", "").compareTo(ExternalFilePath) != 0)
			{						
				bPathSave = true;
				
				final AlertDialog alert = new AlertDialog.Builder(this)
				
				.setMessage(GetResString("WrongExternalFilePath", "string"))
				.setCancelable(false)
				.setPositiveButton(GetResString("OK", "string"),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				}).create();
				
				alert.setTitle(GetResString("Pause", "string"));
				alert.show();					
			}
		}
		else
		{
			bPathSave = true;
		}

		if (bPathSave)
		{
			Editor  editor = pref.edit();
			
			editor.putString("UserDataFilePath", ExternalFilePath);
			editor.commit();

			// The folder is only created when the path was just saved; an unchanged stored path is
			// assumed to exist already.
			File FileCheck = new File(ExternalFilePath);
			
			if (!FileCheck.exists())
				FileCheck.mkdirs();
		}
		
		JAVALOG(TAG, "ExternalFilePath: " + ExternalFilePath);
		JAVALOG(TAG, "=====================================================");
		
		//이펙트 사운드 관련 설정
		BpEffectSound.GetInstance().Initialize(getApplicationContext(), ExternalFilePath);

		//볼륨 컨트롤 설정
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//BPNMSCenter 메소드 호출
		BpNMSCenter.GetInstance().onCreate(this);
	}


/**
 * Only ScreenLock_Receiver_Set creates, registers and unregisters this receiver.
 */
private BroadcastReceiver mReceiver = null;
boolean  IsAlreadyScreenLock_Set = false;
/**
 * The flag makes repeated calls harmless. onStart and onResume both register, and onPause and
 * onStop both unregister, but only the first call of each kind acts. This avoids double
 * registration and the IllegalArgumentException that unregistering an unregistered receiver would
 * throw.
 */
private void ScreenLock_Receiver_Set(boolean lock){
	if( lock )  
	{
		if(!IsAlreadyScreenLock_Set){
			IntentFilter screenfilter   = new IntentFilter(Intent.ACTION_SCREEN_ON);
			screenfilter.addAction(Intent.ACTION_SCREEN_OFF);
			screenfilter.addAction(Intent.ACTION_USER_PRESENT);                  
			mReceiver   = new ScreenReceiver(); 
			registerReceiver(mReceiver, screenfilter);     
			IsAlreadyScreenLock_Set = true;  
		}  
	}
    else 
    {
    	if(  IsAlreadyScreenLock_Set  )
    	{
	       	if(mReceiver != null)   
	       		unregisterReceiver(mReceiver);
	       	
	       	IsAlreadyScreenLock_Set = false;
    	}
    }
}

/**
 * Forwards screen off, screen on and unlock to native code. The calls are queued through
 * ViewGLSurface.queueEvent so they run on the GL thread rather than the UI thread.
 */
public class ScreenReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context con, Intent intent) 
	{
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
		{
			//JNI call 
			JAVALOG(TAG, "In Method:  ACTION_SCREEN_OFF");
			ViewGLSurface.GetInstance().queueEvent( new Runnable()
			{
				public void run()
				{
					Natives.nativeAppScreenOff();
				}
			} );
		}
		else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) 
		{
			JAVALOG(TAG, "In Method:  ACTION_SCREEN_ON");
			
			ViewGLSurface.GetInstance().queueEvent( new Runnable()
			{
				public void run()
				{				
					Natives.nativeAppScreenOn();
				}
			} );
		}

		else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)) 
		{
			JAVALOG(TAG, "In Method:  ACTION_USER_PRESENT");
			// After unlock, the native side is told first, then the surface view is resumed and a
			// redraw is requested from that same queued task.
			ViewGLSurface.GetInstance().queueEvent( new Runnable()
			{
				public void run()
				{
					Natives.nativeAppPresentAfterSceenOn();
					mGLSurfaceView.onResume();
					mGLSurfaceView.postInvalidate();
				}
			} );
		}
	}
}

	//================================
	// 배터리 상태 관련 함수
	//================================

	public int BatteryRate_Get() {
		// Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast just returns
		// the last battery intent without subscribing.
		IntentFilter batteryfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryIntent = registerReceiver(null, batteryfilter);

		int rawlevel = -1;
		double scale = -1;
		double level = -1;
		if (batteryIntent != null) {
			rawlevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			// Example: level 45 on a scale of 50 gives 45/50*100 = 90. If the intent or its extras
			// are missing, level stays -1, so the method returns -1.
			if (rawlevel >= 0 && scale > 0)
				level = ((double) rawlevel / (double) scale) * 100;
		}

		// Caps the value at 100 in case the level reported is above the scale.
		if(level > 100)
			level = 100;

		return (int) level;


	}

	public int Get_BillingType() {
		return m_billingType;
	}

	//================================
	// 기타
	//================================

	private AudioManager.OnAudioFocusChangeListener m_AudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
				switch (focusChange) {
				}
			}
	};

	public boolean AccelOn_Get() {
		return m_isAccelOn;
	}

	public String ApplicationID_Get() {
		return m_ApplicationID;
	}

	//================================
	// 게임 라이프 사이클 메소드
	//================================

	@Override
	protected void onStart() {
		JAVALOG(TAG, "========================= onStart");

		super.onStart();
		
		// Native start is queued on the GL thread like every other lifecycle call here, so it
		// keeps its order with rendering work.
		ViewGLSurface.GetInstance().queueEvent( new Runnable() {
			public void run() {
				Natives.nativeStart();
			}
		} );
		
		ScreenLock_Receiver_Set(true);
	}


	@Override
	protected void onResume() {
		JAVALOG(TAG, "========================= onResume");
		super.onResume();
		// The renderer and the game thread are resumed before nativeResume is queued, in the
		// reverse order of onPause.
		ViewRenderer.GetInstance().onResume();

		
		ViewGLSurface.mGameThread.resumeThread();
		
		ViewGLSurface.GetInstance().queueEvent( new Runnable() {
			public void run() {
				Natives.nativeResume();
			}
		} );

		// Paired with the release in onPause, so the lock is held only while the activity is in
		// the foreground.
		m_WakeLock.acquire();
		BpNetwork.GetInstance().RecvSuspendStart();
		BpEffectSound.GetInstance().ResumeFromBackground();


		// Audio focus is only requested when the Android_MusicPlaying extra was false, so other
		// music keeps playing when that option is set. onDestroy applies the same test before
		// abandoning focus.
		if (!m_Android_MusicPlaying) {
			m_AudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			m_AudioManager.requestAudioFocus(m_AudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}

		BpAudioTrack.GetInstance().ResumeFromBackground();
		ScreenLock_Receiver_Set(true);
		BpNMSCenter.GetInstance().onResume();
		BpVideoPlayer.getInstance().Resume();
	}

	@Override
	protected void onStop() {
		JAVALOG(TAG, "========================= onStop");

		super.onStop();
		
		ViewGLSurface.GetInstance().queueEvent( new Runnable() {
			public void run() {
				Natives.nativeStop();
			}
		} );
		
		BpNMSCenter.GetInstance().onStop();
		
		ScreenLock_Receiver_Set(false);
	}

	@Override
	protected void onPause() {
		JAVALOG(TAG, "========================= onPause");
		super.onPause();
		
		// The game thread is paused before nativePause is queued and before sound, network and the
		// surface view are suspended.
		ViewGLSurface.mGameThread.pauseThread();
		
		ViewGLSurface.GetInstance().queueEvent( new Runnable() {
			public void run() {
				Natives.nativePause();
			}
		} );

		m_WakeLock.release();
		BpAudioTrack.GetInstance().ReleaseAllSound();
		BpNetwork.GetInstance().RecvSuspendStop();
		mGLSurfaceView.onPause();

		BpEffectSound.GetInstance().SuspendToBackground();
		BpAudioTrack.GetInstance().SuspendToBackground();
		ScreenLock_Receiver_Set(false);
		BpNMSCenter.GetInstance().onPause();
		BpVideoPlayer.getInstance().Pause();
	}

	@Override
	public void onRestart() {
		JAVALOG(TAG, "========================= onRestart");
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		JAVALOG(TAG, "========================= onDestroy");
		super.onDestroy();

		// Native resources are released directly on the UI thread, not through the GL queue.
		Natives.nativeRelease();

		// Balances the registerReceiver in USB_Media_Check called from onCreate.
		unregisterReceiver(mSDInfoReceiver);

		if (!m_Android_MusicPlaying)
		{
            m_AudioManager.abandonAudioFocus(m_AudioFocusListener);
		}

		BpNMSCenter.GetInstance().onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Auto-repeated key events are consumed, so holding Back does not open the exit dialog
		// again and again.
		if (event.getRepeatCount() > 0)
			return true;

		JAVALOG(TAG, "onKeyDown" + keyCode);

		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ViewRenderer.GetInstance().showExitDialog();
			return true;
		}


		return super.onKeyDown(keyCode, event);
	}
	
	public void SetMoviePlaying(boolean value) { m_bMoviePlaying = value; }

	@Override
	public boolean onTouchEvent(MotionEvent cEvent) {
		
		// When the Touch_Memory_Check extra is set, each finger lift dumps memory statistics
		// through Memory_Check.
		if(m_Touch_Memory_Check)
		{
			if (cEvent.getAction() == MotionEvent.ACTION_UP) {
				Memory_Check();
			}
		}

		// While a movie plays, touches go to BpVideoPlayer. If the player handles the touch, the
		// result of the base class is returned; otherwise false.
		if( m_bMoviePlaying )
		{
			// 무비 플레이중 터치시 무비 controller 켜저야함.
			if(BpVideoPlayer.getInstance().onTouchEvent(cEvent)){
				return super.onTouchEvent(cEvent);
			}
			return false;
		}
		else
		{
			// Touches reach the game only while ViewRenderer is in STATUS_RUN, shifted by the
			// letterbox offset. The event is always reported as consumed.
			if( ViewRenderer.GetState() == ViewRenderer.STATUS_RUN )
				touchEvent.touchUpdate(cEvent,(int)applicationX,(int)applicationY);
		}
		
		return true;
	}

	//================================
	// Sub Sdcard 버그 처리 메소드
	//================================
	private BroadcastReceiver mSDInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
				if (m_exit_alert != null) {
					m_exit_alert.dismiss();
					m_exit_alert = null;
				}
			}
			else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				if (m_exit_alert == null) {
					ExitWithPopupMsg (GetString ("Mounted_err"));
				}
			}
		}
	};

	public void Display_Power_Lock(){
		PowerManager    powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Creates the lock but does not acquire it; onResume and onPause acquire and release it.
		m_WakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");	
	}
	
	public void USB_Media_Check()
	{
		if( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) 
		{ 
			m_MediaMounted = false;
			if( Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED))
			{
				MainActivity.GetInstance().ExitWithPopupMsg (MainActivity.GetString ("Mounted_err"));
			}
		}

		IntentFilter    filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addDataScheme("file");
		registerReceiver(mSDInfoReceiver, filter);
		
	}
	

	/**
	 * Stores the dialog in m_exit_alert so mSDInfoReceiver can dismiss it or skip a second one.
	 * The Exit button sends the user to the home screen, then kills the process 500 ms later.
	 */
	public void ExitWithPopupMsg(String msg) {
		m_exit_alert = new AlertDialog.Builder(this)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(GetString("Exit"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Intent intent = new Intent(Intent.ACTION_MAIN);
					    intent.addCategory(Intent.CATEGORY_HOME);
					    MainActivity.GetInstance().startActivity(intent);
					    
						new Handler().postDelayed(new Runnable() {
							public void run() {
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}, 500);
					}
				}).create();
		
		m_exit_alert.setTitle(GetString("Error"));
		m_exit_alert.show();
	}
	

  public void Memory_Check(){
    android.os.Debug.MemoryInfo memoryInfo = new android.os.Debug.MemoryInfo();
    android.os.Debug.getMemoryInfo(memoryInfo);
    // getTotalPss and the dirty totals come in kilobytes, so dividing by 1024.0 gives megabytes.
    // For example, 51200 KB prints as 50.00 MB.
    String memMessage = String.format("Memory: Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB",
                                      memoryInfo.getTotalPss() / 1024.0,
                                      memoryInfo.getTotalPrivateDirty() / 1024.0,
                                      memoryInfo.getTotalSharedDirty() / 1024.0);
    JAVALOG("Memory_Check : "+memMessage);

    JAVALOG("### getRuntime FreeMemory : " + Runtime.getRuntime().freeMemory()); 
    JAVALOG("### getRuntime MaxMemory : " + Runtime.getRuntime().maxMemory()); 
    JAVALOG("### getRuntime TotalMemory : " + Runtime.getRuntime().totalMemory());
  
   
    JAVALOG("### getNativeHeapFreeSize : " + android.os.Debug.getNativeHeapFreeSize()); 
    JAVALOG("### getNativeHeapAllocatedSize : " + android.os.Debug.getNativeHeapAllocatedSize()); 
    JAVALOG("### getNativeHeapSize : " + android.os.Debug.getNativeHeapSize());

  }

	/**
	 * handleMessage ignores the message content. It starts a worker thread that waits 3000 ms and
	 * then shows the "HackError" exit popup.
	 */
	private static Handler HackCheck_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			new Thread(new Runnable() 
			{
				public void run() 
				{
					try
					{
						Thread.sleep(3000);
					}
					catch (Exception e)
					{
						
					}
					// A dialog can only be built on the UI thread.
					MainActivity.GetInstance().runOnUiThread(new Runnable() {
						public void run() {
							MainActivity.GetInstance().ExitWithPopupMsg (MainActivity.GetString ("HackError"));
						}
					});
				}
			}).start();
		}
	};
	
	/**
	 * String.matches treats programName as a regular expression that must match the whole process
	 * name. The loop stops at the first match, so one call sends at most one message.
	 */
	public void HackCheckToName(String programName){
	    ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();

	    for(ActivityManager.RunningAppProcessInfo prcInfo : appList){
	        if(prcInfo.processName.matches(programName)){
	        	HackCheck_Handler.sendEmptyMessage(0);
	            break;
	        }
	    }
	}
	  
		@Override
		protected void onActivityResult( int requestCode, int resultCode, Intent data ) 
		{
			JAVALOG(TAG, "onActivityResult, requestCode : " + requestCode + ", resultCode : " + resultCode);
			
			
			// The result goes to BpNMSCenter before the base class. The GL view is then resumed
			// and redrawn, since another activity had the screen.
			BpNMSCenter.GetInstance().onActivityResult(this, requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
			
			
			ViewGLSurface.GetInstance().onResume();
			mGLSurfaceView.invalidate();		
		}
    
    
    
    public boolean IsMarblePopExitDialog(){
    	return m_MarblePop_Exit_Dialog;
    }
    
    public boolean IsUseExitDialog(){
    	return m_Use_Exit_Dialog;
    }

    public boolean IsOnMainThread_Touch(){
    	return m_IsOnMainThread_Touch;
    }

    public int get_Touch_Sensitivity(){
    	return m_Touch_Sensitivity;
    }

    public boolean getIsOldExternalStorage(){
    	return m_IsOldExternalStorage;
    }


    
    public boolean GetPhoneRooted(){
    	return m_isPhoneRooted;
    }
    
    /**
     * 루팅 확인하는 메소드 - 기기 명세에 따라서 달라질 가능성 있음. 추가 확인 필요하면 리스트에 추가하여야함.
     */
    private void Phone_Rooting_Check(){
    	
    	// Once a root file has been found, the flag stays set and later calls skip the scan.
    	if( !m_isPhoneRooted ){
    		File f[] = new File[RootFilesPath.length];
	    	for(int i= 0; i < RootFilesPath.length; i++){
	    		f[i] = new File(RootFilesPath[i]);
	    		// Only regular files count; a directory at one of these paths does not set the
	    		// flag.
	    		if( f[i] != null && f[i].exists() && f[i].isFile() ){
				m_isPhoneRooted = true;
				JAVALOG("RootingCheck", "this phone can creates file at super user space " + f[i]);
				return;
	    		}
	    	}
    	}
    }
    
    /**
	 * wifi 연결 여부를 리턴하는 함수
	 * @return
	 */
	public static boolean IsWifiAvailable()
	{
		boolean bConnect = false;
        // Any exception while reading the network info, including a null NetworkInfo for that
        // type, is swallowed and leaves the result false. Is3GAvailable below works the same way
        // for the mobile type.
        ConnectivityManager m_NetConnectMgr = (ConnectivityManager)MainActivity.GetInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(m_NetConnectMgr!=null){
        	try{
	       		NetworkInfo info = m_NetConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		        if(info.isAvailable() && info.isConnected()) {
		        	bConnect = true;
		        }else{
		        	bConnect = false;
		        }
        	}catch(Exception e){
			}
        }
		return bConnect;
	}


	/**
	 * 3g 연결 여부를 리턴하는 함수
	 * @return
	 */
	public static boolean Is3GAvailable()
	{
		boolean bConnect = false;
        ConnectivityManager m_NetConnectMgr = (ConnectivityManager)MainActivity.GetInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(m_NetConnectMgr!=null){
        	try{
	       		NetworkInfo info = m_NetConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		        if(info.isAvailable() && info.isConnected()) {
		        	bConnect = true;
		        }else{
		        	bConnect = false;
		        }
        	}catch(Exception e){
			}
        }

		return bConnect;
	}

	//================================
	// Resource 유틸리티 메소드
	//================================
	public static String GetString(String a_TAG){
		// Looks up a string resource by name. getIdentifier returns 0 when the name is unknown,
		// and getString(0) then throws Resources.NotFoundException.
		return GetInstance().getResources().getString(GetResID(a_TAG, "string"));
	}

	public static String GetResString(String a_TAG, String a_type){
		return GetInstance().getResources().getString(GetResID(a_TAG, a_type));
	}
    public static Drawable GetResDrawable(String a_TAG, String a_type)
    {
        return GetInstance().getResources().getDrawable( GetResID( a_TAG, a_type ) );
    }
	/**
	 * Every resource helper above goes through this name lookup against this app's package, so it
	 * needs the instance that onCreate sets.
	 */
	public static int GetResID(String a_TAG, String a_type){
		return GetInstance().getResources().getIdentifier(a_TAG, a_type, GetInstance().getPackageName());
	}

	/**
	 * m_bJavaLog is a constant false, so both JAVALOG overloads write nothing unless that constant
	 * is changed.
	 */
	public static void JAVALOG(String a_debugStr) {
		if (m_bJavaLog)
			Log.d("DEBUG LOG", a_debugStr);
	}

	public static void JAVALOG(String a_TAG, String a_debugStr) {
		if (m_bJavaLog)
			Log.d(a_TAG, a_debugStr);
	}

	// 시스템 부분
	public static ViewGLSurface mGLSurfaceView = null;
	public static ViewRenderer mGLRenderer = null;

	/**
	 * Assigned in Display_Power_Lock, called from onCreate; acquired in onResume and released in
	 * onPause.
	 */
	private PowerManager.WakeLock m_WakeLock;
}
