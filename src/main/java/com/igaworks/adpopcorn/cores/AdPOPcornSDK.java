/*
 * Shows a clickable ad icon and notification messages for a host app. Each request builds a URL
 * from the parameter objects, fetches it on a daemon HttpThread, and passes the body to
 * threadHandler, which picks a callback by request type and runs it on the thread that built this
 * object. A popicon response that allows display stores the redirect URL and starts a second
 * thread, which downloads the image and posts it back to the ImageView. Clicking the icon hides it
 * and opens the ad page dialog, and closing that dialog requests the next icon. The last position
 * and intervalTime are kept in fields so the timer in testStart and OnClosedAdPage can repeat the
 * last requestAndShowPopicon call.
 */
package com.IGAWorks.AdPOPcorn.cores;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.IGAWorks.AdPOPcorn.cores.common.APConfigHelper;
import com.IGAWorks.AdPOPcorn.cores.common.APLogger;
import com.IGAWorks.AdPOPcorn.cores.connect.APGetPopiconJsonParserModel;
import com.IGAWorks.AdPOPcorn.cores.connect.APMessageJsonParserModel;
import com.IGAWorks.AdPOPcorn.cores.exception.APGetPopiconException;
import com.IGAWorks.AdPOPcorn.cores.notification.APNotificationManager;
import com.IGAWorks.AdPOPcorn.cores.notification.APNotificationMessageModel;
import com.IGAWorks.AdPOPcorn.cores.notification.APNotificationParameter;
import com.IGAWorks.AdPOPcorn.cores.notification.APNotificationReadParameter;
import com.IGAWorks.AdPOPcorn.cores.popicon.APCampaignSequence;
import com.IGAWorks.AdPOPcorn.cores.popicon.APGetPopiconResult;
import com.IGAWorks.AdPOPcorn.cores.popicon.APHttpDialog;
import com.IGAWorks.AdPOPcorn.cores.popicon.APLayoutInfo;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornEventListener;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornParameter;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornSDK;
import com.IGAWorks.AdPOPcorn.interfaces.IRequestGetPopiconResult;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class AdPOPcornSDK implements IAdPOPcornSDK,IAdPOPcornEventListener
{
	public static final String ADPOPCORN_EVENT = "com.IGAWorks.AdPOPcorn";
	private final String ADPOPCORNHTTP_TAG = "ADPOPCORNHTTP_TAG";
	private final String MESSAGE_JSON_TAG = "MESSAGE_JSON_TAG";

	private APLogger adPOPcornLog;

	/**
	 * These are the what codes for threadHandler messages. GET_ERROR_DES carries the original
	 * request type in arg1 and the exception in obj.
	 */
	static final int GET_MESSAGE_DES = 1;
	static final int GET_ERROR_DES = 2;
	static final int GET_POPICON_DES = 3;
	static final int READ_MESSAGE_DES  = 4;

	/**
	 * Saved by requestAndShowPopicon so getPopicon can repeat the last position and mode. When
	 * lastIsRelative is true, x and y are percentages.
	 */
	private float lastX = 0.0f;
	private float lastY = 0.0f;
	private boolean lastIsRelative = false;
	/**
	 * Seconds between automatic re-requests in testStart. The default of 0 turns them off, and
	 * setInterval stores only values of 30 or more.
	 */
	private float intervalTime = 0.0f;

	/**
	 * Set from a popicon response that allows display. showADPage refuses to open the dialog while
	 * this is still null.
	 */
	private String redirecturlParameter = null;
	private ImageView popiconImageView;
	private IAdPOPcornEventListener apEventCallback = null;

	private Context context;
	private AdPOPcornParameter parameter;
	APNotificationParameter adPOPcornMessageParameter = new APNotificationParameter();
	/**
	 * Non-null only while an ad page dialog is open. onResume wakes it and OnClosedAdPage clears
	 * it.
	 */
	APHttpDialog activeAdPOPcornHttpDialog;
	private APNotificationManager notificationManager;
	private APLayoutInfo layoutInfo = new APLayoutInfo();
	private Animation customAnimation = null;
	/**
	 * Timer state used only by testStart. handler is bound to the Looper of the constructing
	 * thread and carries view work back to that thread.
	 */
	Timer timer = new Timer();
	TimerTask second;
	TextView timeText;
	Handler handler = new Handler();
	int timer_second;

	/**
	 * Hides the icon before opening the ad page, so an invisible view receives no further clicks
	 * while the dialog is up, then tells the listener.
	 */
	View.OnClickListener adPOPcornIamgeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ToastLog("popicon click");
			popiconImageView.setVisibility(View.INVISIBLE);
			showADPage();
			OnClickedPopicon();
			String logMessage = "Start AdPOPcorn HTTP Service";
			Throwable T = new Throwable();
			StackTraceElement[] Trace = T.getStackTrace();
			adPOPcornLog.Logging(ADPOPCORNHTTP_TAG, Trace, logMessage,
					Log.VERBOSE);
		}
	};

	/**
	 * Casts parameter to AdPOPcornParameter, so any other IAdPOPcornParameter implementation fails
	 * here with a ClassCastException. The icon starts invisible at wrap-content size. Device id
	 * and network info are set on the parameter before any request builds a URL.
	 */
	public AdPOPcornSDK(Context context, IAdPOPcornParameter parameter)
	{
		adPOPcornLog = new APLogger();
		popiconImageView = new ImageView(context);
		popiconImageView.setClickable(true);
		popiconImageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		popiconImageView.setVisibility(View.INVISIBLE);
		this.context = context;
		popiconImageView.setOnClickListener(adPOPcornIamgeOnClickListener);
		this.parameter = (AdPOPcornParameter) parameter;
		this.parameter.setPUID(APConfigHelper.getPUID(context));
		this.parameter.setNetworkInfo(APConfigHelper.getNetworkInfo(context));

		adPOPcornMessageParameter.setMsgReceiver(
				this.parameter.getMc(),this.parameter.getUsn());

		notificationManager = new APNotificationManager(this);
	}


	@Override
	public void setPopiconAnimation(Animation ani) {
		this.customAnimation = ani;
	}

	/**
	 * Logs the raw body, then lets the parser model analyze it. Response and JSON errors reach the
	 * catch in callbackShowPopicon as the declared exceptions.
	 */
	private APGetPopiconJsonParserModel ParseGetpopiconJson(
			String responseString) throws APGetPopiconException, JSONException {
		String logMessage = "HTTP JSON Response = " + responseString;
		Throwable T = new Throwable();
		StackTraceElement[] Trace = T.getStackTrace();
		adPOPcornLog.Logging(ADPOPCORNHTTP_TAG, Trace, logMessage,
				Log.VERBOSE);
		APGetPopiconJsonParserModel adPOPcorn_Json = new APGetPopiconJsonParserModel(responseString);
		adPOPcorn_Json.AnalyzeHttpResponse();
		return adPOPcorn_Json;
	}

	/**
	 * Returns the list from the parser model, which may be null or empty;
	 * callbackNotificationMessage checks for both.
	 */
	private List<APNotificationMessageModel> ParseMessageJson(String messageResponseString) throws JSONException {
		String logMessage = "MESSAGE HTTP JSON Response = " + messageResponseString;
		Throwable T = new Throwable();
		StackTraceElement[] Trace = T.getStackTrace();
		adPOPcornLog.Logging(MESSAGE_JSON_TAG, Trace, logMessage,Log.VERBOSE);


		APMessageJsonParserModel message_Json = new APMessageJsonParserModel(messageResponseString);

		List<APNotificationMessageModel>  parseModels = message_Json.AnalyzeHttpResponse();

		return parseModels;
	}

	/**
	 * Marks a message as read by sending a GET on a daemon thread. Its reply arrives tagged
	 * READ_MESSAGE_DES and is dropped by threadHandler. If the URL builder returns the string
	 * ERROR, this throws before any thread starts.
	 */
	public void notificationMessageRead(APNotificationMessageModel notificationMessage) throws Exception
	{
		APNotificationReadParameter messageReadParameter = new APNotificationReadParameter();
		messageReadParameter.setMsgReceiver(
				parameter.getMc(),parameter.getUsn());
		messageReadParameter.setMsgId(notificationMessage.getId());

		String requestUrl = messageReadParameter.getRequestURL();
		if("ERROR".equals(requestUrl) == true)
		{
			throw new Exception("Parameter Error");
		}

		HttpThread thread = new HttpThread(requestUrl, READ_MESSAGE_DES);
		thread.setDaemon(true);
		thread.start();
	}


	/**
	 * Runs on the handler thread. A null or empty list shows nothing; otherwise the messages are
	 * queued in the manager and shown. Any exception, including a parse error, is only logged.
	 */
	private void callbackNotificationMessage(String httpResultString)
	{
		try
		{
			List<APNotificationMessageModel> notificationModels = ParseMessageJson(httpResultString);
			ToastLog("노티피케이션 메시지 응답");
			if(notificationModels != null)
			{
				ToastLog(String.format("노티피케이션 메시지:[%d]개",notificationModels.size()));
			}

			if(notificationModels != null && notificationModels.size() > 0)
			{

				notificationManager.SetNotificationQueue(notificationModels);
				notificationManager.ShowNotification(context);
			}

		}
		catch(Exception e)
		{
			ToastLog("노티피케이션 에러.");
			Throwable T = new Throwable();
			StackTraceElement[] Trace = T.getStackTrace();
			adPOPcornLog.Logging(MESSAGE_JSON_TAG, Trace, e.getMessage(), 0);
		}

	}

	/**
	 * Only starts the request; the reply is handled later by callbackNotificationMessage. An ERROR
	 * URL becomes an exception that is caught and logged here, so the caller never sees it.
	 */
	@Override
	public void showNotificationMessage() {

		try
		{
			ToastLog("노티피케이션 메시지 요청");

			String messageHttpUrl = adPOPcornMessageParameter.getRequestURL();
			if("ERROR".equals(messageHttpUrl) == true)
			{
				throw new Exception("Parameter Error");
			}
			HttpThread thread = new HttpThread(messageHttpUrl, GET_MESSAGE_DES);
			thread.setDaemon(true);
			thread.start();



		}
		catch(Exception e)
		{
			ToastLog("노티피케이션 에러.");
			e.printStackTrace();
			Throwable T = new Throwable();
			StackTraceElement[] Trace = T.getStackTrace();
			adPOPcornLog.Logging(MESSAGE_JSON_TAG, Trace, e.getMessage(),0);
		}
	}

	@Override
	public void setLog(boolean isLog) {
		if(isLog)
			APLogger.EnableToastLog();
		else
			APLogger.DisableToastLog();
	}

	private void ToastLog(String message)
	{
		APLogger.ToastLog(message, context);
	}

	/**
	 * Values under 30 return false and keep the previous interval: 45 is stored, 20 is ignored. A
	 * stored value has effect only while the timer from testStart is running.
	 */
	@Override
	public boolean setInterval(float intervalTime) {
		boolean result = true;
		if(intervalTime < 30.0f)
		{
			Log.e("[AdPOPcorn]", "You must set interval time over 60 seconds, this request is ignored");
			result = false;
		}
		else
		{
			this.intervalTime = intervalTime;
		}
		return result;
	}

	/**
	 * Repeats the last requestAndShowPopicon arguments. Before any call it uses 0, 0 and absolute
	 * mode.
	 */
	private void getPopicon()
	{
		requestAndShowPopicon(lastX,lastY,lastIsRelative);
	}

	/**
	 * Saves the arguments for later repeats, places the icon, hides it and starts a new request.
	 * The icon becomes visible again only after a response that allows display and a finished
	 * image download.
	 */
	@Override
	public void requestAndShowPopicon(float x, float y, boolean isRelative)
	{
		lastX = x;
		lastY = y;
		lastIsRelative = isRelative;

		if(isRelative)
		{
			WindowManager wm = (WindowManager)this.context.getSystemService(context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			int displayWidth = 0;
			int displayHeight = 0;

			if(display.getOrientation() == 0)
			{
				displayWidth = display.getHeight();
				displayHeight = display.getWidth();
			}
			else
			{
				displayWidth = display.getHeight();
				displayHeight = display.getWidth();
			}

			// x is a percentage of displayHeight, which holds display.getWidth(), and y is a
			// percentage of displayWidth, which holds display.getHeight(). For example, on a
			// display 720 wide and 1280 high, x=50 and y=25 give (360, 320).
			popiconImageView.setLayoutParams(layoutInfo.setPopicornPosition(
					(int)(displayHeight*(x/100.0f)), (int)(displayWidth*(y/100.0f)),0,0));


		}
		else
		{
			// Absolute mode cuts values down to whole pixels: 10.9 becomes 10.
			popiconImageView.setLayoutParams(layoutInfo.setPopicornPosition(
					(int)x, (int)y,0,0));
		}
		popiconImageView.setVisibility(View.INVISIBLE);
		showPopicon();
	}

	/**
	 * Each call schedules another task on the same timer and resets the shared counter, so
	 * repeated calls leave several tasks ticking.
	 */
	public void testStart()
	{
		timer_second = 0;
		// Ticks once a second, starting immediately. timer_second counts ticks, and the popicon is
		// re-requested on the UI thread when the count reaches intervalTime; 60.0 means every 60 ticks.
		// The count then restarts at 0.
		second = new TimerTask() {

			@Override
			public void run() {

				Log.i("Timer","running");
				Update();
				timer_second++;
				// Compared as a float, so an interval of 45.5 fires on the 46th tick.
				if(intervalTime != 0.0f)
				{
					if(timer_second >= intervalTime)
					{
						// getPopicon changes views, so it is posted to handler instead of running
						// on the timer thread.
						handler.post(new Runnable() {
							public void run() {
								getPopicon();
							}
						});
						timer_second = 0;
					}
				}
			}
		};
		timer.schedule(second, 0,1000);
	}

	public void Update() {

		Runnable updater = new Runnable() {
			public void run() {

			}
		};
		handler.post(updater);
	}

	/**
	 * Gives each request a fresh sequence number before building the URL. An ERROR URL is caught
	 * and logged, and the reply is handled later by callbackShowPopicon.
	 */
	public void showPopicon()
	{
		try
		{

			ToastLog("파피콘 요청");
			Log.d("[ADPOPCORN]","POPICON REQUEST");
			parameter.setReqSeq(APCampaignSequence.GetSeq());
			String httpUrl = parameter.getHttpUrl(context);
			if("ERROR".equals(httpUrl) == true)
			{
				throw new Exception("Parameter Error");
			}

			HttpThread thread = new HttpThread(httpUrl,GET_POPICON_DES);
			thread.setDaemon(true);
			thread.start();



		}
		catch(Exception e)
		{
			ToastLog("파피콘 요청 실패");
			e.printStackTrace();
			Throwable T = new Throwable();
			StackTraceElement[] Trace = T.getStackTrace();
			adPOPcornLog.Logging(ADPOPCORNHTTP_TAG, Trace, e.getMessage(), 0);
		}
	}

	/**
	 * Runs on the handler thread. When display is allowed, the redirect URL is replaced at once,
	 * while the image downloads on its own daemon thread so this thread does not block; download
	 * failures are only logged.
	 */
	private void callbackShowPopicon(String httpResponse)
	{
		try
		{
			ToastLog("파피콘 응답 완료");
			APGetPopiconJsonParserModel parseResult =
					ParseGetpopiconJson(httpResponse);

			if(parseResult.GetHttpResponseDisplayEnable())
			{
				redirecturlParameter = parseResult.GetHttpResponseRedirectUrl();
				final String popiconImageUrl = parseResult.GetPopiconImageUrl();
				Thread renderThread = new Thread() {
					@Override
					public void run() {
						try {
							renderPopicon(popiconImageUrl);
						} catch (Exception e) {
							Throwable T = new Throwable();
							StackTraceElement[] Trace = T.getStackTrace();
							adPOPcornLog.Logging(ADPOPCORNHTTP_TAG, Trace, e.getMessage(), 0);
						}
					}
				};
				renderThread.setDaemon(true);
				renderThread.start();
			}

			// The listener hears about every parsed response, including ones with display
			// disabled. It hears nothing when parsing throws, because the
			// catch below only logs.
			APGetPopiconResult result = new APGetPopiconResult
					(parseResult.GetHttpResponseDisplayEnable(),parseResult.GetMessage(),parseResult.GetHttpResponseResultCode());
			ToastLog(String.format("result:%b [ %s(Code:%d) ]",result.isSuccess(),result.getMessage(),result.getCode()));

			OnRequestedGetPopicon(result);
		}
		catch( Exception e)
		{
			ToastLog("파피콘 요청 실패");
			e.printStackTrace();
			Throwable T = new Throwable();
			StackTraceElement[] Trace = T.getStackTrace();
			adPOPcornLog.Logging(ADPOPCORNHTTP_TAG, Trace, e.getMessage(), 0);
		}

	}

	/**
	 * Downloads and decodes the image synchronously on the calling thread, then shows it through
	 * handler. Errors propagate to the caller.
	 */
	private void renderPopicon(String popiconImageUrl) throws Exception {

		URL url = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		Bitmap bmimg = null;

		// The nested finally blocks close the stream and then disconnect whichever step fails. The
		// connection is still disconnected if getInputStream throws.
		try {
			try {
				url = new URL(popiconImageUrl);
			} catch (Exception e) {
				throw (e);
			}

			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.connect();
			} catch (Exception e) {
				throw (e);
			}
			try {
				is = conn.getInputStream();
				// decodeStream returns null for data it cannot decode, and the post below runs in
				// either case.
				bmimg = BitmapFactory.decodeStream(is);
				final Bitmap decodedImage = bmimg;
				// The view is changed on the handler thread. A custom animation is reset so it
				// plays from the start on every new icon.
				handler.post(new Runnable() {
					public void run() {
						popiconImageView.setImageBitmap(decodedImage);
						if (customAnimation != null) {
							customAnimation.reset();
							popiconImageView.startAnimation(customAnimation);
						}
						popiconImageView.setVisibility(View.VISIBLE);
					}
				});
			}

			finally {
				if (is != null) {
					is.close();
				}
			}
		}

		finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}



	/**
	 * Needs a prior popicon response that allows display; without one it only shows a toast and
	 * returns. Each call makes a new dialog that calls back into this object.
	 */
	@Override
	public void showADPage()
	{
		if(null == redirecturlParameter)
		{
			ToastLog("광고페이지를 열 수 없습니다.먼저 파피콘을 요청 하세요.");
			return;
		}
		ToastLog("광고페이지 열기 요청");
		activeAdPOPcornHttpDialog = new APHttpDialog(context);

		activeAdPOPcornHttpDialog.setCallBack(this);
		activeAdPOPcornHttpDialog.SetHttpUrl(redirecturlParameter);


		activeAdPOPcornHttpDialog.show();

	}

	@Override
	public void hidePopicon()
	{
		ToastLog("Hide Popicon");
		popiconImageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Called by the dialog when it closes. It drops the dialog reference, hides the icon, requests
	 * a new icon at once at the last position, and then tells the listener.
	 */
	@Override
	public void OnClosedAdPage()
	{
		activeAdPOPcornHttpDialog = null;
		hidePopicon();
		//Request next popicon in dismiss adPage.
		getPopicon();

		if(apEventCallback != null)
		{
			apEventCallback.OnClosedAdPage();
		}
	}

	/**
	 * Forwarded from the dialog; this does nothing when no listener is set, as in the two
	 * forwarders below.
	 */
	@Override
	public void OnCompletedEvent(String itemKey) {
		if(apEventCallback != null)
		{
			apEventCallback.OnCompletedEvent(itemKey);
		}
	}

	@Override
	public void OnRequestedGetPopicon(IRequestGetPopiconResult popiconResult) {
		if(apEventCallback != null)
		{
			apEventCallback.OnRequestedGetPopicon(popiconResult);
		}
	}

	@Override
	public void OnClickedPopicon() {
		if(apEventCallback != null)
		{
			apEventCallback.OnClickedPopicon();
		}
	}

	/**
	 * The host must add this view to its layout; this class only changes its layout params, image
	 * and visibility.
	 */
	@Override
	public View getPopiconView() {
		return popiconImageView;
	}

	@Override
	public void setEventListener(IAdPOPcornEventListener callback)
	{
		apEventCallback = callback;
	}

	/**
	 * Sends one GET with 3-second connect and read timeouts. The body is passed to threadHandler
	 * whatever the HTTP status, with what set to the request type. Any exception is sent instead
	 * as GET_ERROR_DES.
	 */
	class HttpThread extends Thread {
		private String url = "";
		private int requestType = 0;

		public HttpThread(String url,int requestType)
		{
			this.url = url;
			this.requestType = requestType;
		}
		@Override
		public void run()
		{
			try {

				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);

				HttpParams params = httpClient.getParams();

				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 3000);

				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();

				// The whole body is read into memory before it is handed off.
				String httpResponseString = EntityUtils.toString(httpEntity);
				String logMessage = "HTTP JSON Response = " + httpResponseString;
				Throwable T = new Throwable();
				StackTraceElement[] Trace = T.getStackTrace();
				adPOPcornLog.Logging(ADPOPCORNHTTP_TAG, Trace, logMessage, Log.VERBOSE);
				Message message = new Message();
				message.what = requestType;
				message.obj = httpResponseString;
				threadHandler.sendMessage(message);


			}

			catch(Exception e)
			{
				Throwable T = new Throwable();
				StackTraceElement[] Trace = T.getStackTrace();
				adPOPcornLog.Logging(ADPOPCORNHTTP_TAG, Trace, e.toString(),0);
				Message message = new Message();
				message.what = GET_ERROR_DES;
				message.arg1 = requestType;
				message.obj = e;
				threadHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Created with the no-argument constructor during construction, so it is bound to the Looper
	 * of the thread that constructs AdPOPcornSDK. All callbacks run there.
	 * READ_MESSAGE_DES has no case, so its responses are ignored.
	 */
	Handler threadHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case GET_MESSAGE_DES:
					callbackNotificationMessage((String)msg.obj);
					break;
				case GET_POPICON_DES:
					callbackShowPopicon((String)msg.obj);
					break;
				// Errors from every request type are only logged, so no listener callback follows
				// a failed request.
				case GET_ERROR_DES:
					requestErrorHandler((Exception)msg.obj,msg.arg1);
					break;
			}
		}
	};

	private void requestErrorHandler(Exception e, int requestType)
	{

		Throwable T = new Throwable();
		StackTraceElement[] Trace = T.getStackTrace();
		adPOPcornLog.Logging(ADPOPCORNHTTP_TAG, Trace, e.toString(),0);

	}


	/**
	 * The dialog is woken only when the parameter reports the web view as active and a dialog is
	 * open.
	 */
	@Override
	public void onResume() {
		boolean isActivate = parameter.getIsWebViewActivate();
		if(isActivate) {
			if(activeAdPOPcornHttpDialog != null)
			{
				activeAdPOPcornHttpDialog.awake();
			}
			ToastLog("WebView activate");
		}
		ToastLog("onResume");
	}

}
