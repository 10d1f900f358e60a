/*
 * Sends tracking, completion, demographic, referral, schedule and CPE-completion requests as form
 * POSTs on background daemon threads, then handles each reply on the Handler's thread. Each public
 * request method builds a parameter string from ATRequestParameter, usually encrypts it, and
 * starts HttpThreadForPostTracking with a request-type code. The thread posts a Message carrying
 * that code, the reply text and any activity or impression lists to HttpThreadHandler, which
 * routes it to the matching callback. The static scheduleList, filled by the schedule callback, is
 * what the referral and CPE callbacks search for completion toasts.
 */
package com.igaworks.adbrixtracersdk.cores;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.igaworks.adbrixtracersdk.cpe.CPECompletionHandler;
import com.igaworks.adbrixtracersdk.db.ActivityInfoDAO;
import com.igaworks.adbrixtracersdk.db.ConversionDAOForRetryCompletion;
import com.igaworks.adbrixtracersdk.json.JSON2ScheduleConverter;
import com.igaworks.adbrixtracersdk.model.CPESchedule;
import com.igaworks.adbrixtracersdk.util.AdbrixLogger;
import com.igaworks.adbrixtracersdk.util.image.ImageCacheFactory;
import com.igaworks.adbrixtracersdk.util.image.ImageDownloadAsyncCallback;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a per-instance liveness state in isLiveCampaign. completeCampaignList and scheduleList are
 * static, so every instance shares them.
 */
public class ADBrixTracer extends AdPOPcornTracer2 {

	
	private final String TAG = "ADBrixTracer";
	
	
	/**
	 * Built from the static domain when each instance is created; static fields are initialised
	 * before any constructor runs, so domain is already set here.
	 */
	private final String TRACKING_REQUEST_URL_FOR_ADBrix =domain+"tracking";

	private final String DEMOGRAPHIC_REQUEST_URL_FOR_ADBrix =domain+"tracking/SetUserDemographic";

	/**
	 * Unlike the other endpoints this one is a fixed string, not derived from domain, so changing
	 * domain does not move it.
	 */
	private final String COMPLETE_REQUEST_URL_FOR_ADBrix ="http://staging.tracker.example/rewards/2/api/mobile/mobileservice.svc/eventcomplete";
	
	private final String REFERRER_REQUEST_URL_FOR_ADBrix =domain+"conversion/GetReferral";
	
	private final String SCHEDULE_REQUEST_URL_FOR_ADBrix =domain+"Campaign/GetSchedule";
	
	private final String COMPLETE_CPE_REQUEST_URL_FOR_ADBrix =domain+"Campaign/Complete";


	/**
	 * Keys read from server JSON replies; RESULT is the boolean success flag each callback checks
	 * first, and DATA holds the remaining fields.
	 */
	private final String RESULT = "Result";
	private final String DATA = "Data";
	private final String CONVERSION_KEY_LIST = "conversion_key_list";
	private final String REFERRALKEY = "referralKey";
	private final String ADBRIX_USER_NO = "user_no";
	
	/**
	 * Keys of the conversion_result array and of each of its entries in CPE-completion replies.
	 */
	private final String CONVERSION_RESULT = "conversion_result";
	private final String CONVERSION_KEY = "conversion_key";
	private final String RESULT_CODE = "result_code";
	
	private final String RESULT_MSG = "result_msg";
	private final String TOAST_MSG = "toast_msg";
	
	
    /**
     * Request-type codes: each is passed to the thread, becomes Message.what, and selects the
     * callback in HttpThreadHandler as well as the timeouts and form fields used in run().
     */
    private static final int TRACKING_CALLBACK = 0;

    private static final int COMPLETE_CALLBACK = 1;
    
    private static final int DEMOGRAPHIC_CALLBACK = 2; 
    

    
    
    /** data telecommunication is failure */
    private static final int NETWORK_ERROR = 3;
    
    /** response data was strange */
    private static final int RESPONSE_ERROR = 4;
	
    
    
    
    
    private static final int REFERRER_CALLBACK = 5;	
    
    
    
    
    private static final int SCHEDULE_CALLBACK = 6;
    
    private static final int COMPLETE_CPE_CALLBACK = 7;
    
    

    
	
    /**
     * Values stored in isLiveCampaign: LIVE when a completion reply lists campaign activity,
     * NO_LIVE when it lists none, UNKNWON at construction and after a failed or false completion
     * reply.
     */
    private final int LIVE = 100;	
	private final int NO_LIVE = 101;
	private final int UNKNWON = 102;
	
	private static final String DOMAIN_LIVE_V1="http://api.tracker.example/v1/";

	
	
	/**
	 * Base for every endpoint above except the completion one; since it is read in instance field
	 * initialisers, a change here affects only instances created afterwards.
	 */
	private static String domain = DOMAIN_LIVE_V1;

    
	private static ATLogger adv_Log = new ATLogger();
	
	private int isLiveCampaign;
	
	/**
	 * Replaced, not merged, on each completion reply that lists campaign activity.
	 */
	private static List<String>completeCampaignList;
	
	/**
	 * Set only by callbackGetSchedule, and set to null after a parse failure; read by the referral
	 * and CPE-completion callbacks to look up completion toast settings by conversion key.
	 */
	public static List<CPESchedule> scheduleList;
	
	
	
	
	
	/**
	 * The HttpThreadHandler field is created during construction with the no-argument Handler
	 * constructor, which binds it to the constructing thread's Looper, so the object must be built
	 * on a thread that has one, and every callback runs there.
	 */
	public ADBrixTracer(String appkey, String hashkey, String vendor, boolean security_enable, boolean test_server_enable, Context context)
	{
		super(appkey, hashkey, vendor, security_enable, test_server_enable, context);
		
		setIsLiveCampaign(UNKNWON);		
	}
	
	/**
	 * Sends activity and impression records; both lists travel with the request so that a failed
	 * or rejected send can write them back through restoreTrackingInfo. An exception while
	 * building or encrypting is only logged, so no request is sent and the lists are not restored.
	 */
	public void trackingForADBrix(ATRequestParameter parameter, Context context, ArrayList<String> activity_info_list, ArrayList<String> imp_info_list){
		
		String url = TRACKING_REQUEST_URL_FOR_ADBrix;
		
		
		try{
			Log.d(TAG, "trackingForADBrix");	

			String param = parameter.getTrackingParameterForADBrix(context, activity_info_list, imp_info_list);
			
			// Tracking and demographic use encrypt; the completion, referral and CPE-completion
			// requests use encrypt_hashkey.
			param = ATAESGetTrackParam.encrypt(param, parameter.getHashkey());

			
			Thread thread = new HttpThreadForPostTracking(url, param, parameter.getAppkey(),  activity_info_list,  imp_info_list, TRACKING_CALLBACK);
			
			// Daemon, so a pending request does not keep the process from exiting; the method
			// returns at once and the result arrives later through HttpThreadHandler.
			thread.setDaemon(true);
			thread.start();
			

		}
		catch(Exception e){
			e.printStackTrace();
			// A fresh Throwable captures the current call stack for the logger, not the stack of
			// e.
			StackTraceElement[] Trace = new Throwable().getStackTrace();
			adv_Log.Logging(TAG, Trace, e.getMessage(),0);
		}
	}
	
	/**
	 * Reports completed activities; a successful reply later removes these same strings from the
	 * activityForComplete preferences. Network failures for this type produce no callback, since
	 * sendRestoreMessage ignores it, so liveness is reset here only when building the request
	 * fails.
	 */
	public void completeCallForADBrix(ATRequestParameter parameter, Context context, ArrayList<String> activity_info_list){
		
		String url = COMPLETE_REQUEST_URL_FOR_ADBrix;
		
		try{
			Log.d(TAG, "completeCallForADBrix");	

	
			String param = parameter.getCompleteParameterForADBrix(activity_info_list, null);
			
			param = ATAESGetTrackParam.encrypt_hashkey(param, parameter.getHashkey());	
			
			Thread thread = new HttpThreadForPostTracking(url, param, parameter.getAppkey(),  activity_info_list,  null, COMPLETE_CALLBACK);
			
			thread.setDaemon(true);
			thread.start();

			
			
		}
		catch(Exception e){
			
			setIsLiveCampaign(UNKNWON);	
			
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace();
			adv_Log.Logging(TAG, Trace, e.getMessage(),0);
		}
	}
	
	/**
	 * Sends demographic data in the j field alone; a true Result later clears the whole
	 * demoForTracking preferences file.
	 */
	public void demographicCallForADBrix(ATRequestParameter parameter, Context context){
		
		String url = DEMOGRAPHIC_REQUEST_URL_FOR_ADBrix;
		
		try{
			
			Log.d(TAG, "demoCallForADBrix");	

			
			String param = parameter.getDemographicParameter();
			
			param = ATAESGetTrackParam.encrypt(param, parameter.getHashkey());
			
			Thread thread = new HttpThreadForPostTracking(url, param, parameter.getAppkey(), null, null, DEMOGRAPHIC_CALLBACK);
			
			thread.setDaemon(true);
			thread.start();

			
		}
		catch(Exception e){
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace();
			adv_Log.Logging(TAG, Trace, e.getMessage(),0);
		}
	}
	
	/**
	 * Requests referral data once; the reply is handled by callbackReferrerADBrix, which restores
	 * activity_info_list on every failure route.
	 */
	public void referrerCallForADBrix(ATRequestParameter parameter, Context context, ArrayList<String> activity_info_list){
		
		
		String url = REFERRER_REQUEST_URL_FOR_ADBrix;
		
		try{
			
			Log.d(TAG, "referrerCallForADBrix");	
			
			
			String param = parameter.getReferrerTrackingParameter(context, activity_info_list, null);
			
			param = ATAESGetTrackParam.encrypt_hashkey(param, parameter.getHashkey());
			
			// A referral key below 1, such as the -1 the callbacks refuse to save, means none is
			// stored yet, so the request goes out; from 1 up nothing is sent. The parameter string
			// is built and encrypted either way.
			if(parameter.getReferralKey()<1){
			
				Log.d("IGAW_QA", "referrerCallForADBrix > referral call send.");
			
				Thread thread = new HttpThreadForPostTracking(url, param, parameter.getAppkey(),  activity_info_list,  null, REFERRER_CALLBACK);
				
				thread.setDaemon(true);
				thread.start();
			}
			else{
				Log.d("IGAW_QA", "ADBrixTracer > referrerCallForADBrix() : referral call info already saved.");
			}
			
				
		}
		catch(Exception e){
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace();
			adv_Log.Logging(TAG, Trace, e.getMessage(),0);
		}
	}
	
	
	/**
	 * Reports finished conversion keys using the four-argument getTrackingParameterForADBrix with
	 * null activity and impression lists; callbackCompleteCPE handles the reply.
	 */
	public void completeCPECallForADBrix(ATRequestParameter parameter, Context context, ArrayList<Integer> complete_conversion_list){
		
		String url = COMPLETE_CPE_REQUEST_URL_FOR_ADBrix;
		
		try{
			
			Log.d(TAG, "completeCPECallForADBrix");	
			
			
			String param = parameter.getTrackingParameterForADBrix(context, null, null, complete_conversion_list);
			
			param = ATAESGetTrackParam.encrypt_hashkey(param, parameter.getHashkey());	
			
			Log.d("IGAW_QA", "completeCPECallForADBrix > completeCPE call send.");
			
			Thread thread = new HttpThreadForPostTracking(url, param, parameter.getAppkey(),  null,  null, COMPLETE_CPE_CALLBACK);
			
			thread.setDaemon(true);
			thread.start();			
		}
		catch(Exception e){
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace();
			adv_Log.Logging(TAG, Trace, e.getMessage(),0);
		}
	}
	
	
	public void getScheduleForADBrix(ATRequestParameter parameter, Context context){
		String url = SCHEDULE_REQUEST_URL_FOR_ADBrix;
		
		try{
			
			Log.d(TAG, "getScheduleCallForADBrix");	

			
			Log.d("IGAW_QA", "getScheduleForADBrix > getSchedule call send.");
			
			// The j field carries the app key as plain text, without encryption, and the same key
			// goes out again as k; a null key becomes the text null through string concatenation.
			Thread thread = new HttpThreadForPostTracking(url, ""+parameter.getAppkey(), parameter.getAppkey(), null, null, SCHEDULE_CALLBACK);

			thread.setDaemon(true);
			thread.start();
			
		}
		catch(Exception e){
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace();
			adv_Log.Logging(TAG, Trace, e.getMessage(),0);
		}
	}

	
	/**
	 * Performs one blocking POST and reports back only through a Message, so callback code never
	 * runs on this thread. As an inner class it reads the outer context, handler and logger.
	 */
	class HttpThreadForPostTracking extends Thread{
		
		private String url = "";
		private String param = "";
		private String appkey = "";
		/**
		 * Starts empty; when the reply has no entity or an exception occurs, empty text is what
		 * reaches the callbacks.
		 */
		private String httpResponseString = "";
		private int requestType = 0;
		
		private ArrayList<String> activity_info_list;
		private ArrayList<String> imp_info_list;
		
		public HttpThreadForPostTracking(String url, String param, String appkey, ArrayList<String> activity_info_list, ArrayList<String> imp_info_list, int requestType){
			
			this.url = url;
			this.param = param;
			this.requestType = requestType;
			this.appkey = appkey;
			this.activity_info_list = activity_info_list;
			this.imp_info_list = imp_info_list;
		}
		
		@Override
		public void run() {
			HttpClient httpClient = null;
			try {
				
				HttpParams params = new BasicHttpParams();
				
				// Tracking waits 10 s to connect and 10 s per read, referral 20 s each, every
				// other type 5 s each; exceeding a limit raises ConnectTimeoutException or
				// SocketTimeoutException, caught below.
				if(requestType == TRACKING_CALLBACK)
				{
					HttpConnectionParams.setConnectionTimeout(params, 10000);
					HttpConnectionParams.setSoTimeout(params, 10000);
				}
				
				else if(requestType == REFERRER_CALLBACK)
				{
					HttpConnectionParams.setConnectionTimeout(params, 20000);
					HttpConnectionParams.setSoTimeout(params, 20000);
				}
				
				else
				{
					HttpConnectionParams.setConnectionTimeout(params, 5000);
					HttpConnectionParams.setSoTimeout(params, 5000);
				}
				
				
				
				httpClient = new DefaultHttpClient(params);
				
				HttpPost post = new HttpPost(url);
				
				List<NameValuePair> paramValuePair = new ArrayList<NameValuePair>();
				
				// Completion sends appkey; referral, schedule and CPE completion send k; tracking
				// and demographic send no key field. Every type sends j.
				if(requestType == COMPLETE_CALLBACK)
				{
				
					paramValuePair.add(new BasicNameValuePair("appkey", ""+appkey));
				}
				
				
				else if(requestType == REFERRER_CALLBACK || requestType == SCHEDULE_CALLBACK || requestType == COMPLETE_CPE_CALLBACK)
				{
					paramValuePair.add(new BasicNameValuePair("k", ""+appkey));					
				}

				
				
				paramValuePair.add(new BasicNameValuePair("j", param));
				

				
				
				// apiName is the last path segment and is used only in the log line: a URL ending
				// in Campaign/GetSchedule yields GetSchedule, while a path ending in a slash keeps
				// the whole path.
				String path = post.getURI().getPath();
				String apiName=path;
				try {
					if(path.contains("/") && path.lastIndexOf("/")<path.length()-1)
						apiName = path.substring(path.lastIndexOf("/")+1);
				} catch (Exception e) {
					apiName = path;
				}
				
				AdbrixLogger.Logging(context, "IGAW_QA", "ADBrix HTTP thread > reqName : " + apiName + ", param : " + param, 3, false);
				
				
				// The fields are form-encoded as UTF-8 in the POST body.
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(paramValuePair, "UTF-8");
				
				post.setEntity(ent);
				
				HttpResponse responsePOST = httpClient.execute(post);	

				
		        HttpEntity httpEntity = responsePOST.getEntity();
		        
		        
		        // With a body, every request type gets a Message carrying the reply text.
		        if (httpEntity != null) {
		            
		        	httpResponseString = EntityUtils.toString(httpEntity);
		            
					AdbrixLogger.Logging(context, "IGAW_QA", "ADBrixTracer, HTTP_thread > requestType : " + requestType + " (0: tracking, 2: demo, 5: referrer)", 3);
					AdbrixLogger.Logging(context, "IGAW_QA", "ADBrixTracer, HTTP_thread > responseResult : " + httpResponseString, 3);		            

		            if(requestType == TRACKING_CALLBACK){
		            	
		            	Message message = new Message();
		            	
						message.what = requestType;
						message.obj = httpResponseString;
						
						
						Bundle data = new Bundle();
						data.putStringArrayList("data", activity_info_list);
						data.putStringArrayList("imp_list", imp_info_list);
						// save false tells callbackTrackingADBrix not to restore on empty text;
						// for a non-empty reply its Result flag decides instead.
						data.putBoolean("save", false);
						
						message.setData(data);								
						
						HttpThreadHandler.sendMessage(message);		            	
		            	
		            }
		            else if(requestType == DEMOGRAPHIC_CALLBACK){

		            	Message message = new Message();
		            	
						message.what = requestType;
						message.obj = httpResponseString;
						

						HttpThreadHandler.sendMessage(message);			            	
		            }
		            else if(requestType == COMPLETE_CALLBACK){
		            	

		            	Message message = new Message();
		            	
						message.what = requestType;
						message.obj = httpResponseString;
						
						
						Bundle data = new Bundle();
						data.putStringArrayList("data", activity_info_list);
						data.putStringArrayList("imp_list", imp_info_list);
												
						message.setData(data);
						
						HttpThreadHandler.sendMessage(message);			            	
		            }
		            else if(requestType == REFERRER_CALLBACK){

		            	Message message = new Message();
		            	
						message.what = requestType;
						message.obj = httpResponseString;
						
						
						Bundle data = new Bundle();
						data.putStringArrayList("data", activity_info_list);
						
						
						message.setData(data);		            	
		            	
						HttpThreadHandler.sendMessage(message);			            	
		            }		
		            else if(requestType == COMPLETE_CPE_CALLBACK){

		            	Message message = new Message();
		            	
						message.what = requestType;
						message.obj = httpResponseString;
											
						HttpThreadHandler.sendMessage(message);			            	
		            }			            
		            else if(requestType == SCHEDULE_CALLBACK){

		            	Message message = new Message();
		            	
						message.what = requestType;
						message.obj = httpResponseString;
											
						HttpThreadHandler.sendMessage(message);			            	
		            }	            
		            
		        
		        }
		        else{
		        	
		            
		        	// Without a body only tracking is answered: it gets empty text with save true,
		        	// so its lists are written back. Other types get no callback at all.
		        	Log.d(TAG, "HttpThreadForPostTracking >> httpEntity == null");
		        	
					if(requestType == TRACKING_CALLBACK)
					{
		            	Message message = new Message();
		            	
						message.what = requestType;
						message.obj = httpResponseString;
						
						
						Bundle data = new Bundle();
						
						
						
						data.putStringArrayList("data", activity_info_list);
						data.putStringArrayList("imp_list", imp_info_list);
						data.putBoolean("save", true);
						
						message.setData(data);								
						
						HttpThreadHandler.sendMessage(message);
										
					}
	         
		        }
		        
			} catch (SocketTimeoutException e) {
				// The timeout catches and the general catch behave alike: log the message with the
				// URL, then let sendRestoreMessage decide whether a callback follows.
				if (e != null) {
					e.printStackTrace();
					StackTraceElement[] Trace = new Throwable().getStackTrace();
					adv_Log.Logging(TAG, Trace, e.getMessage()+":"+url,0);

				}
				sendRestoreMessage();
			} catch (ConnectTimeoutException e) {
				if (e != null) {
					e.printStackTrace();
					StackTraceElement[] Trace = new Throwable().getStackTrace();
					adv_Log.Logging(TAG, Trace, e.getMessage()+":"+url,0);

				}
				sendRestoreMessage();
			} catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
					StackTraceElement[] Trace = new Throwable().getStackTrace();
					adv_Log.Logging(TAG, Trace, e.getMessage()+":"+url,0);

				}	
				
				sendRestoreMessage();

			} finally {
				// Runs on success and failure alike, releasing the connections of this per-request
				// client.
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			
		}
		
		/**
		 * Only tracking and referral get a failure callback, with empty text and save true.
		 * Tracking restores its lists directly; callbackReferrerADBrix fails to parse empty text
		 * as JSON and restores from its catch block. For example, a referral request that times
		 * out after 20 s ends in ActivityInfoDAO.restoreReferralTrackingInfo.
		 */
		private void sendRestoreMessage() {
			if(requestType != TRACKING_CALLBACK && requestType != REFERRER_CALLBACK)
				return;
			Message message = new Message();
			message.what = requestType;
			message.obj = "";
			Bundle data = new Bundle();
			data.putStringArrayList("data", activity_info_list);
			data.putStringArrayList("imp_list", imp_info_list);
			data.putBoolean("save", true);
			message.setData(data);
			HttpThreadHandler.sendMessage(message);
		}
	};
	

    /**
     * Dispatches on msg.what. The reply is always a String, so toString cannot fail; for types
     * sent without a Bundle, getData returns an empty one and save reads as false.
     */
    Handler HttpThreadHandler = new Handler(){
		
		public void handleMessage(Message msg){
			
			switch (msg.what) {
			
			case TRACKING_CALLBACK:		

				callbackTrackingADBrix(msg.obj.toString(), msg.getData().getStringArrayList("data"), msg.getData().getStringArrayList("imp_list"), msg.getData().getBoolean("save"));
				
				break;				
			
			case COMPLETE_CALLBACK:		

				callbackCompleteADBrix(msg.obj.toString(), msg.getData().getStringArrayList("data"));
				
				break;	
				
			case DEMOGRAPHIC_CALLBACK:		

				callbackDemographicADBrix(msg.obj.toString());
				
				break;	
				
			case REFERRER_CALLBACK:
				
				callbackReferrerADBrix(msg.obj.toString(), msg.getData().getStringArrayList("data"));
				
				break;
				
			case SCHEDULE_CALLBACK:
				
				callbackGetSchedule(msg.obj.toString());
				
				break;	
				
			case COMPLETE_CPE_CALLBACK:
				
				callbackCompleteCPE(msg.obj.toString());
				
				break;					
				
			default:
				
				break;
			}
			
		}
	};
	
	
	/**
	 * Restores the records in two cases: null or empty text with save true (no body or a network
	 * failure), or a parsed reply whose Result is false while either list is non-empty. A true
	 * Result needs nothing more. A non-empty reply that is not valid JSON or lacks Result throws
	 * and is only logged, with nothing restored.
	 */
	public void callbackTrackingADBrix(String responseString, ArrayList<String> activity_info_list, ArrayList<String> imp_info_list, boolean save) {
	
		try {
	
			if (responseString == null || responseString.equals("")) {
				
				
				if(save){
					restoreTrackingInfo(context, activity_info_list, imp_info_list);					
				}
	
				// Thrown after restoring, so the empty reply is logged by the catch below, which
				// does nothing else.
				throw new Exception("responseResult null Error");
			}
	
			AdbrixLogger.Logging(context, "IGAW_QA", "ADBrixTracer, tracking response result : " + responseString, 3, false);
			JSONObject jsonObject = new JSONObject(responseString); 
			
			if(!jsonObject.getBoolean(RESULT)){
			
				if((activity_info_list!=null && activity_info_list.size()!=0) || (imp_info_list!=null && imp_info_list.size()!=0)){
					restoreTrackingInfo(context, activity_info_list, imp_info_list);
				}
			}
			
		} catch (Exception e) {
	
			e.printStackTrace();
	
			StackTraceElement[] Trace = new Throwable().getStackTrace();
			adv_Log.Logging(TAG, Trace, e.getMessage(), 0);
		}
	}

	/**
	 * Writes each record back into one of two preference files, keyed by the current time plus
	 * identifying fields, so later restores add entries rather than replacing earlier ones.
	 */
	private void restoreTrackingInfo(Context context, ArrayList<String> activity_info_list, ArrayList<String> imp_info_list) {

		int i;
		
		
		if(activity_info_list != null){
			SharedPreferences trackingPref = context.getSharedPreferences("activityForTracking", context.MODE_PRIVATE);
			SharedPreferences.Editor trackingEditor = trackingPref.edit();
			for(i=0; i<activity_info_list.size(); i++){

				String activity = activity_info_list.get(i);
				try {
					JSONObject aActivityObj = new JSONObject(activity);
					// Example: an activity with group shop and activity buy restored at time T is
					// stored under T_shop_buy; two such records restored in the same millisecond
					// share a key and the later one replaces the earlier.
					trackingEditor.putString(Calendar.getInstance().getTime().getTime()+"_"+aActivityObj.getString("group")+"_"+aActivityObj.getString("activity"), activity);
					
				} catch (JSONException e) {
					// Text that is not JSON, or lacks group or activity, is stored with itself as
					// the key.
					trackingEditor.putString(activity, activity);
					AdbrixLogger.Logging(context, "IGAW_QA", "error occurred during callbackTrackingADBrix : " + e.toString(), 0);
				}
				
				
			}	
			
			// commit writes synchronously on this thread; one commit per list covers all the puts.
			trackingEditor.commit();
		}
		
		if(imp_info_list != null){
		
			SharedPreferences trackingImpPref = context.getSharedPreferences("impressionForTracking", context.MODE_PRIVATE);
			SharedPreferences.Editor trackingImpEditor = trackingImpPref.edit();
			for(i=0; i<imp_info_list.size(); i++){
				
				String aImp = imp_info_list.get(i);
				
				try {
					JSONObject impObj = new JSONObject(aImp);
					// Impression keys use integer campaign_key and resource_key, giving T_12_3 for
					// campaign 12 and resource 3; missing or non-integer values fall back to the
					// raw text as key.
					trackingImpEditor.putString(Calendar.getInstance().getTime().getTime()+"_"+impObj.getInt("campaign_key")+"_"+impObj.getInt("resource_key"), aImp);

				} catch (JSONException e) {
					trackingImpEditor.putString(aImp, aImp);
					AdbrixLogger.Logging(context, "IGAW_QA", "error occurred during callbackTrackingADBrix : " + e.toString(), 0);
				}
			}	
			
			trackingImpEditor.commit();

		}
	}
	/**
	 * Sets liveness from the parsed completion reply, removes confirmed activities from
	 * activityForComplete, and may show a popup through makeToastPopup. A null reply, a false
	 * result or any parsing exception sets UNKNWON; empty text is not rejected here and goes to
	 * the parser.
	 */
	public void callbackCompleteADBrix(String responseString, ArrayList<String> activity_info_list) {

		try {

			if (responseString == null) {

				throw new Exception("responseResult null Error");

			} else {

				adv_Log.Logging(TAG, "responseResult " + responseString, 3);
				ATCampaignJsonParser parseResult = parsingCompleteActivityJSON(responseString);
				boolean Result = parseResult.getResult();
				if (Result) {
					// 완료한 캠페인이 라이브인지 아닌지 판단

					if(parseResult.getCampaignActivity()!=null && parseResult.getCampaignActivity().size()>0){
						
						// The static list is replaced only when activities are present; a NO_LIVE
						// reply leaves the previous list in place.
						setCompleteCampaignList(parseResult.getCampaignActivity());
						setIsLiveCampaign(LIVE);
						
					}
					else{
						setIsLiveCampaign(NO_LIVE);						
					}
					
					if(activity_info_list != null && activity_info_list.size()>0){

						SharedPreferences completePref = context.getSharedPreferences("activityForComplete", context.MODE_PRIVATE);
						SharedPreferences.Editor completeEditor = completePref.edit(); 
						
						
						
						for(int i=0; i<activity_info_list.size(); i++){
							
							String tempActivity = activity_info_list.get(i);
							// Keys in activityForComplete are the full activity strings, so only
							// exact matches are removed and absent strings are skipped.
							if(completePref.contains(tempActivity)){
								completeEditor.remove(tempActivity);
							}
						}
						completeEditor.commit();						
						
					}
					
										
					boolean isPopup = parseResult.getIsPopUp();
					
					String popupTitle = parseResult.getTitle();
					String popupMessage = parseResult.getMessage();
					
					int max = parseResult.getMaxStep();
					int current = parseResult.getCurrentStep();
											
					if(isPopup){ // 완료시 팝업이 있을때
						makeToastPopup(isPopup, popupTitle, popupMessage, max, current);						
					}

				} else {
					setIsLiveCampaign(UNKNWON);
					
				}		

			}

		} catch (Exception e) {
			
			setIsLiveCampaign(UNKNWON);

			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace();
			adv_Log.Logging(TAG, Trace, e.getMessage(),0);
			
			
		}
	
	}

	/**
	 * On a true Result clears every entry of demoForTracking, not only those just sent; a false
	 * Result is only logged and keeps the stored data.
	 */
	public void callbackDemographicADBrix(String responseString){
		
		try {

			if (responseString == null) {

				throw new Exception("responseResult null Error");

			} 
				
			JSONObject jsonObject = new JSONObject(responseString); 
			
			if(jsonObject.getBoolean(RESULT)){
			
				SharedPreferences trackingPref = context.getSharedPreferences("demoForTracking", context.MODE_PRIVATE);
				SharedPreferences.Editor trackingEditor = trackingPref.edit();			
				trackingEditor.clear();
				trackingEditor.commit();			
					
			}
			else{
				adv_Log.Logging(TAG, "callbackDemographicADBrix  false",3);
				
			}
			


		} catch (Exception e) {
			
			
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace();
			adv_Log.Logging(TAG, Trace, e.getMessage(),0);			
					
		}
		
		
	}
	
	public void callbackReferrerADBrix(String responseString, ArrayList<String> activity_info_list) {
		
		//JSONObject 의 Result 가 true 일 경우 DATA 의 ConversionKey 값을 이용해 참여 중인 CPE 캠페인이 있는지 확인하고, 완료 애니메이션을 띄워줌. 그리고 ConversionKey 를 저장한다.
		//referralKey 값을 저장한다.
		//false 일 경우 activity_info_list 를 복원한다.
		
		try {

			// A null reply, a false Result and any exception partway through all restore
			// activity_info_list through ActivityInfoDAO, even after some keys have already been
			// cached.
			if (responseString == null) {
				
				ActivityInfoDAO.restoreReferralTrackingInfo(context, activity_info_list);
				Log.d("IGAW_QA", "ADBrixTracer, responseResult null Error");

			} 
			else {
				
				Log.d("IGAW_QA", "ADBrixTracer, getReferral response String : " + responseString);
				
				ATRequestParameter atParam = ATRequestParameter.getATRequestParameter(context);
				
				JSONObject jsonObject = new JSONObject(responseString); 
			
				if(jsonObject.getBoolean(RESULT)){

					if(!jsonObject.isNull(DATA)){
					
						String dataInfo = jsonObject.getString(DATA);
						JSONObject dataObject = new JSONObject(dataInfo);
						
						// The list is read with getString and parsed again, so it works whether
						// the server sends an array or its JSON text.
						JSONArray conversionArray = new JSONArray(dataObject.getString(CONVERSION_KEY_LIST));
						for(int i=0; i<conversionArray.length(); i++){
							
							int key = conversionArray.getInt(i);
							Log.d("IGAW_QA", "ADBrixTracer, callbackReferrerADBrix > key : " + key);
							
							// -1 marks no conversion and is skipped. Example: keys [5, -1, 7] with
							// 5 already cached add only 7, and only schedules with key 7 show a
							// toast.
							if(key != -1){
								
								

								
								if(atParam.getConversionCache()==null || !atParam.getConversionCache().contains(key)){
									
									
									//저장되어 있는 conversion_cache 에 없는 키 값만 새로 저장하고 완료 애니메이션을 띄워줌.
																		
									atParam.setConversionCache(key);
									
									
									if(scheduleList != null){
										
										// Every schedule with a matching key is checked, so each
										// match shows its own toast.
										for(int j=0; j<scheduleList.size(); j++){
												
											CPESchedule sc = scheduleList.get(j);
											
											if(sc.getConversionKey() == key){
												
												//완료 애니메이션을 띄워줌.
												String msg = sc.getTrigger().getCompleteMessage();
												AdbrixLogger.Logging(context, "IGAW_QA", "callback complete cpe by referral > msg : " + msg + ", duration : " + sc.getTrigger().getCompleteToastMSec(), 3);
												
												if(sc.getTrigger().getCompleteToastMSec() > 0 && msg != null && msg.length()>0 && !msg.equals("null")){
													makeCompleteToast(context, sc.getTrigger().getCompleteToastMSec(), msg);
												}								
								
											}
										}									
									}

								}		
								
								
								
							}		
							
						}
						
						
						
						// getLong throws if referralKey or user_no is missing, which sends control
						// to the catch and restores the activity list.
						long referralKey = dataObject.getLong(REFERRALKEY);
						Log.d("IGAW_QA", "ADBrixTracer, callbackReferrerADBrix > referralKey : " + referralKey);
						
						if(referralKey!=-1){
							atParam.setADBrixUserInfo_ReferralKey(referralKey);
						}
					
						long adbrix_user_no = dataObject.getLong(ADBRIX_USER_NO);
						Log.d("IGAW_QA", "ADBrixTracer, callbackReferrerADBrix > adbrix_user_no : " + adbrix_user_no);						
						
						// The user number is saved with the current time in milliseconds whatever
						// its value.
						atParam.setADBrixUserInfo(adbrix_user_no, System.currentTimeMillis());			
						
					}					
	

					// Pending CPE actions are replayed here only once a schedule is loaded;
					// callbackGetSchedule makes the same call when a referral key is known, so
					// whichever reply arrives later triggers it, and both do when both conditions
					// already hold.
					if(scheduleList != null){
						ATRequestParameter parameter = ATRequestParameter.getATRequestParameter(context);
						CPECompletionHandler.restoreCPEAction(context, parameter, this);
					}					
				}
				else{
					ActivityInfoDAO.restoreReferralTrackingInfo(context, activity_info_list);
				
					adv_Log.Logging(TAG, "callbackReferrerADBrix  false",3);
				}
			
			}

		} catch (Exception e) {
			
			ActivityInfoDAO.restoreReferralTrackingInfo(context, activity_info_list);
			
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace();
			adv_Log.Logging(TAG, Trace, e.getMessage(),0);			
					
		}
		
		
	}	
	
	
	
	/**
	 * Replaces scheduleList, replays pending CPE actions when a referral key is stored, then
	 * starts image downloads for the close button and image-type schedules.
	 */
	public void callbackGetSchedule(String responseString){
		
		try {

			if (responseString == null) {

				throw new Exception("responseResult null Error");

			} 
			
				
			AdbrixLogger.Logging(context, "IGAW_QA", "ADBrixTracer, get schedule response result : " + responseString, 3);
			
			try{			
				scheduleList = JSON2ScheduleConverter.json2Schedule(responseString);		
				AdbrixLogger.Logging(context, "IGAW_QA", "ADBrixTracer, schedule received, count =  " + (scheduleList != null ? scheduleList.size() : "null"), 3, false);
			}
			catch(Exception e){
				// Clears the list, so referral and CPE callbacks find no schedule afterwards, and
				// returns before the CPE replay and the downloads.
				scheduleList = null;
				AdbrixLogger.Logging(context, "IGAW_QA", "ADBrixTracer, schedule received, but parsing error occurred -> " + e.toString(), 3, false);
				
				return;
			}
			
			ATRequestParameter parameter = ATRequestParameter.getATRequestParameter(context);
			if(parameter.getReferralKey() != -1)
				CPECompletionHandler.restoreCPEAction(context, parameter, this);
			
			// Schedule 에 설정된 이미지들을 미리 다운로드한다.
			
			// 1. CPE 캠페인의 default close 이미지
			CPECompletionHandler.getImageDownloader(context).download("http://static.tracker.example/sdk_res/popup_close_bt.png", null, null, null,
        			new ImageDownloadAsyncCallback("http://static.tracker.example/sdk_res/popup_close_bt.png", null, ImageCacheFactory.getInstance().get("imagecache"), null) {
						// The bitmap is ignored; only the download call itself matters here.
						@Override
						public void onResultCustom(Bitmap b) {
						}
					});
			
			// 2. 스케쥴에 따라 설정된 이미지 url 들
			if(scheduleList != null && scheduleList.size()>0)
			{
				for(CPESchedule schedule : scheduleList)
				{
					// Only schedules of campaign type 3 with display type image are fetched. Each
					// download sits in its own try, so one failure does not stop the loop, but an
					// exception while reading display data ends the loop through the outer catch.
					if(schedule.getCampaignType() == 3)
					{
						if(schedule.getDisplayData() != null)
						{
							if(schedule.getDisplayData().getType().equals("image"))
							{
								try{
								final String url = schedule.getDisplayData().getUrl();
								CPECompletionHandler.getImageDownloader(context).download(url, null, null, null,
				            			new ImageDownloadAsyncCallback(url, null, ImageCacheFactory.getInstance().get("imagecache"), null) {
											@Override
											public void onResultCustom(Bitmap b) {
											}
										});
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace();
			adv_Log.Logging(TAG, Trace, e.getMessage(),0);
					
		}
		
		
	}
	
	
	/**
	 * For each conversion_result entry with both conversion_key and result_code, code 1 caches the
	 * key and shows the schedule's completion toast, and any other code stores the key in the
	 * retry DAO; either way the key is removed from completeConversions. Example: entries (12, 1)
	 * and (15, 0) cache 12, queue 15 for retry and remove both. Entries missing a field are
	 * skipped and stay stored.
	 */
	public void callbackCompleteCPE(String responseString){
		
		
		try { 

			if (responseString == null) {
				
				throw new Exception("complete CPE null Error");
				
			} 
				
			
			Log.d("IGAW_QA", "ADBrixTracer, callbackReferrerADBrix > responseString : " + responseString);
				
				
			ATRequestParameter atParam = ATRequestParameter.getATRequestParameter(context);
				
			JSONObject jsonObject = new JSONObject(responseString); 
			
			if(jsonObject.getBoolean(RESULT)){

				if(!jsonObject.isNull(DATA)){
					
					String dataInfo = jsonObject.getString(DATA);
					JSONObject dataObject = new JSONObject(dataInfo);
						
					
					if(dataObject.has(CONVERSION_RESULT) && !dataObject.isNull(CONVERSION_RESULT)){
						JSONArray results = dataObject.getJSONArray(CONVERSION_RESULT);
						SharedPreferences conversionPref = context.getSharedPreferences("completeConversions", context.MODE_PRIVATE);
						SharedPreferences.Editor inputConversionKey = conversionPref.edit();

						for(int i=0; i<results.length(); i++){
							JSONObject result = results.getJSONObject(i);
							if(result.has(CONVERSION_KEY) && !result.isNull(CONVERSION_KEY) && result.has(RESULT_CODE) && !result.isNull(RESULT_CODE)){
								int conversionKey = result.getInt(CONVERSION_KEY);
								int resultCode = result.getInt(RESULT_CODE);
								
								CPESchedule schedule = null;
								// The first schedule with a matching conversion key is used; if
								// none matches, no toast is shown but the key is still cached.
								if(scheduleList != null)
									for(CPESchedule scd : scheduleList)
										if(scd.getConversionKey() == conversionKey) {
											schedule = scd;
											break;
										}
								
								if(resultCode == 1)
								{
									// Cache 에 저장	
									atParam.setConversionCache(conversionKey);
									
									//완료 애니메이션을 띄워줌.
									if(schedule != null){
										String msg = schedule.getTrigger().getCompleteMessage();
										AdbrixLogger.Logging(context, "IGAW_QA", "callback complete cpe > msg : " + msg + ", duration : " + schedule.getTrigger().getCompleteToastMSec(), 3, false);
										if(schedule.getTrigger().getCompleteToastMSec() > 0 && msg != null && msg.length()>0 && !msg.equals("null")){
											makeCompleteToast(context, schedule.getTrigger().getCompleteToastMSec(), msg);
										}
									}
									AdbrixLogger.Logging(context, "IGAW_QA", "callback complete cpe > key : " + conversionKey, 3, false);
								}
								else
								{
									// DB 가 완료되도록 시도하게끔 Key 를 DB 에 저장
									ConversionDAOForRetryCompletion retryDao = ConversionDAOForRetryCompletion.getDAO(context);
									retryDao.updateOrInsertConversionForRetry(conversionKey);
									
									AdbrixLogger.Logging(context, "IGAW_QA", "callback complete cpe error occurred : resultCode = " + resultCode, 3, false);
								}
								
								// 로컬에 저장된 conversionKey 삭제
								inputConversionKey.remove(conversionKey+"");
								// Committed per entry, so entries handled before an exception stay
								// removed.
								inputConversionKey.commit();
							}
						}
					}
				}
			}
			else{
				
				AdbrixLogger.Logging(context, TAG, "complete cpe error : result false", 3, false);
			}			
	

		} catch (Exception e) {
			
			// Logging is itself wrapped so that a failure while logging cannot escape into the
			// Handler.
			try{				
				AdbrixLogger.Logging(context, "IGAW_QA", "callback complete cpe error occurred -> " + e.toString() + e.getMessage(), 3, false);
			}catch(Exception ee){}
			
		}
		
		
	}
	
	/**
	 * Keeps a short toast visible for roughly msec milliseconds by calling show again every 100 ms
	 * until the timer finishes; 3000 ms gives about 30 re-shows. It repeats the callers' checks
	 * itself. CountDownTimer needs a Looper on the calling thread, which the Handler's thread has.
	 */
	private void makeCompleteToast(Context context, long msec, String msg) {
		
		if(msec > 0 && msg != null && msg.length()>0 && !msg.equals("null")){	
			
			final Toast popupToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);	
			
			popupToast.show();
			
			
			new CountDownTimer(msec, 100){
				public void onTick(long millisUntilFinished) {
					popupToast.show();
				}		
				public void onFinish() {		
					popupToast.show();
				}
			}.start();		
		}
	}
	
	/**
	 * The analysis must run before any getter is read; callbackCompleteADBrix reads the result,
	 * activities, popup text and steps from the returned parser.
	 */
	private ATCampaignJsonParser parsingCompleteActivityJSON(String responseString)
			throws Exception, JSONException {
		ATCampaignJsonParser activity_Json = new ATCampaignJsonParser(
				responseString);
		activity_Json.AnalyzeCampaignActivityResponse();
		return activity_Json;
	}
	


	

	/**
	 * Instance getter for the static list, so every instance sees the same value; it stays null
	 * until a completion reply lists campaign activity.
	 */
	public List<String> getCompleteCampaignList() {
		return completeCampaignList;
	}

	public static void setCompleteCampaignList(List<String> completeCampaignList) {
		ADBrixTracer.completeCampaignList = completeCampaignList;
	}
	
	/**
	 * Expects LIVE, NO_LIVE or UNKNWON; the value is stored without any check.
	 */
	public void setIsLiveCampaign(int live){
		isLiveCampaign = live;
	}
	
	public int getIsLiveCampaign(){
		return isLiveCampaign;
	}

}
