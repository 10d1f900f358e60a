/*
 * Connects a native game engine to the Ralnevan Android SDK for login, user profile lookup,
 * on-screen bank and community buttons, and in-app purchases. Results from SDK callbacks reach
 * native code through Natives.nativeBpRalnevanCallbackFunction, always wrapped in a Runnable
 * handed to ViewGLSurface.queueEvent, with a callback-type code and a string payload. A purchase
 * runs as a chain of Debit calls (create, then open, then close or cancel), where each step's
 * success listener starts the next. Configuration loaded by Util feeds SDK keys and static server
 * fields. A shared static HTTP client with its cookie store serves the REST variant of the
 * purchase flow.
 */
package com.GalroRen.Ralnevan;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.DalreTo.Android_BpLib_Prototype.Android_BpLib_Prototype;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewGLSurface;
import com.ralnomex.ma92013.google.R;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Platform;
import com.ralnevan.android.bank.Debit;
import com.ralnevan.android.bank.Debit.OnProcessTransactionComplete;
import com.ralnevan.android.bank.Debit.OnProcessTransactionWithDialogComplete;
import com.ralnevan.android.bank.Debit.Transaction;
import com.ralnevan.android.bank.ItemData;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.social.User;
import com.ralnevan.android.social.common.People;
import com.ralnevan.android.social.kr.Service;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton through GetInstance; its instance fields hold overlay views and
 * purchase state, while the HTTP client, cookie store and server paths are static and shared.
 */
public class BpRalnevan
{
	private boolean m_BankInit = false;
	private boolean m_CommunityInit = false;
	/**
	 * Command codes; the values are not in declaration order (InApp_Start is 9, Inquiry_Active is
	 * 12), so match them by value, not position.
	 */
	public static final int e_BpRalnevan_Initialize = 0;
	public static final int e_BpRalnevan_LogIn = 1;
	public static final int e_BpRalnevan_LogOut = 2;
	public static final int e_BpRalnevan_UserID_Requeset = 3;
	public static final int e_BpRalnevan_NickName_Requeset = 4;
	public static final int e_BpRalnevan_InApp_Start = 9;
	public static final int e_BpRalnevan_BankIcon_Active = 7;
	public static final int e_BpRalnevan_BankIcon_Disable = 8;
	public static final int e_BpRalnevan_Inquiry_Active = 12;
	public static final int e_BpRalnevan_CommunityIcon_Active = 5;
	public static final int e_BpRalnevan_CommunityIcon_Disable = 6;
	public static final int e_BpRalnevan_Help_Active = 10;
	public static final int e_BpRalnevan_Help_Disable = 11;
	
	
	/**
	 * Callback-type codes sent as the first argument of nativeBpRalnevanCallbackFunction; the
	 * second argument is a user id, error text, JSON or a fixed word, depending on the type.
	 */
	public static final int e_BpRalnevan_CallbackType_LoginComplete = 0;
	public static final int e_BpRalnevan_CallbackType_LoginFail = 1;
	public static final int e_BpRalnevan_CallbackType_UserID = 2;
	public static final int e_BpRalnevan_CallbackType_UserNickName = 3;
	public static final int e_BpRalnevan_CallbackType_InApp_Success = 4;
	public static final int e_BpRalnevan_CallbackType_InApp_ReceiptCheckToBpServer = 5;
	public static final int e_BpRalnevan_CallbackType_InApp_Fail = 6;
	
	
	BalanceButton balanceButton;
	LinearLayout m_BankLinearLayout;
	ImageView m_CommunityImage;
	LinearLayout m_CommunityLinearLayout;
	
	protected static final String TAG = "RalnevanAPISampleActivity";

	private static BpRalnevan m_BpRalnevan = null;
	
	/**
	 * Set only in onLoginComplete; it stays empty until a login succeeds, so an earlier id request
	 * reports an empty string.
	 */
	private String m_UniqueID = new String();
	
	/**
	 * Lazily creates the single instance; the first call also runs the constructor, which loads
	 * config and initializes the SDK, so the activity from Android_BpLib_Prototype.GetInstance
	 * must already exist.
	 */
	public static BpRalnevan GetInstance()
	{
		if(m_BpRalnevan == null) m_BpRalnevan = new BpRalnevan();
		return m_BpRalnevan;
	}
    /**
     * Created once by addPlatformListener and then reused, so its login and splash flags persist
     * across logout and re-registration.
     */
    Ralnevan.PlatformListener mPlatformListener = null;
	Service.OnDialogComplete contactOpen = new Service.OnDialogComplete() {
		@Override
		public void onDismiss() {
		}
	};
	public BpRalnevan()
	{
		if(Android_BpLib_Prototype.m_bJavaLog)
		{
			Log.i(TAG,"--------------2 Called");
		}
		childView.clear();
		if(Android_BpLib_Prototype.m_bJavaLog)
		{
			Log.i(TAG,"--------------3 Called");
		}
		// Config must be loaded before ralnevanInitialize, which reads the "enviroment" section
		// from Util.getConfigMap.
		Util.loadConfigMap(Android_BpLib_Prototype.GetInstance());
		ralnevanInitialize();
	}
	
	public void ralnevanInitialize() {
		if(Android_BpLib_Prototype.m_bJavaLog)
		{
			Log.i(TAG,"-----ralnevanInitialize--------1 Called");
		}
        // Resources are registered before Ralnevan.initialize so the SDK has its splash layout and
        // icons when it starts.
        Ralnevan.registerResources(R.layout.ralnevan_splash, R.drawable.ralnevan_close, R.drawable.ralnevan_coin_blue, R.drawable.ralnevan_coin_white);
        HashMap<String, Object> map = Util.getConfigMap();
        if(Android_BpLib_Prototype.m_bJavaLog)
		{
        	Log.i(TAG,"-----ralnevanInitialize--------2 Called");
		}
        HashMap<String, String> config = (HashMap<String, String>)map.get("enviroment");

        if(Android_BpLib_Prototype.m_bJavaLog)
		{
        	Log.i(TAG,"-----ralnevanInitialize--------3 Called");
		}
        String consumer_key = config.get("sdk_consumer_key");

        if(Android_BpLib_Prototype.m_bJavaLog)
		{
        	Log.i(TAG,"-----ralnevanInitialize--------4 Called consumer_key : "+consumer_key);
		}
        String consumer_secret = config.get("sdk_consumer_secret");

        if(Android_BpLib_Prototype.m_bJavaLog)
		{
        	Log.i(TAG,"-----ralnevanInitialize--------5 Called");
		}
        // The app id is the part after the first colon of the consumer key, e.g. a key "x:y" gives
        // "y"; a key with no colon makes index 1 throw.
        String app_id = consumer_key.split(":")[1];
        if(Android_BpLib_Prototype.m_bJavaLog)
		{
        	Log.i(TAG,"-----ralnevanInitialize--------6 Called ");
		}
        // Region KR and SANDBOX server mode are fixed here, whatever the config holds.
        Ralnevan.initialize(Ralnevan.Region.KR, Ralnevan.ServerMode.SANDBOX, consumer_key, consumer_secret, app_id, Android_BpLib_Prototype.GetInstance());
        if(Android_BpLib_Prototype.m_bJavaLog)
		{
        	Log.i(TAG,"-----ralnevanInitialize--------1 Called");
		}
        addPlatformListener(true);
    }
	/**
	 * Builds the listener only on the first call; every call registers that same instance with
	 * Ralnevan again.
	 */
	public void addPlatformListener(boolean waitForSplashScreen) {
        if(mPlatformListener == null) {

        	mPlatformListener = createPlatformListener(waitForSplashScreen);
        }

        Ralnevan.addPlatformListener(mPlatformListener);
    }
    private Ralnevan.PlatformListener createPlatformListener(final boolean waitForSplashScreen) {
        return new Ralnevan.PlatformListener() {
        	// Login and splash can finish in either order; each sets its flag and calls
        	// checkOnComplete, so the tick is registered only once both are true.
        	boolean mLoginCompleted = false;
        	boolean mSplashCompleted = false;
        	
        	public void onLoginComplete(final String userId) {
        		if(Android_BpLib_Prototype.m_bJavaLog)
        		{
        			Log.i(TAG, "Login completed:" + userId);
        		}
        		mLoginCompleted = true;

        		checkOnComplete();
        		// The id is stored after checkOnComplete, and the native callback carries its own
        		// copy, so it does not depend on m_UniqueID.
        		m_UniqueID = userId;
        		//nativeBpRalnevanCallbackFunction Call
        		final int tempType = e_BpRalnevan_CallbackType_LoginComplete;
        		final String tempID = userId;
        		ViewGLSurface.GetInstance().queueEvent(new Runnable() {
        			public void run() {
        				Natives.nativeBpRalnevanCallbackFunction(tempType, tempID);
        		}
        		});
        	}
        	
        	public void onLoginError(final com.ralnevan.android.Error error) {
        		if(Android_BpLib_Prototype.m_bJavaLog)
        		{
        			Log.e(TAG, "Login failed. " + error.getDescription());
        		}
        		//nativeBpRalnevanCallbackFunction Call
        		final int temptype = e_BpRalnevan_CallbackType_LoginFail;
        		final String temperror = error.getDescription();
        		// The failure text is taken from the error before queueing, so the runnable needs
        		// no reference to the SDK error object.
        		ViewGLSurface.GetInstance().queueEvent(new Runnable() {
        			public void run() {
        				Natives.nativeBpRalnevanCallbackFunction(temptype, temperror);
        			}
        		});
        	}
            
            public void onLoginCancel() {
        		//nativeBpRalnevanCallbackFunction Call
            	ViewGLSurface.GetInstance().queueEvent(new Runnable() {
        			public void run() {
        				// A cancel is reported to native code as a login failure whose payload is
        				// the word "onLoginCancel".
        				final int temptype = e_BpRalnevan_CallbackType_LoginFail;
        				Natives.nativeBpRalnevanCallbackFunction(temptype, "onLoginCancel");
        			}
        		});
        		if(Android_BpLib_Prototype.m_bJavaLog)
        		{
        			Log.d(TAG, "Login canceled.");
        		}
        	}

        	public void onLoginRequired() {
        		if(Android_BpLib_Prototype.m_bJavaLog)
        		{
        			Log.i(TAG, "Login required.");
        		}
        		// When the SDK requires a login, the login dialog opens at once, without asking
        		// native code.
        		Ralnevan.showLoginDialog();
        	}
        	
        	@Override
        	public void onSplashComplete() {
        		if(Android_BpLib_Prototype.m_bJavaLog)
        		{
        			Log.i(TAG, "Splash Completed.");
        		}
        		// The splash is hidden before the flag is set, so the tick registered by
        		// checkOnComplete starts after the splash is gone.
        		Ralnevan.hideSplashScreen();

        		mSplashCompleted = true;
        		checkOnComplete();
        	}
        	
        	private void checkOnComplete() {
        		if(mLoginCompleted && mSplashCompleted) {
        			Ralnevan.registerTick();
        		}
        	}

		};
    }
	/**
	 * Same SDK setup as ralnevanInitialize but with caller-supplied keys; it also fills the static
	 * server and People fields through setFields, which the constructor path does not do.
	 */
	public void BpRalnevan_Initialize(String consumer_key, String consumer_secret, String app_id )
    {
        Ralnevan.registerResources(R.layout.ralnevan_splash, R.drawable.ralnevan_close, R.drawable.ralnevan_coin_blue, R.drawable.ralnevan_coin_white);
        Ralnevan.initialize(Ralnevan.Region.KR, Ralnevan.ServerMode.SANDBOX, consumer_key, consumer_secret, app_id, Android_BpLib_Prototype.GetInstance());
        addPlatformListener(true);
        setFields();
    }
	public void BpRalnevan_LoginDialog_Show()
	{
		Ralnevan.showLoginDialog();
	}
	
	public void BpRalnevan_Logout()
	{
		showLogout();
	}
	
	/**
	 * Sends two native callbacks: the stored id, read from m_UniqueID when the runnable runs, and
	 * later a UserNickName-type callback with the profile JSON from callCurrentUser.
	 */
	public void BpRalnevan_UniqueID_Request()
	{
		//nativeBpRalnevanCallbackFunction Call
		ViewGLSurface.GetInstance().queueEvent(new Runnable() {
			public void run() {
				final int temptype = e_BpRalnevan_CallbackType_UserID;
				Natives.nativeBpRalnevanCallbackFunction(temptype, m_UniqueID);
			}
		});
		if(Android_BpLib_Prototype.m_bJavaLog)
		{
			System.out.println("BpRalnevan_UserID_Request java 2");
		}
		// Uses the People "fields" list loaded by setFields; while that is null, makeField catches
		// the failure and returns an empty field array.
		String fields = BpRalnevan.fields;
		callCurrentUser(fields);
		if(Android_BpLib_Prototype.m_bJavaLog)
		{
			System.out.println("BpRalnevan_UserID_Request java 3");
		}
	}
	public void BpRalnevan_NickName_Request()
	{
		String fields = "nickname";
		callCurrentUser(fields);
	}
	/**
	 * Converts the comma-separated names to User.Field values and asks People for the current
	 * user; any exception while starting the request goes to logError and no native callback
	 * follows.
	 */
	protected void callCurrentUser(String fields) {
		try {
			User.Field[] planerField = makeField(fields);
			People.getCurrentUser(
					planerField,
					getOnUserComplete());
		}
		catch (Exception e) {
			if(Android_BpLib_Prototype.m_bJavaLog)
			{
				System.out.println("callCurrentUser error");
			}
			logError(e);
		}
		
	}	
	private People.OnGetUserComplete getOnUserComplete() {
		return new People.OnGetUserComplete() {
			public void onSuccess(final User user)
			{
				// The user is serialized once; the same JSON goes to the toast hook and, as a
				// UserNickName-type callback, to native code.
				final String returnJSON = user.toJson().toString();
				showMessageToast(returnJSON);
				//nativeBpRalnevanCallbackFunction Call
				ViewGLSurface.GetInstance().queueEvent(new Runnable() {
					public void run() {
						final int temptype = e_BpRalnevan_CallbackType_UserNickName;
						Natives.nativeBpRalnevanCallbackFunction(temptype, returnJSON);
					}
				});
				if(Android_BpLib_Prototype.m_bJavaLog)
				{
					System.out.println("BpRalnevan getOnUserComplete  java"+returnJSON);
				}
			}
			// A failed profile lookup is only logged; native code gets no callback for it.
			public void onError(final com.ralnevan.android.Error error)
			{
				if(Android_BpLib_Prototype.m_bJavaLog)
				{
					System.out.println("BpRalnevan getOnUserComplete fail  java"+error.toJson());
				}
			}
		};
	}
	/**
	 * Empty hook; messages, errors and JSON sent here are dropped unless a subclass overrides it.
	 */
	protected void showMessageToast(final String message) {
	}
	/**
	 * The first call builds the balance button and adds its layout to the activity; later calls
	 * only move it, using the top and left padding as the on-screen position.
	 */
	public void BpRalnevan_Bank_Active(int posX, int posY)
	{
		if(m_BankInit == false)
		{
			// The button is requested at 150 by 50 pixels from the origin; its position comes from
			// the layout padding, not from this rect.
			Rect rect = new Rect(0,0,150,50);
			balanceButton = com.ralnevan.android.social.common.Service.getBalanceButton(rect);
			balanceButton.setClickable(true);
			m_BankLinearLayout = new LinearLayout(Android_BpLib_Prototype.GetInstance());
			m_BankLinearLayout.setPadding(posX, posY, 0, 0);
			m_BankLinearLayout.addView(balanceButton);
			// The layout fills the parent so the padding offset is measured from the activity's
			// top-left corner.
			Android_BpLib_Prototype.GetInstance().addContentView(m_BankLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			m_BankInit = true;
		}
		else
		{
			m_BankLinearLayout.setPadding(posX, posY, 0, 0);
		}
	}
	public void BpRalnevan_Bank_Disable()
	{
		// Padding of -200 moves the 150 by 50 button entirely off the top-left of the screen
		// instead of removing it, so a later Bank_Active can bring it back by padding alone. The
		// layout must already exist from Bank_Active.
		m_BankLinearLayout.setPadding(-200, -200, 0, 0);
	}
	public void BpRalnevan_Inquiry_Active()
	{
		// Opens the SDK contact document; dismissal is ignored and nothing is reported to native
		// code.
		Service.openDocument(Service.DocumentType.CONTACT, new Service.OnDialogComplete() {
			@Override
			public void onDismiss() {
			}
		});
	}
	/**
	 * Same build-once-then-reposition pattern as the bank button, with a clickable image capped at
	 * 70 pixels high that opens the portal app.
	 */
	public void BpRalnevan_Comunity_Active(int posX, int posY)
	{
		if(Android_BpLib_Prototype.m_bJavaLog)
		{
			System.out.println("BpRalnevan_Comunity_Active start posX : " + posX + ", posY : " + posY);
		}
		if(m_CommunityInit == false)
		{		
			m_CommunityImage = new ImageView(Android_BpLib_Prototype.GetInstance());
			m_CommunityImage.setImageResource(R.drawable.ralnevan_top_left);
			// FIT_START with adjusted view bounds keeps the image's aspect ratio when setMaxHeight
			// limits its height.
			m_CommunityImage.setScaleType(ImageView.ScaleType.FIT_START);
			m_CommunityImage.setAdjustViewBounds(true);
			m_CommunityImage.setMaxHeight(70);
			m_CommunityImage.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(Android_BpLib_Prototype.m_bJavaLog)
					{
						if(Android_BpLib_Prototype.m_bJavaLog)
						{
							Log.i(TAG,"Comunity click");
						}
					}
					launchPortalApp();
				}
			});
			m_CommunityLinearLayout = new LinearLayout(Android_BpLib_Prototype.GetInstance());
			m_CommunityLinearLayout.setPadding(posX, posY, 0, 0);
			m_CommunityLinearLayout.addView(m_CommunityImage);
			Android_BpLib_Prototype.GetInstance().addContentView(m_CommunityLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			m_CommunityInit = true;
		}
		else
		{
			m_CommunityLinearLayout.setPadding(posX, posY, 0, 0);
		}
		if(Android_BpLib_Prototype.m_bJavaLog)
		{
			System.out.println("BpRalnevan_Comunity_Active end");
		}
	}
	public void BpRalnevan_Comunity_Disable()
	{
		if(Android_BpLib_Prototype.m_bJavaLog)
		{
			Log.i(TAG,"BpRalnevan_Comunity_Disable 0");
		}
		// Hides by shifting 200 pixels up and left; the layout must already exist from
		// Comunity_Active.
		m_CommunityLinearLayout.setPadding(-200, -200, 0, 0);
		if(Android_BpLib_Prototype.m_bJavaLog)
		{
			Log.i(TAG,"BpRalnevan_Comunity_Disable 1");
		}
	}
	 /**
	  * After a confirmed logout the same platform listener is registered again so the next login
	  * is seen; a cancelled logout only logs.
	  */
	 protected void showLogout() {
	        Ralnevan.showLogoutDialog(new Ralnevan.OnLogoutComplete() {

	            public void onSuccess() {
	                try {
	                	if(Android_BpLib_Prototype.m_bJavaLog)
	            		{
	                		Log.d(TAG, "LOGOUTED.");
	                		Log.d(TAG, "USER_ID:" + Platform.getInstance().getUserId());
	                		// Credentials are logged as "***" or null, so the token values never
	                		// reach the log.
	                		Log.d(TAG, "CRED:Token:" + (LoginController.getInstance().getCredentials().getToken() != null ? "***" : null));
	                		Log.d(TAG, "CRED:TokenSecret:" + (LoginController.getInstance().getCredentials().getTokenSecret() != null ? "***" : null));
	            		}
	                	addPlatformListener(false);
	                }
	                catch(SDKException e) {
	                	if(Android_BpLib_Prototype.m_bJavaLog)
	            		{
	                		Log.e(TAG, e.getMessage());
	            		}
	                }
	            }

	            public void onCancel() {
	                try {
	                	if(Android_BpLib_Prototype.m_bJavaLog)
	            		{
	                		Log.d(TAG, "LOGOUT CANCELED.");
	                		Log.d(TAG, "USER_ID:" + Platform.getInstance().getUserId());
	                		Log.d(TAG, "CRED:Token:" + (LoginController.getInstance().getCredentials().getToken() != null ? "***" : null));
	                		Log.d(TAG, "CRED:TokenSecret:" + (LoginController.getInstance().getCredentials().getTokenSecret() != null ? "***" : null));
	            		}
	                }
	                catch(SDKException e) {
	                	if(Android_BpLib_Prototype.m_bJavaLog)
	            		{
	                		Log.e(TAG, e.getMessage());
	            		}
	                }
	            }
				
	        });
	    }
	protected void launchPortalApp() {
	    	com.ralnevan.android.social.common.Service.launchPortalApp(
	    			new com.ralnevan.android.social.common.Service.OnDialogComplete() {
						public void onDismiss() {
							if(Android_BpLib_Prototype.m_bJavaLog)
							{
								Log.i(TAG,"launchPortalApp onDismiss click");
							}
						}
					});
	    }
	
	/**
	 * Continuation run after a Debit call succeeds; the two interfaces match the two SDK listener
	 * types built below.
	 */
	private interface IExecOnProcessTransactionWithDialog {
		public void exec(Transaction transaction);
	}
	private interface IExecOnProcessTransaction {
		public void exec(Transaction transaction);
	}
	
	/**
	 * Static server settings shared by all instances; setFields fills peoplePATH, fields and query
	 * from the config map.
	 */
	protected static ItemData itemData;
	protected static String bankDebitPATH;
	protected static String peoplePATH;
	protected static String query;
	protected static String fields;
	public static String gameserverURI;
	public static String reqTokenPATH;
	public static String temporaryTokenPATH;
	
	private void setFields()
	{
		// Expects "GameServer" and "People" sections in the config map; a missing section gives a
		// null map and the get calls throw.
		HashMap<String , String> config = (HashMap<String, String>) Util.getConfigMap().get("GameServer");
		HashMap<String , String> config2 = (HashMap<String, String>) Util.getConfigMap().get("People");
		peoplePATH = config.get("peoplePATH");
		fields = config2.get("fields");
		query = config2.get("query");
	}
	
	/**
	 * Starts a purchase of one item named after the id, e.g. id "gem" and price 100 give name "gem
	 * BLUE" and description "Add gem BLUE". The chain runs create, then open, then close, because
	 * "closed" is passed as the next state.
	 */
	public void BpRalnevan_InApp_Start(String InAppID, int price)
	{
		// Reset so the InApp_Success callback can fire once for this purchase; both the open and
		// the close steps succeed, and the flag stops the second from sending it again.
		InAppCompliteFlag = false;
		
		ItemData billitem = new ItemData();
		billitem.setId(InAppID);
		billitem.setName(InAppID + " BLUE");
		billitem.setPrice(price);
		billitem.setDescription("Add " + InAppID+ " BLUE");
		billitem.setImageUrl("");
		
		  ArrayList<com.ralnevan.android.bank.Debit.BillingItem> items = 
			      new ArrayList<com.ralnevan.android.bank.Debit.BillingItem>();

			  com.ralnevan.android.bank.Debit.BillingItem item = new com.ralnevan.android.bank.Debit.BillingItem();
			  item.setItem(billitem);
			  
			  item.setQuantity(1);

			  items.add(item);
		Debit.createTransaction(items,"createTransactionSDK", getOnProcessTransactionWithDialogComplete(new IExecOnProcessTransactionWithDialog() {
			@Override
			public void exec(final Transaction transaction) {
				openTransactionSDK(transaction, "closed");
			}
			}));
	}
	
	// Debit SDK API
	private void createTransactionSDK(ItemData itemdata, final String nextState, int quantity){
		if(Android_BpLib_Prototype.m_bJavaLog)
		{
			System.out.println("createTransactionSDK 0");
		}
		  ArrayList<com.ralnevan.android.bank.Debit.BillingItem> items = 
			      new ArrayList<com.ralnevan.android.bank.Debit.BillingItem>();

			  com.ralnevan.android.bank.Debit.BillingItem item = new com.ralnevan.android.bank.Debit.BillingItem();
			  item.setItem(itemdata);
			  item.setQuantity(quantity);

			  items.add(item);
		Debit.createTransaction(items, "createTransactionSDK", getOnProcessTransactionWithDialogComplete(new IExecOnProcessTransactionWithDialog() {
			@Override
			public void exec(final Transaction transaction) {
				openTransactionSDK(transaction, nextState);
			}
		}));
	}
	private void openTransactionSDK(Transaction transaction, final String nextState){
		if(Android_BpLib_Prototype.m_bJavaLog)
		{
			System.out.println("openTransactionSDK 0");
		}
		Debit.openTransaction(transaction.getId(), getOnProcessTransactionComplete(new IExecOnProcessTransaction() {
			@Override
			public void exec(final Transaction transaction) {
				// Only the exact string "closed" closes the transaction; any other value, null
				// included, cancels it.
				if ("closed".equals(nextState)){
					closeTransactionSDK(transaction);
				} else {
					cancelTransactionSDK(transaction);
				}
			}
		}));
	}
	/**
	 * Cancel and close both end with showTransaction, which is an empty hook here.
	 */
	private void cancelTransactionSDK(Transaction transaction){
		Debit.cancelTransaction(transaction.getId(), getOnProcessTransactionComplete(new IExecOnProcessTransaction() {
			@Override
			public void exec(final Transaction transaction) {
				showTransaction(transaction);
			}
		}));
	}
	private void closeTransactionSDK(Transaction transaction){
		Debit.closeTransaction(transaction.getId(), getOnProcessTransactionComplete(new IExecOnProcessTransaction() {
			@Override
			public void exec(final Transaction transaction) {
				showTransaction(transaction);
			}
		}));
	}
	private void getTransactionSDK(String transactionid) {
		if(Android_BpLib_Prototype.m_bJavaLog)
		{
			System.out.println("getTransactionSDK 0");
		}
		
		Debit.getTransaction(transactionid, getOnProcessTransactionComplete(new IExecOnProcessTransaction() {
			@Override
			public void exec(final Transaction transaction) {
				showTransaction(transaction);
			}
		}));
	}
	
	// Debit RESTful API
	private void createTransactionRESTAPI(ItemData itemdata, final String nextState, int quantity) {
		if(Android_BpLib_Prototype.m_bJavaLog)
		{
			System.out.println("createTransactionRESTAPI 0");
		}
		try {
			// bankDebitPATH is a format string whose %s takes the state word; the query parameters
			// appended after it start with "&", so the format must already carry a query string.
			String tempPath = String.format(bankDebitPATH, "new");
			tempPath += "&id="+itemdata.getId()+"&name="+itemdata.getName() + "&price="+itemdata.getPrice() + "&quantity=" + quantity;
			JSONObject json = callServerAPI(tempPath);

			JSONObject error = null;
			try {
				// getJSONObject throws when there is no "error" key; the swallowed exception
				// leaves error null, which marks success.
				error = json.getJSONObject("error");
			} catch (Exception e) {
			}
			if (error == null) {
				final Transaction transaction = new Transaction();
				transaction.setId(json.optString("id"));
				callContinueTransaction(transaction, nextState);
			} else {
				showErrorJSON(error);
			}
		} catch (Exception e) {
			logError(e);
		}
	}
	/**
	 * When the SDK dialog succeeds, the server is told to "open" the transaction and then to move
	 * to nextState.
	 */
	private void callContinueTransaction(final Transaction transaction, final String nextState) throws Exception {
		Debit.continueTransaction(transaction.getId(), getOnProcessTransactionWithDialogComplete(new IExecOnProcessTransactionWithDialog() {
			@Override
			public void exec(final Transaction t) {
				try {
					callTransactionRESTAPI(t.getId(), "open", nextState);
				} catch (Exception e) {
					logError(e);
				}			}
		}));

	}
	/**
	 * Calls the server for the given state, then recurses once with nextState and a null next,
	 * e.g. "open" then "closed"; only the last reply is turned into a Transaction and shown. A
	 * null transaction id leaves out the tid parameter.
	 */
	private void callTransactionRESTAPI(String transactionid, final String state, final String nextState) {
		try {
			String tempPath = String.format(bankDebitPATH, state);
			if (transactionid != null) {
				tempPath += "&"+"tid="+transactionid;
			}
			
			JSONObject json = callServerAPI(tempPath);

			JSONObject error = null;
			try {
				error = json.getJSONObject("error");
			} catch (Exception e) {
			}
			if (error == null) {
				if (nextState != null){
					callTransactionRESTAPI(transactionid, nextState, null);
				} else {
					final Transaction transaction = new Transaction();
					transaction.setFromJson(json);
		
					showTransaction(transaction);
				}
			} else {
				showErrorJSON(error);
			}
		} catch (Exception e) {
			logError(e);
		}
	}

	
	/**
	 * Wraps a continuation in the SDK dialog listener; exceptions from the continuation are logged
	 * so they do not propagate into the SDK callback.
	 */
	private OnProcessTransactionWithDialogComplete getOnProcessTransactionWithDialogComplete(
			final IExecOnProcessTransactionWithDialog method) {
		return new OnProcessTransactionWithDialogComplete() {
			public void onSuccess(final Transaction transaction)
			{
				if(Android_BpLib_Prototype.m_bJavaLog)
				{
					System.out.println("getOnProcessTransactionWithDialogComplete java 0");
				}
				try {
					if (method != null) {
						method.exec(transaction);
					}
				} catch (Exception e) {
					logError(e);
				}
			}
			public void onError(final com.ralnevan.android.Error error)
			{
				// Errors only reach the toast hook; unlike a cancel, no native callback is sent.
				showErrorJSON(error.toJson());
			}
			public void onCancel() {
				try{
					ViewGLSurface.GetInstance().queueEvent(new Runnable() {
						public void run() {
							// A user cancel tells native code the purchase failed with payload
							// "Fail".
							final int temptype = e_BpRalnevan_CallbackType_InApp_Fail;
							Natives.nativeBpRalnevanCallbackFunction(temptype, "Fail");
						}
					});
					JSONObject ca;
						// org.json accepts single-quoted keys and values, so this parses into a
						// one-field object.
						ca = new JSONObject("{'message':'Cancel Call'}");
					showErrorJSON(ca);
				}	
				catch(Exception e)
				{
					logError(e);
				}
			}
		};
	}
	/**
	 * Guards the once-per-purchase InApp_Success callback; set true by the first successful step
	 * and cleared only by BpRalnevan_InApp_Start.
	 */
	boolean InAppCompliteFlag = false;
	private OnProcessTransactionComplete getOnProcessTransactionComplete(
			final IExecOnProcessTransaction method) {
		return new OnProcessTransactionComplete() {
			public void onSuccess(final Transaction transaction)
			{
				// With a null continuation the success is ignored entirely, including the native
				// callback.
				if(method != null){
					if(Android_BpLib_Prototype.m_bJavaLog)
					{
						System.out.println("getOnProcessTransactionComplete java -1"+transaction.toString());
					}
					if(!InAppCompliteFlag)
					{
						InAppCompliteFlag = true;
						if(Android_BpLib_Prototype.m_bJavaLog)
						{
							System.out.println("getOnProcessTransactionComplete java 0");
						}
						ViewGLSurface.GetInstance().queueEvent(new Runnable() {
							public void run() {
								final int temptype = e_BpRalnevan_CallbackType_InApp_Success;
								Natives.nativeBpRalnevanCallbackFunction(temptype, "Success");
								if(Android_BpLib_Prototype.m_bJavaLog)
								{
									System.out.println("getOnProcessTransactionComplete java 1");
								}
							}
						});
					}
					// Runs after the native callback is queued, so in the purchase chain success
					// is reported at the open step, before the close request is made.
					method.exec(transaction);
				}
			}
			public void onError(final com.ralnevan.android.Error error)
			{
				showErrorJSON(error.toJson());
			}
		};
	}
	private void showTransaction(final Transaction transaction) {
	}
	
	/**
	 * Appends the path to gameserverURI, URL-decodes the whole body as UTF-8 (so "+" becomes a
	 * space and %xx sequences are decoded) and parses it as JSON. A failed request gives a null
	 * body, and decode then throws to the caller.
	 */
	protected JSONObject callServerAPI(String path) throws UnsupportedEncodingException, JSONException  {
		final String url = gameserverURI + path;
		String returnString = getHttpResponseString(url);
		String decodedString = URLDecoder.decode(returnString, HTTP.UTF_8);
		if(Android_BpLib_Prototype.m_bJavaLog)
		{
			Log.i(getLoggerTag(),"returnJSON="+decodedString);
		}
		
		JSONObject ob = new JSONObject(decodedString);
		return ob;
	}
	
	private static DefaultHttpClient http;
	private static CookieStore cookieStore;
	private static HttpContext httpContext;
	
	/**
	 * Issues a GET with the shared client, context and cookie store; the getHttpClient call must
	 * come first because it creates the static cookie store and context on first use.
	 */
	protected String getHttpResponseString(String url) {
		if(Android_BpLib_Prototype.m_bJavaLog)
		{
			Log.v(getLoggerTag(), url);
		}
		DefaultHttpClient httpclient = getHttpClient();
		HttpGet get = new HttpGet(url);
		String res = null;
		try {
			
			httpclient.setCookieStore(cookieStore);
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			HttpResponse response = httpclient.execute(get,httpContext);
			
			StatusLine statusLine = response.getStatusLine();
			byte[] result = null;
			// Codes above 202 are logged as errors, but the body is still read and returned, so
			// callers see the server's error JSON.
			if(statusLine.getStatusCode() > 202)
			{
				result = EntityUtils.toByteArray(response.getEntity());
				if(Android_BpLib_Prototype.m_bJavaLog)
				{
					Log.e(getLoggerTag(), " error StatusCode= " + statusLine.getStatusCode() + " result= " + new String(result,"UTF-8"));
				}
			}
			else
			{
				if(Android_BpLib_Prototype.m_bJavaLog)
				{
					Log.i(getLoggerTag(), " Success StatusCode= " + statusLine.getStatusCode());
				}
				result = EntityUtils.toByteArray(response.getEntity());
			}
			
			// Keeps the store the client used, so cookies set by this response go out with the
			// next request.
			cookieStore =  httpclient.getCookieStore();
			res = new String(result, "UTF-8");
		} catch (Throwable e) {
			logError(e);
		}
		return res;
	}
	
	/**
	 * A non-null error is logged and passed to the toast hook; null is only logged as a generic
	 * message.
	 */
	protected void logError(Throwable error) {
		if(error != null){
			if(Android_BpLib_Prototype.m_bJavaLog)
			{
				Log.e("test", error.toString());
			}
			showMessageToast(error.toString());
		} else {
			if(Android_BpLib_Prototype.m_bJavaLog)
			{
				Log.e("test", "error occurred.");
			}
		}
	}
	/**
	 * Returns null here; subclasses can override to give the HTTP logs a tag.
	 */
	public String getLoggerTag() {
		return null;
	}
	
	protected void showErrorJSON(JSONObject error) {
		showMessageToast(error.toString());
	}
	/**
	 * Builds the shared static client on first use; later calls return the same client and reuse
	 * its cookie settings.
	 */
	protected DefaultHttpClient getHttpClient() {
		if(http == null) {
			http = initHttpClient();
		}
		return http;
	}
	
	private DefaultHttpClient initHttpClient() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// set timeout
		HttpParams httpParameters = httpClient.getParams();
		// Connect and read timeouts are both 1000 milliseconds, so a slow server makes the request
		// fail into logError.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 1000);
		// store cookie from httpresponse
		cookieStore = new BasicCookieStore();
		httpContext = new BasicHttpContext();
		// This rfc2109 policy is replaced a few lines below by the "easy" policy, which is the one
		// in effect.
		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, "rfc2109");
		CookieSpecFactory csf = new CookieSpecFactory() {
		    public CookieSpec newInstance(HttpParams params) {
		        return new BrowserCompatSpec() {
		            @Override
		            public void validate(Cookie cookie, CookieOrigin origin)
		                    throws MalformedCookieException {
		                // accept every cookie without validation
		            }
		        };
		    }
		};
		((AbstractHttpClient) httpClient).getCookieSpecs().register("easy", csf);
		// Selects the registered spec, whose empty validate accepts every cookie the server sends,
		// whatever its domain or path.
		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, "easy");
		httpClient.setCookieStore(cookieStore);
		return httpClient;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// People API invoke
	///////////////////////////////////////////////////////////////////////////
	
	protected User.Field[] makeField(String fields) {
        // Splits on commas and keeps each User.Field whose key matches a name, ignoring case, e.g.
        // "nickname,ID" gives the two matching fields in that order. Names are not trimmed, so "
        // nickname" matches nothing, and unknown names are dropped.
        List<User.Field> fieldArray = new ArrayList<User.Field>();
        try {
            String[] array = fields.split(","); 
            for(String param : array) {
                for (User.Field f : User.Field.values()) {
                    if (f.getKey().equalsIgnoreCase(param))
                    {
                        fieldArray.add(f);
                    }
                }
            }
        }
        catch(Exception e) {
        	// A null list makes split throw; it is logged here and the method returns what it has
        	// collected, an empty array in that case.
        	if(Android_BpLib_Prototype.m_bJavaLog)
    		{
	        	Log.e(TAG, "makeField " + e.getMessage());
    		}
        }
        return fieldArray.toArray(new User.Field[fieldArray.size()]);
    }
	/**
	 * Instance field initializers run before the constructor body, so this stack already exists
	 * when the constructor clears it.
	 */
	private Stack<View> childView = new Stack<View>();
}
