/*
 * Static entry points record app sessions, user events, impressions and demographic values in
 * SharedPreferences and pass them in batches to a single shared ADBrixTracer for sending.
 * createTracerInstance builds that tracer once from manifest meta-data and caches the key, hash,
 * market and flag settings in static fields. startSession must be called first because it stores
 * the context that every other path checks. A new or continued session is chosen from a nesting
 * counter and a one-minute background window. Stored entries are flushed at session start, and at
 * session end only when the counter returns to zero.
 */
package com.igaworks.adbrixtracersdk.interfaces;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import com.igaworks.adbrixtracersdk.cores.ADBrixTracer;
import com.igaworks.adbrixtracersdk.cores.ATRequestParameter;
import com.igaworks.adbrixtracersdk.cores.ATUpdateLog;
import com.igaworks.adbrixtracersdk.cores.AdPOPcornTracer2;
import com.igaworks.adbrixtracersdk.cpe.CPECompletionHandler;
import com.igaworks.adbrixtracersdk.db.ActivityInfoDAO;
import com.igaworks.adbrixtracersdk.db.AppImpressionDAO;
import com.igaworks.adbrixtracersdk.db.CPESessionImpressionDAO;
import com.igaworks.adbrixtracersdk.db.ConversionDAOForRetryCompletion;
import com.igaworks.adbrixtracersdk.model.RetryCompleteConversion;
import com.igaworks.adbrixtracersdk.standalone.OpenUDID_manager;
import com.igaworks.adbrixtracersdk.util.AdbrixLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ADBrixManager {
	private static String TAG = ADBrixManager.class.getSimpleName();
	/**
	 * Built once by createTracerInstance; later calls only swap its context, so manifest meta-data
	 * is read a single time per process.
	 */
	private static ADBrixTracer tracerInstance = null;
	/**
	 * This and the next two fields start empty and are filled from meta-data when the tracer is
	 * first built.
	 */
	private static String appkey="";
	private static String hashkey="";
	private static String marketInfo = "";
	/**
	 * Forced to false whenever the test-server flag is on, because that flag is checked after this
	 * one.
	 */
	private static boolean security_enable = false;
	private static boolean test_server_enable = false;
	/**
	 * Demographic pairs set before any context exists; endSession copies them into
	 * "demoForTracking" and then empties the list.
	 */
	private static List<NameValuePair> localDemographicInfo;
	/**
	 * elapsedRealtime at the start of a new session only; a continued session keeps the earlier
	 * value, so the reported length spans the whole stay.
	 */
	private static long startSession = 0;
	private static long endSession = 0;
	/**
	 * elapsedRealtime of the endSession that brought the counter to zero; 0 means no such end is
	 * pending. startSession measures background time from it.
	 */
	private static long endTimer = 0;
	/**
	 * Length of the last ended session, the same number written as the param of its session-end
	 * entry, so startSession can recognise and drop that entry.
	 */
	private static long endSessionParam = 0;
	/**
	 * 1 × 60000 = 60,000 ms: a startSession within one minute of the last end continues the old
	 * session.
	 */
	private static long ContinueSessionMillis = 1 * 60000;
	/**
	 * True only when startSession opens a new session; it gates the launch-count increase and the
	 * clearing of session impressions.
	 */
	private static boolean shouldSendCompleteCall = false;
	
	/**
	 * Set only by startSession; activity, endSession and onReceiveReferral do nothing but log
	 * while it is null.
	 */
	private static Context appContext;
	/**
	 * Unmatched startSession calls; it grows only when enableDetailAdbrix is true, and otherwise
	 * stays 0 so every end closes the session.
	 */
	private static int session_stack_count = 0;

	/**
	 * Chosen by which meta-data keys exist; it gates the first-start bookkeeping and the session
	 * counter.
	 */
	private static boolean  enableDetailAdbrix = false;
	private static ATRequestParameter parameter;
	/**
	 * 14 digits with no separators, from year down to seconds.
	 */
	public static final String CREATED_AT_DATE_FORMAT = "yyyyMMddHHmmss";
	/**
	 * The previous group and activity are copied into each new entry as prev_group and
	 * prev_activity. Session end does not overwrite them, and a new session resets them to empty.
	 */
	private static String prev_activity = "";
	private static String prev_group = "";

	/**
	 * Values for setGender, which stores the number as text, so FEMALE becomes "1".
	 */
	public class Gender {
		public static final int FEMALE = 1;
		public static final int MALE = 2;
	}

	/**
	 * The tracer must be built first because that step fills the appkey, hashkey and marketInfo
	 * fields copied into the new parameter here.
	 */
	private static void init(Context context) {		
		Log.d("TracerLauncher", "init");
		tracerInstance = createTracerInstance(context);
		
		parameter = new ATRequestParameter(context);
        parameter.setAppKey(appkey);
        parameter.setMc(appkey);
        parameter.setActivityName("start");
        parameter.setMarketPlace(marketInfo);
        parameter.setSecurity_enable(security_enable);
        parameter.setHashkey(hashkey);
	}

	/**
	 * The tracer is used here as an AdPOPcornTracer2: it receives the activity id and then
	 * rebuilds its custom icon.
	 */
	private static void activity(String activityName, Context context){
		AdPOPcornTracer2 tracer2 = createTracerInstance(context);
		tracer2.setActivityId(activityName);
		tracer2.initCustomIcon();
	}

    /**
     * Returns the cached tracer with its context updated. On the first call it reads settings from
     * the application's manifest meta-data, builds the tracer and resets the session counter.
     */
    private static ADBrixTracer createTracerInstance(Context context) {
        if(tracerInstance != null) {
            tracerInstance.setContext(context);
        }else {
            try {
                PackageManager pm;

                pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);

                // A missing meta-data bundle ends up as the RuntimeException thrown below.
                if (ai.metaData == null) {
                    throw new Exception ("ADBrix SDK can not find meta-data tags required. Please check that meta-data tag is in the application tag.");
                }

                // When the tracking-enable key is present, the media, hash and market keys are
                // read by cast, and detail tracking follows that key's Boolean value.
                if (ai.metaData.containsKey("adPOPcorn_enable_adbrix_tracking")) {
                	appkey = (String)ai.metaData.get("adPOPcorn_media_key");
                	hashkey = (String)ai.metaData.get("adPOPcorn_hash_key");
                	marketInfo = (String)ai.metaData.get("adPOPcorn_market_info");
                	enableDetailAdbrix = (Boolean)ai.metaData.get("adPOPcorn_enable_adbrix_tracking");
                    Log.d("IGAW_QA", "ADBrixManager > 1. ADPOPCORN meta-data used in sdk instead of adbrix meta-data.");
                }else if(ai.metaData.containsKey("adPOPcorn_media_key")){
                	appkey = (String)ai.metaData.get("adPOPcorn_media_key");
                	hashkey = (String)ai.metaData.get("adPOPcorn_hash_key");
                	marketInfo = (String)ai.metaData.get("adPOPcorn_market_info");
                	enableDetailAdbrix = false;
                    Log.d("IGAW_QA", "ADBrixManager > 2. ADPOPCORN meta-data used in sdk instead of adbrix meta-data.");
                }else {
                    if (ai.metaData.containsKey("tracer_app_key")) {
                        appkey =  String.valueOf(ai.metaData.get("tracer_app_key"));
                    }else if (ai.metaData.containsKey("adbrix_app_key")){
                        appkey =  String.valueOf(ai.metaData.get("adbrix_app_key"));
                    }

                    if (ai.metaData.containsKey("tracer_hash_key")) {
                        hashkey =  String.valueOf(ai.metaData.get("tracer_hash_key"));
                    }else if(ai.metaData.containsKey("adbrix_hash_key")){
                        hashkey =  String.valueOf(ai.metaData.get("adbrix_hash_key"));
                    }

                    if (ai.metaData.containsKey("tracer_market_info")) {
                        marketInfo = String.valueOf(ai.metaData.get("tracer_market_info"));
                    }else if(ai.metaData.containsKey("adbrix_market_info")){
                        marketInfo = String.valueOf(ai.metaData.get("adbrix_market_info"));
                    }else{
                        marketInfo = "google";
                    }

                    enableDetailAdbrix = true;
                    Log.d("IGAW_QA", "ADBrixManager > 3. ADBRIX meta-data used in sdk.");
                }

                // Defaults to false when the key is absent.
                if (ai.metaData.containsKey("tracer_high_security")) {
                    security_enable = (Boolean)ai.metaData.get("tracer_high_security");
                }else {
                    security_enable = false;
                }

                // Checked after the security flag so that a true value here always turns security
                // off.
                if (ai.metaData.containsKey("use_test_server")) {
                    test_server_enable = (Boolean)ai.metaData.get("use_test_server");
                    if(test_server_enable == true) {
                        security_enable = false;
                    }
                }else {
                    test_server_enable = false;
                }

                tracerInstance = new ADBrixTracer(appkey, hashkey, marketInfo, security_enable, test_server_enable, context);
                //sync openudid
                OpenUDID_manager.sync(context);
                // Reset only when a new tracer is built, so the nesting count starts fresh with
                // the tracer.
                session_stack_count = 0;

                Log.d("IGAW_QA", "ADBrixManager > version : " + ATUpdateLog.VERSION);
                Log.d("IGAW_QA", "ADBrixManager > appkey : " + appkey);
                Log.d("IGAW_QA", "ADBrixManager > marketInfo : " + marketInfo);
                Log.d("IGAW_QA", "ADBrixManager > enableDetailAdbrix : " + enableDetailAdbrix);
                // These permission and receiver checks only feed log lines; their results change
                // nothing.
                Log.d("IGAW_QA", "ADBrixManager > set READ_EXTERNAL_STORAGE permission : " + checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE));
                Log.d("IGAW_QA", "ADBrixManager > set WRITE_EXTERNAL_STORAGE permission : " + checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                Log.d("IGAW_QA", "ADBrixManager > set Adbrix Receiver : " + checkReceiver(context));

            } catch (Exception e) {
                // Any failure, such as missing meta-data or a value of the wrong type, escapes
                // unchecked; tracerInstance stays null, so the next call tries the whole read
                // again.
                throw new RuntimeException(e);
            }
        }
        return tracerInstance;
    }

    /**
     * Returns true only when the package holds the permission; any exception gives false.
     */
    private static boolean checkPermission(Context context, String permission) {
        boolean retVal = false;
        try {
            PackageManager pm = context.getPackageManager();
            int chk = pm.checkPermission(permission, context.getPackageName());
            if(chk == PackageManager.PERMISSION_GRANTED) {
                retVal = true;
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * True when the package declares a receiver with this class name; a missing one gives false
     * silently, other errors are logged and also give false.
     */
    private static boolean checkReceiver(Context context) {
        boolean retVal = false;
        try {
            PackageManager pm = context.getPackageManager();
            ActivityInfo info = pm.getReceiverInfo(new ComponentName(context, "com.igaworks.adbrixtracersdk.cores.ADBrixReceiver"), PackageManager.GET_META_DATA);
            if(info != null) {
                retVal = true;
            }
        }catch(PackageManager.NameNotFoundException e) {
            //do-nothing
        }catch(Exception e) {
            AdbrixLogger.Logging(context, TAG, "checkReceiver error : " + e.toString(), 0);
        }
        return retVal;
    }
	
	/**
	 * Stores one event as a JSON string in "activityForTracking" under "<epoch
	 * ms>_<group>_<activityName>", for example "12345_buy_item". Two events with the same group
	 * and name in one millisecond overwrite each other. Entries wait there until startSession or a
	 * closing endSession flushes them.
	 */
	private static void activity(String group, String activityName, String param, Context context){		
		String activity_info = "";
		
		if(appContext == null){
			Log.e("IGAW_QA", "ADBrixManager > application context error, please check context value. startSession() should be called at least once.");
		}else{
			// The tracer uses appContext, while prefs and the DAO use the context argument; every
			// caller in this class passes appContext.
			tracerInstance = createTracerInstance(appContext);
			
			Calendar mDateAndTime = Calendar.getInstance();
			Date date = mDateAndTime.getTime();
	        SimpleDateFormat sdf = new SimpleDateFormat(CREATED_AT_DATE_FORMAT, Locale.KOREA);
	        String created_at = String.format("%s", sdf.format(date));
	        Log.d("IGAW_QA", "ADBrixManager > "
        		+ "activity : " + prev_group + " / " 
        		+ prev_activity + " / " 
        		+ group + " / " 
        		+ activityName + " / " 
        		+ param + " / " 
        		+ created_at);
	        
	        try {        	
	        	// The shared converter is tried first; only if it throws is the string built by
	        	// hand below.
	        	activity_info = ATRequestParameter.convertActivityStringToJson(prev_group, prev_activity, group, activityName, param, created_at);
	        	
			} catch (Exception e) {
				// In the hand-built form a null param becomes an empty string, while other values
				// are inserted as they are.
				if(param!=null){
	            	activity_info = activity_info +			            					            	
			            	"{"			            			
			            		+ "\"prev_group\":" + "\"" + prev_group + "\"" + ","
			            		+ "\"prev_activity\":" + "\"" + prev_activity + "\"" + ","
			            		+ "\"group\":" + "\"" + group + "\"" + ","
			            		+ "\"activity\":" + "\"" + activityName + "\"" + ","
			            		+ "\"param\":" + "\"" + param + "\"" + ","
			            		+ "\"created_at\":" + "\"" + created_at+ "\""
			            	+ "}";
	            }else{
	            	activity_info = activity_info +	
	            			"{"			            			
			            		+ "\"prev_group\":" + "\"" + prev_group + "\"" + ","
			            		+ "\"prev_activity\":" + "\"" + prev_activity + "\"" + ","
			            		+ "\"group\":" + "\"" + group + "\"" + ","
			            		+ "\"activity\":" + "\"" + activityName + "\"" + ","
			            		+ "\"param\":" + "\"\"" + ","
			            		+ "\"created_at\":" + "\"" + created_at+ "\""		            				            		
	            			+ "}";
	            }
	        	AdbrixLogger.Logging(context, "IGAW_QA", "error occurred during create activity_info text : "+e.toString(), 0);
			}
			  
			// Mode 0 is the private mode; commit writes synchronously before the referral copy and
			// the completion check run.
			SharedPreferences trackingPref = context.getSharedPreferences("activityForTracking", 0);    
			SharedPreferences.Editor trackingeditor = trackingPref.edit();    
			trackingeditor.putString(date.getTime()+"_"+group+"_"+activityName, activity_info);
			trackingeditor.commit();
			
			//Referral Activity 저장
			try {
				// A copy also goes to the referral store, but only while both the launch count and
				// the referral key are below 1.
				if(parameter.getappLaunchCount()<1 && parameter.getReferralKey()<1){				
					ActivityInfoDAO.addActivityInfoForReferral(context, date.getTime()+"_"+group+"_"+activityName, activity_info);
				}
			} catch (Exception e) {
				AdbrixLogger.Logging(appContext, "IGAW_QA", "error occurred during add referralActivityForTracking in activity() : "+e.toString()+" / "+e.getMessage(), 0, false);
			}
			
			// A session end is not kept as the previous event, so the next event points back to
			// the activity before the end.
			if(group.equals("session") && activityName.equals("end")){
				
			}else{
				prev_activity = activityName;
				prev_group = group;
			}
			// Each recorded event is offered to the CPE completion check with the current
			// parameter and tracer.
			CPECompletionHandler.checkAndComplete(context, group, activityName, parameter, tracerInstance, null);
		}		
	}
	
	/**
	 * Sends the referral call with the activities saved for referral, but only while the referral
	 * key is below 1. The parameter is loaded lazily when no session has created it yet.
	 */
	public static void onReceiveReferral(Context context){
		
        
        if(appContext == null){
        	Log.e("IGAW_QA", "ADBrixManager > application context error, please check context value. startSession() should be called at least once.");        	
        }else {
        	if(parameter == null)
            	parameter = ATRequestParameter.getATRequestParameter(appContext);
        	if(parameter.getReferralKey() < 1) {
        		ADBrixTracer adBrixTracer = createTracerInstance(appContext);
        		ArrayList<String> activityInfoList = ActivityInfoDAO.getActivityInfoForReferral(context);
        		adBrixTracer.referrerCallForADBrix(parameter, appContext, activityInfoList);
        	}
        }
	}
	
    public static void startSession(Context context) {
    	// Must run before any event call, because every other entry point checks appContext.
    	appContext = context;
    	tracerInstance = createTracerInstance(appContext);
        Log.d("IGAW_QA", "ADBrixManager > startSession() : statck_count :" + session_stack_count);
    	
        // The parameter is reloaded on every call and then overwritten with the cached meta-data
        // settings.
        parameter = ATRequestParameter.getATRequestParameter(appContext);
        parameter.setAppKey(appkey);
        parameter.setMc(appkey);
        parameter.setActivityName("start");
        parameter.setMarketPlace(marketInfo);
        parameter.setSecurity_enable(security_enable);
        parameter.setHashkey(hashkey);
                
        // Cross 프로모션 싱글턴 초기화 & 아이콘 생성
        tracerInstance.initCustomIcon();   
        
        // After four starts with no end, the counter and endTimer are reset, so this call is
        // handled as a brand-new session.
        if(session_stack_count >= 4) {
        	Log.e(TAG, "The startSession API is called continuously without endSession API. Please make sure that the startSession and endSession API is called as a pair of an activity unit");
        	Log.e("IGAW_QA", "ADBrixManager > startSession() : The startSession API is called continuously without endSession API. Please make sure that the startSession and endSession API is called as a pair of an activity unit");
        	session_stack_count = 0;
        	endTimer = 0;
        }
        
        // The "fts" key marks that the first start was recorded. saveFlag is true when that key is
        // absent, or when the referral key is -1.
        SharedPreferences sharedPreferencesForFirstStart = AppImpressionDAO.getSharedPreferencesForFirstStart(appContext);
    	boolean saveFlag = (!sharedPreferencesForFirstStart.contains("fts"));        
        
        if(saveFlag == false){
        	// first start already stored : store again only when the referral key was reset (-1)
        	if(parameter.getReferralKey() == -1){                		
        		saveFlag = true;
        	}               	
        }
        	
        // First-start bookkeeping runs only when saveFlag is set and detail tracking is on.
        if (!saveFlag || !enableDetailAdbrix) {
        } else {
        	AppImpressionDAO.addFirstStartToSP(appContext);
        	// With the referral key at -1, the referral call is repeated here with the activities
        	// saved for referral.
        	if(parameter.getReferralKey() == -1) {
        		ArrayList<String> activityInfoList = ActivityInfoDAO.getActivityInfoForReferral(context);        		
        		tracerInstance.referrerCallForADBrix(parameter, appContext, activityInfoList);
        	}        	            	
        }
        
        boolean session_continue = false;

        // Example: the last end was at 100,000 ms elapsed. A start at 145,000 gives 45,000 ≤
        // 60,000, so the session continues; a start at 170,000 gives 70,000, so a new session
        // begins and startSession is reset.
        if (session_stack_count == 0) {
            if (endTimer > 0) {
                long background_time = SystemClock.elapsedRealtime() - endTimer;
                if (background_time <= ContinueSessionMillis) { // when the user comes back from background
                    session_continue = true;
                    shouldSendCompleteCall = false;
                } else {
                    shouldSendCompleteCall = true;
                    startSession = SystemClock.elapsedRealtime();
                }
            } else {	// no previous session end
                shouldSendCompleteCall = true;
                startSession = SystemClock.elapsedRealtime();
            }
        } else {		// multiple invocation of startSession w/o endSession
        	// A nested start (the counter is above zero) always continues the current session.
        	session_continue = true;
        	shouldSendCompleteCall = false;
        }

        // Only a new session counts a launch and clears the stored CPE session impressions.
        if(shouldSendCompleteCall) {
        	parameter.increaseAppLaunchCount();
        	CPESessionImpressionDAO.getInstance().clearImpressionData(context);
        }
        // Pending complete-conversion keys are sent on every start, whether new or continued.
        ArrayList<Integer> completeConversionKeys = parameter.getCompleteConversions();
        if (completeConversionKeys != null && completeConversionKeys.size() > 0) {
            tracerInstance.completeCPECallForADBrix(parameter, context, completeConversionKeys);
        }

        ConversionDAOForRetryCompletion dao = ConversionDAOForRetryCompletion.getDAO(context);
        List<RetryCompleteConversion> conversions = dao.getRetryConversions();
        if (conversions != null && conversions.size() > 0) {
            AdbrixLogger.Logging(context, TAG, "cpe complete retry start, the num of conversion = " + conversions.size(), 3);
            ArrayList<Integer> retryConversionKeys = new ArrayList<Integer>();
            for (RetryCompleteConversion conversion : conversions) {
                int retryCount = conversion.getRetryCount();
                // Example: retry counts 0, 2 and 3. The first two keys are sent in one call, and
                // the third is removed without being sent.
                if (retryCount >= 3) {
                    dao.removeRetryCount(conversion.getConversionKey());
                    AdbrixLogger.Logging(context, TAG, "cpe complete retry failed 3 times, conversionKey = " + conversion.getConversionKey(), 3);
                } else {
                    retryConversionKeys.add(conversion.getConversionKey());
                    AdbrixLogger.Logging(context, TAG, "cpe complete retry, conversionKey = " + conversion.getConversionKey(), 3);
                }
            }
            tracerInstance.completeCPECallForADBrix(parameter, context, retryConversionKeys);
        }

        	                
        SharedPreferences trackingeditor = appContext.getSharedPreferences("activityForTracking", 0);			
		Map<String, ?> allEntries = trackingeditor.getAll();
		
		SharedPreferences impEditor = appContext.getSharedPreferences("impressionForTracking", 0);	
		Map<String, ?> impEntries = impEditor.getAll();
	  	Collection<?> impEntriesCollection = impEntries.values();
	  	ArrayList<String> activity_info_list = new ArrayList<String>();
	  	ArrayList<String> imp_info_list = new ArrayList<String>();
		
		if( allEntries.size() > 0 || impEntriesCollection.size() > 0) {
			String key;
			if(allEntries.size() > 0){
				for (Iterator<?> it = allEntries.keySet().iterator(); it.hasNext(); ){
			        key = (String)it.next();
			        // On a quick return from background, the session-end entry whose param equals
			        // endSessionParam is dropped. For example, a 30,000 ms session wrote param
			        // "30000", which matches, so the brief absence is not reported as an end.
			        // Other entries, and any end entry that cannot be parsed, are still sent.
			        if(session_stack_count == 0 && session_continue) {
			        	if(key.endsWith("_session_end")) {
			                try {
			                	String val = (String)allEntries.get(key);
			                	JSONObject valObj = new JSONObject(val);
			                	if(valObj.has("param") && !valObj.isNull("param") && valObj.getString("param").equals(endSessionParam + "")) {
					        		Log.d("IGAW_QA", "ADBrixManager > startSession - skip adding end session to tracking param : keep session!!!");
					        	}else {
					        		activity_info_list.add((String) allEntries.get(key));
					        	}
				        	}catch(JSONException e){
				        		activity_info_list.add((String) allEntries.get(key));
				        		AdbrixLogger.Logging(appContext, "IGAW_QA", e.toString()+"/"+e.getMessage(), 0);
				        	}
			        	}else {
			        		activity_info_list.add((String) allEntries.get(key));
			        	}
			        } else {
			        	activity_info_list.add((String) allEntries.get(key));
			        	// A nested start or a new session sends every entry, including old ends,
			        	// and clears the remembered end length.
			        	endSessionParam = 0;
			        }
				}
				
				// The store is cleared after it is copied, so the session start written later in
				// this method waits for the next flush.
				SharedPreferences.Editor tracingEditor = trackingeditor.edit();    
				tracingEditor.clear();
				tracingEditor.commit();
			}
			
			// Only the stored impression values are sent; their keys are discarded.
			if(impEntriesCollection.size() > 0) {
				Iterator impEntriesItr = impEntriesCollection.iterator();
				String aImp;
				while(impEntriesItr.hasNext()){
					aImp = (String) impEntriesItr.next();
			        
			        AdbrixLogger.Logging(appContext, "IGAW_QA", "ADBrixManager > startSession >> send impression : " + aImp, 3);
			        imp_info_list.add(aImp);
				}
				SharedPreferences.Editor tracingImpEditor = impEditor.edit();    
				tracingImpEditor.clear();
				tracingImpEditor.commit();
			}
			
			// At most one tracking call per start, and none when both lists are empty.
			if(activity_info_list.size() > 0 || imp_info_list.size() > 0){
				tracerInstance.trackingForADBrix(parameter, appContext, activity_info_list, imp_info_list);
			}
		}
        
        // The schedule is fetched for a new session, or again whenever the tracer's static list is
        // still null.
        if(!session_continue || ADBrixTracer.scheduleList == null) {
        	tracerInstance.getScheduleForADBrix(parameter, context);
        }
        
        // A new session clears the previous-event chain and then records the start event.
        if(!session_continue) {
        	prev_activity = "";
            prev_group = "";
        	activity("session", "start", null, appContext);
        }
        // Cleared so that the next start is not measured against this end.
        endTimer = 0;
        if(enableDetailAdbrix)
        	session_stack_count++ ;
    }
    
    public static void endSession() {
    	Map<String, ?> allEntries = null;
    	SharedPreferences trackingeditor = null;
    	
    	// This flag stays false within the method, so the checks that read it let the data
    	// through.
    	boolean preventSendData = false;
    	long sessionTime = 0;
    	Log.d(TAG, "endSession : statck_count : " + session_stack_count);

    	if(appContext == null|| preventSendData){
    		Log.e("IGAW_QA", "ADBrixManager > application context error, please check context value. startSession() should be called at least once.");
		}else{
			ADBrixTracer tracerInstance = createTracerInstance(appContext);


			endSession = SystemClock.elapsedRealtime();
			// The counter never drops below zero. At zero the session closes: for example, a start
			// at 10,000 and an end at 40,000 give 30,000, which is stored as both sessionTime and
			// endSessionParam.
			if(session_stack_count > 0) {
				session_stack_count--;                	
			}
			if(session_stack_count == 0) {
				endTimer = endSession;
				sessionTime = (endSession - startSession);
				endSessionParam = sessionTime;
			} else {
				// A nested end leaves the session open and clears endTimer, so the next start
				// falls into the nested-continue branch.
				endTimer = 0;
			}

			
			if (session_stack_count == 0) {
				if (!preventSendData || allEntries.size() < 1) {
					// trackingeditor is set on this path, so the commit below has an editor to
					// use.
					trackingeditor = appContext.getSharedPreferences(
							"activityForTracking", 0);
					allEntries = trackingeditor.getAll();
				}

				ArrayList<String> activity_info_list = new ArrayList<String>();
				if (allEntries.size() != 0) {

					for (Iterator<?> it = allEntries.keySet().iterator(); it
							.hasNext();) {
						String key = (String) it.next();

						AdbrixLogger.Logging(appContext, "IGAW_QA",
								"ADBrixManager > endSession >> send activity for tracking: "
										+ allEntries.get(key).toString(), 3);
						activity_info_list.add((String) allEntries.get(key));
					}

					SharedPreferences.Editor tracingEditor = trackingeditor.edit();
					tracingEditor.clear();
					tracingEditor.commit();
				}

				// Impressions are flushed only when the session closes, the same as activities.
				SharedPreferences impEditor = appContext.getSharedPreferences(
						"impressionForTracking", 0);
				Map<String, ?> impEntries = impEditor.getAll();
				Collection<?> impEntriesCollection = impEntries.values();

				ArrayList<String> imp_info_list = new ArrayList<String>();

				if (impEntriesCollection.size() != 0) {
					Iterator impEntriesItr = impEntriesCollection
							.iterator();
					String aImp;
					while (impEntriesItr.hasNext()) {
						aImp = (String) impEntriesItr.next();

						AdbrixLogger
								.Logging(
										appContext,
										"IGAW_QA",
										"ADBrixManager > endSession >> send impression : "
												+ aImp, 3);
						imp_info_list.add(aImp);
					}
					SharedPreferences.Editor tracingImpEditor = impEditor.edit();
					tracingImpEditor.clear();
					tracingImpEditor.commit();
				}
				if (preventSendData == false
						&& (activity_info_list.size() > 0 || imp_info_list
								.size() > 0))
					tracerInstance.trackingForADBrix(parameter, appContext,
							activity_info_list, imp_info_list);
			}

			// Runs on every endSession, nested or not: buffered demographics are moved into
			// "demoForTracking" before the store is checked.
			SharedPreferences demoEditor = appContext.getSharedPreferences("demoForTracking", 0);

			if(localDemographicInfo != null && localDemographicInfo.size()>0){
			 	SharedPreferences.Editor demoEntriesEditor;
				demoEntriesEditor = demoEditor.edit();				
				for(int i=0;i<localDemographicInfo.size();i++){
					NameValuePair pair = localDemographicInfo.get(i);
					demoEntriesEditor.putString(pair.getName(), pair.getValue());
				}
				demoEntriesEditor.commit();
				localDemographicInfo.clear();
			}
			
			Map<String, ?> demoEntries = demoEditor.getAll();
			Collection<?> demoEntriesCollection = demoEntries.values();
			
			// The demographic call is made whenever that store holds any value; this method never
			// clears it.
			if(demoEntriesCollection.size() != 0){
				if(preventSendData==false)
					tracerInstance.demographicCallForADBrix(parameter, appContext);
			}
			// The end event is written after the flush, with the session length as its param, so
			// it stays stored until the next startSession decides whether to send it.
			if((session_stack_count == 0)) {
				activity("session", "end", Long.toString(sessionTime), appContext);
			}
		}
    }

    
    /**
     * These public methods only pick a group string ("fte", "adspace", "viral", "ret", "buy",
     * "error", "custom", or the caller's group) and pass everything to activity.
     */
    public static void firstTimeExperience(String event) {
    	activity("fte", event, null, appContext);
    }

    public static void firstTimeExperience(String event, String param) {
    	activity("fte", event, param, appContext);
    }

    public static void showAD(String event) {
    	activity("adspace", event, null, appContext);
    }

    @Deprecated
    public static void viral(String event) {
    	activity("viral", event, null, appContext);
    }

    @Deprecated
    public static void viral(String event, String param) {
    	activity("viral", event, param, appContext);
    }

    public static void retention(String event) {
    	activity("ret", event, null, appContext);
    }

    public static void retention(String event, String param) {
    	activity("ret", event, param, appContext);
    }

    public static void buy(String event) {
    	activity("buy", event, null, appContext);
    }

    public static void buy(String event, String param) {
    	activity("buy", event, param, appContext);
    }

    @Deprecated
    public static void error(String event, String eventName) {
    	activity("error", event, eventName, appContext);
    }
    
    @Deprecated
    public static void error(String event, Exception e) {
    	// The exception's message becomes the event's param.
    	activity("error", event, e.getMessage(), appContext);
    }

    @Deprecated
    public static void custom(String event) {
    	activity("custom", event, null, appContext);
    }
    
    @Deprecated
    public static void custom(String group, String event) {
    	// A caller-supplied group of "session" with the event "end" also skips updating the
    	// previous-event chain.
    	activity(group, event, null, appContext);
    }
    
    @Deprecated
    public static void custom(String group, String event, String param) {
    	activity(group, event, param, appContext);
    }

    /**
     * Stored as decimal text, so 25 becomes "25".
     */
    public static void setAge(int age) {
    	save_demographic("age", Integer.toString(age));
    }

    /**
     * Stored as text, so Gender.MALE becomes "2".
     */
    public static void setGender(int gender) {
    	save_demographic("gender", Integer.toString(gender));
    }

    public static void setUserId(String userId) {
    	save_demographic("userId", userId);
    }
    
    public static void setDemographic(String key, String value) {
    	save_demographic(key, value);
    }
    
    /**
     * With a context, each value goes to "persistantDemoForTracking" and to "demoForTracking";
     * before the first startSession it waits in memory. The next endSession sends it. Errors are
     * only printed.
     */
    private static void save_demographic(String key, String val){
    	try{
    		String demoInfoStr="";
			
			AdbrixLogger.Logging(appContext, "IGAW_QA", "ADBrixManager > save_demographic() >> key " + key + " value : " + val, 3);
			
			demoInfoStr += "{"
		 		+ "\"demo_key\":"+"\"" + key + "\","
		 		+ "\"demo_value\":"+"\"" + val +"\""
		 	+ "}";
			// Before the first startSession, values go to an in-memory list that keeps duplicates.
			// When endSession copies them into prefs, the last value for each key wins.
			if(appContext == null) {
				if(localDemographicInfo == null)
					localDemographicInfo = new ArrayList<NameValuePair>();
				localDemographicInfo.add(new BasicNameValuePair(key, val));
			}else {
				// With a context, a repeated key overwrites the earlier value in both stores.
				SharedPreferences demoEditor = appContext.getSharedPreferences("persistantDemoForTracking", 0);
				SharedPreferences.Editor demoEntriesEditor = demoEditor.edit();
				demoEntriesEditor.putString(key, val);
				demoEntriesEditor.commit();
				
				demoEditor = appContext.getSharedPreferences("demoForTracking", 0);
				demoEntriesEditor = demoEditor.edit();
				demoEntriesEditor.putString(key, val);
				demoEntriesEditor.commit();
			}		
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    }
}
