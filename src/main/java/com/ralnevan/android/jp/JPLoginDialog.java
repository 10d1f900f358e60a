/*
 * Login dialog that owns two web views: one is shown inside the dialog and one loads pages without
 * being shown. Each call to loadUrl first stops both clients, then picks a view by
 * options.showWebView, applies the timeout, show, progress and NG-command options, and starts the
 * load through that view's client. Page results reach LoginController through
 * JPLoginWebViewClient. Errors, timeouts and the back key are reported to native code as JSON
 * carrying a NativeFunctions ordinal. The context must be an Activity, because the constructor
 * sets it as owner before createWebView reads getOwnerActivity.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralnevan.android.Error;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.jp.widget.JPUIWebView;
import com.ralnevan.android.jp.widget.JPWebViewClient;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import org.json.JSONObject;

public class JPLoginDialog extends Dialog {

    private static final String TAG = "JPLoginDialog";
    /**
     * Width and height in density-independent units; onCreate multiplies them by screen density,
     * so 440 at density 2.0 becomes 880 pixels.
     */
    static final float[] DIMENSIONS_LANDSCAPE = { 440.0f, 280.0f };
    static final float[] DIMENSIONS_PORTRAIT = { 280.0f, 440.0f };
    /**
     * Indexes into mWebViewSet, not View visibility flags: slot 0 holds the view that is shown and
     * slot 1 the one that loads unseen.
     */
    final static int VISIBLE = 0;
    final static int INVISIBLE = 1;
    final static int WEBVIEW_NUM = 2;
    
    private LinearLayout mContent;
    
    WebViewSet mWebViewSet[];
    /**
     * Keeps a web view from being added to mContent twice, since adding a view that already has a
     * parent throws.
     */
    private boolean hasAddedWebView = false;
    /**
     * Recorded once in onCreate and read by onPageFinished to pick the page's layout function.
     */
    private boolean isPortrateLayout;
    
    class WebViewSet {
        public JPLoginWebViewClient webViewClient;
        public WebView webView;
    }
    
    public JPLoginDialog(Context context) throws SDKException {
        super(context);
        // The cast fails for any non-Activity context, and the owner must be set here because
        // createWebView builds its views from getOwnerActivity.
        this.setOwnerActivity((Activity)context);
        
        createWebView();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent = new LinearLayout(this.getContext());
        mContent.setOrientation(LinearLayout.VERTICAL);
        // requestWindowFeature must run before any content is added to the window, so this comes
        // before setContentView or addContentView.
        setTitle();
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        // One region branch fills the whole screen; the other sizes a fixed box chosen by
        // orientation.
        if(Platform.isKR()) {
            this.setContentView(mContent);
            this.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }else {
            float scale = this.getContext().getResources()
                    .getDisplayMetrics().density;
            MLog.v(TAG, "display scale=" + scale);

            float[] dimensions = null;
            if (display.getWidth() < display.getHeight()) {
                dimensions = DIMENSIONS_PORTRAIT;
            } else {
                dimensions = DIMENSIONS_LANDSCAPE;
            }
            float width = dimensions[0];
            float height = dimensions[1];

            // Adding 0.5 before the int cast rounds to the nearest pixel: portrait at density 1.5
            // gives 280*1.5+0.5 = 420.5, so 420 by 660.
            this.addContentView(mContent,
                    new FrameLayout.LayoutParams((int) (width * scale + 0.5f),
                            (int) (height * scale + 0.5f)));
        }
        
        // A square display counts as landscape, because only a strictly smaller width selects
        // portrait.
        if (display.getWidth() < display.getHeight()) {
            isPortrateLayout = true;
        }else {
            isPortrateLayout = false;
        }
        
    }
    
    private void setTitle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    private void createWebView() throws SDKException {
        // Both slots are filled, and each client is built around its own view, so later code can
        // index either slot.
        mWebViewSet = new WebViewSet[WEBVIEW_NUM];
        for (int i=0;i<WEBVIEW_NUM;i++) {
            WebViewSet webViewSet = new WebViewSet();
            webViewSet.webView = new JPUIWebView(getOwnerActivity());
            webViewSet.webViewClient = new JPLoginWebViewClient(webViewSet.webView);
            webViewSet.webView.setWebViewClient(webViewSet.webViewClient);
            mWebViewSet[i] = webViewSet;
        }
    }
    
    public void loadUrl(String url, LoadUrlOption options) {
        if (mWebViewSet != null) {
            // Stopping both clients first means a pending load on the other view cannot finish
            // after the new one starts.
            for (WebViewSet webViewSet : mWebViewSet) {
                if (webViewSet != null && webViewSet.webViewClient != null) {
                    webViewSet.webViewClient.stopLoading();
                }
            }
            
            WebViewSet webViewSet = null;
            // With null options the hidden view is used and no timeout, show, progress or
            // NG-command setting is applied.
            if (options != null && options.showWebView) {
                webViewSet = mWebViewSet[VISIBLE];
            }else {
                webViewSet = mWebViewSet[INVISIBLE];
            }
            
            if (webViewSet == null) {
                MLog.w(TAG, "WebView for login is not initialized");
                return;
            }
            
            if (options != null) {
                if (options.checkTimeout) {
                    // A fixed timeout of 10000 is armed only when checkTimeout is set.
                    setTimeout(webViewSet, 10000);
                }
                if (options.showWebView) {
                    showDialog(webViewSet);
                }
                toggleProgressDialog(webViewSet,options.showProgress);
                setWaitingForNgCommand(webViewSet,options.waitingForNgCommand);
            }
            webViewSet.webViewClient.loadUrl(url);
        }
    }
    
    protected void showDialog(final WebViewSet webViewSet) {
        if (webViewSet != null) {
            this.show();
            // The flag is global, not per view, so only the first web view passed here is ever
            // attached to the dialog.
            if(!hasAddedWebView && webViewSet.webView != null) {
                mContent.addView(webViewSet.webView);
                hasAddedWebView = true;
            }
        }
    }
    
    protected void toggleProgressDialog(final WebViewSet webViewSet, boolean visibility) {
        if (webViewSet != null && webViewSet.webViewClient != null) {
            webViewSet.webViewClient.toggleProgressDialog(visibility);
        }
    }
    
    protected void setWaitingForNgCommand(final WebViewSet webViewSet, boolean waiting) {
        if(webViewSet != null && webViewSet.webViewClient != null) {
            webViewSet.webViewClient.setWaitingForNgCommand(waiting);
        }
    }
    
    protected void setTimeout(final WebViewSet webViewSet, int timeout) {
        if(webViewSet != null && webViewSet.webViewClient != null) {
            webViewSet.webViewClient.setTimeout(timeout);
            // A positive timeout also installs a handler; zero or less only passes the value to
            // the client.
            if (timeout > 0) {
                webViewSet.webViewClient.setTimeoutHandler(new JPWebViewClient.TimeoutHandler() {
                    @Override
                    public void onTimeout() {
                        String url = "";
                        if (webViewSet.webView != null) {
                            url = webViewSet.webView.getUrl();
                        }
                        MLog.e(TAG, "WebView is timeout!:"+url);
                        // A timeout becomes an Error with code 500 and goes through the same
                        // onError path as load failures, so native code receives one kind of
                        // report.
                        Error error = new Error();
                        error.setCode(500);
                        error.setDescription("Error.  Request timeout.");
                        if (webViewSet.webViewClient != null) {
                            webViewSet.webViewClient.onError(error);
                        }
                    }
                });
            }
        }
    }
    
    
    
    
    /**
     * Forwards the pause to both clients, including the one that is not shown.
     */
    public void onPause() {
        if (mWebViewSet != null) {
            for (WebViewSet webView : mWebViewSet) {
                if (webView != null && webView.webViewClient != null) {
                    webView.webViewClient.onPause();
                }
            }
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        
        boolean result = false;
        // Search key events and those claimed by the device-specific patch are consumed here and
        // never reach the dialog's default handling.
        if(keyCode == KeyEvent.KEYCODE_SEARCH
                || Platform.dispatchKeyEventDeviceDependPatch(event)
                ) {
            result = true;
        }else {
            // On back-key down the native side is told of the cancel, and the event still goes on
            // to super.dispatchKeyEvent, so the dialog's normal back handling also runs.
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                switch(event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    try {
                        JSONObject json=new JSONObject();
                        // Native code identifies the call by enum ordinal, so reordering
                        // NativeFunctions changes which function is meant.
                        json.put("method", JNIProxy.NativeFunctions.LOGIN_DIALOG_ON_CANCEL.ordinal());
                        JNIProxy.callNative(json.toString());
                    } catch (Exception e) {
                        MLog.e(TAG, "json serialize error:",e);
                    }
                    break;
                };
            }
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
    
    public class JPLoginWebViewClient extends JPWebViewClient {

        public JPLoginWebViewClient(WebView view) throws SDKException {
            super(view);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Tells the loaded page which layout to use, based on the orientation recorded in
            // onCreate.
            if (isPortrateLayout) {
                view.loadUrl("javascript:layout_portrait();");
            }else {
                view.loadUrl("javascript:layout_landscape();");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            // The do-while(false) is a breakable block: a break leaves result false, so the web
            // view loads the URL itself.
            do {
                if (super.shouldOverrideUrlLoading(view, url)) {
                    result = true;
                    break;
                }
                Uri uri = Uri.parse(url);
                uri.getHost();
                String path = uri.getPath();
                // In one region only the /_from_sdk path goes to the browser. Elsewhere every path
                // except the five listed does, so a non-KR /help opens a browser while /_lg stays
                // in the web view.
                if( Platform.isKR()) {
                    if(!"/_from_sdk".equals(path)){
                        break;
                    }
                }else {
                    if("/_lg".equals(path)
                            || "/_logout".equals(path)
                            || "/_sdk_auth".equals(path)
                            || "/_sdk_chk2".equals(path)
                            || "/_sdk_chk_and_auth".equals(path)){
                        break;
                    }
                }
                MLog.d(TAG, "show url in default browser:" + url);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        uri);
                // Returning true after starting the external activity stops the web view from also
                // loading the URL.
                view.getContext().startActivity(intent);
                result = true;
            }while(false);
            return result;
        }

        @Override
        protected void handleSessionResponse(String url) throws SDKException {
            // Each response handler delegates to the shared LoginController with the full URL.
            LoginController.getInstance().handleSessionResponse(url);
        }

        @Override
        protected void handleTokenUpdateResponse(String url) throws SDKException {
            LoginController.getInstance().handleTokenUpdateResponse(url);
        }

        @Override
        protected void handleSsoLoginResponse(String url) throws SDKException {
            LoginController.getInstance().handleSsoLoginResponse(url);
        }

        @Override
        protected void handleLoginCancelResponse(String url) throws SDKException {
            LoginController.getInstance().handleLoginCancelResponse(url);
        }

        @Override
        protected void handleOutgoingResponse(String url) throws SDKException {
            LoginController.getInstance().handleOutgoingResponse(url);
        }

        @Override
        protected void handleLaunchingResponse(String url) throws SDKException {
            LoginController.getInstance().handleLaunchingResponse(url);
        }
        
        @Override
        protected void handleInAppBillingResponse(String url) throws SDKException {
            // Billing commands are not processed in the login flow; they are only logged.
            MLog.w(TAG, "Cannot handle in-app billing command:"+url);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // The WebView's error code and description are wrapped into an Error so load failures
            // follow the same native report as timeouts.
            Error error = new Error();
            error.setCode(errorCode);
            error.setDescription(description);
            onError(error);
        }
        
        public void onError(Error error) {
            // Sends JSON holding the method ordinal and the serialized error; any exception from
            // building or sending it is logged, not rethrown.
            try {
                JSONObject json=new JSONObject();
                json.put("method", JNIProxy.NativeFunctions.LOGIN_DIALOG_ON_ERROR.ordinal());
                json.put("error", error.toJson());
                JNIProxy.callNative(json.toString());
            } catch (Exception e) {
                MLog.e(TAG, "json serialize error:",e);
            }
            
        }
        
    }
}
