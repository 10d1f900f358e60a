/*
 * Implements the LoginController contract with empty bodies. Lifecycle hooks, splash-screen calls,
 * the login dialog, URL response handlers, token setters and logout all return without side
 * effects, and none of the declared SDKException paths is ever thrown here.
 */
package com.ralnevan.android.us;

import com.ralnevan.android.LoginController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Credentials;

/**
 * Login controller for the US region; every operation is a no-op.
 */
public class USLoginController extends LoginController {
	public void onPause() {
		
	}

	public void onResume() {
		
	}
	
	public void onRestart() {
		
	}
	
	public void showSplashScreen(int resId) {
	}

	public void hideSplashScreen() {
	}
	
	public void checkLoginStatus() throws SDKException {
		
	}

	public void showLoginDialog() throws SDKException {
		
	}

	public void handleSessionResponse(String url) throws SDKException {
		
	}

	public void handleLaunchingResponse(String launchingUrl) {
		
	}

	public void handleTokenUpdateResponse(String url) {
		
	}

	public void handleOutgoingResponse(String url) {
		
	}

	public void handleLoginCancelResponse(String url) {
		
	}

	public void setConsumerInfo(String consumerKey, String consumerSecret) {
		
	}

	public void setAuthToken(String authToken, String authTokenSecret,
			int expiresIn) {
		
	}

	/**
	 * Always yields null because nothing stores credentials; callers must check for null before
	 * reading anything from the result.
	 */
	public Credentials getCredentials() {
		return null;
	}
	
	public void setSDKCookies() {
		
	}
	
	public void handleSsoLoginResponse(String response) {
		
	}

	@Override
	public void logout() {
	}

	@Override
	public void onLoginComplete(String publisherUserId) {
		
	}
	
	
}
