/*
 * Connects a GLSurfaceView render loop to a native engine. The first drawn frame calls
 * Natives.nativeInit, and each later frame while running forwards accelerometer values and calls
 * nativeUpdate and nativeRender. The constructor builds one Handler per subsystem and hands each
 * to the native side, which then sends Messages whose what code picks an action and whose arg1,
 * arg2 and obj carry its arguments to the sound, effect sound, web view, touch keyboard, video,
 * network and ad classes. onPause and onResume move a shared static status between running and
 * paused. Two static capture methods read the current framebuffer into a Bitmap kept for
 * ScreenCapture_Get, and a counter and a list record install progress.
 */
package com.GalroRen.NDKRender;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.AdPOPCorn.BpAdPOPCorn;
import com.GalroRen.Audio.BpAudioTrack;
import com.GalroRen.Dialog.BpIndicator;
import com.GalroRen.EffectSound.BpEffectSound;
import com.GalroRen.InputEvent.TouchKeyboard;
import com.GalroRen.JNI.JNI_AdPOPCorn;
import com.GalroRen.JNI.Natives;
import com.GalroRen.Network.BpNetwork;
import com.GalroRen.Sensor.BpAccelerometer;
import com.GalroRen.Video.BpVideoPlayer;
import com.GalroRen.WebView.BPWebView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * Most state is static, and the constructor overwrites m_ViewRendererInstance, so a second
 * instance would share status, screen size and handlers with the first.
 */
public class ViewRenderer implements GLSurfaceView.Renderer 
{
	// The Static Class Variables
	// -------------------------------------------------------------------------------------------------- 
	public static final int STATUS_INIT		= 0; 
	/**
	 * Status moves from INIT to RUN on the first drawn frame, and between RUN and PAUSE through
	 * onPause and onResume.
	 */
	public static final int STATUS_RUN 		= 3; 
	public static final int STATUS_PAUSE 	= 4; 
	  
    /**
     * Stays null until a constructor finishes, so GetInstance returns null before that.
     */
    private static ViewRenderer m_ViewRendererInstance = null;
	/**
	 * Read once from MainActivity at construction. It decides whether frames forward accelerometer
	 * values and whether onResume registers the listener again.
	 */
	private boolean m_BAccelerometerOn = false;
	public static final int e_DialogProgress_Enable			= 0x00000000;
	public static final int e_DialogProgress_Disable		= 0x00000001;
	
	// ViewRendere Static Variables
	// ==========================================================================================  
	// ViewRendere Variables
	// ========================================================================================== 
	// OpengGl 10 Support
	public static GL10 m_gl10;
	
	/**
	 * Static and written from both the frame callback (onDrawFrame) and the lifecycle calls
	 * (onPause, onResume).
	 */
	private static int m_ProgramStatus = STATUS_INIT;
	/**
	 * Set only in onSurfaceChanged. Both capture methods size their buffers from these, so before
	 * the first resize they are 0 and the capture arrays are empty.
	 */
	private static int screenWidth;
	private static int screenHeight;
	 
	/**
	 * Holds the latest capture from either ScreenCapture overload. Each capture replaces it, and
	 * ScreenCapture_Get hands out this same reference.
	 */
	static Bitmap m_ScreenCapture;
	
	/**
	 * new Handler() with no argument binds to the Looper of the thread running the constructor, so
	 * that thread must have a Looper, and every handleMessage below runs there rather than on the
	 * GL thread.
	 */
	private static Handler m_EffectSound_Handler;
	private static Handler m_Sound_Handler;
	private static Handler m_BpWebBanner_Handler;
	private static Handler m_BpTouchKeyboard_Handler;
	private static Handler m_BpVideoPlayer_Handler;
	private static Handler m_BpNetwork_Handler;
	private static Handler m_BpAdPOPCorn_Handler;
	
	
	// The Static Class Methoda 
	// ==========================================================================================  
	
	public static ViewRenderer GetInstance()
	{
		return  m_ViewRendererInstance; 
	}
	
	public static int GetState()
	{
		return m_ProgramStatus; 
	}
	
	// ---------------------------------------------------------------------------------------------------
	// ViewRenderer The Constructor
	ViewRenderer() 
    { 
	    // 0. TouchKeyboard 생성 ★★★☆☆★★
	    m_ProgramStatus = STATUS_INIT;
	    
	    // Runs before any handler is handed to native code, so keyboard setup is complete before
	    // keyboard messages can be sent.
	    TouchKeyboard.TouchKeyboardInit();
	    
		// 1. Sound Handler Set ★★★☆☆★★
		Sound_Handler_Set();
		
		// 2. Effect Sound Handler Set ★★★☆☆★★
		EffectSound_Handler_Set();
		
		// 3. Web Banner Handler Set ★★★☆☆★★ 
		BPWebBanner_Handler_Set();
		
		// 4. Touch Keyboard Handler Set ★★★☆☆★★ 
		BPTouchKeyboard_Handler_Set(); 
		
		// 5. BP Video Player ★★★☆☆★★ 
		BpVideoPlayer_Handler_Set(); 
		
		// 6. BP Network ★★★☆☆★★ 
		BpNetwork_Handler_Set(); 
		
		// 7. BP AdPOPCorn ★★★☆☆★★ 
		BpAdPOPCorn_Handler_Set(); 
		
		// The Static Finish
		m_ViewRendererInstance = this;
		
		// MainActivity.GetInstance() must already return the activity here or this line throws.
		// The flag is not read again later.
		m_BAccelerometerOn = MainActivity.GetInstance().AccelOn_Get();
	} 
	
	// ---------------------------------------------------------------------------------------------------
	// Drawframe lopp when native initialized call back
	@Override
	public void onDrawFrame(GL10 gl10) 
	{  
		// GLSurfaceView calls onSurfaceCreated and onSurfaceChanged before the first onDrawFrame,
		// so nativeInit runs on the GL thread with the context current and after nativeResize has
		// received the surface size.
		switch (m_ProgramStatus) 
		{
	    	case STATUS_INIT: 
	    		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT); 
	            
	            MainActivity.JAVALOG("ViewRender", "nativeInit");   
	            // Passes the application id and billing type from MainActivity. Status becomes RUN
	            // right after, so later frames take the RUN branch until a new constructor resets
	            // it to INIT.
	            Natives.nativeInit(MainActivity.GetInstance().ApplicationID_Get(),MainActivity.GetInstance().Get_BillingType()); 
	            m_ProgramStatus = STATUS_RUN;
	            break;
	            
	    	case STATUS_RUN: 
	    		doNativeDraw(gl10);
	    		break;
	    		
	    	case STATUS_PAUSE:
	    		// While paused, each frame only clears to transparent black and does no native
	    		// update or render.
	    		GLES20.glClearColor(0, 0, 0, 0);
	         	GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
	    				    		
	    	default: 
	    		break; 
		} 
		// Text field update runs on the UI thread
		MainActivity.GetInstance().runOnUiThread(new Runnable() 
		{ 
			// Posted on every frame in every status, including INIT and PAUSE, with a new Runnable
			// allocated each frame.
			public void run() 
			{    
				TouchKeyboard.TextField_UpdateALL();  
		    } 
		});	
	} 
	
	// ---------------------------------------------------------------------------------------------------
	// The Main Draw Loop For Native Rendering
	private void doNativeDraw(GL10 gl10) 
	{
		// Repeats the caller's condition; onDrawFrame calls this only from its STATUS_RUN branch.
		if (m_ProgramStatus == STATUS_RUN)
		{ 
		  	// 1. Accelerometer Update 
			if (m_BAccelerometerOn)
			{
				// Indexes 0 to 2 are forwarded in order, so the returned array must hold at least
				// three values.
				float[] tempAccelerometer = BpAccelerometer.GetInstance().currentAccelerometerGet();
			  	Natives.nativeAccelerometerUpdate(tempAccelerometer[0], tempAccelerometer[1], tempAccelerometer[2]);
			}
			
		  	// 2. Main Native Draw call
		  	Natives.nativeUpdate(0, System.currentTimeMillis());
		  	// nativeUpdate receives 0 and the wall-clock time in milliseconds, and it always runs
		  	// before nativeRender within the same frame.
		  	Natives.nativeRender();
		}
	}
	    
	// ---------------------------------------------------------------------------------------------------
	// 안드로이드 백 버튼시 다이얼로그 코드 
	public void showExitDialog()
	{ 		  
		// While a BpIndicator is showing, DialogExit is skipped, so the back button does nothing
		// then.
		if(BpIndicator.BpIndicatorIsShowing() == false)  
		Natives.DialogExit(); 
			
	} 
	 
	// ---------------------------------------------------------------------------------------------------
	// Pause
	public void onPause() 
    { 
		// Unregisters whatever the value of m_BAccelerometerOn, while onResume registers again
		// only when that flag is set.
		BpAccelerometer.GetInstance().onPause_unregisterListener();
		
		// A pause before the first frame leaves the status at INIT, so the next onDrawFrame still
		// runs nativeInit. After that, a pause stops doNativeDraw until onResume.
		if (m_ProgramStatus != STATUS_INIT)
		{
			m_ProgramStatus = STATUS_PAUSE;
		}
	} 
	
	// ---------------------------------------------------------------------------------------------------
	//  Resume
	public void onResume() 
    {   
		if (m_BAccelerometerOn)
			BpAccelerometer.GetInstance().onResume_registerListener();
		// Only PAUSE becomes RUN. INIT is left alone so that initialisation is not skipped.
		if (m_ProgramStatus == STATUS_PAUSE)  
        m_ProgramStatus = STATUS_RUN; 
	} 
	
	// ---------------------------------------------------------------------------------------------------
	//  Resize call Back from Activity 
	@Override
	public void onSurfaceChanged(GL10 gl10, int width, int height) 
    {
		// 1. Open GL ES 20 기본 환경 세팅  
	    GLES20.glClearColor(0, 0, 0, 0);   
	    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	    GLES20.glDisable(GLES20.GL_DITHER);
	    // The clear follows the disables so the first contents after a resize are transparent
	    // black.
	    GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);  
	   
	    // 2. Resize 된 값을 버퍼에 저장 한다. 
        screenWidth = width;
        // Stored before nativeResize, so the native side and both capture methods use the same
        // size. For example, a 1280x720 surface makes ScreenCapture allocate two arrays of 921,600
        // ints.
        screenHeight = height;
        
        // 3. Midleware 엔진에 리사이즈 호출
        Natives.nativeResize(screenWidth,screenHeight,480,320, true);   
        
        // Kept in a public static field that other classes can reach. onSurfaceCreated sets it as
        // well.
        m_gl10 = gl10;  
	}
	
	// ---------------------------------------------------------------------------------------------------
	// Surface Created 
	@Override
	public void onSurfaceCreated(GL10 gl10, EGLConfig config)  
    {    
		// 1. 기본 환경 설정 
		 GLES20.glClearColor(0, 0, 0, 0);  
	     GLES20.glDisable(GLES20.GL_DITHER);
	     GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
	     
	     // 2. Open GL 10 를 위한 환경 설정
	     int[] configSpec = { EGL10.EGL_RED_SIZE,      8, 
                EGL10.EGL_GREEN_SIZE,    8, 
                EGL10.EGL_BLUE_SIZE,     8, 
                EGL10.EGL_ALPHA_SIZE,    8,  
                EGL10.EGL_DEPTH_SIZE,    16, 
                EGL10.EGL_STENCIL_SIZE,  8, 
                EGL10.EGL_NONE };   
	
		// The attribute list is name/value pairs ending with EGL_NONE. eglChooseConfig writes at
		// most one matching config into config10 and the match count into num_config[0].
		EGL mEgl = EGLContext.getEGL();
		EGL10 mEgl10 = (EGL10) mEgl; 
		EGLDisplay mEglDisplay = mEgl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
	
		EGLConfig[] config10 = new EGLConfig[1];  
		int[] num_config = new int[1];
		mEgl10.eglChooseConfig(mEglDisplay, configSpec, config10, 1, num_config); 
		 
		m_gl10 = gl10;
    }

	
	// ---------------------------------------------------------------------------------------------------
	// EffectSound_Handler_Set call Back from native
	public void EffectSound_Handler_Set()
	{
		
        // Each case unpacks msg.obj as an Object[] whose element order differs per action. An
        // element of the wrong type throws ClassCastException on the handler thread, and unknown
        // what codes fall to default and are ignored.
        m_EffectSound_Handler = new Handler()
        {
			@Override
            public void handleMessage(Message msg) 
            {  
            	switch(msg.what) 
            	{
            		case BpEffectSound.e_LoadSound:
            		{ 
            			// Layout: file name, maximum simultaneous plays, volume, unit id.
            			Object[] objParams = (Object[])msg.obj; 
            			String sFileName = (String)objParams[0];
            			Integer nMaxPlaySound = (Integer)objParams[1]; 
            			Float fVolume = (Float)objParams[2];
            			Integer nUnitID = (Integer)objParams[3];  
            			
            			BpEffectSound.GetInstance().LoadSound(sFileName,nMaxPlaySound,fVolume,nUnitID);
            		}
            		break;
            		
            		case BpEffectSound.e_LoadExtraPathSound:
            		{ 
            			// The order differs from e_LoadSound: name, extra path, loop flag, volume,
            			// maximum plays, unit id.
            			Object[] objParams = (Object[])msg.obj; 
            			String sFileName = (String)objParams[0];
            			String sExtraPath = (String)objParams[1];
            			Boolean bLoop = (Boolean)objParams[2]; 
            			Float fVolume = (Float)objParams[3];
            			Integer nMaxPlaySound = (Integer)objParams[4];  
            			Integer nUnitID = (Integer)objParams[5];
            			
            			BpEffectSound.GetInstance().LoadSoundExtra(sFileName,sExtraPath,bLoop,fVolume,nMaxPlaySound,nUnitID);
            		}
            		break;
            		
            		case BpEffectSound.e_UnLoadSound:
            		{
            			// Only element 0, the file name, is read; any further elements are
            			// ignored.
            			Object[] objParams = (Object[])msg.obj; 
            			String sFileName = (String)objParams[0];
            			  
            			BpEffectSound.GetInstance().UnloadSound(sFileName);					
            		}
            		break;
            		
            		case BpEffectSound.e_PlaySound:
            		{ 
            			// Layout: name, loop flag, volume, unit id. e_ResumeSound below uses the
            			// same order.
            			Object[] objParams = (Object[])msg.obj; 
            			String sFileName = (String)objParams[0];
            			Boolean bLoop = (Boolean)objParams[1]; 
            			Float fVolume = (Float)objParams[2];
            			Integer nUnitID = (Integer)objParams[3];  
            			
            			BpEffectSound.GetInstance().PlaySound(sFileName,bLoop,fVolume,nUnitID);
            		}
            		break;
            		
            		case BpEffectSound.e_StopSound:
            		{
            			Object[] objParams = (Object[])msg.obj; 
            			String sFileName = (String)objParams[0];
            			  
            			BpEffectSound.GetInstance().StopSound(sFileName);					
            		}
            		break;
            		 
            		case BpEffectSound.e_PauseSound:
            		{
            			Object[] objParams = (Object[])msg.obj; 
            			String sFileName = (String)objParams[0];
            			  
            			BpEffectSound.GetInstance().PauseSound(sFileName);					
            		}
            		break;
            		
            		case BpEffectSound.e_ResumeSound:
            		{ 
            			Object[] objParams = (Object[])msg.obj; 
            			String sFileName = (String)objParams[0];
            			Boolean bLoop = (Boolean)objParams[1]; 
            			Float fVolume = (Float)objParams[2];
            			Integer nUnitID = (Integer)objParams[3];  
            			
            			BpEffectSound.GetInstance().ResumeSound(sFileName,bLoop,fVolume,nUnitID);
            		}
            		break;
            		case BpEffectSound.e_VolumeSet:
            		{
            			// Layout: name, then volume as a Float.
            			Object[] objParams = (Object[])msg.obj; 
            			String sFileName = (String)objParams[0];
            			Float fVolume = (Float)objParams[1];
            			    
            			BpEffectSound.GetInstance().VolumeSet(sFileName, fVolume);	
            		}
            		break;	
            		
            		default:
            		break;
            	}
            } 
        }; 
        // The handler field is assigned before it is passed to native code.
        Natives.EffectSound_Hander_Set(m_EffectSound_Handler);
	}
		
	// ---------------------------------------------------------------------------------------------------
	// Sound Handler  call Back from native
	public void Sound_Handler_Set()
	{
		m_Sound_Handler  = new Handler()
        {
			@Override
            public void handleMessage(Message msg) 
            {  
            	switch(msg.what) 
            	{
		            case BpAudioTrack.e_UnLoadSound:
		            { 
		            	// The file name comes from msg.obj.toString(), so any object type is
		            	// accepted but a null obj throws NullPointerException.
		            	BpAudioTrack.GetInstance().UnloadSound(msg.obj.toString());	
		            }
		            break;
		            
		            case BpAudioTrack.e_PlaySound:
		            {
		            	BpAudioTrack.GetInstance().PlaySound(msg.obj.toString());	   	 
		            }
		            break;
		            
		            default:
		            break;
            	}
            }
        }; 
        // Registered before the other handlers because the constructor calls Sound_Handler_Set
        // first.
        Natives.Sound_Hander_Set(m_Sound_Handler);
	}
	
	// ---------------------------------------------------------------------------------------------------
	// BPTouchKeyboard_Handler_Set  call Back from native
	
	public void BPTouchKeyboard_Handler_Set()
	{
		
		// Actions that target one text field take its index either from msg.arg1 or from element 0
		// of an int[] in msg.obj, depending on the action.
		m_BpTouchKeyboard_Handler = new Handler()
        {
			@Override
            public void handleMessage(Message msg) 
            {  
            	switch(msg.what) 
            	{
            	    case TouchKeyboard.e_TextFieldADD:
            	    {
            	    	 // All ten ints are forwarded in order, so a shorter array throws
            	    	 // ArrayIndexOutOfBoundsException.
            	    	 int[] tempRect = (int[])msg.obj;  
            	    	 TouchKeyboard.TextFieldADD(  
            		 	    					tempRect[0],
            		 	    					tempRect[1],
            		 	    					tempRect[2],
            		 	    					tempRect[3],
            		 								tempRect[4],
            		 								tempRect[5],
            		 								tempRect[6],
            		 								tempRect[7],
            		 								tempRect[8],
            		 								tempRect[9]
            		 	    					); 	 
            	    }
            	    break;
            	    
            	    case TouchKeyboard.e_TextFieldDelete:
            	    {
            	    	// Only arg1, the field index, is read; obj is ignored.
            	    	int index = msg.arg1;
            	    	TouchKeyboard.TextFieldDelete(index);
            	    }
            	    break;
            	    
            	    case TouchKeyboard.e_TextFieldString_Set:
            	    {
            	    	String tempStr = (String)msg.obj;  
                	    TouchKeyboard.TextFieldString_Set(msg.arg1,tempStr);  
            	    }
            	    break;
            	    
            	    case TouchKeyboard.e_TextFieldString_Get:
            	    {
            	    	int index = msg.arg1;
            	    	 TouchKeyboard.TextFieldString_Get(index);  
            	    }
            	    break;  	
            	    
            	    
            	    case TouchKeyboard.e_TextFieldStringSecure:
            	    { 
            	    	// Any nonzero arg2 means true here, so 2 enables the option.
            	    	// e_TextFIeldKeyboardWillShow_Set instead requires exactly 1.
            	    	boolean temp = (msg.arg2 == 0)?false:true;
            	    	TouchKeyboard.TextFieldSecureText_Set(msg.arg1,temp);
            	    }
            	    break;
            	    
            	    case TouchKeyboard.e_TextFieldStringKorean:
            	    { 
            	    	boolean temp = (msg.arg2 == 0)?false:true;
            	    	TouchKeyboard.TextFieldKoreanText_Set(msg.arg1,temp);
            	    }
            	    break;
            	    
            	    case TouchKeyboard.e_TextFieldIsActive:
            	    {
            	    	TouchKeyboard.TextField_IsActive();
            	    }
            	    break;  	
            	    
            	    case TouchKeyboard.e_TextFieldString_FontSize_Set:
            	    {
            	    	int[] tempValue = (int[])msg.obj;  
                	    // Element 0 is the field index and element 1 is forwarded as the second
                	    // argument.
                	    TouchKeyboard.TextFieldString_FontSize_Set(tempValue[0],tempValue[1]);  
            	    }
            	    break;
            	    
            	    case TouchKeyboard.e_TextFieldString_Color_Set:
            	    {
            	    	int[] colorValue = (int[])msg.obj;  
            	    	// Five ints are forwarded unchanged and in order, the first being the
            	    	// field index.
            	    	TouchKeyboard.TextFieldString_Color_Set( colorValue[0] ,colorValue[1] ,colorValue[2], colorValue[3], colorValue[4]);  
            	    }
            	    break; 
            	    
            	    case TouchKeyboard.e_TextFieldBackGround_Color_Set:
            	    {
            	    	int[] bgColorValue = (int[])msg.obj;  
            	    	TouchKeyboard.TextFieldBackGround_Color_Set( bgColorValue[0] ,bgColorValue[1] ,bgColorValue[2], bgColorValue[3], bgColorValue[4]);  
            	    }
            	    break; 
            	    
            	    case TouchKeyboard.e_TextFieldKeyboardType_Set:
            	    {         
            	    	int[] arKeyboardSetArguments = (int[])msg.obj;  
            	    	// A two-element int[]: field index, then the value passed as the keyboard
            	    	// type.
            	    	TouchKeyboard.TextFieldKeyboardType_Set( arKeyboardSetArguments[0] ,arKeyboardSetArguments[1]);
            	    }
            	    break; 
            	    
            	    case TouchKeyboard.e_TextFieldRect_Set:
            	    {         
            	    	int[] arRectSetArguments = (int[])msg.obj;
            	    	// Five ints: field index, then four values forwarded in order.
            	    	TouchKeyboard.TextFieldRect_Set(arRectSetArguments[0], arRectSetArguments[1], arRectSetArguments[2], arRectSetArguments[3], arRectSetArguments[4]);
            	    }
            	    break; 
            	    
            	    case TouchKeyboard.e_TextFieldKeyboard_Active_Set:
            	    {         
            	    	int[] arActiveSetArguments = (int[])msg.obj;
            	    	 
            	    	// Element 0 is the field index. Element 1 equal to 0 disables the
            	    	// keyboard, and any other value enables it.
            	    	if(arActiveSetArguments[1] == 0)
                    	  		    TouchKeyboard.TextField_KeyboardDisable(arActiveSetArguments[0]);
                    	  	  else
                    	  		    	TouchKeyboard.TextField_KeyboardEnable(arActiveSetArguments[0]);
            	    }
            	    break; 
            	    
            	    case TouchKeyboard.e_TextFieldMaximumInputSize_Set:
            	    { 
            	    	int[] lengtSetArgs = (int[])msg.obj; 
                	    // Element 0 is the field index and element 1 is the length limit handed to
                	    // TouchKeyboard.
                	    TouchKeyboard.TextField_MaximumInputSize_Set(lengtSetArgs[0], lengtSetArgs[1]);
            	    }
            	    break;  
            	    
            	    case TouchKeyboard.e_TextFieldHintString_Set:
						{
            	    	String tempHintStr = (String)msg.obj;  
                	    // The hint text is the String in obj and the field index is arg1, the same
                	    // split as e_TextFieldString_Set.
                	    TouchKeyboard.TextFieldHintString_Set(msg.arg1,tempHintStr);
						}
            	    break;
            	    
            	    case TouchKeyboard.e_TextFieldUserInteraction_Set:
            	    {         
            	    	int[] arInteractionSetArguments = (int[])msg.obj;
            	    	
            	    	// Same rule as the keyboard active case: element 1 equal to 0 disables the
            	    	// field, and any other value enables it.
            	    	if(arInteractionSetArguments[1] == 0)
                    	  		    TouchKeyboard.TextField_Disable(arInteractionSetArguments[0]);
                    	  	  else
                    	  		    	TouchKeyboard.TextField_Enable(arInteractionSetArguments[0]);
            	    }
            	    break;
            	    

            	    case TouchKeyboard.e_TextFIeldKeyboardWillShow_Set:
            	    {         
            	    	// Only arg2 == 1 gives true; 0 and 2 both give false.
            	    	TouchKeyboard.TextFieldKeyboardWillShow_Set(msg.arg1,(msg.arg2 == 1)?true:false);
            	    }
            	    break;
            	    
		            default:
		            break;
            	}
            }
        }; 
        Natives.BPTouchKeyboard_Hander_Set(m_BpTouchKeyboard_Handler);
	}
	
	// ---------------------------------------------------------------------------------------------------
	// BPWebBanner_Handler_Set  call Back from native
	public void BPWebBanner_Handler_Set() 
	{ 
        	m_BpWebBanner_Handler = new Handler()
        	{
			@Override
            public void handleMessage(Message msg) 
            {
				// index is reused by each case. e_BPWebView_OpenURL takes no index and reads only
				// the URL from obj.
				int index = 0;
            	switch(msg.what) 
            	{
            		case BPWebView.e_BPWebView_Create:
            			{ 
            				index = msg.arg1;  
            				BPWebView.GetInstance().BpWebView_Create_WebView(index);
            			}
            			break;
            		
            		case BPWebView.e_BPWebView_Delete:
            			{
            				index = msg.arg1;
            				BPWebView.GetInstance().BpWebView_Delete_WebView(index); 
            			}
            			break;
            		case BPWebView.e_BPWebView_Active:
            			{
            				index = msg.arg1;
            				// Activation always passes true as the second argument.
            				BPWebView.GetInstance().BPWebView_Active(index , true); 
            			}
            		break;
            		case BPWebView.e_BPWebView_Disable:
        			{
        				index = msg.arg1;
        				BPWebView.GetInstance().BPWebView_Disable(index);
        			}
        			break;
            		case BPWebView.e_BPWebView_RectSet: 
            		{
            			index = msg.arg1; 
            			// obj must hold at least four ints, forwarded in order after the index.
            			int[] tempRect = (int[])msg.obj;
            			BPWebView.GetInstance().BPWebView_Rect_Set(index,tempRect[0],tempRect[1],tempRect[2],tempRect[3]);
            		}
            		break;
            		case BPWebView.e_BPWebView_URLSet: 
            		{
            			index = msg.arg1;   
            			// The URL is obj.toString(), so a null obj throws NullPointerException.
            			BPWebView.GetInstance().BpWebView_URL_Set(index,msg.obj.toString());
            		}  
            		break;
            		
            		case BPWebView.e_BPWebView_LocalURLSet: 
            		{
            			index = msg.arg1; 
            			
            			BPWebView.GetInstance().BpWebView_LocalURL_Set(index,msg.obj.toString());
            		 
            		}  
            		break;
            		
            		case BPWebView.e_BPWebView_OpenURL:
            			BPWebView.GetInstance().BpWebView_OpenURL(msg.obj.toString());
            			break;
            			
            		case BPWebView.e_BPWebView_BackgroundColor_Set: 
            		{
            			index = msg.arg1; 
            			// The colour arrives as a double[] of four values, unlike the keyboard
            			// colour actions, which use int[].
            			double[] tempColor = (double[])msg.obj;
            			
            			BPWebView.GetInstance().BPWebView_BackgroundColor_Set(index,tempColor[0],tempColor[1],tempColor[2],tempColor[3]);
            			
            		}   
            		break;
            		
            		case BPWebView.e_BPWebView_CreateButton:
            		{ 	
            			// Layout: index, normal image name, down image name, a Rect, and an
            			// integer file position. The Rect is flattened to left, top, right, bottom
            			// for the call.
            			Object[] objParams = (Object[])msg.obj; 
            			Integer nIndex = (Integer)objParams[0];
            			String sNormalImageFileName = (String)objParams[1];
            			String sDownImageFileName = (String)objParams[2];
            			Rect rect = (Rect)objParams[3]; 
            			Integer nFilePosition = (Integer)objParams[4];
            			
            			BPWebView.GetInstance().BpWebView_AddButton(nIndex ,sNormalImageFileName,sDownImageFileName,rect.left,rect.top,rect.right,rect.bottom,nFilePosition);
            		}
            	}
            } 
        }; 
        Natives.BPWebBanner_Hander_Set(m_BpWebBanner_Handler);
	}
	
	// ---------------------------------------------------------------------------------------------------
	// BpNetwork_Handler_Set  call Back from native
	public void BpNetwork_Handler_Set() 
	{ 
        	m_BpNetwork_Handler = new Handler()
        	{
			@Override
            		public void handleMessage(Message msg) 
            		{
            			switch(msg.what) 
            			{
            				case BpNetwork.e_Network_Send:
            				{
		    					// obj is the byte array and arg1 becomes Send's second argument.
		    					// Other what codes are ignored.
		    					byte[] tempValues = (byte[])msg.obj; 
		    					 
		    					BpNetwork.GetInstance().Send(tempValues,msg.arg1); 
            				}
            				break; 
            		}
            	} 
        }; 
      
        Natives.BpNetwork_Handler_Set(m_BpNetwork_Handler);
	}
	
	// ---------------------------------------------------------------------------------------------------
	// BpVideoPlayer_Handler_Set  call Back from native
	public void BpVideoPlayer_Handler_Set() 
	{ 
        	m_BpVideoPlayer_Handler = new Handler()
        	{
			@Override
        		public void handleMessage(Message msg) 
        		{
            			switch(msg.what) 
            			{
            				case BpVideoPlayer.e_BpVideoPlayer_Initialize:
            				{
            					boolean bControllerSetFlag = true;
		    					// obj must be a String[] of at least five entries. Entries 2 and 4
		    					// go through Integer.valueOf and entry 3 through Long.parseLong,
		    					// so non-numeric text throws NumberFormatException on the handler
		    					// thread.
		    					String[] tempValues = (String[])msg.obj; 
		    					// Only the value 1 shows the media controller. For example, "0" or "2" shows no controller.
		    					if(Long.parseLong(tempValues[3]) == 1)
		    						bControllerSetFlag = true;
		    					else
		    						bControllerSetFlag = false;
		    					
		    					BpVideoPlayer.getInstance().Initialize(tempValues[0],tempValues[1],Integer.valueOf(tempValues[2]),bControllerSetFlag,Integer.valueOf(tempValues[4])); 
            				}
            				break; 
		    				
            				case BpVideoPlayer.e_BpVideoPlayer_Start:
            				{   
		    					// Start, Stop, Pause, Resume and Release take no arguments, so
		    					// their messages need only a what code.
		    					BpVideoPlayer.getInstance().Start(); 
            				}
            				break;
            				
            				case BpVideoPlayer.e_BpVideoPlayer_Stop:
            				{   
		    					BpVideoPlayer.getInstance().Stop(); 
            				}
            				break;
            				
            				case BpVideoPlayer.e_BpVideoPlayer_Pause:
            				{   
		    					BpVideoPlayer.getInstance().Pause(); 
            				}
            				break;
            				
            				case BpVideoPlayer.e_BpVideoPlayer_Resume:
            				{   
		    					BpVideoPlayer.getInstance().Resume(); 
            				}
            				break;
            				
            				case BpVideoPlayer.e_BpVideoPlayer_Release:
            				{   
		    					BpVideoPlayer.getInstance().Release(); 
            				}
            				break;  
            			} 
        		} 
        	}; 
        	Natives.BpVideoPlayer_Handler_Set(m_BpVideoPlayer_Handler);
	}
	
	// ---------------------------------------------------------------------------------------------------
	// BpAdPOPCorn_Handler_Set  call Back from native
	public void BpAdPOPCorn_Handler_Set() 
	{ 
        	m_BpAdPOPCorn_Handler = new Handler()
        	{
			@Override
        		public void handleMessage(Message msg) 
        		{
            			switch(msg.what) 
            			{
            				case BpAdPOPCorn.e_BpAdPOPCorn_Initialize:
            				{   
		    					// Actions other than the three listed here are ignored.
		    					BpAdPOPCorn.GetInstance().Initialize(); 
            				}
            				break;
            				
            				case BpAdPOPCorn.e_BpAdPOPCorn_SetOption:
            				{
		    					// obj is the String[] of JNI_AdPOPCorn: id, market, and the two booleans as text.
		    					String[] tempValues = (String[])msg.obj; 
		    					// Boolean.parseBoolean gives true only for "true" in any letter
		    					// case, so "1" or "yes" turns a flag off.
		    					BpAdPOPCorn.GetInstance().SetAdPOPCornOption(tempValues[0],tempValues[1],Boolean.parseBoolean(tempValues[2]),Boolean.parseBoolean(tempValues[3])); 
            				}
            				break; 
            				
            				case BpAdPOPCorn.e_BpAdPOPCorn_ShowOffwall:
            				{   
		    					BpAdPOPCorn.GetInstance().ShowOffwall(); 
            				}
            				break;
            			} 
        		} 
        	}; 
        	// Registered through JNI_AdPOPCorn rather than Natives, unlike the other handlers.
        	JNI_AdPOPCorn.BpAdPOPCorn_Handler_Set(m_BpAdPOPCorn_Handler);
	}
	
	// ---------------------------------------------------------------------------------------------------
	// Screen Capture  
    public static void ScreenCapture() 
    {   
    	// One int per pixel in each array. onSurfaceChanged must have set a nonzero size first,
    	// because Bitmap.createBitmap rejects a zero width or height.
    	int[] b = new int[screenWidth*screenHeight];
        int[] bt = new int[screenWidth*screenHeight];
        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0); 
       
        {
        	// Reads the currently bound framebuffer, so this must run on the GL thread with the
        	// context current. Rows arrive bottom row first.
        	GLES20.glReadPixels(0, 0, screenWidth, screenHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
        
        	 // Swap R and B, flip rows vertically
        	 for (int i = 0; i < screenHeight; i++) 
             {         
                 for (int j = 0; j < screenWidth; j++) 
                 {
             	    	int pix = b[i * screenWidth + j];
             	    	// For pix 0xFF332211, pb is 0x33, pr is 0x110000 and the masked pix is
             	    	// 0xFF002200, giving 0xFF112233. Alpha and green stay in place while the
             	    	// lowest and third bytes trade places.
             	    	int pb = (pix >> 16) & 0xff;
                     	int pr = (pix << 16) & 0xff0000;
                     	int pix1 = (pix & ~0xff00ff) | pr | pb; 
                     	// Source row i lands in row screenHeight - i - 1. With height 720, row 0
                     	// becomes row 719, turning GL's bottom-up order into the Bitmap's top-down
                     	// order.
                     	bt[(screenHeight - i - 1) * screenWidth + j] = pix1; 
                 } 
             }
        } 
       // Replaces any earlier capture, including one from the RGB565 overload.
       m_ScreenCapture  = Bitmap.createBitmap(bt, screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
      
    }
   
    // --------------------------------------------------------------------------------------------------
    // Screen Capture Get
    public static Bitmap ScreenCapture_Get() 
    { 
    	return m_ScreenCapture;
    }

    // ---------------------------------------------------------------------------------------------------
    // Install progress: the resource installer (BPUtilZip.unzip) reports each file it extracts
    private int m_InstallCount = 0;
    private ArrayList<String> m_InstallFileList = new ArrayList<String>();

    public void InstallDialog_Update()
    {
    	// Adds one per reported file, with no reset or upper bound applied here.
    	m_InstallCount++;
    }

    public void install_filelist_add(String path, int size)
    {
    	// Entries are stored as "path,size", for example "data/a.png,2048". Duplicates are kept,
    	// and a comma inside path is not escaped.
    	m_InstallFileList.add(path + "," + size);
    }

    // ---------------------------------------------------------------------------------------------------
    // Screen Capture (RGB565)
    public static void ScreenCapture(GL10 gl) 
    {    
         // Four bytes per RGBA pixel. For example, 480x320 gives 153,600 pixels and a 614,400-byte
         // buffer.
         int size = screenWidth * screenHeight; 
         
         ByteBuffer buf = ByteBuffer.allocateDirect(size*4);
         buf.order(ByteOrder.nativeOrder());
         GLES20.glReadPixels(0, 0, screenWidth, screenHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
         int bitmapSource[] = new int[size];
         // Each int packs one RGBA pixel in native byte order. setPixels reads it as ARGB, so on a
         // little-endian device red and blue land in each other's fields, which the loop below
         // corrects.
         buf.asIntBuffer().get(bitmapSource);

         // Negative stride flips the rows vertically
         Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565); 
         // The offset size - screenWidth points at the first pixel of the last source row. With
         // 480x320 that is 153,120 with stride -480, so each Bitmap row steps one source row
         // upward.
         bitmap.setPixels(bitmapSource, size-screenWidth, -screenWidth, 0, 0, screenWidth, screenHeight); 
         
         short sBuffer[] = new short[size];
         ShortBuffer sb = ShortBuffer.wrap(sBuffer);
         // Copies the converted 16-bit pixels into sBuffer through sb, so the loop below edits the
         // array directly.
         bitmap.copyPixelsToBuffer(sb);

         // Swap the R and B fields of each RGB565 pixel
         for (int i = 0; i < size; i++) {
                         short v = sBuffer[i];
                         // For v 0x001F, the full blue field, the result is 0xF800, and 0xF800
                         // gives 0x001F. Green (0x07E0) is kept. Sign extension of a negative
                         // short is removed by the 0xf800 mask before the shift.
                         sBuffer[i] = (short) (((v&0x1f) << 11) | (v&0x07e0) | ((v&0xf800) >> 11));
         }

         // copyPixelsToBuffer advanced the buffer position, so without the rewind
         // copyPixelsFromBuffer would start at the end.
         sb.rewind();
         bitmap.copyPixelsFromBuffer(sb);
         
         // Replaces any ARGB capture stored by the other overload.
         m_ScreenCapture = bitmap;
        
    }

}
