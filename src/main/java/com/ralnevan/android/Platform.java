/*
 * Central singleton that wires an Android activity to a native SDK layer and a region-specific
 * implementation. initialize gathers device, carrier, app version and market code from the
 * activity, then picks a Regional implementation that later portal, profile, purchase, stop and
 * restart calls delegate to. Lifecycle and listener calls are sent to native code as JSON strings
 * through JNIProxy.callNative, whose "method" key holds a NativeFunctions ordinal. A Timer posts
 * Ralnevan.tick through a Handler about every 33 ms while not paused, and pause and resume start
 * and stop it through the shared mOnPause flag.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Xml;
import android.view.KeyEvent;

import com.ralnevan.android.Ralnevan.MarketCode;
import com.ralnevan.android.Ralnevan.PlatformListener;
import com.ralnevan.android.Ralnevan.Region;
import com.ralnevan.android.jp.JPPlatform;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Platform {
    private static final String TAG = "Platform";
    /**
     * Region-specific operations; initialize chooses the implementation and Platform forwards to
     * it.
     */
    public interface Regional {
        void onBillingSupported(boolean isSupported);
        void launchPortalApp(final Service.OnDialogComplete onComplete) throws SDKException;
        void openUserProfile(final String userId,final Service.OnDialogComplete onComplete) throws SDKException;
        void purchaseItem(Ralnevan.MarketCode marketCode, final String orderId, final String productId,final String type, final String unitPrice, final Service.OnDialogComplete onComplete);
        void stop();
        void restart();
    }
    
    
    private static Platform sInstance = null;
    private Activity mActivity;
    private Regional mRegional;
    private String mUserId;
    private String mAppId;
    private String mDeviceId;
    private String mCarrier;
    private String mSdkVersion;
    private int mAppVersion;
    /**
     * Stays RALNEVAN until calcMarketCode reads a different value from the billing config asset.
     */
    private MarketCode mMarketCode = MarketCode.RALNEVAN;
    /**
     * Lazily creates the single instance on first call; fields stay unset until initialize runs.
     */
    public static Platform getInstance() {
        if (sInstance == null) {
            sInstance = new Platform();
        }
        return sInstance;
    }
    
    private int mSplashLayoutId;
    private int mCloseButtonId;
    private int mCoinBlueId;
    private int mCoinWhiteId;
    /**
     * Stores resource ids for later lookup; each getter returns 0 until this has been called.
     */
    public void registerResources(int splashId,int closeBtnId,int coinBlueId,int coinWhiteId) {
    	mSplashLayoutId = splashId;
    	mCloseButtonId = closeBtnId;
    	mCoinBlueId = coinBlueId;
    	mCoinWhiteId = coinWhiteId;
    }
    public int getSplashLayoutId() {
    	return mSplashLayoutId;
    }
    public int getCloseButtonId() {
    	return mCloseButtonId;
    }
    public int getCoinBlueId() {
    	return mCoinBlueId;
    }
    public int getCoinWhiteId() {
    	return mCoinWhiteId;
    }

    /**
     * Must run before addPlatformListener, removePlatformListener or onSplashComplete, because
     * mListeners is created here; calling it again replaces the map and drops the listeners it
     * held. Both JP and KR construct a JPPlatform, and any other region is only logged, leaving
     * mRegional as it was (null on the first call). The ready flag is reset to false each time.
     */
    public void initialize(Activity activity, String appId,Region region) { 
        mActivity = activity;
        mAppId = appId;
        calcDeviceId(activity);
        calcCarrier(activity);
        calcAppVersion(activity);
        calcMarketCode(activity);
        mListeners = new HashMap<Ralnevan.PlatformListener, String>();
        switch(region) {
        case JP:
            mRegional = new JPPlatform(activity);
            break;
        case KR:
            mRegional = new JPPlatform(activity);
            break;
        default:
            MLog.e(TAG,"unknown region:"+region);
        }
        mIsReady = false;
    }
    
    private boolean mIsReady;
    public void setReady(boolean isReady) {
        mIsReady = isReady;
    }
    public boolean isReady() {
        return mIsReady;
    }
    public String getAppId() {
        return mAppId;
    }
    
    public String getDeviceId() {
        return mDeviceId;
    }
    
    /**
     * Prefers the telephony device id, then the Wi-Fi MAC address, and assigns a fixed literal
     * when both are null, so mDeviceId is never null after this runs.
     */
    public  void calcDeviceId(Activity activity) {
        TelephonyManager tMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String telephonyId = tMgr.getDeviceId();
        if (telephonyId != null) {
            mDeviceId = telephonyId;
        } else {
            // Wifi MAC address is used as a fallback if no telephony ID
            WifiManager wMgr = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
            String wifiId = wMgr.getConnectionInfo().getMacAddress();
            if (wifiId != null) {
                mDeviceId = wifiId;
            } else {
                MLog.e(TAG, "device has no Telephony or Wifi id");
                mDeviceId = "DEAD-BEEF";
            }
        }
    }
    
    public String getCarrier() {
        return mCarrier;
    }
    
    /**
     * A null or empty operator name becomes "unknown", so getCarrier never returns an empty string
     * once this has run.
     */
    public  void calcCarrier(Activity activity) {
        TelephonyManager tMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = tMgr.getNetworkOperatorName();
        if (carrier != null && carrier.length() > 0) {
            mCarrier = carrier;
        } else {
            mCarrier = "unknown";
        }
        
    }
    
    /**
     * get sdk version
     */
    public String getSdkVersion() {
        // Cached after the first successful native call; if building the request or the call
        // throws, mSdkVersion stays null and the next call tries again.
        if (mSdkVersion == null) {
            try {
                JSONObject json = new JSONObject();
                // The request carries the enum ordinal, so reordering NativeFunctions changes the
                // number native code receives.
                json.put("method", JNIProxy.NativeFunctions.GET_SDK_VERSION.ordinal());
                mSdkVersion = JNIProxy.callNative(json.toString());
            } catch (Exception e) {
                MLog.e(TAG, "json serialize error:",e);
            }
        }
        return mSdkVersion;
    }
    public int getAppVersion() {
        return mAppVersion;
    }
    /**
     * On NameNotFoundException mAppVersion keeps its previous value, which is 0 on a fresh
     * instance, and the final log shows that value.
     */
    public  void calcAppVersion(Activity activity) {
        String packageName = activity.getPackageName();
        MLog.d(TAG, "calcAppVersion:Application's package name=" + packageName);
        try {
            PackageManager pManager = activity.getPackageManager();
            PackageInfo packageInfo = pManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            mAppVersion = packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            MLog.e(TAG, "AppVersion error:" + packageName, e);
        }
        MLog.d(TAG, "calcAppVersion:Application version=" + mAppVersion);
    }
    
    /**
     * Maps each listener to the native response string returned when it was added;
     * removePlatformListener sends that string back as "pointer".
     */
    HashMap<PlatformListener, String> mListeners;
    public void addPlatformListener(PlatformListener listener) {
        if(listener == null) {
            throw new IllegalArgumentException("listener is null.");
        }
        // The listener is stored in CallbackRegistry before the native call, so if serialization
        // or the call throws it stays there but never enters mListeners.
        int cb_id = CallbackRegistry.getInstance().push(listener);
        try {
            JSONObject json = new JSONObject();
            json.put("request_id", Integer.toString(cb_id));
            json.put("method", JNIProxy.NativeFunctions.ADD_PLATFORM_LISTENER.ordinal());
            MLog.v(TAG, "calling native function:" + json.toString());
            String response = JNIProxy.callNative(json.toString());
            mListeners.put(listener, response);
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:" + e.getMessage());
        }

    }
    public void removePlatformListener(PlatformListener listener) {
        
        // A callback id is reserved before the lookup, even when the listener turns out not to be
        // registered and no native call follows.
        int cb_id = CallbackRegistry.getInstance().push(null);
        try {
            String response = mListeners.remove(listener);
            // Only listeners added through addPlatformListener have a stored response; unknown or
            // already removed listeners are skipped without any native call.
            if(response != null) {
                JSONObject json = new JSONObject();
                json.put("request_id", Integer.toString(cb_id));
                json.put("method", JNIProxy.NativeFunctions.REMOVE_PLATFORM_LISTENER.ordinal());
                json.put("pointer", response);
                MLog.v(TAG, "calling native function:" + json.toString());
                JNIProxy.callNative(json.toString());
            }
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:" + e.getMessage());
        }
        
    }
    public void onSplashComplete() {
        // Iteration order follows the HashMap and is unspecified; a listener that adds or removes
        // listeners during this callback makes the iterator throw ConcurrentModificationException.
        Iterator<PlatformListener>ite = mListeners.keySet().iterator();
        while(ite.hasNext()) {
            ite.next().onSplashComplete();
        }
    }
    
    /**
     * An SDKException from ServerConfig is printed and reported as false, so false can mean either
     * another region or a failed lookup; isKR and isUS behave the same way.
     */
    public static boolean isJP() {
    	boolean result = false;
    	try {
			if(ServerConfig.getInstance().getRegion() == Ralnevan.Region.JP) {
				result = true;
			}
		} catch (SDKException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    public static boolean isKR() {
    	boolean result = false;
    	try {
			if(ServerConfig.getInstance().getRegion() == Ralnevan.Region.KR) {
				result = true;
			}
		} catch (SDKException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    public static boolean isUS() {
    	boolean result = false;
    	try {
			if(ServerConfig.getInstance().getRegion() == Ralnevan.Region.US) {
				result = true;
			}
		} catch (SDKException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    /**
     * internal: set game user id
     * @param id
     */
    public void setUserId(String id) {
        mUserId = id;
    }
    /**
     * get game user id
     */
    public String getUserId() {
        return mUserId;
    }
    
    /**
     * start game
     */
    public void startGame() {
        // Only checks that a user id is set and logs; a null or empty id ends the method early
        // with an error log.
        MLog.d(TAG, "startGame() start");
        if (getUserId() == null || getUserId().length() == 0) {
            MLog.e(TAG, "startGame() invalid user_id");
            return;
        }
        MLog.d(TAG, "startGame() done");
    }
    
    /**
     * Delegates to mRegional, so initialize must have chosen a region; unlike onBillingSupported
     * this does not check mRegional for null.
     */
    public void launchPortalApp(final Service.OnDialogComplete onComplete) throws SDKException {
        mRegional.launchPortalApp(onComplete);
    }
    public void openUserProfile(String userId,final Service.OnDialogComplete onComplete) throws SDKException {
        mRegional.openUserProfile(userId,onComplete);
    }
    
    public MarketCode getMarketCode() {
    	return mMarketCode;
    }
    
    /**
     * Reads the marketCode element of assets/billing_config.xml. A missing file or any parse error
     * leaves RALNEVAN, even if a value was read before the error.
     */
    public  void calcMarketCode(Activity activity) {
        Resources resources = activity.getResources();
        MarketCode defaultMarketCode = MarketCode.RALNEVAN;
        XmlPullParser parser = Xml.newPullParser();
        AssetManager assetManager = resources.getAssets();
        InputStream is;
        String name = "billing_config.xml";

        try {
            is = assetManager.open(name);
        } catch (IOException e) {
            MLog.e(TAG, "Billing configuration file not found.", e);
            mMarketCode = defaultMarketCode;
            return;
        }

        InputStreamReader isr = new InputStreamReader(is);
        try {
            parser.setInput(isr);
        } catch (XmlPullParserException e) {
            MLog.e(TAG, "Billing configuration file parse error.", e);
            mMarketCode = defaultMarketCode;
            return;
        }

        try {
            // elemName holds the most recent start tag and is not cleared at end tags, so any
            // non-blank text after <marketCode> and before the next start tag is parsed; the last
            // such text wins.
            int type = parser.getEventType();
            String elemName = "";
            String value = "";
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                case XmlPullParser.START_TAG:
                    elemName = parser.getName();
                    break;
                case XmlPullParser.TEXT:
                    value = parser.getText();
                    // Whitespace-only text between elements is skipped so indentation never
                    // overwrites a value.
                    if (value.trim().length() != 0) {
                        if (elemName.equals("marketCode")) {
                            mMarketCode = MarketCode.fromString(value);
                        }
                    }
                    break;
                default:
                    break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            MLog.e(TAG, "Billing configuration file parse error.", e);
            mMarketCode = defaultMarketCode;
            return;
        }
        MLog.d(TAG, "calcMarketCode:Application's market code=" + mMarketCode);

    }
    
    public void purchaseItem(String orderId,String productId,String type, String unitPrice, final Service.OnDialogComplete onComplete) {
        // Passes the market code read from the billing config at initialize time along with the
        // caller's order details.
        mRegional.purchaseItem(getMarketCode(), orderId,productId, type, unitPrice, onComplete);
    }

    /**
     * Starts true, so a timer started by registerTick before the first resume cancels itself on
     * its first tick; resume then restarts it because mRequestedRegisterTick is set.
     */
    boolean mOnPause = true;
    public void pause() {
        try {
            // Set before the native call so that a running tick timer stops at its next tick even
            // if the native request fails.
            mOnPause = true;
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.ON_PAUSE.ordinal());
            JNIProxy.callNative(json.toString());
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:",e);
        }
    }

    public void resume() {
        try {
            // Cleared before restarting the tick, otherwise the new timer would cancel itself on
            // its first run.
            mOnPause = false;
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.ON_RESUME.ordinal());
            JNIProxy.callNative(json.toString());
            // Each resume with the flag set starts another Timer, so ticking continues only if a
            // pause stopped the earlier one.
            if(mRequestedRegisterTick) {
                kickBuiltInTick();
            }
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:",e);
        }
    }
    public void stop() {
        try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.ON_STOP.ordinal());
            JNIProxy.callNative(json.toString());
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:",e);
        }
        // Called outside the try block, so the regional stop runs even when the native request
        // fails.
        mRegional.stop();
    }

    public void restart() {
        try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.ON_RESTART.ordinal());
            JNIProxy.callNative(json.toString());
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:",e);
        }
        // As in stop, the regional restart runs whether or not the native call succeeded.
        mRegional.restart();
    }
    
    
    Handler mTickHandler;
    boolean mRequestedRegisterTick = false;
    /**
     * Records the request so that later resume calls restart the tick after a pause, then starts a
     * timer at once.
     */
    public void registerTick() {
        mRequestedRegisterTick = true;
        kickBuiltInTick();
    }
    
    /**
     * Each call creates a new Timer and replaces mTickHandler. The Handler binds to the calling
     * thread's Looper, so this must run on a thread that has one, and Ralnevan.tick then runs on
     * that thread. A Timer keeps running until a tick sees mOnPause set.
     */
    private void kickBuiltInTick() {
        MLog.d(TAG,"kicking buit-in tick.");
        mTickHandler = new Handler();
        final Timer timer = new Timer(false);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task reads the mTickHandler field when it runs, so after a later
                // kickBuiltInTick older timers post to the newest Handler as well.
                mTickHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the Handler's thread rather than the Timer thread, so the
                        // pause decision and Ralnevan.tick run on the same thread.
                        if(mOnPause) {
                            MLog.d(TAG,"cancel tick because onPause is true");
                            timer.cancel();
                            timer.purge();
                        } else {
                            Ralnevan.tick();
                        }
                    }
                });
            }
        };
        // First run after 1 ms, then every 33 ms, which is roughly 30 ticks per second; fixed-rate
        // scheduling tries to catch up after delays instead of drifting.
        timer.scheduleAtFixedRate(timerTask, 1, 33);
    }
    /**
     * Ignored when no region implementation was created, so it is safe to call before initialize.
     */
    public void onBillingSupported(boolean isSupported) {
        if(mRegional != null) {
            mRegional.onBillingSupported(isSupported);
        }
    }
    
    /**
     * Returns true only for a long-press MENU key event on the device model "SC-03D"; every other
     * model or key gives false.
     */
    public static boolean dispatchKeyEventDeviceDependPatch(KeyEvent keyEvent) {
        
        boolean isCanceled = false;
        String model = Build.MODEL;
        if(model.equals("SC-03D") && keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            // The long-press flag is tested with a bitmask because other flags may be set on the
            // same event.
            if((keyEvent.getFlags()&KeyEvent.FLAG_LONG_PRESS)!=0) {
                MLog.d(TAG, model+":Suppressing LONG PRESS MENU key event.");
                isCanceled = true; 
            }
        }
        return isCanceled;
        
    }
}
