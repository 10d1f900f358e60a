/*
 * Wraps the Kakao SDK client as a single shared object that a native engine drives through plain
 * method calls. Initialize builds the client and installs a token listener that passes new or
 * missing tokens to native code; it must run first, since most other methods use the client
 * directly. Each request method passes the SDK a response handler. That handler queues a Runnable
 * on the GL surface, which reports an event code plus JSON or error text through the Natives
 * callbacks. Login, logout, unregister, user info and friends each pair with a boolean flag that
 * is false while a request is pending and true again once its result is reported.
 */
package com.GalroRen.Kakao;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.DalreTo.Android_BpLib_Prototype.Android_BpLib_Prototype;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewGLSurface;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BpKakao {

    /**
     * Operation identifiers numbered 0 to 14, one for each public operation below; a caller
     * passing one of these numbers depends on its value staying fixed.
     */
    static public final int e_BpKakao_Initialize = 0;
    
    static public final int e_BpKakao_Account_IsValid = 1;
    static public final int e_BpKakao_Account_LogIn = 2;
    static public final int e_BpKakao_Account_LogIn_AsGuest = 3;
    static public final int e_BpKakao_Account_LogOut = 4;
    static public final int e_BpKakao_Account_Unregister = 5;
    static public final int e_BpKakao_Account_OldGuestID = 6;
    static public final int e_BpKakao_Account_ClearToken = 7;
    
    static public final int e_BpKakao_Account_GetUserInfo = 8;
    static public final int e_BpKakao_Friend_GetInfo = 9;
    static public final int e_BpKakao_Message_Send = 10;
    static public final int e_BpKakao_UserInfo_Set = 11;
    static public final int e_BpKakao_FrendInfo_Set = 12;
    static public final int e_BpKakao_PostStory = 13;
    static public final int e_BpKakao_Message_SendLinkImage = 14;
    
    /**
     * Payment platform codes numbered 0 to 5.
     */
    static public final int e_BpKakaoPaymentPlatForm_Apple = 0;
    static public final int e_BpKakaoPaymentPlatForm_Google = 1;
    static public final int e_BpKakaoPaymentPlatForm_Altetra = 2;
    static public final int e_BpKakaoPaymentPlatForm_Tstore = 3;
    static public final int e_BpKakaoPaymentPlatForm_Olleh = 4;
    static public final int e_BpKakaoPaymentPlatForm_Uplus = 5;

    /**
     * Currency codes numbered 0 to 2.
     */
    static public final int e_BpKakaoPaymentCurrency_KRW = 0;
    static public final int e_BpKakaoPaymentCurrency_USD = 1;
    static public final int e_BpKakaoPaymentCurrency_JPY = 2;

    /**
     * Event codes passed as the first argument of nativeBpKakaoCallback and
     * nativeBpKakaoErrorCallback, mostly in success and fail pairs; the native receiver reads them
     * as plain numbers, so renumbering changes what it sees.
     */
    int BpKakao_Event_Account_LogIn_Success = 0;
    int BpKakao_Event_Account_LogIn_Fail = 1;
    int BpKakao_Event_Account_LogIn_AsGuest_Success =2;
    int BpKakao_Event_Account_LogIn_AsGuest_Fail = 3;
    int BpKakao_Event_Account_LogIn_LogOut_Success = 4;
    int BpKakao_Event_Account_LogIn_LogOut_Fail = 5;
    int BpKakao_Event_Account_Unregister_Success = 6;
    int BpKakao_Event_Account_Unregister_Fail = 7;
    int BpKakao_Event_Account_GetUserInfo_Success = 8;
    int BpKakao_Event_Account_GetUserInfo_Fail = 9;
    int BpKakao_Event_Friend_GetFriend_Success = 10;
    int BpKakao_Event_Friend_GetFriend_Fail = 11;
    int BpKakao_Event_Message_Send_Success = 12;
    int BpKakao_Event_Message_Send_Fail = 13;
    int BpKakao_Event_Message_Send_CannotSend_TimeLimit = 14;
    int BpKakao_Event_Message_Send_CannotSend_Simultaneous_Send = 15;
    int BpKakao_Event_Message_Send_CannotSend_NotDefinedMessageType = 16;
    int BpKakao_Event_PostStory_Success = 17;
    int BpKakao_Event_PostStory_Fail = 18;

    // kakao tokenvaild
    int BpKakao_Event_TokenInvaild = 21;

    /**
     * Filled lazily by GetInstance on first use and then returned on every later call.
     */
    public static BpKakao m_BpKakao = null;

    /**
     * SDK client, null until Initialize constructs it; every request method except Account_IsValid
     * dereferences it without a check.
     */
    private Kakao kakao = null;
    /**
     * Static, so it is shared across instances and overwritten with the app-friend count by each
     * friends response.
     */
    private static int appFriendsCount = 0;
    /**
     * Filled only by the refresh handler, which appends each response's friends without clearing
     * earlier ones.
     */
    final ArrayList<JSONObject> friends = new ArrayList<JSONObject>();
    
    /**
     * Set at the very start of Initialize, so it is true even if the SDK client then fails to
     * construct.
     */
    boolean m_IsInit = false;
    
    BpKakao() {
    }
    
    public static BpKakao GetInstance() {
        if (m_BpKakao == null) {
            m_BpKakao = new BpKakao();
        }
        return m_BpKakao;
    }
    
    public boolean IsInit() {
        return m_IsInit;
    }
    
    public Kakao GetKakao() {
        return kakao;
    }
    
    public String GetPostStoryMessage() {
    	return m_PostStoryMessage;
    }
    
    public String GetPostStoryParameter() {
    	return m_PostStoryParameter;
    }
    
    public void InitializeForJava(String clientID,String secretID) {
    }

    public void Initialize(String clientID,String secretID, String redirectURL, String AccessToken, String RefreshToken) {
    	m_IsInit = true;
    	
        try {
            // If construction throws, the method returns here, leaving kakao null, no token
            // listener set and no tokens applied.
            kakao=new Kakao(Android_BpLib_Prototype.GetInstance(), clientID, secretID,"kakao"+clientID+"://exec");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    	
        // Installed before setTokens below, so any token update the SDK makes from then on reaches
        // native code.
        Kakao.KakaoTokenListener tokenListener = new Kakao.KakaoTokenListener() {
            @Override
            public void onSetTokens(String accessToken, String refreshToken) {
                Log.i("devuser1", "devuser3: onSetTokens");
                // A null access token is reported as BpKakao_Event_TokenInvaild with no payload;
                // otherwise both tokens go to nativeBpKakaoCallback2 together.
                if (accessToken == null) {
                    Log.i("devuser2", "devuser2 kakao: accessToken is null "+accessToken);
                    Natives.nativeBpKakaoCallback(BpKakao_Event_TokenInvaild, null);
                } else {
                    Log.i("devuser1", "devuser3: accessToken set");
                    Log.i("devuser1", "devuser3: refreshToken set");
                    Natives.nativeBpKakaoCallback2(accessToken, refreshToken);
                }
            }
        };
        kakao.setTokenListener(tokenListener);
    	
    	if( Android_BpLib_Prototype.m_bJavaLog)
    	{
    		Log.i("Initialize","Initialize Succcess");
    	}

    	String accessToken = null;
    	String refreshToken = null;
    	
    	// The literal strings "access_token" and "refresh_token" act as markers for "no stored
    	// token" and become null here; any other string is passed on as a real token.
    	if( !AccessToken.equals("access_token") )
    	{
    		accessToken = AccessToken;
    	}
    	
    	if( !RefreshToken.equals("refresh_token") )
    	{
    		refreshToken = RefreshToken;
    	}
    	
    	kakao.setTokens(accessToken, refreshToken);
    }
        
    /**
     * Returns false before a successful Initialize instead of failing on the null client.
     */
    public boolean Account_IsValid() {
        if (kakao==null)
            return false;
        return kakao.hasTokens();
    }

    /**
     * Each of these flags is false only while its request is pending; the matching handler reports
     * a result only in that state and then sets the flag back to true.
     */
    boolean m_KakaoLoginFlag = true;
    public void Account_LogIn() {
    	if(Android_BpLib_Prototype.m_bJavaLog)
    	{
    		Log.i("BpKakao1", "Account_LogIn");
    	}
        // Cleared before the SDK call so the login handler accepts the result even if it arrives
        // at once.
        m_KakaoLoginFlag = false;
        kakao.login(Android_BpLib_Prototype.GetInstance(), mLoginResponseHandler);
        Log.i("devuser2", "devuser2 kakao: Account_LogIn() ");
    }

    boolean m_KakaoLogoutFlag = true;
    public void Account_LogOut() {
        m_KakaoLogoutFlag = false;
        kakao.logout(mLogoutResponseHandler);
    }

    boolean m_KakaoUnregisterFlag = true;
    public void Account_Unregister() {
        m_KakaoUnregisterFlag = false;
        kakao.unregister(mUnregisterResponseHandler);
    }

    public void Account_OldGuestID() {
    }

    /**
     * Passing null for both tokens drops the stored session, after which Account_IsValid reflects
     * whatever the SDK reports for hasTokens.
     */
    public void Account_ClearToken() {
    	if( Android_BpLib_Prototype.m_bJavaLog)
    	{
    		Log.i("Account_ClearToken","Account_ClearToken Succcess");
    	}
    	
    	kakao.setTokens(null, null);
    }

    boolean m_KakaoGetUserInfoFlag = true;
    public void Account_GetUserInfo() {
        m_KakaoGetUserInfoFlag = false;
        kakao.localUser(mLocalUserResponseHandler);
    }
    
    
    boolean m_KakaoGetFriendInfoFlag = true;
    public void Friend_GetInfo() {
        m_KakaoGetFriendInfoFlag = false;
        kakao.friends(mFriendsResponseHandler);
    }

	/**
	 * A null pFilePath means pFileName is an asset path; otherwise the file is pFilePath joined
	 * with pFileName. The whole stream is read into a byte array and decoded. Read failures leave
	 * the buffer null and return null, and bytes BitmapFactory cannot decode also give null.
	 */
	private Bitmap GetBitmap(String pFileName, String pFilePath)
	{
		Bitmap bitmap = null;
		
		byte[] fileBuffer=null;
		
		if(pFilePath == null)
		{
			try
			{
				AssetManager assetManager = Android_BpLib_Prototype.GetInstance().getAssets();
				InputStream inputStream= assetManager.open(pFileName);
				try {
					fileBuffer=new byte[inputStream.available()];	
					inputStream.read(fileBuffer);
				} finally {
					inputStream.close();
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// For example, pFilePath "/sdcard/img" and pFileName "a.png" open "/sdcard/img" +
			// separator + "a.png".
			File file = new File(pFilePath+File.separator+pFileName);
			
			FileInputStream fis;
			
			try
			{
				fis = new FileInputStream( file );
				try {
					fileBuffer = new byte[fis.available()];
					fis.read(fileBuffer);
				} finally {
					fis.close();
				}
			}
			catch( FileNotFoundException e ) {
				e.printStackTrace();
			}
			catch( IOException e ) {
				e.printStackTrace();
			}
		}
		
		// file could not be read
		if(fileBuffer == null)
			return null;
		
		bitmap = BitmapFactory.decodeByteArray(fileBuffer, 0, fileBuffer.length);		
		
		return bitmap;
	}
	
    /**
     * When fileName and absolutePath are both null, an invite link message without an image is
     * sent. Otherwise the image is loaded through GetBitmap, so a fileName with a null path is
     * read from assets. Both branches report to mSendMessageResponseHandler.
     */
    public void Message_SendLinkImage(String ReceiveID, String Message, String parameter, String templateID, String connectMessage, String fileName, String absolutePath) {
    	if( Android_BpLib_Prototype.m_bJavaLog)
    	{
    		Log.i("Message_Send ","chatTokenID" + ReceiveID );
    		Log.i("Message_Send ","messageString" + Message );
        	Log.i("Message_Send ","parameter"+ parameter);
    	}
    	
    	Android_BpLib_Prototype.JAVALOG("fileName : "+fileName + " absolutePath : "+absolutePath);

    	String sID = ReceiveID;
    	String message = Message;

    	HashMap<String, Object> linkMessageMetaInfo = new HashMap<String, Object>();
    	
    	Bitmap bitMap;
    	
    	if(fileName==null&&absolutePath==null)
    	{
    		linkMessageMetaInfo.put("message", message);

    		linkMessageMetaInfo.put("connect", connectMessage);
    		
    		// executeurl is added only when a parameter is supplied, so a null parameter leaves
    		// the key out rather than storing null.
    		if(parameter!=null)
    			linkMessageMetaInfo.put("executeurl", parameter);
    		
    		kakao.sendInviteLinkMessage(Android_BpLib_Prototype.GetInstance(), mSendMessageResponseHandler, sID, templateID, linkMessageMetaInfo);
    	}
    	else
    	{
    		bitMap = GetBitmap(fileName,absolutePath);
    		
    		linkMessageMetaInfo.put("message", message);

    		linkMessageMetaInfo.put("connect", connectMessage);
    		
    		// If the image cannot be read or decoded, the link message is still sent without an
    		// "image" entry.
    		if(bitMap!=null)
    			linkMessageMetaInfo.put("image", bitMap);
    		
    		if(parameter!=null)
    			linkMessageMetaInfo.put("executeurl", parameter);
    		
    		kakao.sendLinkMessage(Android_BpLib_Prototype.GetInstance(), mSendMessageResponseHandler, sID, templateID, linkMessageMetaInfo);
    	}
    }

	/**
	 * Replaced with a fresh list on every Message_Send, so it holds only the metadata of the
	 * latest message.
	 */
	private ArrayList<Map<String, String>> mMetaInfo;
    
	/**
	 * Builds two metadata entries, one for Android phones and one for iOS phones, both carrying
	 * the same executeurl. It sends them with the message through the application context, and the
	 * result goes to the shared send handler.
	 */
	public void Message_Send(String chatTokenID,String messageString, String parameter) {
    	if( Android_BpLib_Prototype.m_bJavaLog)
    	{
    		Log.i("Message_Send ","chatTokenID" + chatTokenID );
    		Log.i("Message_Send ","messageString" + messageString );
        	Log.i("Message_Send ","parameter"+ parameter);
    	}

		String sID = chatTokenID;
		String message = messageString;

		mMetaInfo = new ArrayList<Map<String, String>>();

		Map<String, String> metaInfoAndroid = new HashMap<String, String>();
		metaInfoAndroid.put("os", "android");
		metaInfoAndroid.put("devicetype", "phone");
		metaInfoAndroid.put("executeurl", parameter);
		mMetaInfo.add(metaInfoAndroid);

		Map<String, String> metaInfoIos = new HashMap<String, String>();
		metaInfoIos.put("os", "ios");
		metaInfoIos.put("devicetype", "phone");
		metaInfoIos.put("executeurl", parameter);
		mMetaInfo.add(metaInfoIos);

		kakao.sendMessage(Android_BpLib_Prototype.GetInstance()
				.getApplicationContext(), mSendMessageResponseHandler, sID,
				false, message, mMetaInfo);
	}

    public void UserInfo_Set() {
    }

    public void FrendInfo_Set() {
    }
        
    /**
     * Results land in the friends list through mFriendsRefreshResponseHandler; nothing is reported
     * to native code and errors are dropped.
     */
    public void friendList_Refresh() {
		kakao.friends(mFriendsRefreshResponseHandler);
	}
    
    /**
     * Reuses the login handler, whose callbacks report only while m_KakaoLoginFlag is false, so a
     * resume without a pending Account_LogIn passes nothing to native code.
     */
    public void onResume() {
    	kakao.authorize(mLoginResponseHandler);
    }
    
    /**
     * Passes activity results to the SDK with the login handler, so a login that finishes through
     * another activity still reaches the login callbacks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	kakao.onActivityResult(requestCode,resultCode,data, Android_BpLib_Prototype.GetInstance(), mLoginResponseHandler);
    }
        
    
    // for post story
    String m_PostStoryMessage = "";
    /**
     * The message and parameter are kept here so GetPostStoryMessage and GetPostStoryParameter can
     * return them once the story activity is running.
     */
    String m_PostStoryParameter = "";
    public void startPostStoryActivity(String imagePath, String message, String parameter) {

    	m_PostStoryMessage = message;
    	m_PostStoryParameter = parameter;
    			
    	BitmapFactory.Options option = new BitmapFactory.Options();
		
        // Calculate inSampleSize
		
    	option.inJustDecodeBounds = true;
    	// With inJustDecodeBounds set, this call fills only outWidth and outHeight and decodes no
    	// pixels.
    	BitmapFactory.decodeFile(imagePath, option);
    	
    	int width = option.outWidth;
    	int height = option.outHeight;
    	int sampleSize = 1;
    	
    	// Aims for a power-free integer sample size that keeps each side over 1024 that already
    	// exceeds it.
    	int shortSize = 1024;
    	
    	// Example: 3000x2000 gives ratios 2 and 1, so sampleSize 2. The width 3000/2=1500 stays,
    	// but the height 2000/2=1000 falls under 1024, so it drops to 1. Another case: 5000x1000
    	// gives 4, which stays because 1250 is not below 1024 and the height is not over 1024.
    	// Images under 1024 on both sides keep 1.
    	if (width >= shortSize || height >= shortSize) {
    		int widthRatio = width / shortSize;
    		int heightRatio = height / shortSize;
    		
    		// start from the larger of the width/height ratios
    		sampleSize = Math.max(widthRatio, heightRatio);
    		
    		// Adjust sample size to make sure that both sides are bigger than
    		// the target size.
    		if (sampleSize > 1) {
    			if (width > shortSize && (width / sampleSize) < shortSize)
    				sampleSize--;
    			// The sampleSize > 1 check keeps the second decrement from reaching 0.
    			if (sampleSize > 1 && height > shortSize && (height / sampleSize) < shortSize) 
    				sampleSize--;
    			}
    	}
        		
    	option.inSampleSize = sampleSize;
		
        // Decode bitmap with inSampleSize set
		
    	option.inDither = true;
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The second decode, now with pixels, uses the computed inSampleSize and a full 32-bit
        // ARGB config.
        option.inJustDecodeBounds = false;
        option.inPurgeable = true;
        Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath , option);
        			
    	// Starts the story screen using BpKakaoPostStory as the activity class; its outcome goes
    	// to mPostStoryResponseHandler.
    	kakao.startPostStoryActivity(mPostStoryResponseHandler, Android_BpLib_Prototype.GetInstance(), BpKakaoPostStory.class, imageBitmap);
    }
    
    // Kakao
    private KakaoResponseHandler mLoginResponseHandler = new KakaoResponseHandler(Android_BpLib_Prototype.GetInstance().getApplicationContext()) {
    	@Override
    	public void onComplete(int httpstatus, int statausCode, final JSONObject result) {
    		// The result is queued onto the GL surface so the native callback runs on the render
    		// thread. The flag check drops responses from onResume or onActivityResult when no
    		// Account_LogIn is pending, and resetting it stops a second report for the same
    		// request.
    		ViewGLSurface.GetInstance().queueEvent( new Runnable( ) {
                @Override
                public void run( ) {
                	if(m_KakaoLoginFlag==false)
                	{
                		if( Android_BpLib_Prototype.m_bJavaLog)
                			Log.i("BpKakao", "BpKakao");
                		Natives.nativeBpKakaoCallback(BpKakao_Event_Account_LogIn_Success, null);
			    	    m_KakaoLoginFlag = true;
                	}
                }
            } );
		}

		@Override
		public void onError(int httpstatus, int statusCode, final JSONObject result) {
			// The error text is taken before queuing; optString gives an empty string when
			// "message" is absent.
			final String sErrorMessage = result.optString("message");
			ViewGLSurface.GetInstance().queueEvent( new Runnable( ) {
                @Override
                public void run( ) {
                	if(m_KakaoLoginFlag==false)
                	{
                		Natives.nativeBpKakaoErrorCallback(BpKakao_Event_Account_LogIn_Fail, statusCode, sErrorMessage);
                		m_KakaoLoginFlag = true;
                	}
                }
            } );
		}
    };
    
    private KakaoResponseHandler mLogoutResponseHandler = new KakaoResponseHandler(Android_BpLib_Prototype.GetInstance().getApplicationContext()) {
		@Override
		public void onComplete(int httpstatus, int statausCode, final JSONObject result) {
			// Same queue-and-flag pattern as login, tied to m_KakaoLogoutFlag and Account_LogOut.
			ViewGLSurface.GetInstance().queueEvent( new Runnable( ) {
	            @Override
	            public void run( ) {
	            	if(m_KakaoLogoutFlag == false)
	    	    	{
	            		if( Android_BpLib_Prototype.m_bJavaLog)
	            			Log.i("BpKakao1", "BpKakao_Event_Account_LogIn_LogOut_Success");
	    	    		Natives.nativeBpKakaoCallback(BpKakao_Event_Account_LogIn_LogOut_Success, null);
	    	    		m_KakaoLogoutFlag = true;
	    	    	}
	            }
	        } );
		}
        
		@Override
		public void onError(int httpstatus, int statausCode, final JSONObject result) {            
			if( Android_BpLib_Prototype.m_bJavaLog)
				Log.i("BpKakao1", "BpKakao_Event_Account_LogIn_LogOut_Fail");
			final String sErrorMessage = result.optString("message");
			ViewGLSurface.GetInstance().queueEvent( new Runnable( ) {
                @Override
                public void run( ) {
                	if(m_KakaoLogoutFlag == false)
	    	    	{
                		Natives.nativeBpKakaoErrorCallback(BpKakao_Event_Account_LogIn_LogOut_Fail, statausCode, sErrorMessage);
                		m_KakaoLogoutFlag = true;
	    	    	}
                }
            } );
		}
	};
    
    private KakaoResponseHandler mUnregisterResponseHandler = new KakaoResponseHandler(Android_BpLib_Prototype.GetInstance().getApplicationContext()) {
		@Override
		public void onComplete(int httpstatus, int statausCode, final JSONObject result) {
			// On success, the event name itself is sent as the payload string, where logout sends
			// null.
			ViewGLSurface.GetInstance().queueEvent( new Runnable( ) {
	            @Override
	            public void run( ) {
	            	if(m_KakaoUnregisterFlag==false)
	            	{
	            		if( Android_BpLib_Prototype.m_bJavaLog)
	            			Log.i("BpKakao1", "BpKakao_Event_Account_Unregister_Success");
	            		Natives.nativeBpKakaoCallback(BpKakao_Event_Account_Unregister_Success, "BpKakao_Event_Account_Unregister_Success");
	            		m_KakaoUnregisterFlag = true;
	            	}
	            }
	        } );
		}
        
		@Override
		public void onError(int httpstatus, int statausCode, final JSONObject result) {
			final String sErrorMessage = result.optString("message");
			ViewGLSurface.GetInstance().queueEvent( new Runnable( ) {
                @Override
                public void run( ) {
                	if(m_KakaoUnregisterFlag==false)
                	{
                		if( Android_BpLib_Prototype.m_bJavaLog)
                			Log.i("BpKakao1", "BpKakao_Event_Account_Unregister_Fail");
	            		Natives.nativeBpKakaoErrorCallback(BpKakao_Event_Account_Unregister_Fail, statausCode, sErrorMessage);
	            		m_KakaoUnregisterFlag = true;
                	}
                }
            } );
		}
	};
	
    private KakaoResponseHandler mLocalUserResponseHandler = new KakaoResponseHandler(Android_BpLib_Prototype.GetInstance().getApplicationContext()) {
		@Override
		public void onComplete(int httpstatus, int statausCode, JSONObject result) {
			// Copies user_id into a Bp_user_id key, as an empty string if user_id is missing, and
			// sends the whole object as JSON text.
			String user_id = result.optString("user_id");
                        try {
                            result.put("Bp_user_id", user_id);
                        } catch( JSONException e ){
                            e.printStackTrace();
                        }
			
			if( Android_BpLib_Prototype.m_bJavaLog)
				Log.i("Account_GetUserInfo","Account_GetUserInfo Succcess : " + result.toString());

			final JSONObject finalJson = result;
			ViewGLSurface.GetInstance().queueEvent( new Runnable( ) {
                @Override
                public void run( ) {
                	// finalJson is captured so the callback on the render thread sees the modified
                	// result object.
                	if(m_KakaoGetUserInfoFlag==false)
                	{
                		Natives.nativeBpKakaoCallback(BpKakao_Event_Account_GetUserInfo_Success, finalJson.toString());	
                		m_KakaoGetUserInfoFlag = true;
                	}
                }
            } );
		}
        
		@Override
		public void onError(int httpstatus, int statausCode, final JSONObject result) {
			final String sErrorMessage = result.optString("message");
			
			if( Android_BpLib_Prototype.m_bJavaLog)
				Log.i("Account_GetUserInfo","Account_GetUserInfo Fail");
			
			ViewGLSurface.GetInstance().queueEvent( new Runnable( ) {
                @Override
                public void run( ) {
                	if(m_KakaoGetUserInfoFlag==false)
                	{
                		Natives.nativeBpKakaoErrorCallback(BpKakao_Event_Account_GetUserInfo_Fail, statausCode, sErrorMessage);
                		m_KakaoGetUserInfoFlag = true;
                	}
                }
            } );
		}
	};
	
    private KakaoResponseHandler mFriendsResponseHandler = new KakaoResponseHandler(Android_BpLib_Prototype.GetInstance().getApplicationContext()) {
		@Override
		public void onComplete(int httpstatus, int statausCode, JSONObject result) {
						
			// Merges both arrays into one list: app friends first, then other friends.
			JSONArray appFriendArray = result.optJSONArray("app_friends_info");
			JSONArray friendArray = result.optJSONArray("friends_info");
			
			// Records the number of app friends, which is also where the app friends end in the
			// merged list.
			appFriendsCount = appFriendArray.length();
			
			JSONArray jArray = new JSONArray(); 
			
			// app friend
			for (int i = 0, n = appFriendArray.length(); i < n; i++) {
				JSONObject friend = appFriendArray.optJSONObject(i);
				
				// Entries that are not JSON objects are skipped and do not appear in the output.
				if (friend != null) {
					
					String user_id = friend.optString("user_id");
					// App friends are always marked as on a supported device, while other friends
					// take their own supported_device value.
					boolean supported_device = true;
					
                                        try {
                                            friend.put("Bp_user_id", user_id);
                                        } catch( JSONException e ){
                                            e.printStackTrace();
                                        }
					try {
                                            friend.put("Bp_supported_device", supported_device);
                                        } catch( JSONException e ){
                                            e.printStackTrace();
                                        }
					jArray.put(friend);
					
				}
			}
			
			// friend
			for (int i = 0, n = friendArray.length(); i < n; i++) {
				JSONObject friend = friendArray.optJSONObject(i);
				
				if (friend != null) {
					
					String user_id = friend.optString("user_id");
					// optBoolean yields false when supported_device is missing or not a boolean.
					boolean supported_device = friend.optBoolean("supported_device");
					
                                        try {
                                            friend.put("Bp_user_id", user_id);
                                        } catch( JSONException e ){
                                            e.printStackTrace();
                                        }
					try {
                                            friend.put("Bp_supported_device", supported_device);
                                        } catch( JSONException e ){
                                            e.printStackTrace();
                                        }
					jArray.put(friend);
					
				}
			}
			// The payload sent to native code has the form {"Bp_Friend_Info":[friend, ...]}, with
			// each friend carrying the added Bp_user_id and Bp_supported_device keys.
			final JSONObject resultJSON = new JSONObject();	
			try {
                            resultJSON.put("Bp_Friend_Info", jArray);
                        } catch( JSONException e ){
                            e.printStackTrace();
                        }
			
			ViewGLSurface.GetInstance().queueEvent( new Runnable( ) {
                @Override
                public void run( ) {
                	if(m_KakaoGetFriendInfoFlag==false)
                	{
                		Natives.nativeBpKakaoCallback(BpKakao_Event_Friend_GetFriend_Success, resultJSON.toString());
                		m_KakaoGetFriendInfoFlag = true;
                	}
                }
            } );
		}
		
		@Override
		public void onError(int httpstatus, int statausCode, JSONObject result) {
			
			final String sErrorMessage = result.optString("message");
			ViewGLSurface.GetInstance().queueEvent( new Runnable( ) {
                @Override
                public void run( ) {
                	if(m_KakaoGetFriendInfoFlag==false)
                	{
                		Natives.nativeBpKakaoErrorCallback(BpKakao_Event_Friend_GetFriend_Fail, statausCode, sErrorMessage);
                		m_KakaoGetFriendInfoFlag = true;
                	}
                }
            } );
		}
	};
    
    private KakaoResponseHandler mFriendsRefreshResponseHandler = new KakaoResponseHandler(Android_BpLib_Prototype.GetInstance().getApplicationContext()) {
		@Override
		public void onComplete(int httpstatus, int statausCode, JSONObject result) {
			// Unlike the handler above, this one adds no Bp_ keys and appends raw friend objects
			// to the shared friends list, growing it on each refresh.
			JSONArray appFriendArray = result.optJSONArray("app_friends_info");
			JSONArray friendArray = result.optJSONArray("friends_info");
			
			appFriendsCount = appFriendArray.length();
			
			for (int i = 0, n = appFriendArray.length(); i < n; i++) {
				JSONObject friend = appFriendArray.optJSONObject(i);
				
				if (friend != null) {
					friends.add(friend);
				}
			}
			
			for (int i = 0, n = friendArray.length(); i < n; i++) {
				JSONObject friend = friendArray.optJSONObject(i);
				
				if (friend != null) {
					friends.add(friend);
				}
			}
		}
		
		@Override
		public void onError(int httpstatus, int statausCode, JSONObject result) {
		}
	};

    /**
     * Shared by Message_Send and both branches of Message_SendLinkImage. It has no flag, so every
     * response is reported and the native side cannot tell which send it answers.
     */
    private KakaoResponseHandler mSendMessageResponseHandler = new KakaoResponseHandler(Android_BpLib_Prototype.GetInstance().getApplicationContext()) {
		
		@Override
		public void onComplete(int httpstatus, int statausCode, JSONObject result) {
			// Success passes the event name as the payload string.
			ViewGLSurface.GetInstance().queueEvent( new Runnable( ) {
	            @Override
	            public void run( ) {
	                Natives.nativeBpKakaoCallback(BpKakao_Event_Message_Send_Success, "BpKakao_Event_Message_Send_Success");
	            }
	        } );
		}
		 
		@Override
		public void onError(int httpstatus,  int statausCode, JSONObject result) {
			final String sErrorMessage = result.optString("message");
			ViewGLSurface.GetInstance().queueEvent( new Runnable( ) {
	            @Override
	            public void run( ) {
	            	// The SDK status code and message are passed through unchanged with the
	            	// generic send-fail event.
	            	Natives.nativeBpKakaoErrorCallback(BpKakao_Event_Message_Send_Fail, statausCode, sErrorMessage);
	            }
	        } );
			
			
		}
	};
	
	/**
	 * No flag applies here, so each story result from the SDK is reported once it arrives.
	 */
	private KakaoResponseHandler mPostStoryResponseHandler = new KakaoResponseHandler(Android_BpLib_Prototype.GetInstance().getApplicationContext()) {
		
		@Override
		public void onComplete(int httpstatus, int statausCode, JSONObject result) {
			ViewGLSurface.GetInstance().queueEvent( new Runnable( ) {
	            @Override
	            public void run( ) {
	                Natives.nativeBpKakaoCallback(BpKakao_Event_PostStory_Success, "BpKakao_Event_PostStory_Success");
	            }
	        } );
		}
		 
		@Override
		public void onError(int httpstatus,  int statausCode, JSONObject result) {
			final String sErrorMessage = result.optString("message");
			
			ViewGLSurface.GetInstance().queueEvent( new Runnable( ) {
	            @Override
	            public void run( ) {
	            	// The SDK status code and the extracted message go to native code with the
	            	// story-fail event.
	            	Natives.nativeBpKakaoErrorCallback(BpKakao_Event_PostStory_Fail, statausCode, sErrorMessage);
	            }
	        } );
		}
	};

}
