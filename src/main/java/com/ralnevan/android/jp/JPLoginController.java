/*
 * Runs login, token refresh, logout and app-jump handling by loading server URLs into one login
 * web-view dialog, then reacting to the response URLs handed back to the handle*Response methods.
 * Requests share one Credentials object and a set of SDK cookies that setSDKCookies writes before
 * each request. Results such as the user id, credentials and tokens go to the native layer as JSON
 * calls whose "method" field is an ordinal of JNIProxy.JPLoginFunctions. When a token with a
 * lifetime arrives, a timer asks for a new access token at three quarters of that lifetime. Pause
 * and logout stop the timer, and lifecycle flags decide whether onResume asks the server to
 * refresh the token.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.LinearLayout;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Platform;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Credentials;
import com.ralnevan.android.utils.Crypt;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.OAuth;
import com.ralnevan.android.utils.UrlUtils;
import com.ralnevan.android.utils.UserAgentConfig;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONObject;

public class JPLoginController extends LoginController {
  /**
   * Marks the lifecycle moment a request is made from. createOAuthParams turns it into flag
   * parameters, and DEFAULT sets none of them.
   */
  private enum State {
    DEFAULT,
    ON_LOGIN,
    ON_LAUNCH,
    ON_RESUME,
    ON_INIT
  }

  /**
   * Key of an intent bundle extra that onResume looks for, logs and removes, so a later resume
   * does not see it again.
   */
  static final String EXTRA_KEY = "RALNEVAN_API_CALL";
  private static final String TAG = "JPLoginController";
  /**
   * Shared by all request builders and returned by getCredentials. Its token and secret are
   * blanked before each new authorization request and on logout.
   */
  private Credentials mCredentials;
  private JPLoginDialog mLoginDialog;
  Handler mSplashHandler;

  /**
   * While false, kickTokenUpdater returns without scheduling anything. handleSessionResponse turns
   * it off only around parseCredentialsInfo.
   */
  boolean mTokenUpdaterSwitch = true;
  /**
   * Handler of the running updater. Queued ticks compare themselves against it, so ticks from a
   * stopped or replaced updater do nothing.
   */
  Handler mTokenUpdaterHandler = null;
  Timer mTokenUpdateTimer = null;

  View mSplashView = null;
  /**
   * These three flags decide whether onResume refreshes the token. A first onResume with no pause
   * or restart before it skips the refresh, and every later one asks for it.
   */
  boolean mHasCalledOnResume = false;
  boolean mHasCalledOnPause = false;
  boolean mInRestartSequence = false;

  /**
   * Constructor of JPLoginController
   * 
   * @throws SDKException
   *           SDKException
   */
  public JPLoginController() throws SDKException {
    MLog.v(TAG, "constructor of JPLoginController called");

    // create login webView dialog
    mLoginDialog = new JPLoginDialog(ActivityStorage.getInstance().getCurrent());
    mCredentials = new Credentials();
  }

  @Override
  public void setConsumerInfo(String consumerKey, String consumerSecret) {
    // Only the consumer key is logged; the secret is masked.
    MLog.v(TAG, "on setConsumerInfo(" + consumerKey + ",***)");
    mCredentials.setConsumerKey(consumerKey);
    mCredentials.setConsumerSecret(consumerSecret);
  }

  private void clearAuthToken() {
    MLog.d(TAG, "on clearAuthToken()");
    mCredentials.setToken("");
    mCredentials.setTokenSecret("");
  }

  @Override
  public void setAuthToken(String token, String tokenSecret, int expiresIn) {
    MLog.d(TAG, "on setAuthToken(" + token + ",***)");
    mCredentials.setToken(token);
    mCredentials.setTokenSecret(tokenSecret);
    // Restarts the refresh timer with the new lifetime. For example, expiresIn 3600 gives a period
    // of 3600 * 1000 * 0.75 = 2,700,000 ms, which is 45 minutes.
    kickTokenUpdater(expiresIn);
  }

  @Override
  public void checkLoginStatus() throws SDKException {
    MLog.v(TAG, "checking login status");
    // Starts from an empty token, so the check does not reuse a token left over from an earlier
    // session.
    clearAuthToken();
    setSDKCookies();

    String sdkType = "";
    String packageName = "";
    // Every Java platform must support UTF-8, so the catch is not expected to run. If it did, both
    // values would stay empty strings.
    try {
      UserAgentConfig SDK_TYPE = new UserAgentConfig();
      sdkType = URLEncoder.encode(SDK_TYPE.getTarget() + "-android", "UTF-8");
      packageName = URLEncoder.encode(ActivityStorage.getInstance().getCurrent().getComponentName().getPackageName(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }

    String httpMethod = "GET";
    String url = ServerConfig.getInstance().getSslWebUrl() + "/_sdk_chk_and_auth";

    OAuth oauth = new OAuth();
    TreeMap<String, String> xoauthParams = createOAuthParams(State.ON_LAUNCH);
    // KR builds also send the package name under a separate key.
    if (Platform.isKR()) {
      xoauthParams.put("package_name", packageName);
    }
    xoauthParams.put("SP_SDK_BUNDLE_IDENTIFIER", packageName);
    xoauthParams.put("SP_SDK_TYPE", sdkType);
    oauth.setCredentials(mCredentials);
    // completeRequest receives the method, URL and params together, and getQueryStrings then
    // supplies the query that is appended. All params must therefore be in the map before this
    // call.
    oauth.completeRequest(httpMethod, url, xoauthParams);
    url += "?" + oauth.getQueryStrings();

    // The check runs in a hidden web view with no progress indicator, with timeout checking and
    // waitingForNgCommand both on.
    LoadUrlOption option = new LoadUrlOption();
    option.showWebView = false;
    option.showProgress = false;
    option.checkTimeout = true;
    option.waitingForNgCommand = true;
    loadUrl(url, option);
  }

  /**
   * Asks /_sdk_auth for a new access token after clearing the current one, and tags the request
   * with the given state. Login responses call it with ON_LOGIN and the refresh timer calls it
   * with DEFAULT. Unlike checkLoginStatus, it turns off timeout checking and waitingForNgCommand.
   */
  public void getAccessToken(State state) throws SDKException {
    MLog.d(TAG, "getting access token");
    clearAuthToken();
    String packageName = "";
    try {
      packageName = URLEncoder.encode(ActivityStorage.getInstance().getCurrent().getComponentName().getPackageName(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }

    setSDKCookies();
    String httpMethod = "GET";
    String url = ServerConfig.getInstance().getSslWebUrl() + "/_sdk_auth";
    OAuth oauth = new OAuth();
    TreeMap<String, String> xoauthParams = createOAuthParams(state);
    if (Platform.isKR()) {
      xoauthParams.put("package_name", packageName);
    }
    xoauthParams.put("oauth_callback", "ngcore:///oauth_callback");
    oauth.setCredentials(mCredentials);
    oauth.completeRequest(httpMethod, url, xoauthParams);
    url += "?" + oauth.getQueryStrings();

    LoadUrlOption option = new LoadUrlOption();
    option.showWebView = false;
    option.showProgress = false;
    option.checkTimeout = false;
    option.waitingForNgCommand = false;
    loadUrl(url, option);
  }

  /**
   * Unlike getAccessToken, it keeps the current token and calls /_sdk_chk2 with no package
   * parameters. onResume uses it with ON_RESUME.
   */
  public void updateAccessToken(State state) throws SDKException {
    MLog.d(TAG, "getting access token");
    setSDKCookies();
    String httpMethod = "GET";
    String url = ServerConfig.getInstance().getSslWebUrl() + "/_sdk_chk2";
    OAuth oauth = new OAuth();
    TreeMap<String, String> xoauthParams = createOAuthParams(state);
    oauth.setCredentials(mCredentials);
    oauth.completeRequest(httpMethod, url, xoauthParams);
    url += "?" + oauth.getQueryStrings();

    LoadUrlOption option = new LoadUrlOption();
    option.showWebView = false;
    option.showProgress = false;
    option.checkTimeout = true;
    option.waitingForNgCommand = true;
    loadUrl(url, option);
  }

  /**
   * Always sets all four keys: the key matching the state gets "1" and the rest get "". For
   * example, ON_RESUME gives on_game_init="", on_launch="", on_login="", on_resume="1". The
   * TreeMap keeps the keys sorted by name.
   */
  private TreeMap<String, String> createOAuthParams(State state) {
    TreeMap<String, String> xoauthParams = new TreeMap<String, String>();
    xoauthParams.put("on_login", state == State.ON_LOGIN ? "1" : "");
    xoauthParams.put("on_launch", state == State.ON_LAUNCH ? "1" : "");
    xoauthParams.put("on_resume", state == State.ON_RESUME ? "1" : "");
    xoauthParams.put("on_game_init", state == State.ON_INIT ? "1" : "");
    return xoauthParams;
  }

  @Override
  public void setSDKCookies() {
    // The device id is sent only as a SHA-1 hex digest.
    String hashDeviceId = Crypt.sha1Hex(Platform.getInstance().getDeviceId());
    String appId = Platform.getInstance().getAppId();
    int appVersion = Platform.getInstance().getAppVersion();
    String baseUrl;
    String cookieDomain;
    try {
      baseUrl = ServerConfig.getInstance().getWebUrl() + "/";
      cookieDomain = "." + ServerConfig.getInstance().getWebHost();
    } catch (SDKException e) {
      // If ServerConfig is not initialized, no cookie is set and the method returns after logging.
      MLog.e(TAG, "ServerConfig is not initialized:", e);
      return;
    }
    UserAgentConfig SDK_TYPE = new UserAgentConfig();

    // Each cookie is set against the getWebUrl base and scoped to the web host with a leading dot,
    // so it also covers subdomains.
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setCookie(baseUrl, "SP_SDK_DEVICE_ID=" + hashDeviceId + ";domain=" + cookieDomain);
    cookieManager.setCookie(baseUrl, "SP_SDK_TYPE=" + SDK_TYPE.getTarget() + "-android;domain=" + cookieDomain);
    cookieManager.setCookie(baseUrl, "SP_SDK_VERSION=" + Ralnevan.getSdkVersion() + ";domain=" + cookieDomain);
    cookieManager.setCookie(baseUrl, "SP_SDK_GAME_ID=" + appId  + ";domain=" + cookieDomain);
    String packageName = ActivityStorage.getInstance().getCurrent().getComponentName().getPackageName();
    cookieManager.setCookie(baseUrl, "SP_SDK_ANDROID_PACKAGE=" + packageName + ";domain=" + cookieDomain);

    cookieManager.setCookie(baseUrl, "SP_SDK_BUNDLE_IDENTIFIER=" + packageName  + ";domain=" + cookieDomain);

    // App identifier in the form "android:[App package name]"
    cookieManager.setCookie(baseUrl, "SP_SDK_APP_IDENTIFIER=android:" + packageName + ";domain=" + cookieDomain);

    // The value is the literal text android_id, not an id looked up from the device.
    cookieManager.setCookie(baseUrl, "SP_SDK_A_ID=android_id;domain=" + cookieDomain);

    cookieManager.setCookie(baseUrl, "SP_SDK_VERSION_CODE=" + appVersion + ";domain=" + cookieDomain);
    // Logs all cookies now held for the base URL, using the URL itself as the log tag.
    MLog.d(baseUrl, cookieManager.getCookie(baseUrl));
  }

  @Override
  public synchronized void showLoginDialog() throws SDKException {
    // A dialog that is already showing is dismissed before the login page loads again.
    if (mLoginDialog != null && mLoginDialog.isShowing()) {
      mLoginDialog.dismiss();
    }

    setSDKCookies();
    // On non-KR platforms the login page opens with sso=begin, and loginBySsoToken later finishes
    // it with sso=end and the returned token.
    String url = ServerConfig.getInstance().getSslWebUrl() + "/_lg" + (Platform.isKR() ? "" : "?sso=begin");

    LoadUrlOption option = new LoadUrlOption();
    option.showWebView = true;
    option.showProgress = true;
    option.checkTimeout = true;
    option.waitingForNgCommand = false;
    loadUrl(url, option);
  }

  /**
   * Dismisses the login dialog if it is showing.
   */
  public synchronized void dismissLoginDialog() {
    if (mLoginDialog != null && mLoginDialog.isShowing()) {
      mLoginDialog.dismiss();
    }
  }

  /**
   * Tells the native layer that a login is needed; the only payload is the method ordinal. Any
   * failure, including one from the native call, is logged and swallowed.
   */
  public void onLoginRequired() {
    try {
      JSONObject json = new JSONObject();
      json.put("method", JNIProxy.JPLoginFunctions.ON_LOGIN_REQUIRED.ordinal());
      String ret = JNIProxy.callNativeJPLogin(json.toString());
      MLog.v(TAG, "onLoginRequired returns " + ret);
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }

  @Override
  public void onLoginComplete(String userId) {
    // Closes the dialog, then trades the new session for an access token with the ON_LOGIN flag.
    dismissLoginDialog();

    try {
      getAccessToken(State.ON_LOGIN);
    } catch (SDKException e) {
      MLog.e(TAG, "getAccessToken error:", e);
    }
  }

  public void onAlreadyLoggedIn(String userId) {
    // Takes the same steps as onLoginComplete.
    dismissLoginDialog();

    try {
      getAccessToken(State.ON_LOGIN);
    } catch (SDKException e) {
      MLog.e(TAG, "getAccessToken error:", e);
    }
  }

  /**
   * Passes the credentials JSON to the native layer as an unparsed string field, and ignores the
   * return value.
   */
  public void parseCredentialsInfo(String credentialsJson) {
    try {
      JSONObject json = new JSONObject();
      json.put("method", JNIProxy.JPLoginFunctions.PARSE_CREDENTIALS_INFO.ordinal());
      json.put("credentials_info", credentialsJson);

      JNIProxy.callNativeJPLogin(json.toString());
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }

  public void parseAppInfo(String appInfoJson) {
    try {
      JSONObject json = new JSONObject();
      json.put("method", JNIProxy.JPLoginFunctions.PARSE_APP_INFO.ordinal());
      json.put("app_info", appInfoJson);
      String ret = JNIProxy.callNativeJPLogin(json.toString());
      MLog.v(TAG, "parseAppInfo returns " + ret);
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }

  @Override
  public void handleSessionResponse(String url) throws SDKException {
    Bundle urlBundle = UrlUtils.parseUrl(url);
    MLog.v(TAG, "urlBundle=" + urlBundle);

    // A user_id is stored whenever present, before any branch below runs.
    String userId = urlBundle.getString("user_id");
    if (userId != null) {
      setUserId(userId);
    }

    LoadUrlOption option;

    // Only the first matching key acts, checked in this order: no_reload, please_login,
    // login_complete, credentialsInfo, already_login. A URL with none of them only updates the
    // user id.
    if (urlBundle.containsKey("no_reload")) {
      MLog.v(TAG, "There is no_reload param.  Nothing to do.");
    } else if (urlBundle.containsKey("please_login")) {
      MLog.v(TAG, "please_login received");
      // please_login with other_user reopens the visible login page. Without other_user, the
      // native layer is told a login is required.
      if (urlBundle.containsKey("other_user")) {
        String loginUrl = ServerConfig.getInstance().getSslWebUrl() + "/_lg" + (Platform.isKR() ? "" : "?sso=begin");
        option = new LoadUrlOption();
        option.showWebView = true;
        option.showProgress = true;
        option.checkTimeout = true;
        option.waitingForNgCommand = false;
        loadUrl(loginUrl, option);
      } else {
        onLoginRequired();
      }
    } else if (urlBundle.containsKey("login_complete")) {
      MLog.v(TAG, "login_complete: user_id=[" + userId + "]");
      onLoginComplete(userId);
    } else if (urlBundle.containsKey("credentialsInfo")) {
      MLog.v(TAG, "updating credentials info...");
      String credentialsJson = urlBundle.getString("credentialsInfo");
      String appInfoJson = urlBundle.getString("appInfo");
      // Tokens are blanked first, so the length check below can tell whether parseCredentialsInfo
      // filled them in again.
      mCredentials.setToken("");
      mCredentials.setTokenSecret("");

      // Token updating is disabled while the credentials are replaced.
      patchToggleTokenUpdater(false);
      // Any kickTokenUpdater call made while the switch is off returns early, so an earlier timer
      // keeps running unchanged.
      parseCredentialsInfo(credentialsJson);
      patchToggleTokenUpdater(true);

      parseAppInfo(appInfoJson);
      dismissLoginDialog();

      // An empty token here means no credentials arrived. Otherwise the tokens are forwarded with
      // a fixed lifetime of 3600 seconds and empty app info.
      if (mCredentials.getToken().length() == 0) {
        MLog.e(TAG, "No valid credential tokens.");
      } else {
        onTokenUpdated(mCredentials.getToken(), mCredentials.getTokenSecret(), 3600, "");
      }
    } else if (urlBundle.containsKey("already_login")) {
      MLog.v(TAG, "already_login: user_id=[" + userId + "]");
      dismissLoginDialog();

      MLog.v(TAG, "already_login received");
      onAlreadyLoggedIn(userId);
    }
  }

  @Override
  public void handleTokenUpdateResponse(String url) {
    // Reads the token, secret, lifetime in seconds and app info JSON from the response query and
    // forwards them to the native layer through onTokenUpdated. mCredentials is left as it is.
    dismissLoginDialog();
    Bundle urlBundle = UrlUtils.parseUrl(url);

    String userId = urlBundle.getString("user_id");
    if (userId != null) {
      setUserId(userId);
    }

    String token = urlBundle.getString("oauth_token");
    String tokenSecret = urlBundle.getString("oauth_token_secret");
    int expiresIn = Integer.parseInt(urlBundle.getString("oauth_expires_in"));

    String appInfo = urlBundle.getString("app_info"); // JSON string

    MLog.v(TAG, "at handleTokenUpdateResponse:" +
        "token" + token + ":" +
        "tokenSecret:***:" +
        "appInfo:" + appInfo);
    onTokenUpdated(token, tokenSecret, expiresIn, appInfo);
  }

  @Override
  public void handleSsoLoginResponse(String url) throws SDKException {
    // SSO login results go through the same dispatch as session responses.
    handleSessionResponse(url);
  }

  @Override
  public void handleLoginCancelResponse(String url) throws SDKException {
    dismissLoginDialog();
  }

  @Override
  public void handleLaunchingResponse(String url) {
    // Answers the page through can_launch(n), saying whether some installed app can open the given
    // url.
    Bundle urlBundle = UrlUtils.parseUrl(url);
    MLog.d(TAG, "urlBundle=" + urlBundle);
    if (urlBundle.containsKey("url")) {
      String outUrl = urlBundle.getString("url");
      Uri uri = Uri.parse(outUrl);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      List<ResolveInfo> installAppList = ActivityStorage.getInstance().getCurrent().getPackageManager().queryIntentActivities(intent, 0);
      MLog.d(TAG, "installAppList" + installAppList);
      List<String> packageNameList = new ArrayList<String>();
      for (ResolveInfo resolveInfo : installAppList) {
        packageNameList.add(resolveInfo.activityInfo.packageName);
      }
      String[] packages = null;
      if (urlBundle.containsKey("packages")) {
        String pakagesString = urlBundle.getString("packages");
        if (pakagesString != null && pakagesString.length() > 0) {
          packages = pakagesString.split(":");
        }
      }
      int canlaunch = 0;
      if (packages != null) {
        for (int i = 0, n = packages.length; i < n; i++) {
          MLog.d(TAG, "packageName=" + packages[i]);
          // canlaunch is the 1-based position of the first listed package that can handle the URL.
          // For example, packages "a:b:c" with only b installed gives 2, and none installed gives
          // 0.
          if (packageNameList.contains(packages[i])) {
            canlaunch = i + 1;
            break;
          }
        }
      } else { // packages is null
        // With no packages list, any handler counts, and the result is 1.
        if (packageNameList.size() > 0) {
          canlaunch = 1;
        }
      }
      // The result goes back by running this script in the web view.
      String script = "javascript:can_launch(" + canlaunch + ");";
      LoadUrlOption option = new LoadUrlOption();
      option.showWebView = false;
      option.showProgress = true;
      option.checkTimeout = true;
      option.waitingForNgCommand = false;
      loadUrl(script, option);
    }
  }

  @Override
  public void handleOutgoingResponse(String url) {
    Bundle urlBundle = UrlUtils.parseUrl(url);
    MLog.d(TAG, "urlBundle=" + urlBundle);

    if (urlBundle.containsKey("url")) {
      Activity activity = ActivityStorage.getInstance().getCurrent();
      String outUrl = urlBundle.getString("url");
      Uri uri = Uri.parse(outUrl);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      String appId = Platform.getInstance().getAppId();
      String ralnevanScheme;
      // The base scheme depends on the platform, and the app-specific scheme below adds "-" and
      // the app id to it.
      if (Platform.isKR()) {
        ralnevanScheme = "ralnevan-kr";
      }
      else{
        ralnevanScheme = "ralnevan-jp";
      }

      // A scheme of base plus the app id targets this app, so it is treated as a finished login
      // for the current user and no activity is started.
      if (intent.getScheme().equals(ralnevanScheme + "-" + appId)) {
        // jump target is current application
        try {
          LoginController.getInstance().onLoginComplete(Platform.getInstance().getUserId());
        } catch (SDKException e) {
          e.printStackTrace();
        }
      } else {
        if (intent.getScheme().equals(ralnevanScheme)) {
          // Application jump or SSO
          String ssoUrl = outUrl + "&packageName=" + activity.getPackageName();
          if (Platform.isKR()) {
            ssoUrl += "&className=jp.dena.ralnevan.android.RalnevanActivity";
          }
          uri = Uri.parse(ssoUrl);
          intent = new Intent(Intent.ACTION_VIEW, uri);
        }

        MLog.d(TAG, "handleNgcoreCommand out uri=" + uri);
        MLog.d(TAG, "handleNgcoreCommand out intent=" + intent);

        List<ResolveInfo> installAppList = activity.getPackageManager().queryIntentActivities(
            intent, 0);
        MLog.d(TAG, "installAppList" + installAppList);
        List<String> packageNameList = new ArrayList<String>();
        for (ResolveInfo resolveInfo : installAppList) {
          packageNameList.add(resolveInfo.activityInfo.packageName);
          MLog.d(TAG, " packageNameList.add(" + resolveInfo.activityInfo.packageName);
        }

        String[] packages = null;
        if (urlBundle.containsKey("packages")) {
          String packagesString = urlBundle.getString("packages");
          if (packagesString != null && packagesString.length() > 0) {
            packages = packagesString.split(":");
          }
        }

        // Starts only the first listed package that can handle the intent, pinned with setPackage;
        // if none is installed, nothing starts. With no list, the intent starts if any handler
        // exists, and the system chooses among them.
        if (packages != null) {
          for (int i = 0, n = packages.length; i < n; i++) {
            MLog.d(TAG, "startActivity packageName=" + packages[i]);
            if (packageNameList.contains(packages[i])) {
              MLog.d(TAG, "startActivity packageName found");
              intent.setPackage(packages[i]);
              activity.startActivity(intent);
              break;
            }
          }
        } else { // packages is null
          if (packageNameList.size() > 0) {
            activity.startActivity(intent);
          }
        }
      }
    }
  }

  private void setUserId(String userId) {
    // Store user_id into native layer.
    try {
      JSONObject json = new JSONObject();
      json.put("method", JNIProxy.JPLoginFunctions.SET_USER_ID.ordinal());
      json.put("user_id", userId);
      String ret = JNIProxy.callNativeJPLogin(json.toString());
      MLog.v(TAG, "setUserId returns " + ret);
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }

    Platform.getInstance().setUserId(userId);
  }

  /**
   * Sends the token, secret, lifetime and app info to the native layer as one JSON call. It
   * touches neither mCredentials nor the refresh timer.
   */
  public void onTokenUpdated(String token, String tokenSecret, int expiresIn, String appInfo) {
    try {
      JSONObject json = new JSONObject();
      json.put("method", JNIProxy.JPLoginFunctions.ON_TOKEN_UPDATED.ordinal());
      json.put("token", token);
      json.put("token_secret", tokenSecret);
      json.put("expires_in", expiresIn);
      json.put("app_info", appInfo);
      String ret = JNIProxy.callNativeJPLogin(json.toString());
      MLog.v(TAG, "onTokenUpdated returns " + ret);
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }

  @Override
  public Credentials getCredentials() {
    return mCredentials;
  }

  @Override
  public void onPause() {
    mLoginDialog.onPause();
    // Stops the refresh timer while paused. The flag set next makes the following onResume ask for
    // a refresh.
    stopTokenUpdater();
    mHasCalledOnPause = true;
  }

  private void patchToggleTokenUpdater(boolean toggle) {
    mTokenUpdaterSwitch = toggle;
  }

  private synchronized void kickTokenUpdater(int expiresIn) {
    if (!mTokenUpdaterSwitch) {
      MLog.w(TAG, "kickTokenUpdater() called, but this is disabled.");
      return;
    }
    // Any running timer is stopped first, so at most one updater runs at a time.
    if (mTokenUpdateTimer != null) {
      stopTokenUpdater();
    }

    // A Handler built with no arguments binds to the calling thread's looper, so each refresh runs
    // on that thread and not on the timer thread.
    mTokenUpdaterHandler = new Handler();
    final Handler tokenUpdaterHandler = mTokenUpdaterHandler;
    // The timer thread is not a daemon thread.
    mTokenUpdateTimer = new Timer(false);

    // interval = expireSec * 0.75
    long interval = (long) (expiresIn * 1000 * 0.75);

    // The first refresh comes after one interval, and later ones repeat every interval.
    mTokenUpdateTimer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        tokenUpdaterHandler.post(new Runnable() {
          @Override
          public void run() {
            // Drops a tick that was posted before stopTokenUpdater cleared the handler, or before
            // a new kick replaced it.
            if (mTokenUpdaterHandler != tokenUpdaterHandler) return;
            try {
              MLog.d(TAG, "The access token updating now...");
              getAccessToken(State.DEFAULT);
            } catch (SDKException e) {
              e.printStackTrace();
            }
          }
        });
      }
    }, interval, interval);
  }

  private synchronized void stopTokenUpdater() {
    if (mTokenUpdateTimer != null) {
      MLog.d(TAG, "Stop tokenUpdater.");
      // cancel stops future runs and purge empties the timer queue. Nulling the handler turns
      // runnables already posted into no-ops.
      mTokenUpdateTimer.cancel();
      mTokenUpdateTimer.purge();
      mTokenUpdaterHandler = null;
      mTokenUpdateTimer = null;
    }
  }

  @Override
  public void showSplashScreen(int layoutXmlId) {
    MLog.v(TAG, "showing splash screen");
    Activity activity = ActivityStorage.getInstance().getCurrent();
    mSplashView = activity.getLayoutInflater().inflate(layoutXmlId, null);
    activity.addContentView(mSplashView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.FILL_PARENT));

    // Two seconds after showing, Platform is told the splash is complete. The view stays until
    // hideSplashScreen, which only hides it and does not remove it.
    mSplashHandler = new Handler();
    mSplashHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        Platform.getInstance().onSplashComplete();
      }
    }, 2000);
  }

  @Override
  public void hideSplashScreen() {
    MLog.v(TAG, "hides splash screen");
    if (mSplashView != null) {
      mSplashView.setVisibility(View.INVISIBLE);
    }
  }

  // Returns current cookies as key-value : pairs.
  @SuppressWarnings("unchecked")
  private static HashMap<String, String> getUrlCookies(String url) {
    // Splits the cookie header into a map. For example, "a=1; b" gives {a=1, b=""}, and a pair
    // holding more than one "=" is skipped.
    CookieManager cookieManager = CookieManager.getInstance();
    String cookies = cookieManager.getCookie(url);
    HashMap<String, String> kvs = new HashMap();
    if (cookies != null) {
      for (String cookie : cookies.split(";")) {
        String[] kv = cookie.split("=");
        if (kv.length == 1) {
          kvs.put(kv[0].trim(), "");
        }
        if (kv.length == 2) {
          kvs.put(kv[0].trim(), kv[1].trim());
        }
      }
    }
    return kvs;
  }

  private void eraseSdkCookie() {
    String baseUrl;
    String cookieDomain;
    try {
      // Reads the cookies for the host's http URL and expires each one by setting it again with a
      // past date on the same domain. removeExpiredCookie then purges them.
      baseUrl = "http://" + ServerConfig.getInstance().getWebHost() + "/";
      cookieDomain = "." + ServerConfig.getInstance().getWebHost();
    } catch (SDKException e) {
      MLog.e(TAG, "eraseSdkCookie error:", e);
      return;
    }
    CookieManager cookieManager = CookieManager.getInstance();
    MLog.d(TAG, "cookies pre:" + cookieManager.getCookie(baseUrl));
    HashMap<String, String> cookies = getUrlCookies(baseUrl);

    Set<String> keys = cookies.keySet();
    for (String key : keys) {
      MLog.v(TAG, "removing:" + key);
      cookieManager.setCookie(baseUrl, key + "=null;expires=Thu, 01 Jan 1970 00:00:00 GMT;domain=" + cookieDomain);
    }
    cookieManager.removeExpiredCookie();
    MLog.d(TAG, "cookies post:" + cookieManager.getCookie(baseUrl));
  }

  @Override
  public void logout() {
    // Order matters here. The local session and timer are cleared first, then the cookies are
    // erased, and then setSDKCookies writes the SDK cookies back so the logout request still
    // carries them.
    deleteUserSession();

    // Removes SDK related cookies.

    eraseSdkCookie();

    MLog.v(TAG, "logouting...");

    // Resets the cookies
    setSDKCookies();

    String url;
    try {
      // KR adds an extra logout parameter. The page loads hidden but shows a progress indicator.
      url = ServerConfig.getInstance().getSslWebUrl() + (Platform.isKR() ? "/_logout?daum_logout=1" : "/_logout");
    } catch (SDKException e) {
      e.printStackTrace();
      return;
    }
    LoadUrlOption option = new LoadUrlOption();
    option.showWebView = false;
    option.showProgress = true;
    option.checkTimeout = true;
    option.waitingForNgCommand = false;
    loadUrl(url, option);
    return;
  }

  @Override
  public void onRestart() {
    // The flag is read and reset by the next onResume, so a restart always leads to a token
    // refresh.
    mInRestartSequence = true;
  }

  @Override
  public void onResume() {
    Activity activity = ActivityStorage.getInstance().getCurrent();
    Intent intent = activity.getIntent();
    MLog.d(TAG, "onResume() intent=" + intent);
    MLog.d(TAG, "onResume() data=" + intent.getDataString());
    Bundle extras = intent.getExtras();
    MLog.d(TAG, "Invoking intent=" + intent.toString());
    MLog.d(TAG, "Intent data=" + intent.getDataString());
    MLog.d(TAG, "Intent extras=" + intent.getExtras());
    if (extras != null) {
      for(String key: intent.getExtras().keySet()) {
        MLog.d(TAG, key + ":" + String.valueOf(intent.getExtras().get(key)));
      }
    }
    if (extras != null) {
      MLog.d(TAG, "onResume() uri=" + extras.getString("uri"));
      try {
        // The uri extra is removed before it is used, so a repeated resume does not send it again.
        // On success, the return skips the refresh and leaves the lifecycle flags unchanged. Any
        // exception, such as a URI with no query, is logged and falls through to the normal
        // refresh path.
        if (extras.getString("uri") != null) {
          intent.removeExtra("uri");  // Make sure that we are not going to run this again
          URI uri = new URI(extras.getString("uri"));
          String query = uri.getQuery();
          loginBySsoToken(getQueryMap(query).get("token"));
          return;
        }
      } catch (Exception e) {
        MLog.e(TAG, "failed to get token", e);
      }
    }

    Bundle bundle = intent.getBundleExtra(EXTRA_KEY);
    if (bundle != null) {
      MLog.w(TAG, "NOT IMPLEMENTED YET!  onResume() bundle=" + bundle.toString());
      intent.removeExtra(EXTRA_KEY);  // Make sure that we are not going to run this again
    }
    // Refreshes on any resume except a first one with no pause or restart before it.
    if (mHasCalledOnResume || mHasCalledOnPause || mInRestartSequence) {
      try {
        updateAccessToken(State.ON_RESUME);
      } catch (SDKException e) {
        MLog.w(TAG, "updateAccessToken() failed.", e);
      }
    }
    mHasCalledOnResume = true;
    mInRestartSequence = false;
  }

  private void loginBySsoToken(String token) {
    String url;
    try {
      // The token goes into the URL as given, and the page loads in the visible dialog.
      url = ServerConfig.getInstance().getSslWebUrl() + "/_lg?sso=end&token=" + token;
    } catch (SDKException e) {
      e.printStackTrace();
      return;
    }
    LoadUrlOption option = new LoadUrlOption();
    option.showWebView = true;
    option.showProgress = true;
    option.checkTimeout = true;
    option.waitingForNgCommand = false;
    loadUrl(url, option);
  }

  private static Map<String, String> getQueryMap(String query) {
    // For example, "token=abc&x" gives {token=abc, x=""}, and "a=b=c" keeps only "b". A repeated
    // name overwrites the earlier value.
    String[] params = query.split("&");
    Map<String, String> map = new HashMap<String, String>();
    for (String param : params) {
      String name = param.split("=")[0];
      String value = param.split("=").length > 1 ? param.split("=")[1] : "";
      map.put(name, value);
    }
    return map;
  }

  private void loadUrl(String url, LoadUrlOption option) {
    MLog.d(TAG, "loading url:" + url);
    // Every request in this controller goes through this single dialog web view.
    mLoginDialog.loadUrl(url, option);
  }

  private void deleteUserSession() {
    // Cleans up credentials and userId
    mCredentials.setToken("");
    mCredentials.setTokenSecret("");
    stopTokenUpdater();

    Platform.getInstance().setUserId("");
    try {
      JSONObject json = new JSONObject();
      json.put("method", JNIProxy.JPLoginFunctions.DELETE_USER_SESSION.ordinal());
      JNIProxy.callNativeJPLogin(json.toString());
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }
}
