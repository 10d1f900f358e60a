/*
 * Bridges achievement and coupon web views to the native side. GetInstance builds one shared
 * instance whose constructor reads coupon settings from an xml resource and creates one
 * achievement controller and one coupon controller. ShowAchievementWebView, ReportAchievement and
 * ShowCouponWebView each refuse to start while eBpMarbleState is not None. Otherwise they mark the
 * state, then build a parameter map and call the controller on the UI thread. The three listeners
 * clear the state when a controller reports back and forward an event code, plus the JSON response
 * for reports, through JNI_ZalvovanModule.nativeBpAchievementSystemCallback. So one request runs
 * at a time, and a request whose controller never calls back leaves every later request refused.
 */
package com.GalroRen.Zalvovan;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.DalreTo.Android_BpLib_Prototype.Android_BpLib_Prototype;
import com.GalroRen.JNI.JNI_ZalvovanModule;

import java.io.IOException;
import java.util.HashMap;

import net.zalvovan.m.achievement.AchievementWebViewController;
import net.zalvovan.m.achievement.AchievementWebViewListener;
import net.zalvovan.m.achievement.AchivementListener;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.coupon.CouponWebViewController;
import net.zalvovan.m.coupon.CouponWebViewListener;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BpZalvovanAchievement
{
	/**
	 * Channeling codes for the coupon view: ShowCouponWebView sends the "003" one when strClientID
	 * is non-null and the "001" one otherwise.
	 */
	private static final String NETMARBLEACHIEVEMENT_CHANNELINGCODE_NETMARBLES = "001";
	private static final String NETMARBLEACHIEVEMENT_CHANNELINGCODE_KAKAO = "003";
	/**
	 * Keys of the parameter maps built in the three request methods; changing one changes the key
	 * the controller receives.
	 */
	private static final String NETMARBLEACHIEVEMENT_PARAMS_KEY_SERVICE = "commonService";
	private static final String NETMARBLEACHIEVEMENT_PARAMS_KEY_SERVICEVER = "commonServiceVer";
	private static final String NETMARBLEACHIEVEMENT_PARAMS_KEY_CHANNEL = "channelingCode";
	private static final String NETMARBLEACHIEVEMENT_PARAMS_KEY_USERID = "userId";
	private static final String NETMARBLEACHIEVEMENT_PARAMS_KEY_TITLE = "titleBar";
	private static final String NETMARBLEACHIEVEMENT_PARAMS_KEY_GAMECODE = "gameCode";
	private static final String NETMARBLEACHIEVEMENT_PARAMS_KEY_ZONE = "zone";
	private static final String NETMARBLEACHIEVEMENT_PARAMS_KEY_LOCALE = "locale";
	/**
	 * Market type codes returned by GetMarketType; "002" has no input name mapped to it there, so
	 * it is never returned.
	 */
	private static final String NETMARBLEACHIEVEMENT_PLATFORM_GOOGLE = "001";
	private static final String NETMARBLEACHIEVEMENT_PLATFORM_APPSTORE = "002";
	private static final String NETMARBLEACHIEVEMENT_PLATFORM_TSTORE = "003";
	private static final String NETMARBLEACHIEVEMENT_PLATFORM_OLLEH = "004";
	private static final String NETMARBLEACHIEVEMENT_PLATFORM_NSTORE = "005";
	private static final String NETMARBLEACHIEVEMENT_PLATFORM_UPLUS = "006";
	private static final String NETMARBLEACHIEVEMENT_PARAMS_KEY_MARKETTYPE = "marketType";
	private static final String NETMARBLEACHIEVEMENT_PARAMS_KEY_ACHIEVEMENTCODE = "achievementCode";
	private static final String NETMARBLEACHIEVEMENT_PARAMS_KEY_CLIENTID = "clientId";
	private static final String NETMARBLEACHIEVEMENT_PARAMS_KEY_ACCESSTOEKN = "accessToken";
	private static final String NETMARBLEACHIEVEMENT_PARAMS_KEY_SDKVERSION = "sdkVer";
	/**
	 * Event codes sent as the first argument of nativeBpAchievementSystemCallback: 0 to 3 are sent
	 * by the achievement view listener, 4 and 5 by the report listener, and 7 to 9 by the coupon
	 * view listener.
	 */
	public static final int BpZalvovanAchievementEvent_AchievementWebView_Opened = 0;
	public static final int BpZalvovanAchievementEvent_AchievementWebView_Failed = 1;
	public static final int BpZalvovanAchievementEvent_AchievementWebView_Reward = 2;
	public static final int BpZalvovanAchievementEvent_AchievementWebView_Closed = 3;
	public static final int BpZalvovanAchievementEvent_Report_Success = 4;
	public static final int BpZalvovanAchievementEvent_Report_Fail = 5;
	public static final int BpZalvovanAchievementEvent_CouponWebView_Opened = 6;
	public static final int BpZalvovanAchievementEvent_CouponWebView_Failed = 7;
	public static final int BpZalvovanAchievementEvent_CouponWebView_Reward = 8;
	public static final int BpZalvovanAchievementEvent_CouponWebView_Closed = 9;
	/**
	 * Values of eBpMarbleState; any value other than None makes the three request methods log and
	 * return without doing anything.
	 */
	public static final int BpZalvovanAchievementState_None = 0;
	public static final int BpZalvovanAchievementState_ShowAchievementWebView = 1;
	public static final int BpZalvovanAchievementState_ReportAchievement = 2;
	public static final int BpZalvovanAchievementState_ShowCouponWebView = 3;
	/**
	 * Shared instance, created on the first GetInstance call.
	 */
	private static BpZalvovanAchievement m_Instance;
	private AchievementWebViewController m_achievementView = null;
	private CouponWebViewController 	m_couponView = null;
	
	
	/**
	 * Each constant is the position of its tag name in m_AchievementXmlKey, so the two must stay
	 * in the same order; for example "zone" sits at index 2, which is BpZalvovanCouponXml_Zone.
	 */
	private static final int		BpZalvovanCouponXml_Channel = 0;
	private static final int		BpZalvovanCouponXml_Locale = 1;
	private static final int		BpZalvovanCouponXml_Zone = 2;
	private static final int		BpZalvovanCouponXml_Version = 3;
	private static final int		BpZalvovanCouponXml_GameCode = 4;
	private static final int		BpZalvovanCouponXml_MarketType = 5;
	/**
	 * Tag names looked up by GetXmlIndex; matching is case-sensitive, so a tag spelled "Zone" is
	 * ignored.
	 */
	private String[]					m_AchievementXmlKey = {"coupon_channel","locale","zone","coupon_version","gamecode","markettype"};
	
	/**
	 * Values read from the xml resource by the constructor; any whose tag is missing stays null,
	 * and ShowCouponWebView reads all six on each call.
	 */
	private String					m_strCouponChannel;
	private String					m_strLocale;
	private String					m_strZone;
	private String					m_strGameCode;
	private String					m_strCouponVersion;
	private String					m_strMarketType;
	/**
	 * Each callback clears eBpMarbleState before forwarding its event with a null payload, so a
	 * new request is accepted again as soon as the view reports opened, failed, reward or closed.
	 */
	AchievementWebViewListener m_achievementViewListener = new AchievementWebViewListener()
	{
		@Override
		public void onWebViewOpend(AchievementWebViewController controller)
		{
			eBpMarbleState = BpZalvovanAchievementState_None;
			JNI_ZalvovanModule.nativeBpAchievementSystemCallback(BpZalvovanAchievementEvent_AchievementWebView_Opened,false,null);
		}

		@Override
		public void onWebViewFailed(AchievementWebViewController controller)
		{
			eBpMarbleState = BpZalvovanAchievementState_None;
			JNI_ZalvovanModule.nativeBpAchievementSystemCallback(BpZalvovanAchievementEvent_AchievementWebView_Failed,false,null);
		}

		@Override
		public void onReceiveReward(AchievementWebViewController controller)
		{
			eBpMarbleState = BpZalvovanAchievementState_None;
			JNI_ZalvovanModule.nativeBpAchievementSystemCallback(BpZalvovanAchievementEvent_AchievementWebView_Reward,false,null);
		}

		@Override
		public void onWebViewClosed(AchievementWebViewController controller)
		{
			eBpMarbleState = BpZalvovanAchievementState_None;
			JNI_ZalvovanModule.nativeBpAchievementSystemCallback(BpZalvovanAchievementEvent_AchievementWebView_Closed,false,null);
		}
	};
	
	AchivementListener m_achievementListener = new AchivementListener()
	{	
		@Override
		public void onCompleted(Result result, JSONObject response)
		{
			// The state is cleared first so that a request made while handling the forwarded event
			// is not refused.
			eBpMarbleState = BpZalvovanAchievementState_None;
			Android_BpLib_Prototype.JAVALOG("ReportAchievement result : " + result.getResponse() + ", message : " + result.getMessage());
			
			if(result.isSuccess()|| result.getResponse() == 160001) // response code 160001 is also reported as success
			{
				// The payload is the JSON response rendered as a string, sent for both outcomes.
				JNI_ZalvovanModule.nativeBpAchievementSystemCallback(BpZalvovanAchievementEvent_Report_Success, false, response.toString());
			}
			else
			{
				JNI_ZalvovanModule.nativeBpAchievementSystemCallback(BpZalvovanAchievementEvent_Report_Fail, false, response.toString());
			}
		}
	};
	
	/**
	 * Same pattern as the achievement view listener, for the coupon view events 7 to 9.
	 */
	CouponWebViewListener	m_couponViewListener= new CouponWebViewListener()
	{

		@Override
		public void onWebViewFailed(CouponWebViewController controller)
		{
			eBpMarbleState = BpZalvovanAchievementState_None;
			JNI_ZalvovanModule.nativeBpAchievementSystemCallback(BpZalvovanAchievementEvent_CouponWebView_Failed,false,null);
		}

		@Override
		public void onWebViewClosed(CouponWebViewController controller)
		{
			eBpMarbleState = BpZalvovanAchievementState_None;
			JNI_ZalvovanModule.nativeBpAchievementSystemCallback(BpZalvovanAchievementEvent_CouponWebView_Closed,false,null);
		}

		@Override
		public void onReceiveReward(CouponWebViewController controller)
		{
			eBpMarbleState = BpZalvovanAchievementState_None;
			JNI_ZalvovanModule.nativeBpAchievementSystemCallback(BpZalvovanAchievementEvent_CouponWebView_Reward,false,null);
		}

		
	};
	
	/**
	 * Request state shared by the request methods and the listeners; it is set on the calling
	 * thread before the UI-thread work is posted, and reset to None only inside listener
	 * callbacks.
	 */
	private int eBpMarbleState = BpZalvovanAchievementState_None;
	/**
	 * Linear search of m_AchievementXmlKey; returns the matching position, for example 4 for
	 * "gamecode", or -1 when the name is not a known tag.
	 */
	private int GetXmlIndex(String strXmlKey)
	{
		for(int i = 0; i < m_AchievementXmlKey.length; ++i)
		{
			if(m_AchievementXmlKey[i].equals( strXmlKey))
			{
				return i;
			}
		}
		return -1;
	}
	/**
	 * Reads the "value" attribute of each known tag from the xml resource
	 * zalvovan_module_configration. Other tags are ignored, and if a tag repeats, the last one
	 * wins. A field whose tag is missing stays null. A parse or IO error stops reading but keeps
	 * the values already read.
	 */
	BpZalvovanAchievement()
	{
		Resources resources = Android_BpLib_Prototype.GetInstance().getResources();
		XmlResourceParser xmlParser = resources.getXml(Android_BpLib_Prototype.GetResID("zalvovan_module_configration", "xml"));
		// Starts at 0, which is XmlPullParser.START_DOCUMENT, so the loop body first runs with no
		// tag and just advances the parser.
		int mEventType = 0;
		if( xmlParser != null)
		{
			while (XmlPullParser.END_DOCUMENT != mEventType)
			{
				try
				{
					// Only start tags carry the "value" attribute read here; text, end tags and
					// the document start fall through to next().
					if(XmlPullParser.START_TAG == mEventType)
					{
						int nXmlIndx = GetXmlIndex(xmlParser.getName());

						if(0 <= nXmlIndx)
						{
							switch(nXmlIndx)
							{
							case BpZalvovanCouponXml_Channel:
								m_strCouponChannel = xmlParser.getAttributeValue(null, "value");
								break;
							case BpZalvovanCouponXml_Locale:
								m_strLocale = xmlParser.getAttributeValue(null, "value");
								break;
							case BpZalvovanCouponXml_Zone:
								m_strZone = xmlParser.getAttributeValue(null, "value");
								break;
							case BpZalvovanCouponXml_Version:
								m_strCouponVersion = xmlParser.getAttributeValue(null, "value");
							break;
							case BpZalvovanCouponXml_GameCode:
								m_strGameCode= xmlParser.getAttributeValue(null, "value");
							break;
							case BpZalvovanCouponXml_MarketType:
								m_strMarketType= xmlParser.getAttributeValue(null, "value");
							break;
							}
						}
					}
					// Reaching END_DOCUMENT here ends the loop; an exception from next() leaves
					// the loop through the catch blocks below.
					mEventType = xmlParser.next();
				} catch (XmlPullParserException e)
				{
					e.printStackTrace();
					break;
				} catch (IOException e)
				{
					e.printStackTrace();
					break;
				}
			}
			// The parser is closed once reading ends, whether by END_DOCUMENT or by an error.
			xmlParser.close();
		}
		
        Android_BpLib_Prototype.JAVALOG("Coupon m_strCouponChannel : " + m_strCouponChannel+ ", m_strCouponVersion : " + m_strCouponVersion+ ", m_strLocale : " + m_strLocale
        		+ ", m_strZone : " + m_strZone+ ", m_strGameCode : " + m_strGameCode+ ", m_strMarketType : " + m_strMarketType);
			
		// One controller of each kind is created per instance and reused by every later request,
		// with its listener attached once here.
		m_achievementView = new AchievementWebViewController();
		m_achievementView.setListener(m_achievementViewListener);
		
		m_couponView	= new CouponWebViewController();
		m_couponView.setListener(m_couponViewListener);		
	}
	
	/**
	 * Lazily creates the instance, so the first call pays for reading the xml resource and
	 * creating both controllers.
	 */
	public static BpZalvovanAchievement GetInstance()
	{
		if(m_Instance == null)
		{
			m_Instance = new BpZalvovanAchievement();
		}
		return m_Instance;
	}
	
	/**
	 * Opens the achievement view with the user id and title; the state is set before posting, so a
	 * second call made before the UI-thread work runs is refused.
	 */
	public void ShowAchievementWebView(String strTitleName, final String strUserID, final String strClientID, final String strAccessToken)
	{
		if(eBpMarbleState != BpZalvovanAchievementState_None)
		{
			Android_BpLib_Prototype.JAVALOG("cannot process getting ShowAchievementWebView");
			return;
		}
		eBpMarbleState = BpZalvovanAchievementState_ShowAchievementWebView;
		Android_BpLib_Prototype.GetInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Configuration for executing achievementList
				HashMap<String, String> params = new HashMap<String, String>();
				
				params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_USERID, strUserID);
				params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_TITLE, strTitleName);
				//network 사용 변수도 함께 받아와야 함.
				if( strClientID != null)
				{
					// Client id, access token and the fixed SDK version string are added together
					// only when strClientID is non-null; strAccessToken itself is not checked and
					// may go in as null.
					params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_CLIENTID, strClientID);
					params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_ACCESSTOEKN, strAccessToken);
					params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_SDKVERSION,"1.2.5");
				}
				m_achievementView.show( Android_BpLib_Prototype.GetInstance(),params);
			}
		});
	}
	
	
	/**
	 * Sends an achievement code for the user through the achievement controller; the outcome comes
	 * back later through m_achievementListener as event 4 or 5.
	 */
	public void ReportAchievement(final String strAchievementCode, final String strUserID,final String strClientID, final String strAccessToken)
	{
		Android_BpLib_Prototype.JAVALOG("ReportAchievement function inside enter....");
		
		if(eBpMarbleState != BpZalvovanAchievementState_None)
		{
			Android_BpLib_Prototype.JAVALOG("cannot process getting ReportAchievement");
			return;
		}


		eBpMarbleState = BpZalvovanAchievementState_ReportAchievement;
		Android_BpLib_Prototype.GetInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_USERID, strUserID);
				params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_ACHIEVEMENTCODE, strAchievementCode);
				// Network parameters are passed along when a client id is given.
				if( strClientID != null )
				{
					params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_CLIENTID, strClientID);
					params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_ACCESSTOEKN, strAccessToken);
					params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_SDKVERSION,"1.2.5");
				}
				m_achievementView.reportAchievement(Android_BpLib_Prototype.GetInstance(), params,m_achievementListener);
			}
		});
	}
	
	/**
	 * Opens the coupon view; besides the caller's values, each call sends the settings read by the
	 * constructor, so a tag missing from the xml resource sends a null value.
	 */
	public void ShowCouponWebView(String strTitleName, final String strUserID,final String strClientID, final String strAccessToken)
	{
		if(eBpMarbleState != BpZalvovanAchievementState_None)
		{
			Android_BpLib_Prototype.JAVALOG("cannot process getting ShowCouponWebView");
			return;
		}
		eBpMarbleState = BpZalvovanAchievementState_ShowCouponWebView;
		Android_BpLib_Prototype.GetInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// executing configuration to process coupon inputting
				HashMap<String, String> params = new HashMap<String, String>();
				
				// The channeling code is picked from strClientID alone: non-null gives "003", null
				// gives "001".
				params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_CHANNEL, ( strClientID != null )? NETMARBLEACHIEVEMENT_CHANNELINGCODE_KAKAO : NETMARBLEACHIEVEMENT_CHANNELINGCODE_NETMARBLES);
				params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_GAMECODE, m_strGameCode);
				params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_USERID, strUserID);
				params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_LOCALE, m_strLocale);
				params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_ZONE, m_strZone);
				// The market name from the xml resource is turned into a numeric code string, for
				// example "nstore" into "005".
				params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_MARKETTYPE, GetMarketType(m_strMarketType));

				params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_TITLE, strTitleName);
				params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_SERVICE, m_strCouponChannel);
				params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_SERVICEVER, m_strCouponVersion);
				
				if( strClientID != null )
				{
					params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_CLIENTID, strClientID);
					params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_ACCESSTOEKN, strAccessToken);
					params.put(NETMARBLEACHIEVEMENT_PARAMS_KEY_SDKVERSION,"1.2.5");
				}
				m_couponView.show(Android_BpLib_Prototype.GetInstance(), params);
			}
		});
	}
	/**
	 * Maps a market name to its code by exact, case-sensitive comparison: "google" gives "001",
	 * "olleh" gives "004", and any name without its own branch, such as "appstore", also gives
	 * "001".
	 */
	private String GetMarketType(String strMarketType)
	{
		
		return strMarketType.equals("google") ? NETMARBLEACHIEVEMENT_PLATFORM_GOOGLE :
			strMarketType.equals("tstore") ? NETMARBLEACHIEVEMENT_PLATFORM_TSTORE :
			strMarketType.equals("nstore") ? NETMARBLEACHIEVEMENT_PLATFORM_NSTORE :
			strMarketType.equals("olleh") ? NETMARBLEACHIEVEMENT_PLATFORM_OLLEH :
			strMarketType.equals("uplus") ? NETMARBLEACHIEVEMENT_PLATFORM_UPLUS : NETMARBLEACHIEVEMENT_PLATFORM_GOOGLE;
	}
}
