package com.ralnevan.android.jp.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.ConfirmDialogController;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Platform;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the seven handle*Response methods that handleNgcoreCommand dispatches to;
 * everything else here is shared navigation, auth, dialog and timeout handling.
 */
public abstract class JPWebViewClient extends WebViewClient {
	
    /**
     * Run when the user taps OK on the connection alert raised by a load timeout; registered
     * through setTimeoutHandler and passed to the alert only from the timer path.
     */
    public static interface TimeoutHandler {
    	public void onTimeout();
    }
    
    private final static String TAG = "JPWebViewClient";

    /**
     * Scheme prefix that marks page-issued commands, which are handled in code and never loaded as
     * pages.
     */
    final static String URL_COMMAND = "ngcore://";
    
    public final static int CONNECTION_TIMEOUT = 10000; //10s
    /**
     * Window, in milliseconds, that a finished page gets to issue an ngcore command when the
     * waiting flag was set before it finished.
     */
    public final static int NGCOMMAND_TIMEOUT  = 3000; // 3s
    
    private WebView mWebView;
    private String mUserAgent;
    
    private ProgressDialog mProgress;
    /**
     * Gates only showing the spinner; disableProgressDialog dismisses it whatever this flag says.
     */
    private boolean mProgressVisible;
    
    private static String CONNECTION_ALERT_DIALOG_TITLE = JNIProxy.getTextJp("サーバー接続エラー");
    private static String CONNECTION_ALERT_DIALOG_MESSAGE = JNIProxy.getTextJp("インターネット接続を確認してください。インターネット接続が有効な場合、時間をおいてからお試しください。");

    /**
     * Set to null here and not read anywhere in this class.
     */
    private JSONObject mOnAuthChallengeCallback = null;
    
    /**
     * Page-load timeout in milliseconds; 0 or less disables the timer. kickTimeoutTimer tests this
     * field rather than its argument, so NGCOMMAND_TIMEOUT only arms a timer while this is
     * positive.
     */
    private int mTimeout = 0;
    private TimeoutHandler mTimeoutHandler = null;
    
    /**
     * Identity token of the most recently armed timer; a posted expiry compares itself against it,
     * so a timer that was stopped or replaced after firing does nothing.
     */
    Handler mTimeoutTimerHandler = null;
    Timer mTimeoutTimer = null;

    /**
     * Set by callers before a load that should be followed by an ngcore command; consumed by
     * onPageFinished and cleared by every reset path and by any incoming command.
     */
    private boolean mWaitingForNgCommand = false;

    /**
     * Reads the WebView's user agent, builds a non-cancelable spinner on the activity currently
     * held by ActivityStorage (visible by default), and exposes JSInterface to page scripts under
     * the name jsi.
     */
    public JPWebViewClient(WebView webView) throws SDKException {
        this.mWebView = webView;
        this.mUserAgent = this.mWebView.getSettings().getUserAgentString();
        MLog.v(TAG, "mUserAgent=" + this.mUserAgent);
        
        Activity activity = ActivityStorage.getInstance().getCurrent();
        mProgress = new ProgressDialog(activity);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage(JNIProxy.getTextJp("読み込み中\nしばらくお待ちください"));
        mProgress.setCancelable(false);
        mProgressVisible = true;

        webView.addJavascriptInterface(new JSInterface(), "jsi");
        
        this.mTimeout = 0;  // no timeout
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        MLog.v(TAG, "onReceivedHttpAuthRequest:" + host + ":" + realm);
        // Credentials the WebView already saved for this host and realm win; the development
        // config is consulted only when none are stored.
        String[] auth = view.getHttpAuthUsernamePassword(host, realm); 
        if (auth == null) {
            MLog.i(TAG, "Http Auth is required");
            JSONObject devConfig = Ralnevan.loadDevelopmentConfig();
            // On KR builds a fixed set of host entries is appended to the config's basicAuth
            // array, creating the config if needed, so in that branch devConfig is never null
            // below.
            if (Platform.isKR()) {
                if (devConfig == null) {
                    devConfig = new JSONObject();
                }
                try {
                    JSONArray ja = devConfig.optJSONArray("basicAuth");
                    if (ja == null) {
                        ja = new JSONArray();
                    }
                    String[] hosts = { "portal.example", "ssl.portal.example", "ava-a.portal.example" };
                    for (String h : hosts) {
                        JSONObject ja_elem = new JSONObject();
                        ja_elem.put("host", h);
                        ja_elem.put("realm", "enter uname/passwd st");
                        ja_elem.put("id", "YOUR_AUTH_ID");
                        ja_elem.put("password", "YOUR_AUTH_PASSWORD");
                        ja.put(ja_elem);
                    }
                    devConfig.put("basicAuth", ja);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (devConfig == null) {
                handler.cancel();
                MLog.v(TAG, "There is no development config");
            } else {
                try {
                    // Set-up WWW authentication
                    JSONArray auth_array = devConfig.getJSONArray("basicAuth");
                    boolean found = false;
                    // The first entry whose host and realm both equal the challenge is used. An
                    // entry missing any of the four keys throws JSONException, which cancels the
                    // challenge even if a later entry would have matched.
                    for (int i = 0; i < auth_array.length(); i++) {
                        JSONObject auth_entry = auth_array.getJSONObject(i);
                        MLog.v(TAG, "Auth Candidate:" + auth_entry.optString("host") + ":" + auth_entry.optString("realm"));
                        String tmp_host = auth_entry.getString("host");
                        String tmp_realm = auth_entry.getString("realm");
                        String tmp_id = auth_entry.getString("id");
                        String tmp_password = auth_entry.getString("password");
                        if (tmp_host.equals(host) && tmp_realm.equals(realm)) {
                            handler.proceed(tmp_id, tmp_password);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        handler.cancel();
                        MLog.v(TAG, "There is no auth info in file.  cannot process HTTP Auth");
                    }
                } catch (JSONException e) {
                    handler.cancel();
                    MLog.v(TAG, "cannot process HTTP Auth:", e);
                }
            }
        } else {
            handler.proceed(auth[0], auth[1]);
        }
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MLog.v(TAG, "webView.loadUrl=" + url);
        CookieManager cookieManager = CookieManager.getInstance();
        MLog.v(TAG, "CookieManager.getCookie(baseUrl + \"/\")=" + cookieManager.getCookie(this.getBaseHost() + "/"));
        MLog.v(TAG, "CookieManager.hasCookies()=" + cookieManager.hasCookies());
        boolean result = false;
        // if Url is "ngcore://", go to below and handle the invoked command.
        if(url != null && url.startsWith("ngcore://")) {
            // execute command
            try {
                handleNgcoreCommand(url);
            } catch (SDKException e) {
                e.printStackTrace();
            }
            // The command URL is consumed even when its handler throws, so the WebView never tries
            // to load the custom scheme itself.
            result = true;
            MLog.v(TAG, "shouldOverrideUrlLoading return true `" + url);
        } else {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // A URL with no host becomes "", which matches only when getBaseHost also returned "".
            if (host == null) {
                host = "";
            }
            // accept all sub-domains xxx.daum.net
            if (Platform.isKR() && host.endsWith(".daum.net")) {
                ;
            }else {
                // Allowed hosts are a prefix from this list, then an optional "kt." segment, then
                // the base host, which is also tried with that segment removed from its front.
                // Example with base "kt.B": the "" pass accepts "ssl.kt.B"; the "kt." pass chops
                // the base to "B" and accepts "sp.kt.B" as "sp." + "kt." + "B".
                String hosts[] = { "", "ssl.", "sp.", "ssl.sp.", "kt.", "ssl.kt" };
                String base_domain = this.getBaseHost();
                String sub_domains[] = { "", "kt." };
                boolean matched = false;
                for (String sub_domain : sub_domains) {
                    String chomped_base_domain = null;
                    if (sub_domain.length() > 0
                            && base_domain.startsWith(sub_domain)) {
                        // chop sub-domain from base_domain
                        chomped_base_domain = base_domain.substring(sub_domain
                                .length());
                    }

                    for (String h : hosts) {
                        MLog.v(TAG,
                                host + " is matched with " + h + sub_domain
                                        + base_domain + " ?");
                        if (host.equals(h + sub_domain + base_domain)) {
                            matched = true;
                            break;
                        } else if (chomped_base_domain != null && host.equals(h
                                + sub_domain + chomped_base_domain)) {
                            matched = true;
                            break;
                        }
                    }
                    if (matched) {
                        break;
                    }
                }
                // Off-host URLs are not loaded directly: the original URL is UTF-8 encoded into
                // the url query of the base host's /_sdk_out path, on the base host itself for KR
                // and on its "sp." subdomain otherwise.
                if (!matched) {
                    // redirect to server-side proxy
                    try {
                        String newUrl;
                        if (Platform.isKR()) {
                            newUrl = "http://" + base_domain + "/_sdk_out?url="
                                    + URLEncoder.encode(url, "UTF-8");
                        } else {
                            newUrl = "http://sp." + base_domain + "/_sdk_out?url="
                                    + URLEncoder.encode(url, "UTF-8");
                        }
                        MLog.i(TAG, "REDIRECTING by CLIENT SIDE:\n" + url + " to "
                                + newUrl);
                        // Returns true because this method has already started the proxy load
                        // through loadUrl, so the WebView must not also load the original URL.
                        loadUrl(newUrl);
                        return true;
                    } catch (UnsupportedEncodingException encE) {
                        // If encoding fails, control falls through and returns false, letting the
                        // WebView load the original URL.
                        ;
                    }
                }
            }
            // do not override urlLoading
            MLog.v(TAG, "shouldOverrideUrlLoading return false" + url);            
            result = false;
        }
        return result;
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        MLog.v(TAG, "onPageStarted=" + url);
        // Arms the timer with the current mTimeout, which does nothing when it is 0.
        kickTimeoutTimer(this.mTimeout);
        showProgressDialog();
        super.onPageStarted(view, url, favicon);
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Flushes cookies set during the page so later requests and processes see them.
        CookieSyncManager.getInstance().sync();
        MLog.v(TAG, "onPageFinished.url=" + url);
        disableProgressDialog();
        stopTimeoutTimer();
        // When a command is expected, the finished page gets a fresh NGCOMMAND_TIMEOUT window;
        // handleNgcoreCommand stops that timer if a command arrives in time. The flag is cleared
        // so later pages do not re-arm the window.
        if (isWaitingForNgCommand()) {
            kickTimeoutTimer(NGCOMMAND_TIMEOUT);
            setWaitingForNgCommand(false);
        }
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        MLog.e(TAG, "onReceivedError" + errorCode + ":" + description + ":" + failingUrl);
        // Resets all load state, including mTimeout, so the failed page leaves no timer or pending
        // command wait behind.
        disableProgressDialog();
        stopTimeoutTimer();
        setTimeout(0);
        setWaitingForNgCommand(false);
    }
    
    /**
     * Affects only later calls to showProgressDialog; a dialog already showing stays up until
     * dismissed.
     */
    public void toggleProgressDialog(boolean enable) {
        MLog.v(TAG, "showProgressDialog()");
        mProgressVisible = enable;
    }
    
    void showProgressDialog() {
        MLog.v(TAG, "showProgressDialog()");
        if (mProgressVisible) {
            mProgress.show();   
        }
    }
    
    void disableProgressDialog() {
        MLog.v(TAG, "disableProgressDialog()");
        mProgress.dismiss();        
    }
    
    void showConnectionAlertDialog() {
        showConnectionAlertDialog(null, null);
    }

    /**
     * The optional message is appended to the standard connection message on a new line. A null
     * handler makes OK merely close the alert, and a failure to show the dialog is only logged.
     */
    void showConnectionAlertDialog(String message, final TimeoutHandler onTimeout) {
        String msg = CONNECTION_ALERT_DIALOG_MESSAGE;
        if (message != null) {
            msg += "\n" + message;
        }
        try {
            ConfirmDialogController.getInstance().showConfirmOkDialog(
                CONNECTION_ALERT_DIALOG_TITLE,
                msg, "OK",
                new ConfirmDialogController.ConfirmOnClickListener() {
                    @Override
                    public void onClick() {
                        if (onTimeout != null) {
                            onTimeout.onTimeout();
                        }
                    }
                });
        } catch (SDKException e) {
            MLog.e(TAG, "ConnectionAlertDialog initialize error:", e);
        }
    }

    public void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }
    
    public void setTimeoutHandler(TimeoutHandler onTimeout) {
        this.mTimeoutHandler = onTimeout;
    }
    
    /**
     * If WebView.loadUrl throws, the same reset as stopLoading runs and a connection alert without
     * a handler is shown.
     */
    public void loadUrl(String url) {
        try {
            MLog.v(TAG, "loadUrl.url=" + url);
	        mWebView.loadUrl(url);
	    } catch (Exception e) {
	        MLog.e(TAG, "loadUrl Error", e);
	        disableProgressDialog();
	        stopTimeoutTimer();
	        setTimeout(0);
            setWaitingForNgCommand(false);
	        showConnectionAlertDialog();
	    }
    }
    
    /**
     * Clears client state before stopping the WebView, so a timer cannot fire against the stopped
     * load.
     */
    public void stopLoading() {
        disableProgressDialog();
        stopTimeoutTimer();
        setTimeout(0);
        setWaitingForNgCommand(false);
        
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }
    
    /**
     * Same reset as stopLoading but leaves the WebView's current load running.
     */
    public void onPause() {
        disableProgressDialog();
        stopTimeoutTimer();
        setTimeout(0);
        setWaitingForNgCommand(false);
    }

    /**
     * Synchronized with stopTimeoutTimer so arming and cancelling do not interleave. Any earlier
     * timer is stopped first, so at most one is pending.
     */
    private synchronized void kickTimeoutTimer(int timeout) {
        MLog.d(TAG, "kick Webview timeout:" + timeout + "msec");
        if (mTimeoutTimer != null) {
            stopTimeoutTimer();
        }
        if (this.mTimeout > 0) {
            // The Handler binds to the calling thread's Looper, so the expiry work, which touches
            // the WebView and shows a dialog, runs on that thread rather than on the Timer's
            // background thread.
            final Handler timerHandler = new Handler();
            mTimeoutTimerHandler = timerHandler;
            mTimeoutTimer = new Timer(false);
            mTimeoutTimer.schedule(new TimerTask() {
                
                @Override
                public void run() {
                    timerHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            // If stopTimeoutTimer ran or a newer timer was armed after this one
                            // fired, the field no longer holds this handler and the expiry is
                            // dropped.
                            if (mTimeoutTimerHandler != timerHandler) return;
                            MLog.d(TAG, "Checking webview timeout.");
                            MLog.w(TAG, "Webview timeout:" + mWebView.getUrl());
                            mWebView.stopLoading();
                            showConnectionAlertDialog(null, mTimeoutHandler);
                            stopTimeoutTimer();
                            setTimeout(0);
                            setWaitingForNgCommand(false);
                        }
                    });                
                }
            }, timeout);
        }
    }

    /**
     * Nulling the handler token is what makes an already-posted expiry runnable give up; cancel
     * alone cannot recall a post.
     */
    private synchronized void stopTimeoutTimer() {
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
            mTimeoutTimer.purge();
            mTimeoutTimerHandler = null;
            mTimeoutTimer = null;
        }
    }
    
    public void setWaitingForNgCommand(final boolean waitingFlag) {
        mWaitingForNgCommand = waitingFlag;
    }
    
    public boolean isWaitingForNgCommand() {
        return mWaitingForNgCommand;
    }
    
    void handleNgcoreCommand(String url) throws SDKException {
        this.handleNgcoreCommand(url, null);
    }
    
    /**
     * Stops any running timer and clears the wait flag first, so a command arriving inside the
     * NGCOMMAND_TIMEOUT window prevents the timeout alert. Matching is by prefix, and the first
     * branch that matches wins.
     */
    protected void handleNgcoreCommand(String url, Bundle intentBundle) throws SDKException {
        MLog.v(TAG, "handleNgcoreCommand command=" + url);

        stopTimeoutTimer();
        setWaitingForNgCommand(false);

        // session callback
        if(url.startsWith("ngcore:///session_callback")) {
            // parse session info
            handleSessionResponse(url);
        } else if(url.startsWith("ngcore:///oauth_callback")) {
            // handle oauth response
            handleTokenUpdateResponse(url);
        } else if(url.startsWith("ngcore:///login_session")) {
            // handle ssologin response
            handleSsoLoginResponse(url);
        } else if(url.startsWith("ngcore:///login_cancel")) {
            handleLoginCancelResponse(url);
        } else if(url.startsWith("ngcore:///out")) {
            handleOutgoingResponse(url);
        } else if(url.startsWith("ngcore:///can_launch")) {
            handleLaunchingResponse(url);
        } else if(url.startsWith("ngcore:///iab_purchase")) {
            handleInAppBillingResponse(url);
        } else if(url.startsWith("ngcore:///webview_api")) {
            Uri uri = Uri.parse(url);
            // Answers the page's capability query by calling its receive function with 1; any
            // other command in this branch is ignored.
            String command = parseFragment(uri.getEncodedFragment()).get("command");
            if(command!=null&&command.equals("can_execute_onetime_command")) {
                String script= "javascript: recv_can_execute_onetime_command(1)";
                mWebView.loadUrl(script);
            }
        } else if (url.startsWith("ngcore:///open_with_new_view")) {
            Uri uri = Uri.parse(url);
            // The target comes from the fragment's url parameter, already percent-decoded by
            // parseFragment.
            String j_url = (String) parseFragment(uri.getEncodedFragment()).get("url");
            if (j_url != null) {
                String scheme = Uri.parse(j_url).getScheme();
                if (scheme != null
                        && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                    // Non-command targets go through the same host allowlist; when that method
                    // returns true it has already loaded the proxy URL, so loadUrl runs only for
                    // allowed hosts.
                    if (!shouldOverrideUrlLoading(mWebView, j_url)) {
                        loadUrl(j_url);
                    }
                } else {
                    MLog.w(TAG, "open_with_new_view ignored url=" + j_url);
                }
            }
        }
    }

    /**
     * Splits on "&" and then "=", keeping only pairs with exactly one "=", percent-decoding both
     * sides. Example: "command=x&url=a%3Db&flag&k=v=w" gives {command=x, url=a=b}; "flag" and
     * "k=v=w" are dropped, and "k=" is dropped too because split drops the trailing empty piece. A
     * null input yields an empty map.
     */
    protected HashMap<String, String> parseFragment(String str) {
        HashMap<String,String> hash = new HashMap<String,String>();
        if (str == null) {
            return hash;
        }
        String[] pairString = str.split("&");
        for(String pair : pairString){
            String[] array = pair.split("=");
            if(array.length==2){
                hash.put(Uri.decode(array[0]), Uri.decode(array[1]));
            }
        }
        return hash;
    }
    
    /**
     * Returns "" when ServerConfig is not initialized, which makes the allowlist accept only
     * host-less URLs.
     */
    private String getBaseHost() {
        String webHost;
        try {
            webHost = ServerConfig.getInstance().getWebHost();
        } catch (SDKException e) {
            MLog.e(TAG, "ServerConfig is not initialized.", e);
            webHost = "";
        }
        return webHost;
    }
    
    protected abstract void handleSessionResponse(String url) throws SDKException;
    
    protected abstract void handleTokenUpdateResponse(String url) throws SDKException;
    
    protected abstract void handleSsoLoginResponse(String url) throws SDKException;
    
    protected abstract void handleLoginCancelResponse(String url) throws SDKException;
    
    protected abstract void handleOutgoingResponse(String url) throws SDKException;
    
    protected abstract void handleLaunchingResponse(String url) throws SDKException;
    
    protected abstract void handleInAppBillingResponse(String url) throws SDKException;

    /**
     * Registered by the constructor as the jsi object in page JavaScript; its log method copies
     * page text to the verbose log.
     */
    public class JSInterface {
    	public void log(String text) {
            MLog.v(TAG, "JSLog " + text);
        }    
    }
}
