/*
 * Fetches the campaign list in the background and hands the result to the rest of the SDK.
 * doInBackground marks the shared parameter object as downloading, POSTs the base64 parameter
 * string as the form field "querystring" with ten second timeouts, and returns the body, or null
 * on failure. onPostExecute, on the UI thread, clears the downloading flag, parses the body into
 * the launcher's campaign list and reports the outcome twice. It sends a broadcast and, when a
 * handler was given, a message with what set to 101 for success, 102 for failure and 103 for a
 * timeout shown as an error dialog.
 */
package com.igaworks.adpopcorn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.igaworks.adpopcorn.cores.AdPOPcornParameter;
import com.igaworks.adpopcorn.cores.listview.APListJsonParser;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 
 * <STRONG>[ Project : ADPOPCORN SDK ]</STRONG><BR>
 * 
 * @brief For get Ad list JSON String. <BR>
 * Use URL from AdPOPcornParameter.getGetCampaignJsonListUrlForPost() <BR>
 * SUCCESS CASE -> Broadcast ACTION "com.IGAWorks.AdPOPcorn.SUCCESS" <BR>
 * FAIL CASE -> Broadcast ACTION : "com.IGAWorks.AdPOPcorn.FAIL"<BR>
 */
public class ApGetCampaignListTask extends AsyncTask<Void, Object, String>{
	
	private String TAG = ApGetCampaignListTask.class.getSimpleName();
	/**
	 * Starts empty, so a response with no entity still returns a non-null empty string and goes
	 * down the parse path rather than the failure path.
	 */
	private String httpResponseString = "";
	private Context context;
	private AdPOPcornParameter params;
	private APListJsonParser jsonParser;
	/**
	 * Chooses between the two failure styles: false sends the FAIL action, while true sends
	 * SERVER_ERROR or, after a timeout, ALERT.
	 */
	private boolean ErrorPopup = false;
	/**
	 * Set only by the timeout catches, and read in onPostExecute to tell a timeout from other
	 * failures.
	 */
	private boolean serverTimeout = false;
	/**
	 * Optional; when it is null, only broadcasts report the outcome.
	 */
	private Handler mHandler;
	
	/**
	 * Broadcast actions sent from onPostExecute; ALERT is used only for a timeout when ErrorPopup
	 * is true.
	 */
	private String SUCCESS_TO_GET_CAMPAIGN = "com.IGAWorks.AdPOPcorn.SUCCESS";
	private String FAIL_TO_GET_CAMPAIGN = "com.IGAWorks.AdPOPcorn.FAIL";
	private String SHOW_ERROR_DIALOG = "com.IGAWorks.AdPOPcorn.ALERT";
	private String SERVER_RESPONSE_ERROR = "com.IGAWorks.AdPOPcorn.SERVER_ERROR";
	
	public ApGetCampaignListTask(String url, boolean errorPopup, Context context, Handler handler){
		
		this.ErrorPopup = errorPopup;
		this.jsonParser = APListJsonParser.getAPListJsonParser();
		this.context = context;
		// The parameter object comes from the launcher for this context, and the request URL and
		// body are both taken from it.
		this.params = AdPOPcornLauncher.getAdPOPcornSDKVer2(context).getParameter();
		this.mHandler = handler;
		this.serverTimeout = false;
	}

	@Override
	protected String doInBackground(Void... params) {
		
		HttpClient httpClient = null;
		try {
			// Set before any network work; onPostExecute clears it before branching on the result.
			this.params.setCampaignListDownloading(true);
			
			/** Type : HttpPost */
			httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            // 10 * 1000 ms gives ten seconds each for connecting and for waiting on data;
            // exceeding either throws one of the timeout exceptions caught below.
            HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
            HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
			
            String postURL = this.params.getGetCampaignJsonListUrlForPost();
            Log.d("IGAW_QA", "ApGetCampaignListTask: URL for getCampaignList : " + postURL);
			HttpPost post = new HttpPost(postURL);
			
			/** Parameter Key : "querystring" -> Value : base64 encoded parameter string */
			String ParamString = this.params.getPostBase64HttpParam(context);
			List<NameValuePair> paramValuePair = new ArrayList<NameValuePair>(3);
			paramValuePair.add(new BasicNameValuePair("querystring", ParamString));
            Log.d("IGAW_QA", "ApGetCampaignListTask: querystring : " + ParamString);

			/** UTF-8 encoding style */
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(paramValuePair, "UTF-8");
			/** For set HTTP parameter */
			post.setEntity(ent);
			
			/** Get Response with JSON string */
			HttpResponse httpResponse = httpClient.execute(post);
			HttpEntity httpEntity = httpResponse.getEntity();
			
			if(httpEntity != null) {
				// The body is read whole as a string; without an entity the field keeps its empty
				// string.
				httpResponseString = EntityUtils.toString(httpEntity);
				Log.i(TAG, httpResponseString);
			}	
		/**
		 * If timeout occurs
		 */
        } catch(ConnectTimeoutException e){
        	// A connect timeout and a read timeout are treated alike: both flag serverTimeout and
        	// return null.
        	serverTimeout = true;
            return null;
            
        } catch(SocketTimeoutException e){
        	serverTimeout = true;
            return null;
		} catch (Exception e) {
			// Any other failure returns null with serverTimeout still false, which onPostExecute
			// reports as a failure or server error rather than a timeout.
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the returns in the catch blocks, so the client's
			// connections are released whether or not the request worked.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		return httpResponseString;
	}
	
	@Override
	protected void onPostExecute(String result){
		super.onPostExecute(result);
		Log.d(TAG,"onPostExecute");	
		
		// Cleared before any branch, so the flag drops on success and failure alike.
		params.setCampaignListDownloading(false);
		
		// A non-null result, even an empty string, is treated as a response and handed to the
		// parser; null means the request itself failed.
		if(result != null){	
			jsonParser.setJsonString(result);	
                Log.d("IGAW_QA", "ApGetCampaignListTask: httpResponseString : " + result);

                try {								
                // The parser reads the string set just above; the success broadcast and message
                // 101 follow only after the list has been stored without a JSONException.
                AdPOPcornLauncher.getAdPOPcornSDKVer2(context).setCampaignListArray(jsonParser.adListJsonParser(context));
				
				Intent successIntent = new Intent();
				successIntent.setAction(SUCCESS_TO_GET_CAMPAIGN);
				context.sendBroadcast(successIntent);
                
				if (this.mHandler != null){
					this.mHandler.sendMessage(Message.obtain(this.mHandler, 101));
				}
                
			} catch (JSONException e) {
				
				e.printStackTrace();
				/**
				 * If you want throw fail message to caller activity or fragment. Set errorPopUp flag false at your constructor. 
				 */
				if(!ErrorPopup){
					Intent intent = new Intent();
					intent.setAction(FAIL_TO_GET_CAMPAIGN);
					context.sendBroadcast(intent);
					
					if (this.mHandler != null){
						this.mHandler.sendMessage(Message.obtain(this.mHandler, 102));
					}
				}else{
					Intent intent = new Intent();
					intent.setAction(SERVER_RESPONSE_ERROR);
					context.sendBroadcast(intent);
					
					if (this.mHandler != null){
						this.mHandler.sendMessage(Message.obtain(this.mHandler, 102));
					}
				}
			}
		}else{
				
			/**
			 * If you want throw fail message to caller activity or fragment. Set errorPopUp flag false at your constructor. 
			 */
			
			if(!ErrorPopup){
				Intent intent = new Intent();
				intent.setAction(FAIL_TO_GET_CAMPAIGN);
				context.sendBroadcast(intent);
				
				if (this.mHandler != null){
					this.mHandler.sendMessage(Message.obtain(this.mHandler, 102));
				}
			}else{
				// With ErrorPopup true, a timeout asks for the error dialog through ALERT and
				// message 103, while any other failure sends SERVER_ERROR and 102. Example: a
				// server silent for over ten seconds while sending data gives ALERT and 103.
				if(serverTimeout){
					/** Broadcast event ACTION : SHOW_ERROR_DIALOG */
					Intent intent = new Intent();
					intent.setAction(SHOW_ERROR_DIALOG);
					context.sendBroadcast(intent);
					
					if (this.mHandler != null){
						this.mHandler.sendMessage(Message.obtain(this.mHandler, 103));
					}
				}else{
					Intent intent = new Intent();
					intent.setAction(SERVER_RESPONSE_ERROR);
					context.sendBroadcast(intent);
					
					if (this.mHandler != null){
						this.mHandler.sendMessage(Message.obtain(this.mHandler, 102));
					}
				}
			}
		}
	}	
}
