/*
 * Shows a full-screen dialog holding a WebView that loads the URL given by SetHttpUrl, so that
 * call must come before the dialog is shown. Page scripts reach the app through an object named
 * inApp, which reports completed items and page closing to the listener set by setCallBack, opens
 * external links and returns the value of APConfigHelper.getPUID. The WebView client stores each
 * started page URL in a static field, and the bridge compares that page's host with the loaded
 * URL's host before opening links or returning the id. Dismissal notifies the listener and clears
 * the WebView-active flag.
 */
package com.IGAWorks.AdPOPcorn.cores.popicon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.IGAWorks.AdPOPcorn.cores.AdPOPcornParameter;
import com.IGAWorks.AdPOPcorn.cores.common.APConfigHelper;
import com.IGAWorks.AdPOPcorn.cores.common.APLogger;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornEventListener;

public class APHttpDialog extends Dialog implements DialogInterface.OnDismissListener {

	private String mHttpUrl = null;
	private Context mContext;
	private WebView webView;
	private String logMessage;
	private final String ADPOPCORNHTTP_TAG = "ADPOPCORNHTTP_TAG";
	private IAdPOPcornEventListener mCallback;
	/**
	 * Static, so one value is shared by every dialog instance; onPageStarted writes it and
	 * isTrustedPage reads it.
	 */
	private static String dynamicWebUrl=null;

	private AdPOPcornParameter parameter = new AdPOPcornParameter();

	public APHttpDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The listener is called directly, so setCallBack must have run before the dialog is
		// dismissed.
		mCallback.OnClosedAdPage();
		APLogger.ToastLog("WebView closed, does not Activate", mContext);
		parameter.setIsWebViewActivate(false);
	}

	@SuppressWarnings("deprecation")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			APLogger.ToastLog("광고페이지 열기 완료", mContext);

			// h and i take the display height and width, so the layout and the WebView fill the
			// screen.
			int h, i;
			Display display = ((WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
			if (display.getOrientation() == Surface.ROTATION_0) {
				h = display.getHeight();
				i = display.getWidth();
			} else {
				h = display.getHeight();
				i = display.getWidth();
			}

			LinearLayout layout = new LinearLayout(mContext);
			LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(
					i, h);
			layout.setLayoutParams(webViewLayoutParams);

			// call webView
			if(mHttpUrl!=null && mHttpUrl.length()!=0) {
				webView = new WebView(mContext);
				LinearLayout.LayoutParams packagerParams = new LinearLayout.LayoutParams(i, h);
				webView.setLayoutParams(packagerParams);

				// Webview를 설정   
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setBuiltInZoomControls(true);
				webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
						true);

				webView.setHorizontalScrollBarEnabled(false);
				webView.setVerticalScrollBarEnabled(false);

				webView.setBackgroundColor(Color.WHITE);

				// Keeps navigation inside this WebView
				webView.setWebViewClient(new AdPOPcornWebViewClient());

				// JS - Android
				webView.addJavascriptInterface(new AndroidBridgeEventHandler(
							mContext), "inApp");

				if(APLogger.GetLogStatus()){
					// With logging on, debug=true is joined with &, e.g. "p?a=1" loads as
					// "p?a=1&debug=true".
					webView.loadUrl(mHttpUrl+"&debug=true");
				}
				else{
					webView.loadUrl(mHttpUrl);
				}
				webView.setWebViewClient(new AdPOPcornWebViewClient());
				logMessage = "adPOPCornHttpDialog HTTP URL = " + mHttpUrl;
				Log.i(ADPOPCORNHTTP_TAG, logMessage);

				// A transparent background and the full-screen flag let the WebView cover the
				// whole display.
				getWindow()
					.setBackgroundDrawable(new ColorDrawable(0));
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);

				layout.addView(webView, 0);
				setContentView(layout);

				parameter.setIsWebViewActivate(true);
			} else {
				// Without a URL nothing is built, and the dialog closes itself instead of showing
				// an empty page.
				dismiss();
			}
			// Registering the dialog as its own dismiss listener routes later dismissals through
			// onDismiss.
			this.setOnDismissListener(this);

		}
	
	public void SetHttpUrl(String HttpUrl) {
		mHttpUrl = HttpUrl;
	}
	
	public void awake() {
		logMessage = "adPOPCornHttpDialog awake";
		Log.i(ADPOPCORNHTTP_TAG, logMessage);
		// Calls the page's window.ap_cores.awake() function, so onCreate must already have created
		// webView.
		webView.loadUrl("javascript:window.ap_cores.awake();");
		APLogger.ToastLog(String.format("[AP] adPOPCornHttpDialog Awake"), mContext);
	}
	
	/**
	 * Click handler for a close control: it broadcasts the action string, tells the listener the
	 * page closed and then dismisses the dialog.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent("com.IGAWorks.AdPOPcorn");
			mContext.sendBroadcast(intent);
			
			mCallback.OnClosedAdPage();
			logMessage = "adPOPCornHttpDialog callback is called by button" ;
			
			Log.i(ADPOPCORNHTTP_TAG, logMessage);
			APHttpDialog.this.dismiss();
		}
	};
	
	public void setCallBack(IAdPOPcornEventListener callbackClass) {
		mCallback = callbackClass;
	}

	public IAdPOPcornEventListener getCallBack(){
		return mCallback;
	}

	/**
	 * Exposed to page scripts as inApp; its public methods are the calls a page can make.
	 */
	private class AndroidBridgeEventHandler {
		
		private Context context = null;
		
		public AndroidBridgeEventHandler(Context context){
			this.context = context;
		}
		
		/**
		 * True only when both URLs are known and the current page's host equals the loaded URL's
		 * host, ignoring case; a redirect to another host makes it false.
		 */
		private boolean isTrustedPage() {
			if (dynamicWebUrl == null || mHttpUrl == null) return false;
			Uri current = Uri.parse(dynamicWebUrl);
			Uri origin = Uri.parse(mHttpUrl);
			return origin.getHost() != null && origin.getHost().equalsIgnoreCase(current.getHost());
		}
		
		// Complete event
		public void eventComplete(String itemKey) {				
			APLogger.ToastLog(String.format("adPOPCornHttpDialog eventComplete [ itemkey : %s ]", itemKey), context);
			logMessage = "adPOPCornHttpDialog eventComplete";
			
			Log.i(ADPOPCORNHTTP_TAG, logMessage);
			APHttpDialog.this.mCallback.OnCompletedEvent(itemKey);
		}	
		
		// close event
		public void eventPageClose() {
			// Broadcasts like onClickListener does, but the listener learns of the close only
			// through onDismiss.
			Intent intent = new Intent("com.IGAWorks.AdPOPcorn");
			mContext.sendBroadcast(intent);
			APLogger.ToastLog("adPOPCornHttpDialog callback is called by X button on HTML" ,context);
			logMessage = "adPOPCornHttpDialog callback is called by X button on HTML";
			
			Log.i(ADPOPCORNHTTP_TAG, logMessage);
			APHttpDialog.this.dismiss();
		}		
		
		public void alert(String msg) {
			AlertDialog.Builder ab = new AlertDialog.Builder(context);
			ab.setTitle("adPOPcorn");
			ab.setMessage(msg);
			// Shows a native alert that cannot be cancelled, with the page's message and one
			// button that only closes it.
			ab.setCancelable(false);
			ab.setNegativeButton("닫기", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Close
						dialog.dismiss();
					}
				});
			ab.show();
			
		}
		
		public void showAdPage(String url) {
			// Opens url in another app through ACTION_VIEW only when the host check passes;
			// otherwise it does nothing.
			if (!isTrustedPage()) return;
			APLogger.ToastLog("show ad page",context);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(browserIntent);
		}

		public String getDUID() {
			// Pages whose host differs from the loaded URL get null.
			if (!isTrustedPage()) return null;
			APLogger.ToastLog("getDUID", context);
			return APConfigHelper.getPUID(context);
		}
	}

	private class AdPOPcornWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Records each page as it starts, redirects included, so the host check sees the
			// current page.
			dynamicWebUrl = url; 
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same WebView; returning true tells WebView that the app
			// handled the URL.
			view.loadUrl(url);
			return true;
		}

		public String GetDynamicWebUrl(){
			return dynamicWebUrl;
		}

	}

}
