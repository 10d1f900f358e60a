/*
 * Hosts a WebView inside a rounded panel to run a web payment flow, reporting each step to a
 * WvHelperListener. init must run first; it builds the views and stores the error and completion
 * URL prefixes. One of the request or purchase methods then loads a page by GET or POST.
 * RollingWebViewClient shows a progress dialog for each page and compares every finished URL
 * against the base, completion and error prefixes to call onInitialize, onPaymentComplete or
 * onPaymentError. dispose sets mFinished, which silences the page callbacks and makes later
 * requests fail with INITIALIZE_FAIL. execJavaScript calls into the page, and
 * enableJavascriptInterface lets the page call back into Java.
 */
package net.zalvovan.m.billing.neptune.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Map;
import java.util.Set;

public class WvHelper extends LinearLayout {
    private static final int BTN_HEIGHT = 60;
    private static final int BTN_WIDTH = 60;
    private static final String LOADING = "Loading...";
    private static final String TAG = "WvHelper";
    private Activity mActivity;
    /**
     * Holds the URL passed to the latest request, without the query string for GET requests.
     * onPageFinished compares it as a prefix of the finished URL to detect the first load.
     */
    private String mBaseUrl;
    private Paint mBorder;
    private Button mButton;
    /**
     * A finished page whose URL starts with this prefix, ignoring case, counts as a completed
     * payment. When null, that check is skipped.
     */
    private String mCompleteUrl;
    private Context mContext;
    /**
     * A finished page whose URL starts with this prefix, ignoring case, is reported as
     * PAYMENT_FAIL. When null, that check is skipped.
     */
    private String mErrorUrl;
    /**
     * dispose sets this and init clears it. While it is true, requests fail at once and the
     * WebViewClient callbacks call no listener method.
     */
    private boolean mFinished;
    /**
     * Becomes true after the first finished page under mBaseUrl has been reported. Only init
     * resets it, so onInitialize fires at most once per init even across several requests.
     */
    private boolean mInited;
    private Paint mInner;
    private WvHelperListener mListener;
    /**
     * Holds the dialog for the current page start; each onPageStarted replaces it with a new one.
     */
    private ProgressDialog mLoading;
    private WebView mWebview;
    /**
     * This text is read when each progress dialog is created.
     */
    private String mLoadingDisplayMsg = LOADING;

    public WvHelper(Context context) {
        super(context);
        this.mContext = context;
    }

    public WvHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public WvHelper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    /**
     * requestWindowFeature inside viewCreate must reach the activity before its content view is
     * set, so init has to be called early. It must also run before any other method, because the
     * WebView and the paints used by dispatchDraw are created here. The flags are cleared only
     * after the views exist.
     */
    public void init(Activity activity, WvHelperListener listener, String errorUrl, String completeUrl) {
        this.mActivity = activity;
        this.mListener = listener;
        this.mErrorUrl = errorUrl;
        this.mCompleteUrl = completeUrl;
        viewCreate();
        setInited(false);
        setFinished(false);
    }

    /**
     * The helper is marked finished before the WebView is hidden, so callbacks from a page still
     * loading no longer reach the listener. The WebView is hidden but not destroyed.
     */
    public void dispose() {
        setFinished(true);
        if (this.mLoading != null && this.mLoading.isShowing()) {
            stopLoading();
        }
        this.mWebview.setVisibility(4);
    }

    /**
     * The new message shows up from the next page start onward; a dialog already on screen keeps
     * its old text.
     */
    public void changeLodingDisplayMsg(String msg) {
        this.mLoadingDisplayMsg = msg;
    }

    /**
     * JavaScript is turned on only here, because createWebView leaves that setting untouched.
     */
    public void enableJavascriptInterface(Object bridge, String name) {
        this.mWebview.addJavascriptInterface(bridge, name);
        this.mWebview.getSettings().setJavaScriptEnabled(true);
    }

    public void execJavaScript(String function, String param) {
        this.mWebview.loadUrl("javascript:" + (function + "( '" + toJavaScriptStringContent(param) + "' )"));
    }

    private static String toJavaScriptStringContent(String value) {
        // A null argument becomes the four letters "null".
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void dispatchDraw(Canvas canvas) {
        // The panel is painted before the children: first a gray rounded fill, then a white
        // 2-pixel outline on top of it. Calling super last lets the WebView draw over both. Both
        // paints are created in viewCreate.
        RectF drawRect = new RectF();
        drawRect.set(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(drawRect, 5.0f, 5.0f, this.mInner);
        canvas.drawRoundRect(drawRect, 5.0f, 5.0f, this.mBorder);
        super.dispatchDraw(canvas);
    }

    public void requestWithUrl(String paymentUrl) {
        // The finished check comes before argument validation, so a disposed helper reports
        // INITIALIZE_FAIL even when the URL is null.
        if (getFinished()) {
            this.mListener.onPaymentError(WvHelperListener.WvHelperResponse.INITIALIZE_FAIL, null);
            return;
        }
        if (paymentUrl == null) {
            this.mListener.onPaymentError(WvHelperListener.WvHelperResponse.PARAMETER_INVALIDATE, null);
            return;
        }
        // mBaseUrl is stored before the load starts, so onPageFinished for this load already
        // compares against the new URL.
        this.mBaseUrl = paymentUrl;
        this.mWebview.loadUrl(paymentUrl);
    }

    public void purchaseWithPostData(String paymentUrl, String postData) {
        if (getFinished()) {
            this.mListener.onPaymentError(WvHelperListener.WvHelperResponse.INITIALIZE_FAIL, null);
            return;
        }
        if (paymentUrl == null || postData == null) {
            this.mListener.onPaymentError(WvHelperListener.WvHelperResponse.PARAMETER_INVALIDATE, null);
            return;
        }
        this.mBaseUrl = paymentUrl;
        // The POST body is the bytes of the Base64.encode result, computed over the data's bytes.
        // Both getBytes calls use the platform's default charset.
        this.mWebview.postUrl(paymentUrl, Base64.encode(postData.getBytes()).getBytes());
    }

    public void purchaseWithPostData(String paymentUrl, Map<String, String> params) {
        if (getFinished()) {
            this.mListener.onPaymentError(WvHelperListener.WvHelperResponse.INITIALIZE_FAIL, null);
            return;
        }
        if (paymentUrl == null || params == null) {
            this.mListener.onPaymentError(WvHelperListener.WvHelperResponse.PARAMETER_INVALIDATE, null);
            return;
        }
        this.mBaseUrl = paymentUrl;
        // The body is the key=value string from makeEntity, sent as the default-charset bytes of
        // that string.
        this.mWebview.postUrl(paymentUrl, makeEntity(params).getBytes());
    }

    public void purchaseWithGetData(String paymentUrl, String getData) {
        if (getFinished()) {
            this.mListener.onPaymentError(WvHelperListener.WvHelperResponse.INITIALIZE_FAIL, null);
            return;
        }
        if (paymentUrl == null || getData == null) {
            this.mListener.onPaymentError(WvHelperListener.WvHelperResponse.PARAMETER_INVALIDATE, null);
            return;
        }
        this.mBaseUrl = paymentUrl;
        // For example, paymentUrl "u" and getData "a=1" load "u?a=1". An empty getData leaves the
        // URL ending in "?".
        String requestUri = String.valueOf(paymentUrl) + "?" + getData;
        this.mWebview.loadUrl(requestUri);
    }

    public void purchaseWithGetData(String paymentUrl, Map<String, String> params) {
        if (getFinished()) {
            this.mListener.onPaymentError(WvHelperListener.WvHelperResponse.INITIALIZE_FAIL, null);
            return;
        }
        if (paymentUrl == null || params == null) {
            this.mListener.onPaymentError(WvHelperListener.WvHelperResponse.PARAMETER_INVALIDATE, null);
            return;
        }
        this.mBaseUrl = paymentUrl;
        String requestUri = String.valueOf(paymentUrl) + "?" + makeEntity(params);
        this.mWebview.loadUrl(requestUri);
    }

    /**
     * Appends key=value& for each entry in the map's own iteration order, without encoding keys or
     * values. For example, {id=7, n=x} gives "id=7&n=x&", with the trailing "&" kept. An empty map
     * gives "" and a null value prints as "null". The callers reject a null map before calling
     * this.
     */
    private String makeEntity(Map<String, String> params) {
        String str = "";
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                str = String.valueOf(str) + String.format("%s=%s&", key, params.get(key));
            }
            return str;
        }
        return null;
    }

    private void viewCreate() {
        // The feature request is made on the host activity, not on this view, and has to happen
        // before that activity's content is set.
        this.mActivity.requestWindowFeature(1);
        this.mInner = new Paint();
        this.mInner.setARGB(255, 75, 75, 75);
        this.mInner.setAntiAlias(true);
        this.mBorder = new Paint();
        this.mBorder.setARGB(255, 255, 255, 255);
        this.mBorder.setAntiAlias(true);
        this.mBorder.setStyle(Paint.Style.STROKE);
        this.mBorder.setStrokeWidth(2.0f);
        // The inner layout fills the parent and holds the WebView; the whole panel's look comes
        // from the two paints drawn in dispatchDraw.
        setGravity(80);
        LinearLayout rlLayout = new LinearLayout(this.mContext);
        rlLayout.setOrientation(1);
        rlLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        createWebView(rlLayout);
        addView(rlLayout);
    }

    /**
     * Builds a square 60 by 60 "X" button and appends it to the given layout. A click stops the
     * WebView's load and reports PAYMENT_CANCEL with a null URL.
     */
    private void createExitButton(LinearLayout layout) {
        this.mButton = new Button(this.mContext);
        RelativeLayout.LayoutParams upLayoutParams = new RelativeLayout.LayoutParams(60, 60);
        this.mButton.setLayoutParams(upLayoutParams);
        this.mButton.setText("X");
        this.mButton.setTextSize(10.0f);
        this.mButton.setWidth(60);
        this.mButton.setHeight(60);
        this.mButton.setGravity(17);
        this.mButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                WvHelper.this.mWebview.stopLoading();
                WvHelper.this.mListener.onPaymentError(WvHelperListener.WvHelperResponse.PAYMENT_CANCEL, null);
            }
        });
        layout.addView(this.mButton);
    }

    private void createWebView(LinearLayout layout) {
        this.mWebview = new WebView(this.mContext);
        this.mWebview.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        this.mWebview.getSettings().setLoadWithOverviewMode(true);
        this.mWebview.getSettings().setUseWideViewPort(false);
        this.mWebview.setVerticalScrollBarEnabled(true);
        // All page events are routed through the two inner client classes, which drive the
        // progress dialog and the listener calls.
        this.mWebview.setWebViewClient(new RollingWebViewClient());
        this.mWebview.setWebChromeClient(new RollingWebChromeClient());
        layout.addView(this.mWebview);
        // Focus goes to the WebView so key input reaches form fields on the payment page.
        this.mWebview.requestFocus();
    }

    public class RollingWebViewClient extends WebViewClient {
        @Override // android.webkit.WebViewClient
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler aborts the page with the certificate error. The dialog is
            // then dismissed and the error's URL is reported as PROTOCOL_ERROR.
            handler.cancel();
            WvHelper.this.stopLoading();
            if (!WvHelper.this.getFinished()) {
                WvHelper.this.mListener.onPaymentError(WvHelperListener.WvHelperResponse.PROTOCOL_ERROR, error.getUrl());
            }
        }

        public RollingWebViewClient() {
        }

        @Override // android.webkit.WebViewClient
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded back into this same WebView and true is returned, so
            // links never leave the helper. Each one fires onPageStarted and onPageFinished again.
            view.loadUrl(url);
            return true;
        }

        @Override // android.webkit.WebViewClient
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.d(WvHelper.TAG, "onLoadResource : " + url);
        }

        @Override // android.webkit.WebViewClient
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(WvHelper.TAG, "onPageStarted : " + url);
            // The old dialog is dismissed before a new one is created. Otherwise it would stay on
            // screen with no reference left to dismiss it.
            WvHelper.this.stopLoading();
            WvHelper.this.startLoading();
        }

        @Override // android.webkit.WebViewClient
        public void onPageFinished(WebView view, String url) {
            Log.d(WvHelper.TAG, "onPageFinished : " + WvHelper.this.mBaseUrl + "/" + url);
            WvHelper.this.stopLoading();
            if (!WvHelper.this.getFinished()) {
                // onPaymentFinish is sent for every finished page before the prefix checks. On
                // completion and error pages it therefore arrives before onPaymentComplete or
                // onPaymentError.
                WvHelper.this.mListener.onPaymentFinish(WvHelperListener.WvHelperResponse.NORMAL_OK, url);
                // Each length test comes before the substring call and keeps it in range. With
                // prefix "abc", the URL "ABCdef" matches because "ABC" equalsIgnoreCase "abc",
                // while the URL "ab" is skipped. Exceptions thrown by the listener calls in this
                // block are printed and swallowed.
                try {
                    // Dispatch by URL prefix: first base URL load, then completion or error pages
                    if (!WvHelper.this.getInited() && WvHelper.this.mBaseUrl != null
                            && url.length() >= WvHelper.this.mBaseUrl.length()
                            && url.substring(0, WvHelper.this.mBaseUrl.length()).equalsIgnoreCase(WvHelper.this.mBaseUrl)) {
                        // inited is set before onInitialize, so later pages skip this branch.
                        // Because this branch is checked first, a first page that also matches the
                        // completion prefix reports only onInitialize.
                        WvHelper.this.setInited(true);
                        WvHelper.this.stopLoading();
                        WvHelper.this.mListener.onInitialize(WvHelperListener.WvHelperResponse.RESPONSE_OK, url);
                    } else if (WvHelper.this.mCompleteUrl != null && url.length() >= WvHelper.this.mCompleteUrl.length()
                            && url.substring(0, WvHelper.this.mCompleteUrl.length()).equalsIgnoreCase(WvHelper.this.mCompleteUrl)) {
                        // mWebview.stopLoading halts the WebView's own load, which is different
                        // from the outer stopLoading that only dismisses the progress dialog.
                        WvHelper.this.mWebview.stopLoading();
                        WvHelper.this.mListener.onPaymentComplete(WvHelperListener.WvHelperResponse.RESPONSE_OK, url);
                    } else if (WvHelper.this.mErrorUrl != null && url.length() >= WvHelper.this.mErrorUrl.length()
                            && url.substring(0, WvHelper.this.mErrorUrl.length()).equalsIgnoreCase(WvHelper.this.mErrorUrl)) {
                        WvHelper.this.mWebview.stopLoading();
                        WvHelper.this.mListener.onPaymentError(WvHelperListener.WvHelperResponse.PAYMENT_FAIL, url);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override // android.webkit.WebViewClient
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d(WvHelper.TAG, "onReceivedError : " + description);
            WvHelper.this.stopLoading();
            if (!WvHelper.this.getFinished()) {
                WvHelper.this.mListener.onPaymentError(WvHelperListener.WvHelperResponse.PROTOCOL_ERROR, failingUrl);
            }
        }

        @Override // android.webkit.WebViewClient
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.d(WvHelper.TAG, "onReceivedError ");
            // Failures of images, scripts and other subresources are ignored. Only a main-frame
            // failure dismisses the dialog and is reported.
            if (!request.isForMainFrame()) {
                return;
            }
            WvHelper.this.stopLoading();
            if (!WvHelper.this.getFinished()) {
                WvHelper.this.mListener.onPaymentError(WvHelperListener.WvHelperResponse.PROTOCOL_ERROR, request.getUrl().toString());
            }
        }
    }

    public class RollingWebChromeClient extends WebChromeClient {
        public RollingWebChromeClient() {
        }

        @Override // android.webkit.WebChromeClient
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            try {
                new AlertDialog.Builder(view.getContext()).setIcon(17301543).setTitle("").setMessage(message).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override // android.content.DialogInterface.OnCancelListener
                    public void onCancel(DialogInterface dialogInterface) {
                        result.cancel();
                    }
                }).setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialogInterface, int i) {
                        result.confirm();
                    }
                }).show();
            } catch (Exception ex) {
                ex.printStackTrace();
                result.cancel();
            }
            return true;
        }

        @Override // android.webkit.WebChromeClient
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            try {
                new AlertDialog.Builder(view.getContext()).setIcon(17301543).setTitle("").setMessage(message).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override // android.content.DialogInterface.OnCancelListener
                    public void onCancel(DialogInterface dialogInterface) {
                        result.cancel();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialogInterface, int i) {
                        result.cancel();
                    }
                }).setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialogInterface, int i) {
                        result.confirm();
                    }
                }).show();
            } catch (Exception ex) {
                ex.printStackTrace();
                result.cancel();
            }
            return true;
        }

        @Override // android.webkit.WebChromeClient
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Creates a fresh dialog on every call; the callers dismiss the previous one first. Since the
     * dialog is cancelable, Back can dismiss it without stopping the page load. A failure to show
     * it is printed and ignored.
     */
    private void startLoading() {
        try {
            this.mLoading = new ProgressDialog(this.mContext);
            this.mLoading.setTitle("");
            this.mLoading.setMessage(this.mLoadingDisplayMsg);
            this.mLoading.setIndeterminate(true);
            this.mLoading.setCancelable(true);
            this.mLoading.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void stopLoading() {
        // The null check covers the time before the first page start. The isShowing check skips
        // dialogs that were already dismissed or cancelled.
        if (this.mLoading != null && this.mLoading.isShowing()) {
            this.mLoading.dismiss();
        }
    }

    private boolean getFinished() {
        return this.mFinished;
    }

    private void setFinished(boolean val) {
        this.mFinished = val;
    }

    private boolean getInited() {
        return this.mInited;
    }

    private void setInited(boolean val) {
        this.mInited = val;
    }
}
