/*
 * Singleton that sets up a Facebook session and builds request parameters for posts, friend
 * requests and friend-list queries. Init stores the Facebook and AsyncFacebookRunner objects in
 * static fields of com.facebook.internal.Utility, and every method that checks session validity
 * reads them, so Init or Initialize must run first. Post fields saved by PostTail_Set feed the
 * no-argument PostWall, and the message saved by Request_Msg_Set feeds each Request_ method. The
 * integer constants name command codes and result event codes.
 */
package com.GalroRen.Facebook;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.DalreTo.Android_BpLib_Prototype.Android_BpLib_Prototype;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.widget.LoginButton;

public class BpFacebook {
	/**
	 * Command codes 1 to 15, one for each operation this class offers.
	 */
	public static final int e_BpFacebook_LogIn 					= 1;
	public static final int e_BpFacebook_PostWall  					= 2;
	public static final int e_BpFacebook_LogOut 				= 3;
	public static final int e_BpFacebook_isLogin 				= 4;
	
	public static final int e_BpFacebook_startInit 				= 5;
	public static final int e_BpFacebook_PostTailSet 				= 6;
	public static final int e_BpFacebook_PostWallNoParam 		= 7;
	
	public static final int e_BpFacebook_Request_Message_Set 		= 8;
	public static final int e_BpFacebook_Request_AllFriend 		= 9;
	public static final int e_BpFacebook_Request_NoneUser 		= 10;
	public static final int e_BpFacebook_Request_User 		= 11;
	
	public static final int e_BpFaceBook_LastRequestFriendNumber_Get 		= 12;
	public static final int e_BpFaceBook_Request_SelectedUser 		= 13;
	public static final int e_BpFaceBook_FriendList_Update 		= 14;
	public static final int e_BpFaceBook_AppUser_Update 		= 15;
	
	
	public static final int BpFacebookEvent_Fail 						= 0;
	public static final int BpFacebookEvent_Login_Success 				= 1;
	public static final int BpFacebookEvent_Login_Fail 					= 2;
	public static final int BpFacebookEvent_Post_Success 				= 3;
	public static final int BpFacebookEvent_Close 						= 4;
	public static final int BpFacebookEvent_Logout_Success 				= 7;
	public static final int BpFacebookEvent_Logout_Fail 				= 8;
	public static final int BpFacebookEvent_Post_Fail 					= 9;
	
	public static final int BpFacebookEvent_Friend_Success 				= 6;
	public static final int BpFacebookEvent_Friend_Fail 				= 7;
	public static final int List_Update_Type_AllUser 				= 1;
	public static final int List_Update_Type_AppUser 				= 2;
	
	private static BpFacebook m_BpFacebook = null;
	LoginButton auth;

	/**
	 * Hold picture, name, link, caption and description, in that order, for the no-argument
	 * PostWall.
	 */
	public String param0 = "";
	public String param1 = "";
	public String param2 = "";
	public String param3 = "";
	public String param4 = "";
	

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static BpFacebook getInstance()
	{
		if(m_BpFacebook == null)
		{
			m_BpFacebook = new BpFacebook();
		}
		return m_BpFacebook;
	}
	
	
	public Facebook mFacebook;
	ProgressDialog dialog;
	String[] permission;

	public boolean IsAuth = false;
	public boolean IsDialogState = false;
	public boolean IsLoginReturnResult = false;
	private String graph_or_fql;
	public String m_appIDByFacebook = "";
	
	/**
	 * Static, so the request message is shared by every caller. It stays "Hi" until
	 * Request_Msg_Set replaces it.
	 */
	static String TempMsg = "Hi";
	/**
	 * Records which list update ran last: 1 for all friends, 2 for app users.
	 */
	static int List_Update_Type = 0;
	public static int Temp_User_Cnt = 0;
	

	/**
	 * Init runs before isLogin because isLogin reads the session object that Init creates.
	 */
	public void Initialize(String id) {
		Init(id);
		isLogin(id);
		if(Android_BpLib_Prototype.m_bJavaLog) { Log.i("Initialize" , "Init End" ); }
	}

	public void Init(String id) {
		
		// Static fields, so each Init replaces the session used by every method here.
		com.facebook.internal.Utility.mFacebook = new Facebook(id);
		com.facebook.internal.Utility.mAsyncRunner = new AsyncFacebookRunner(com.facebook.internal.Utility.mFacebook);
		
		com.facebook.internal.Utility.mFacebook = new Facebook(id);
		com.facebook.internal.Utility.mAsyncRunner = new AsyncFacebookRunner(com.facebook.internal.Utility.mFacebook);
	    permission = new String[] { "offline_access", "publish_stream", "user_photos", "publish_checkins", "photo_upload" };
		if(Android_BpLib_Prototype.m_bJavaLog) { Log.i("Init" , "Init End" ); }
	}
	
    public void requestUserData() {
        Bundle params = new Bundle();
        params.putString("fields", "name, picture");
 
    }


	public void LogIn(String id) {
		
		if(Android_BpLib_Prototype.m_bJavaLog) { Log.i("LogIn" , "Log In Start" ); }
				
		if(Android_BpLib_Prototype.m_bJavaLog) { Log.i("LogIn" , "LogIn End" ); }
	}

	public void LogOut(String id) 		//보류. 필요 없다.
	{
			
		if(Android_BpLib_Prototype.m_bJavaLog) { Log.i("LogOut" , "LogOut Start" ); }
		
		if(Android_BpLib_Prototype.m_bJavaLog) { Log.i("LogOut" , "LogOut End" ); }
	}
	
	
	/**
	 * Runs only with a valid session. It puts the six fields into a Bundle, with pUserID as the
	 * "to" target, and reads the access token; when m_bJavaLog is on it prints only whether a
	 * token is set. Exceptions are printed and not rethrown.
	 */
	public void PostWall(String pUserID, String picture, String name,String link, String caption, String description ) 
	{	
		if (com.facebook.internal.Utility.mFacebook.isSessionValid()) {
			try {
				Bundle params = new Bundle();
				
				params.putString("caption", caption);
				params.putString("description", description);
				params.putString("picture", picture);
				params.putString("name", name);
				params.putString("link", link);
				params.putString("to", pUserID);
				String response = com.facebook.internal.Utility.mFacebook.getAccessToken();
				
				if(Android_BpLib_Prototype.m_bJavaLog) { System.out.println(response != null ? "access token set" : "no access token"); }
		

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	public void PostTail_Set(String picture, String name,String link, String caption, String description) {
		 param0 = picture;
		 param1 = name;
		 param2 = link;
		 param3 = caption;
		 param4 = description;
	}
	
	
	
	/**
	 * Same as the six-argument PostWall, but the fields come from PostTail_Set and there is no
	 * "to" target.
	 */
	public void PostWall() {	
		
		if (com.facebook.internal.Utility.mFacebook.isSessionValid()) {
			try {
				Bundle params = new Bundle();
				
				params.putString("picture", param0);
				params.putString("name", param1);
				params.putString("link", param2);
				params.putString("caption", param3);
				params.putString("description", param4);
				String response = com.facebook.internal.Utility.mFacebook.getAccessToken();
				
				if(Android_BpLib_Prototype.m_bJavaLog) { System.out.println(response != null ? "access token set" : "no access token"); }
		
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * Reports the result of the last isLogin, and is false before any isLogin call.
	 */
	public boolean isLoginReturn() 
	{
		return IsLoginReturnResult;
	}
	
	/**
	 * The id argument is not read. The result comes only from whether the stored session is valid,
	 * and numbered log lines mark each branch.
	 */
	public void isLogin(String id) {
		if(Android_BpLib_Prototype.m_bJavaLog) { Log.i("isLogin" , "0" ); }
		if (com.facebook.internal.Utility.mFacebook.isSessionValid()) {
			if(Android_BpLib_Prototype.m_bJavaLog) { Log.i("isLogin" , "1" ); }
			IsLoginReturnResult = true;
		} else {
			if(Android_BpLib_Prototype.m_bJavaLog) { Log.i("isLogin" , "2" ); }
			IsLoginReturnResult = false;
		}
		
		if(Android_BpLib_Prototype.m_bJavaLog) { Log.i("isLogin" , "3" ); }
	}
	
	
	
	
	public void Request_Msg_Set(String Message)
	{
		TempMsg= Message;
	}
	
	
	public void Request_AllFriend()   	//전체 친구에게 요청
	{
		Bundle params = new Bundle();
	    params.putString("message", TempMsg); 
	    params.putString("to", ""); //비워두면, 전체 친구에게 요청한다.
	    
	}
	
	/**
	 * Sets "to" to an empty string, the same as Request_AllFriend.
	 */
	public void Request_NoneUser()   	//앱을 설치하지 않은 친구에게 요청
	{
		Bundle params = new Bundle();
	    params.putString("message", TempMsg);  
	    params.putString("to", ""); 
	    
	}
	
	
	public void Request_User()   	//사용자가 선택이 가능
	{
		Bundle params = new Bundle();
	    params.putString("message", TempMsg);  
	    params.putString("to", ""); 
	    
	}
	
	/**
	 * UserID is put into the "to" parameter without changes.
	 */
	public void Request_SelectedUser(String UserID)   	//ID값을 넣어서, 장문의 ID값을 <,> 로 연결해서 넘겨주어야한다.
	{
		Bundle params = new Bundle();
	    params.putString("message", TempMsg);  
		params.putString("to", UserID);  
	    
	}
	
	
	
	
	public void FriendList_Update()   	//Facebook 실명 친구 리스트 업데이트
	{
		// The type is recorded before the session check, so it changes even when there is no valid
		// session.
		List_Update_Type = List_Update_Type_AllUser;
		
		
		if (com.facebook.internal.Utility.mFacebook.isSessionValid()) 
		{
			
			graph_or_fql = "graph";
			Bundle params = new Bundle();
			params.putString("fields", "name, picture, id");
		}
	}

	
	public void AppUser_Update()   	//Facebook App ID 친구 리스트 업데이트
	{
		List_Update_Type = List_Update_Type_AppUser;
		
		
		if (com.facebook.internal.Utility.mFacebook.isSessionValid()) {

			// Marks that the app-user list uses an FQL query rather than a graph call.
			graph_or_fql = "fql";

			// Selects friends of the current user whose is_app_user is 1, with their uid, square
			// picture and name.
			String fqlQuery = "SELECT uid, pic_square, name FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me()) AND is_app_user = 1";
			Bundle params = new Bundle();
			params.putString("method", "fql.query");
			params.putString("query", fqlQuery);

		 		 
		}
	}


	/**
	 * Returns IsDialogState, which this class never changes from false.
	 */
	public boolean backKeyCall() {
		return IsDialogState;
	}

	public String USER_ID;
	
}
