/*
 * Connects a game's native code to the NMSDManager/ZalvovanS SDK. Callers must first call
 * SetActive(true), then Init, which stores the game code, builds zone-dependent server settings
 * and developer info, and registers this object as the SDK listener. ConnectZalvovanS then passes
 * those settings to NMSDManager.initialize. Request methods post SDK calls to the activity's UI
 * thread. SDK replies come back through onZalvovanSEvent, which maps message ids and error codes
 * to BpNMSCallbackEvent numbers and queues native callbacks on the GL surface; the activity
 * lifecycle methods forward to NMSDManager only while active.
 */
package com.GalroRen.Zalvovan;

import Magpie.SS.Auth.DeveloperInfo;
import Magpie.SS.Buddy.BuddyInfo;
import Magpie.SS.Buddy.BuddyInfoList;
import Magpie.SS.Common.InstantIDList;
import Magpie.SS.Common.NickNameList;
import Magpie.SS.GameMaster.GamePlayHistoryInfo;
import Magpie.SS.GameMaster.GamePlayHistoryInfoList;
import Magpie.SS.IDarMsg;
import Magpie.SS.Profile.ProfileInfoList;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.DalreTo.Android_BpLib_Prototype.Android_BpLib_Prototype;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewGLSurface;
import com.ralnomex.ZalvovanS.ZalvovanS;
import com.ralnomex.ZalvovanS.dashboard.NMSDEnvironment;
import com.ralnomex.ZalvovanS.dashboard.NMSDManager;
import com.ralnomex.ZalvovanS.dashboard.commons.manager.ZalvovanSListener;

/**
 * Singleton bridge between the NMSDManager/ZalvovanS SDK and native code. Every public entry
 * point does nothing (or returns 0) unless SetActive(true) was called first, and SDK events reach
 * native code as numbered callbacks queued onto the GL thread.
 */
public class BpZalvovanS implements ZalvovanSListener
{
	
	// ////////////////////////////////////////////////////////////////////////////////////////////////	
	public static BpZalvovanS m_BpZalvovanS										= null;
	
	/**
	 * Set only by Init, and only when m_bActive was true at that moment. ConnectZalvovanS refuses
	 * to call the SDK while this is false.
	 */
	boolean isInit = false;	
	

	/**
	 * Operation numbers that pair with the public entry points below; no constant takes the value
	 * 5, so the numbering runs 0 to 4 and then 6 to 10.
	 */
	public static final int e_Initialize 											= 0;
	public static final int e_ConnectZalvovanS 									= 1;
	public static final int e_OpenDashBoard 										= 2;
	public static final int e_RequestMyProfileInfo 								= 3;
	public static final int e_RequestUpdateNickName 								= 4;
	public static final int e_SearchProfile 										= 6;
	public static final int e_RequestFriendNumber 									= 7;
	public static final int e_RequestFriendProfile 								= 8;
	public static final int e_ADDFriend 											= 9;
	public static final int e_AccountType 											= 10;
	
	// 네이티브 콜백 이벤트 번호
	public static final int BpNMSCallbackEvent_LoginComplete						= 0;
	public static final int BpNMSCallbackEvent_Logout								= 1;
	public static final int BpNMSCallbackEvent_Connect								= 2;
	public static final int BpNMSCallbackEvent_Disconnect							= 3;
	public static final int BpNMSCallbackEvent_DashboardClose						= 4;
	public static final int BpNMSCallbackEvent_Error_NotSupportVersion				= 5;
	public static final int BpNMSCallbackEvent_Error_Disconnect					= 6;
	public static final int BpNMSCallbackEvent_Error_MaintenanceTime				= 7;
	public static final int BpNMSCallbackEvent_Error_TimeOut						= 8;
	public static final int BpNMSCallbackEvent_Error_HttpError						= 9;
	public static final int BpNMSCallbackEvent_Error_LoginFail						= 10;
	public static final int BpNMSCallbackEvent_Error_NotReadySDCard				= 11;
	public static final int BpNMSCallbackEvent_Error_DuplicateLogin				= 12;
	public static final int BpNMSCallbackEvent_Error_Comeback_NotReadySDCard		= 13;
	public static final int BpNMSCallbackEvent_Error_Dashboard_OpenFail			= 14;
	/**
	 * Events 15 and 16 are delivered through nativeBpZalvovanSProfileListCallback with three
	 * parallel string arrays; every other event number uses nativeBpZalvovanSCallback.
	 */
	public static final int BpNMSCallbackEvent_Req_MyProfileInfo					= 15;
	public static final int BpNMSCallbackEvent_Req_ProfileInfoList					= 16;

	


	/**
	 * Init overwrites this with its zone argument, which is compared against the ZALVOVAN_S_*
	 * constants. Only 0 turns logging off. Any value other than 1 or 2 selects the real-zone
	 * endpoints, so 5, for example, gives real endpoints with logging on.
	 */
	private int m_devMode 															= 1; // 0 : real, 1 : alpha, 2 : beta
	/**
	 * Game code used by the buddy-list reply to count only friends whose play history contains
	 * this game.
	 */
	private String m_GameCode 														= null;
	/**
	 * Filled from the SDK when login completes (message 10012). Until then it stays 0, which
	 * matches the value AccountType_Get returns while inactive.
	 */
	private int m_AccountType 														= 0; // 계정 타입
	private boolean m_bActive														= false;
	

	/**
	 * Zone numbers that callers pass to Init as zalvovanS_Zone.
	 */
	private static final int ZALVOVAN_S_REAL_ZONE									= 0;

	private static final int ZALVOVAN_S_QA_ZONE									= 1;

	private static final int ZALVOVAN_S_QA_STAGE									= 2;

	

	/**
	 * Built by Init. Its methods read m_devMode each time they are called rather than capturing it
	 * when the object is created.
	 */
	private NMSDEnvironment m_environment 											= null;


	/**
	 * Carries the secret key and game code that ConnectZalvovanS passes to NMSDManager.initialize.
	 */
	private DeveloperInfo m_developerInfo 											= null;

	// ////////////////////////////////////////////////////////////////////////////////////////////////
	BpZalvovanS()
	{
		// Package-private, so code outside this package can get an instance only through
		// GetInstance.
		m_devMode 										= 1;
		m_GameCode 										= null;
		m_AccountType									= 0;
		m_bActive 										= false;
		m_environment 									= null;
		m_developerInfo 								= null;
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////////////////
	public static BpZalvovanS	GetInstance()
	{
		// Created on the first call and the same object is returned after that; the static field
		// also lets other classes reach it directly.
		if( m_BpZalvovanS == null )
		{
			m_BpZalvovanS = new BpZalvovanS();
		}

		return m_BpZalvovanS;
	}
	
	/**
	 * Must be called with true before Init. Otherwise Init returns without doing anything, isInit
	 * stays false, and ConnectZalvovanS always returns false.
	 */
	public void SetActive(boolean bActive)
	{
		this.m_bActive = bActive;
	}
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// 초기화 설정.
	public void Init(final String gameCode, final String secretKey, final int zalvovanS_Zone) 
	{
		if( this.m_bActive ) 
		{
			
			this.m_GameCode = new String();
			this.m_GameCode = gameCode;			
			// Every endpoint getter below branches on this value.
			m_devMode = zalvovanS_Zone;
			// The listener is registered here, before ConnectZalvovanS calls initialize, so events
			// raised during initialization reach onZalvovanSEvent.
			NMSDManager.onCreate();
			NMSDManager.setEventListener(this); // 콜백 리스너 등록
			
			m_environment = new NMSDEnvironment() 
			{
				@Override
				public boolean isLogging() 
				{
					// Logging is on in both the QA zone and the QA stage.
					return ( m_devMode != ZALVOVAN_S_REAL_ZONE );
				}
				@Override
				public String getMaintenanceUrl() 
				{
					// Most getters here use the same three-way choice. For example, Init with zone
					// 2 makes each of them return its stage endpoint.
					if(m_devMode == ZALVOVAN_S_QA_ZONE)
						return "http://alpha-m.api.zalvovan.net/zalvovanS";
					else if(m_devMode == ZALVOVAN_S_QA_STAGE)
						return "http://beta-m.api.zalvovan.net/zalvovanS";
					else
						return "http://m.api.zalvovan.net/zalvovanS";
				}


				@Override
				public String getSignServerUrl() 
				{
					if(m_devMode == ZALVOVAN_S_QA_ZONE)
						return "https://alpha-sign.zalvovan.net/application/authenticate";
					else if(m_devMode == ZALVOVAN_S_QA_STAGE)
						return "https://beta-sign.zalvovan.net/application/authenticate";
					else
						return "https://sign.zalvovan.net/application/authenticate";
				}

				@Override
				public String getMagpieGSServerAddress()
				{
					// This getter has only two choices, so zone 2 gets the same address as the
					// real zone.
					if(m_devMode == ZALVOVAN_S_QA_ZONE)
						return "pigeon-gs.qa.common.zalvovan.net";
					else 
						return "pigeon-gs.common.zalvovan.net";
				}

				@Override
				public int getMagpieGSServerPort()
				{
					// The port is the same in every zone.
					return 25240;
				}
				
				@Override
				public String getImageServerUrl() 
				{
					return "http://cfile.img.zalvovan.kr/zalvovanS/profile/";
				}

				@Override
				public String getMobileUrl() 
				{
					if(m_devMode == ZALVOVAN_S_QA_ZONE)
						return "http://alpha-m.zalvovan.net/";
					else if(m_devMode == ZALVOVAN_S_QA_STAGE)
						return "http://beta-m.zalvovan.net/";
					else
						return "http://m.zalvovan.net/";
				}

				@Override
				public String getNMSUrl() 
				{
					if(m_devMode == ZALVOVAN_S_QA_ZONE)
						return  "http://alpha-m.nms.zalvovan.net/";
					else if(m_devMode == ZALVOVAN_S_QA_STAGE)
						return "http://beta-m.nms.zalvovan.net/";
					else
						return  "http://m.nms.zalvovan.net/";
				}

				@Override
				public String getHelpdeskUrl() 
				{
					return "http://helpdesk.zalvovan.net/mobile/";
				}
				
				@Override
				public String getGameBannerUrl() 
				{
					if(m_devMode == ZALVOVAN_S_QA_ZONE)
						return "http://alpha-m.api.zalvovan.net/banner/";
					else if(m_devMode == ZALVOVAN_S_QA_STAGE)
						return "http://beta-m.api.zalvovan.net/banner/";
					else
						return "http://m.api.zalvovan.net/banner/";
				}

				@Override
				public String getRDCodeUrl() 
				{
					return "http://nrd.zalvovan.net/";
				}

				@Override
				public String getZalvovanFindIDUrl() 
				{
					return "http://member.zalvovan.net/Inquiry/PopInquiryID.asp";
				}

				@Override
				public String getZalvovanFindPasswordUrl() 
				{
					return "http://member.zalvovan.net/Inquiry/PopInquiryPW.asp";
				}
			};
			
			// Holds the Init arguments unchanged, for the SDK's sign-in step.
			m_developerInfo = new DeveloperInfo();
			m_developerInfo.secretKey = secretKey;

			m_developerInfo.gameCode = gameCode;

			if(Android_BpLib_Prototype.m_bJavaLog)	Log.i("BpZalvovanS", "BpZalvovanS developerInfo.gameCode : "+m_developerInfo.gameCode);

			// isInit is set last, so a successful ConnectZalvovanS implies the environment and
			// developer info are already built.
			isInit = true;
		}
	}




	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// 초기화 요청
	public boolean ConnectZalvovanS() 
	{	
		// Stays false when Init was skipped or ran while inactive. Otherwise the result is
		// whatever NMSDManager.initialize returns.
		boolean bReturn = false;	
		if(!isInit)
		{
			Log.e("BpZalvovanS", "BpZalvovanS ConnectZalvovanS Error. BpZalvovanS is not Initialized.");
		}
		else
		{
			bReturn = NMSDManager.initialize(Android_BpLib_Prototype.GetInstance(), m_developerInfo, m_environment);
		}

		return bReturn;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// 대쉬보드 열기
	public void OpenDashboard() 
	{
		if( m_bActive )
		{
			// The actual open happens in zalvovanSHandler, which receives this empty message;
			// message number 0 carries no meaning there.
			Android_BpLib_Prototype.GetInstance().runOnUiThread(new Runnable(){                  
				public void run(){
					zalvovanSHandler.sendEmptyMessage(0) ;
				}      
			});
		}
	}
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// 닉네임 변경.
	public int RequestUpdateNickName(final String nickName) 
	{
		// Unlike the other requests, this calls the SDK on the caller's thread and returns the
		// SDK's callback number, or 0 when inactive.
		int callbackNumber = 0;

		if( !m_bActive ) 
		{
			return 0;
		}

		callbackNumber = ZalvovanS.reqUpdateNickName(nickName);
		return callbackNumber;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// 본인 프로파일 정보 요청
	public void RequestMyProfileInfo() 
	{
		if( m_bActive )
		{
			Android_BpLib_Prototype.GetInstance().runOnUiThread(new Runnable(){                  
				public void run(){

					// Wraps the player's own instant ID in a one-element list. The 10102 reply
					// branch recognises this case by its single entry matching this same ID.
					String instantID = ZalvovanS.getInstantID();

					InstantIDList targetList = new InstantIDList();
					targetList.instantList.add(instantID);

					ZalvovanS.reqProfileInfoList(targetList);
				}      
			});
		}
	}
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// 유저 검색(닉네임)
	public void SearchProfile(String nickname) 
	{
		if( m_bActive )
		{
			// Copied into a final local so the anonymous Runnable can capture it.
			final String valueNickName = nickname;

			Android_BpLib_Prototype.GetInstance().runOnUiThread(new Runnable()
			{                  
				public void run()
				{

					NickNameList targetList = new NickNameList();
					targetList.nickList.add(valueNickName);

					ZalvovanS.reqProfileInfoListByNickName(targetList);
				}      
			});
		}
	}
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// 친구 숫자 요청
	public void RequestFriendNumber() 
	{
		if( m_bActive )
		{
			Android_BpLib_Prototype.GetInstance().runOnUiThread(new Runnable(){                  
				public void run(){

					// The 10305 branch of onZalvovanSEvent reads a count from params[0] and shows
					// it only in a toast; no native callback is sent.
					ZalvovanS.reqBuddyNum();

				}      
			});
		}
	}
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// 친구 프로파일 요청
	public void RequestFriendProfile() 
	{
		if( m_bActive )
		{
			Android_BpLib_Prototype.GetInstance().runOnUiThread(new Runnable(){                  
				public void run(){

					// Asks for the buddy list of the player's own instant ID.
					String instantID = ZalvovanS.getInstantID();

					ZalvovanS.reqBuddyList(instantID);

				}      
			});
		}
	}
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// 친구 추가
	public void ADDFriend(String friendID) 
	{
		if( m_bActive )
		{
			final String FriendID = friendID;
			Android_BpLib_Prototype.GetInstance().runOnUiThread(new Runnable(){                  
				public void run()
				{
					ZalvovanS.reqAddBuddy(FriendID,"");
				}      
			});
		}
	}
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////
	public int AccountType_Get() 
	{
		// Returns 0 while inactive, whatever account type was stored at login.
		if( m_bActive )
		{
			return m_AccountType;
		}
		else
		{
			return 0;
		}
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onZalvovanSEvent(int msgid, int errorCode, IDarMsg e, String... params) 
	{
		 Log.i("BpNermarbleS", "BpZalvovanS(java) onZalvovanSEvent msgid : "+msgid+" errorCode : "+errorCode);
		// Each forwarded event is wrapped in a Runnable passed to queueEvent, so the native
		// callback runs on the GL thread and not on the SDK's callback thread. Message ids not
		// listed fall to default and are ignored.
		switch (msgid) 
		{
		case 10012: // 로그인 완료: 계정 정보를 네이티브로 전달

			// The account type is cached so AccountType_Get can return it later.
			m_AccountType = ZalvovanS.getAccountType();
			final String instantID = ZalvovanS.getInstantID();
			final String authToken = ZalvovanS.getAuthToken();
			final String deviceKey = ZalvovanS.getDeviceKey();

			// The values are read now, on the event thread, so the queued callback sends what the
			// SDK held at login time. Native code receives them in the order ID, token, device
			// key, account type, with the type as decimal text.
			final String[] loginCallbackData = {instantID,authToken,deviceKey,String.valueOf(m_AccountType)};
			ViewGLSurface.GetInstance().queueEvent(new Runnable() { 
				public void run() { 
					Natives.nativeBpZalvovanSCallback(BpNMSCallbackEvent_LoginComplete,loginCallbackData); 
				} 
			});
			break;
		case 10011: // 로그아웃
			ViewGLSurface.GetInstance().queueEvent(new Runnable() { 
				public void run() { 
					Natives.nativeBpZalvovanSCallback(BpNMSCallbackEvent_Logout,null); 
				} 
			});
			break;
		case 10000: // 접속
			ViewGLSurface.GetInstance().queueEvent(new Runnable() { 
				public void run() { 
					Natives.nativeBpZalvovanSCallback(BpNMSCallbackEvent_Connect,null); 
				} 
			});

			break;
		case 10001: // 접속 종료
			ViewGLSurface.GetInstance().queueEvent(new Runnable() { 
				public void run() { 
					Natives.nativeBpZalvovanSCallback(BpNMSCallbackEvent_Disconnect,null); 
				} 
			});
			break;
		// Only five error codes are forwarded to native code. Any other error code under message
		// 10004 is dropped without a callback.
		case 10004:
			// 각종 에러 이벤트 통지.
			switch (errorCode) 
			{
			case 66051:
				// 지원하지 않는 버전
				ViewGLSurface.GetInstance().queueEvent(new Runnable() {
					public void run() { 
						Natives.nativeBpZalvovanSCallback(BpNMSCallbackEvent_Error_NotSupportVersion,null); 
					}
				});
				break;
			case 66050:
				// 점검중
				ViewGLSurface.GetInstance().queueEvent(new Runnable() { 
					public void run() { 
						Natives.nativeBpZalvovanSCallback(BpNMSCallbackEvent_Error_MaintenanceTime,null); 
					} 
				});
				break;
			case 66053:
				// 타임 아웃
				ViewGLSurface.GetInstance().queueEvent(new Runnable() { 
					public void run() { 
						Natives.nativeBpZalvovanSCallback(BpNMSCallbackEvent_Error_TimeOut,null); 
					}
				});
				break;
			case 66305:
				// HTTP 에러
				ViewGLSurface.GetInstance().queueEvent(new Runnable() { 
					public void run() { 
						Natives.nativeBpZalvovanSCallback(BpNMSCallbackEvent_Error_HttpError,null); 
					}
				});
				break;
			// The same code 66052 maps to a different event under message 10005, where it becomes
			// Error_Comeback_NotReadySDCard.
			case 66052:
				// SD 카드 없음
				ViewGLSurface.GetInstance().queueEvent(new Runnable() { 
					public void run() { 
						Natives.nativeBpZalvovanSCallback(BpNMSCallbackEvent_Error_NotReadySDCard,null); 
					} 
				});
				break;
			default:
				break;
			}

			break;
		case 10013:
			// 중복 접속 발생
			ViewGLSurface.GetInstance().queueEvent(new Runnable() { 
				public void run() { 
					Natives.nativeBpZalvovanSCallback(BpNMSCallbackEvent_Error_DuplicateLogin,null); 
				}
			});
			break;
		case 10005:
			// 백그라운드 -> 포그라운드 전환 시 재초기화 실패
			if (errorCode != 0) 
			{
				// Only the SD-card case reaches native code. Every other non-zero code only shows
				// a toast, and errorCode 0 does nothing.
				if(errorCode == 66052)
				{
					ViewGLSurface.GetInstance().queueEvent(new Runnable() { 
						public void run() { 
							Natives.nativeBpZalvovanSCallback(BpNMSCallbackEvent_Error_Comeback_NotReadySDCard,null); 
						}
					});
				}
				else
				{
					Toast.makeText(Android_BpLib_Prototype.GetInstance(), "Background -> Foreground 시 초기화 실패", 3).show();
				}
			}

			break;
		case 10300: // 친구 목록 응답
			if(errorCode == 0)
			{
				// The cast relies on the SDK sending a BuddyInfoList for message 10300.
				BuddyInfoList infoList = (BuddyInfoList)e;

				if(Android_BpLib_Prototype.m_bJavaLog) Toast.makeText(Android_BpLib_Prototype.GetInstance(), "전체 친구 : " + infoList.infos.size() + "명", 3).show();

				//현재 게임을 플레이한 친구들을 필터링해본다.
				String gameCode = m_GameCode;

				BuddyInfoList gameBuddyInfoList = new BuddyInfoList();

				for(BuddyInfo info : infoList.infos)
				{
					GamePlayHistoryInfoList gamePlayHistoryInfoList = info.profileInfo.gamePlayHistoryInfoList;
					// The break stops after the first matching history entry. A friend whose
					// history lists this game code twice is still added only once.
					for(GamePlayHistoryInfo gamePlayHistoryInfo : gamePlayHistoryInfoList.infos)
					{
						if(gamePlayHistoryInfo.gameCode.equals(gameCode))
						{
							gameBuddyInfoList.infos.add(info);
							break;
						}
					}
				}

				// The filtered count is only displayed and not passed to native code. This toast
				// appears even when m_bJavaLog is false.
				Toast.makeText(Android_BpLib_Prototype.GetInstance(), "이 게임을 플레이하는 친구 : " + gameBuddyInfoList.infos.size() + "명", 3).show();
			}
			break;
		case 10301: // 친구 정보 응답
			if(errorCode == 0)
			{
				BuddyInfo info = (BuddyInfo)e;
				Toast.makeText(Android_BpLib_Prototype.GetInstance(), info.profileInfo.nickName, 3).show();
			}
			break;
		case 10305: // 친구 숫자 응답
			if(errorCode == 0)
			{
				// Expects params[0] to hold the friend count as decimal text.
				int buddyNum = Integer.parseInt(params[0]);
				if(Android_BpLib_Prototype.m_bJavaLog) Toast.makeText(Android_BpLib_Prototype.GetInstance(), "친구 : " + buddyNum + "명", 3).show();
			}
			break;

		case 10102:
			// 프로필 정보 목록 응답
			if(errorCode == 0)
			{
				ProfileInfoList infoList = (ProfileInfoList)e;
				final int infosSize = infoList.infos.size();
				
				// An empty list ends the case here, so native code receives no profile callback
				// for this reply.
				if(infosSize <= 0)
				{
					Log.e("BpZalvovanS", "BpZalvovanS Error requestProfileInfoList Number is 0 or less");
					break;
				}
				
				final int eventType;
				
				// 결과가 본인 하나뿐이면 본인 프로필 응답으로 구분
				if(infosSize == 1)
				{
					// Worked cases: one entry whose ID equals the player's own gives event 15. One
					// entry for another player gives 16. Two entries give 16 even if one of them
					// is the player.
					if(infoList.infos.get(0).instantID != null && infoList.infos.get(0).instantID.equals(ZalvovanS.getInstantID()))
					{
						eventType = BpNMSCallbackEvent_Req_MyProfileInfo;
					}
					else
					{
						eventType = BpNMSCallbackEvent_Req_ProfileInfoList;
					}
				}
				else
				{
					eventType = BpNMSCallbackEvent_Req_ProfileInfoList;
				}
				
				// The three arrays are parallel, so index i describes the same profile in each. A
				// null field becomes "", so native code never receives a null element.
				final String[] sInstantIDs = new String[infosSize];
				final String[] sNickNames = new String[infosSize];
				final String[] sProfileImageURLs = new String[infosSize];
				
				for(int i=0;i<infoList.infos.size();i++)
				{
					if(infoList.infos.get(i).instantID != null)
					{
						sInstantIDs[i] = infoList.infos.get(i).instantID;
					}
					else
					{
						sInstantIDs[i] = "";
					}
					
					if(infoList.infos.get(i).nickName != null)
					{
						sNickNames[i] = infoList.infos.get(i).nickName;
					}
					else
					{
						sNickNames[i] = "";
					}
					
					if(infoList.infos.get(i).profileImage != null)
					{
						sProfileImageURLs[i] = infoList.infos.get(i).profileImage;
					}
					else
					{
						sProfileImageURLs[i] = "";
					}
					
				}
				
				
				
				ViewGLSurface.GetInstance().queueEvent(new Runnable() { 
					public void run() { 
						// infosSize equals the length of each array, because all three were sized
						// from it.
						Natives.nativeBpZalvovanSProfileListCallback(eventType,infosSize,sInstantIDs,sNickNames,sProfileImageURLs); 
					} 
				});
			}
			break;
		case 10105:
			if(errorCode == 0)
			{
				ProfileInfoList infoList = (ProfileInfoList)e;

				if(infoList.infos.size() > 0)
				{
					if(Android_BpLib_Prototype.m_bJavaLog) Toast.makeText(Android_BpLib_Prototype.GetInstance(), infoList.infos.get(0).nickName, 3).show();
				}
			}
			break;

		case 10600:
			if(errorCode == 0)
			{
				String gameInfo = params[0];
				if(Android_BpLib_Prototype.m_bJavaLog) Toast.makeText(Android_BpLib_Prototype.GetInstance(), gameInfo, 3).show();
			}

			break;
		case 10601:

			if(errorCode == 0)
			{
				String gameInfo = params[0];
				if(Android_BpLib_Prototype.m_bJavaLog) Toast.makeText(Android_BpLib_Prototype.GetInstance(), gameInfo, 3).show();
			}

			break;
		default:
			break;
		}
	}
	
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// 대쉬보드 여는 핸들러
	public final Handler zalvovanSHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reconnect request is only issued; the dashboard open below runs without waiting
			// for it to finish.
			if (!NMSDManager.isConnected()) {
				ZalvovanS.reqReconnect();
			}

			Android_BpLib_Prototype.GetInstance().runOnUiThread(new Runnable() 
			{
				public void run() 
				{

					boolean openResult = NMSDManager.openDashboard(Android_BpLib_Prototype.GetInstance());
					if(!openResult){
						// A false return from openDashboard is reported to native code as event
						// 14.
						Natives.nativeBpZalvovanSCallback(BpNMSCallbackEvent_Error_Dashboard_OpenFail,null);
					}
				}
			});
		}
	};
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// NMSDK Activity LifeCycle 관리 함수들.
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if( m_bActive )
		{
			if(Android_BpLib_Prototype.m_bJavaLog) Log.i("BpZalvovanS", "BpZalvovanS onActivity");
			// Registers this object as the listener again after a result returns from another
			// activity, so later SDK events still reach onZalvovanSEvent.
			NMSDManager.setEventListener(this); // 콜백 리스너 등록
		}
	}
	
	/**
	 * Each lifecycle method below forwards to the NMSDManager method of the same name, but only
	 * while m_bActive is true; it logs first when m_bJavaLog is set.
	 */
	public void onStop() 
	{
		if( m_bActive )
		{
			if(Android_BpLib_Prototype.m_bJavaLog) Log.i("BpZalvovanS", "BpZalvovanS onStop");
			NMSDManager.onStop();
		}
	}

	public void onRestart() 
	{
		if( m_bActive )
		{
			if(Android_BpLib_Prototype.m_bJavaLog) Log.i("BpZalvovanS", "BpZalvovanS onRestart");
			NMSDManager.onRestart();
		}
	}

	public void onStart() 
	{
		if( m_bActive )
		{
			if(Android_BpLib_Prototype.m_bJavaLog) Log.i("BpZalvovanS", "BpZalvovanS onStart");
			NMSDManager.onStart();
		}
	}
	
	public void onResume() 
	{
		if( m_bActive )
		{
			if(Android_BpLib_Prototype.m_bJavaLog) Log.i("BpZalvovanS", "BpZalvovanS onResume");
			NMSDManager.onResume();
		}
	}

	public void onPause() 
	{
		if( m_bActive )
		{
			if(Android_BpLib_Prototype.m_bJavaLog) Log.i("BpZalvovanS", "BpZalvovanS onPause");
			NMSDManager.onPause();
		}
	}

	/**
	 * Forwarded only while active. If SetActive(false) was called before this,
	 * NMSDManager.onDestroy is not called.
	 */
	public void onDestroy() 
	{
		if( m_bActive )
		{
			if(Android_BpLib_Prototype.m_bJavaLog) Log.i("BpZalvovanS", "BpZalvovanS onDestroy");
			NMSDManager.onDestroy();
		}
	}
}
