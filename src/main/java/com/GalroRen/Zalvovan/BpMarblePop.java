/*
 * Bridges native game code to the MarblePop notice and web-view library. A create request first
 * passes a single-request gate on eBpMarbleState. If the library is not yet initialized, the
 * request's arguments are parked in fields and Initialize runs; the create listener then replays
 * the parked request on the UI thread once creation succeeds. Shown views report open, close and
 * failure through m_callbackMarblePop, which turns each into an event code for JNI_ZalvovanModule.
 * ExitDialog shows the library's exit dialog, whose button sends the app home and then ends the
 * process.
 */
package com.GalroRen.Zalvovan;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.DalreTo.Android_BpLib_Prototype.Android_BpLib_Prototype;
import com.GalroRen.JNI.JNI_ZalvovanModule;

import java.util.HashMap;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.marblepop.CallbackMarblePop;
import net.zalvovan.m.marblepop.MarblePop;
import net.zalvovan.m.marblepop.MarblePopCreateListener;

import org.json.JSONArray;
import org.json.JSONException;

public class BpMarblePop
{
	/**
	 * Notice locations as callers pass them; GetNoticeViewLocation converts them to the library's
	 * numbering.
	 */
	public static final int	BpMarblePopNoticeViewLocation_Intro       = 0;
	public static final int	BpMarblePopNoticeViewLocation_InGame      = 1;
	
	/**
	 * Web-view locations as callers pass them; GetWebViewLocation converts them to the library's
	 * numbering.
	 */
	public static final int	BpMarblePopWebViewLocation_GameMain       = 0;
	public static final int	BpMarblePopWebViewLocation_EventMenu      = 1;
	public static final int	BpMarblePopWebViewLocation_EtcMenu        = 2;
	
	/**
	 * Values of m_notInitType that tell the create listener which parked request to replay; -1
	 * means none is parked.
	 */
	public static final int	BpMarblePopNotInit_Notice                 = 0;
	public static final int	BpMarblePopNotInit_Popup                  = 1;
	
	/**
	 * Values of eBpMarbleState; any value other than None makes both create methods return at once
	 * without doing anything.
	 */
	public static final int BpMarbleState_None                        = 0;
	public static final int BpMarbleState_CreateNotice                = 1;
	public static final int BpMarbleState_CreatePopup                 = 2;
	
	/**
	 * Event codes sent as the first argument of nativeBpMarblePopSystemCallback; every call here
	 * passes false and null for the other two arguments.
	 */
	public static final int	BpMarblePopEvent_Notice_Closed            = 0;
	public static final int	BpMarblePopEvent_Popup_Closed             = 1;
	public static final int BpMarblePopEvent_Notice_Open              = 2;
	public static final int	BpMarblePopEvent_Popup_Open               = 3;
	public static final int	BpMarblePopEvent_Notice_Fail              = 4;
	public static final int	BpMarblePopEvent_Popup_Fail               = 5;
	
	
	private static BpMarblePop m_BpMarblePop                   = null;
	/**
	 * Lazily creates the single instance on first call; later calls return that same object.
	 */
	public static BpMarblePop GetInstance()
	{
		if( m_BpMarblePop == null )
		{
			m_BpMarblePop = new BpMarblePop();
		}
		
		return m_BpMarblePop;
	}
	
	/**
	 * Set true only after the library reports a successful create, and nothing here sets it back,
	 * so once it is true later requests skip Initialize.
	 */
	boolean m_bInit = false;
	/**
	 * Starts at 0, which is BpMarbleState_None, by Java's default for int fields.
	 */
	int eBpMarbleState;
	
	/**
	 * Fields from here to m_CustomDataInfo hold the arguments of a request that arrived before
	 * initialization; the create listener reads them when it replays that request.
	 */
	private int m_ViewLocation;
	private int m_notInitType          = -1;
	private String m_TitleText          = null;
	private boolean m_isPopup           = false;
	private String m_ClientID           = null;
	private String m_UserKey            = null;
	private String m_KakaoAccessToken   = null;
	private String m_CustomDataInfo		= null;
	
	private static final String MARBLEPOP_PARAM_KEY_APPID = "appId"; // 카카오 developer의 client id
	private static final String MARBLEPOP_PARAM_KEY_SDKVERSION = "sdkVersion"; // 카카오톡 버전
	private static final String MARBLEPOP_PARAM_KEY_MARBLEPOPTYPE = "marblePopType"; //카카오톡 아닌 타입(snsType)
	private static final String MARBLEPOP_PARAM_KEY_USERKEY = "userKey"; // 유저의 자체 유니크 키
	private static final String MARBLEPOP_PARAM_KEY_ACCESSTOKEN = "accessToken"; //카카오 access token
	
	// initialize
	public void Initialize()
	{
		// The user key and marblePopType "0" are always sent, even when the user key is null.
		HashMap<String , String> hashMap = new HashMap<String, String>();
		
		hashMap.put(MARBLEPOP_PARAM_KEY_USERKEY,      m_UserKey);
		hashMap.put(MARBLEPOP_PARAM_KEY_MARBLEPOPTYPE, "0");
		
		// With a null client ID the map carries no app ID, SDK version or access token keys.
		if(m_ClientID!=null)
		{
			Android_BpLib_Prototype.JAVALOG("BpMarblePop Kakao AppID : " + m_ClientID +
				                                   " sdkVersion : " + "1.2.5" );
			
			hashMap.put(MARBLEPOP_PARAM_KEY_APPID, m_ClientID); // 카카오 developer client id
			hashMap.put(MARBLEPOP_PARAM_KEY_SDKVERSION, "1.2.5"); // 카카오톡 버전
			hashMap.put(MARBLEPOP_PARAM_KEY_ACCESSTOKEN, m_KakaoAccessToken);
		}
		
		// Creation finishes asynchronously through m_MarblePopCreateListener; no view is shown
		// from here.
		MarblePop.create( Android_BpLib_Prototype.GetInstance(), hashMap, m_MarblePopCreateListener );
	}
	
	MarblePopCreateListener m_MarblePopCreateListener = new MarblePopCreateListener()
	{
		@Override
		public void onCreate( Result result )
		{
			if(result.isSuccess())
			{
				Android_BpLib_Prototype.GetInstance().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						m_bInit = true;
						switch( m_notInitType )
						{
							case BpMarblePopNotInit_Notice:
								handleCreateNoticeView( m_ViewLocation, m_UserKey, m_TitleText, m_CustomDataInfo);
								break;
							case BpMarblePopNotInit_Popup:
								handleCreatePopupView( m_ViewLocation, m_isPopup, m_UserKey, m_CustomDataInfo);
								break;
						}
						
						// Cleared after the replay so a later create result with nothing parked
						// matches no case and shows nothing.
						m_notInitType = -1;
					}
				});
			}
			else
			{
				Android_BpLib_Prototype.GetInstance().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Init failed: the pending request is dropped, the state is reset so a
						// later create request retries Initialize, and the native side is told.
						int notInitType = m_notInitType;
						m_notInitType = -1;
						eBpMarbleState = BpMarbleState_None;
						switch( notInitType )
						{
							case BpMarblePopNotInit_Notice:
								JNI_ZalvovanModule.nativeBpMarblePopSystemCallback( BpMarblePopEvent_Notice_Fail, false, null );
								break;
							case BpMarblePopNotInit_Popup:
								JNI_ZalvovanModule.nativeBpMarblePopSystemCallback( BpMarblePopEvent_Popup_Fail, false, null );
								break;
						}
					}
				});
			}
		}
	};
	
	// 공지 뷰 생성
	public void CreateNoticeView( final int viewLocation, final String userKey, final String titleText, final String ClientID, final String AccessToken, final String CustomData )
	{
		if(eBpMarbleState!=BpMarbleState_None)
		{
			Android_BpLib_Prototype.JAVALOG("cannot process getting CreateNoticeView");
			return;
		}

		// Set before initializing or posting, so a second request arriving in between is refused;
		// handleCreateNoticeView or an init failure sets it back to None.
		eBpMarbleState = BpMarbleState_CreateNotice;
		
		if(m_bInit==false)
		{
			Android_BpLib_Prototype.JAVALOG("cannot process getting CreateNoticeView Not yet Initialize");
			// ClientID and AccessToken are stored only on this path, because they matter only to
			// Initialize; once initialized, they are ignored.
			m_ViewLocation = viewLocation;
			m_UserKey = userKey;
			m_TitleText = titleText;
			m_ClientID = ClientID;
			m_KakaoAccessToken = AccessToken;
			m_CustomDataInfo = CustomData;
			m_notInitType = BpMarblePopNotInit_Notice;
			Initialize();
		}
		else
		{
			// When already initialized, the show is posted to the UI thread, and the state stays
			// CreateNotice until that runnable runs.
			Android_BpLib_Prototype.GetInstance().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					handleCreateNoticeView(viewLocation, userKey, titleText, CustomData);
				}
			});
		}
	}
	
	private void handleCreateNoticeView( final int viewLocation, final String userKey, final String titleText, final String CustomData )
	{
		// The state is reset before the show call, so the gate reopens whatever the library does
		// with the request.
		eBpMarbleState = BpMarbleState_None;
		SetCustomDataInfo(CustomData);
		// For example, BpMarblePopNoticeViewLocation_InGame (1) reaches the library as location 2.
		MarblePop.showNotice(GetNoticeViewLocation(viewLocation), m_callbackMarblePop );
	}
	
	//팝업 뷰 생성
	public void CreatePopupView( final int viewLocation, final boolean isPopup, final String userKey, final String ClientID, final String AccessToken, final String CustomData )
	{
		// Same gate, parking and replay as CreateNoticeView, with isPopup parked in addition.
		if(eBpMarbleState!=BpMarbleState_None)
		{
			Android_BpLib_Prototype.JAVALOG("cannot process getting CreatePopupView");
			return;
		}
		
		eBpMarbleState = BpMarbleState_CreatePopup;
		
		if(m_bInit==false)
		{
			Android_BpLib_Prototype.JAVALOG("cannot process getting CreatePopupView Not yet Initialize");
			m_ViewLocation = viewLocation;
			m_isPopup = isPopup;
			m_UserKey = userKey;
			m_ClientID = ClientID;
			m_KakaoAccessToken = AccessToken;
			m_CustomDataInfo = CustomData;
			m_notInitType = BpMarblePopNotInit_Popup;
			Initialize();
		}
		else
		{
			Android_BpLib_Prototype.GetInstance().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					handleCreatePopupView(viewLocation, isPopup, userKey, CustomData);
				}
			});
		}
	}
	
	private void handleCreatePopupView( final int viewLocation, final boolean isPopup, final String userKey, final String CustomData )
	{
		eBpMarbleState = BpMarbleState_None;
		SetCustomDataInfo(CustomData);
		// For example, EventMenu with isPopup true opens web-view location 2 as SUB_SCREEN.
		MarblePop.showWebView( GetWebViewLocation(viewLocation), GetWebViewType(isPopup), m_callbackMarblePop );
	}
	
	// [ SDE ] CustomDataInfo 가 null 로 들어오더라도 처리할수있도록 설정한다.
	private void SetCustomDataInfo( String strCustomDataInfo )
	{
		// A null argument skips the setCustomCookie call entirely.
		if( strCustomDataInfo == null )
		{
			Android_BpLib_Prototype.JAVALOG("[ SDE ] CustomDataInfo is null");
		}
		else
		{
			Android_BpLib_Prototype.JAVALOG("[ SDE ] CustomDataInfo : " + strCustomDataInfo);
			
			HashMap<String,String> m_Custom_HashMap = new HashMap<String,String>();
			
			try
			{
				JSONArray custom = new JSONArray( strCustomDataInfo );
				
				// key, value 가 번갈아 들어있는 배열
				for(int i=0; i<custom.length() ; i+=2)
				{
					// Keys sit at even indexes and values at odd ones: ["a","1","b","2"] yields
					// {a=1, b=2}; with an odd length such as ["a","1","b"], reading index 3 throws
					// JSONException, leaving {a=1}.
					m_Custom_HashMap.put( custom.getString(i), custom.getString(i+1) );
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			// Runs even after a parse failure, passing the pairs collected so far, or an empty map
			// if the JSON itself could not be read.
			MarblePop.setCustomCookie( Android_BpLib_Prototype.GetInstance(), m_Custom_HashMap );
		}
	}
	
	private MarblePop.WebViewType GetWebViewType( boolean isPopup )
	{
		// true selects SUB_SCREEN; false selects FULL_SCREEN.
		return isPopup == true ? MarblePop.WebViewType.SUB_SCREEN : MarblePop.WebViewType.FULL_SCREEN;
	}
	
	// callback
	CallbackMarblePop m_callbackMarblePop = new CallbackMarblePop()
	{
		@Override
		public void onClosed( MarblePop.ViewType type )
		{
			// Any view type other than TYPE_NOTICE or TYPE_POPUP sends no event.
			switch( type )
			{
				case TYPE_NOTICE:
					JNI_ZalvovanModule.nativeBpMarblePopSystemCallback( BpMarblePopEvent_Notice_Closed, false, null );
					break;
				case TYPE_POPUP:
					JNI_ZalvovanModule.nativeBpMarblePopSystemCallback( BpMarblePopEvent_Popup_Closed, false, null );
					break;
			}
			
		}
		
		@Override
		public void onOpened( MarblePop.ViewType type )
		{
			switch( type )
			{
				case TYPE_NOTICE:
					JNI_ZalvovanModule.nativeBpMarblePopSystemCallback( BpMarblePopEvent_Notice_Open, false, null );
					break;
				case TYPE_POPUP:
					JNI_ZalvovanModule.nativeBpMarblePopSystemCallback( BpMarblePopEvent_Popup_Open, false, null  );
					break;
			}
		}
		
		@Override
		public void onFailed( MarblePop.ViewType type )
		{
			switch( type )
			{
				case TYPE_NOTICE:
					JNI_ZalvovanModule.nativeBpMarblePopSystemCallback( BpMarblePopEvent_Notice_Fail, false, null  );
					break;
				case TYPE_POPUP:
					JNI_ZalvovanModule.nativeBpMarblePopSystemCallback( BpMarblePopEvent_Popup_Fail, false, null );
					break;
			}
		}
	};
	
	public void ExitDialog()
	{
		Android_BpLib_Prototype.GetInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				handleExitDialog();
			}
		});
	}
	
	public void handleExitDialog()
	{
		// The click listener below runs when the user confirms exit in the dialog.
		MarblePop.showExit(Android_BpLib_Prototype.GetInstance(), m_OnClickListener);
	}
	
	View.OnClickListener m_OnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			MarblePop.closeExit();
			
			// Starting the home activity moves the app out of view before its process ends.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			Android_BpLib_Prototype.GetInstance().startActivity(intent);
			
			// The kill is delayed by 500 ms so the home launch and the dialog close are handled
			// before the process dies; the Handler posts to the thread running the click, which is
			// the UI thread.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					android.os.Process.killProcess(android.os.Process.myPid());
				} }, 500 );
		}
	};
	
	
	private int GetNoticeViewLocation( int viewLocation )
	{
		int result = 0;
		// Intro (0) maps to 1; every other value, InGame or not, maps to 2, so the initial 0 is
		// never returned.
		switch( viewLocation )
		{
			case BpMarblePopNoticeViewLocation_Intro:
				result = 1;
				break;
			default:
				result = 2;
		}
		
		return result;
	}
	
	private int GetWebViewLocation( int viewLocation )
	{
		int result = 0;
		// EventMenu (1) maps to 2 and EtcMenu (2) maps to 3; GameMain (0) and any unknown value
		// map to 1.
		switch( viewLocation )
		{
			case BpMarblePopWebViewLocation_EventMenu:
				result = 2;
				break;
			case BpMarblePopWebViewLocation_EtcMenu:
				result = 3;
				break;
			default:
				result = 1;
		}
		
		return result;
	}
	
	public void onDestory()
	{
		// Forwards teardown to the library and leaves this object's flags and parked fields
		// unchanged.
		MarblePop.onDestrory();
	}
}
