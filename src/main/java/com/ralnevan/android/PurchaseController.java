/*
 * Runs in-app purchases from request to server confirmation. requestPurchase registers a
 * completion listener under a key and passes that key to the billing service inside a JSON
 * developer payload. When purchaseStateChanged later receives signed data, the listeners for the
 * decoded purchases fire, and a PurchaseTask posts the signed data and signature to the purchase
 * API. The task saves that pair in SharedPreferences before sending, so checkOrphanedReceipt can
 * offer to resend it after a failure. The saved pair is cleared only when the server answers with
 * status 0 or 200. The listener map and the progress dialog live on the one instance that every
 * path shares.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.ralnevan.android.iab.BillingService;
import com.ralnevan.android.iab.RalnevanBillingService;
import com.ralnevan.android.iab.Security;
import com.ralnevan.android.jp.JPPurchaseController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.MLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers must reach this class through getInstance, because a listener registered in
 * requestPurchase is looked up again in purchaseStateChanged on the same instance.
 */
public class PurchaseController {
    /**
     * Supplies display text for a source string; every dialog title, message and button label in
     * this class is passed through getText before it is shown.
     */
    public static interface Regional {
        public String getText(String s);
    }

    private static PurchaseController sInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PurchaseController getInstance() {
        if (sInstance == null) {
            sInstance = new PurchaseController();
        }
        return sInstance;
    }

    private static String TAG = "PurchaseController";
    private ProgressDialog mProgress;

    private Regional mRegional;
    /**
     * Maps the developer-payload key to its listener; an entry lives from requestPurchase until
     * the matching purchase is reported, so each listener fires at most once.
     */
    private Map<String, Service.OnDialogComplete> mOnPurchaseCompleteMap = new HashMap<String, Service.OnDialogComplete>();

    /**
     * Every branch, including an unknown region and a ServerConfig that throws SDKException,
     * assigns a JPPurchaseController, so mRegional is never null once construction finishes.
     */
    PurchaseController() {
        try {
            switch (ServerConfig.getInstance().getRegion()) {
            case JP:
                mRegional = new JPPurchaseController();
                break;
            case KR:
                mRegional = new JPPurchaseController();
                break;
            default:
                MLog.e(TAG, "Unknown region:" + ServerConfig.getInstance().getRegion());
                mRegional = new JPPurchaseController();
            }
        } catch (SDKException e) {
            MLog.e(TAG, "ServerConfig not initialized:", e);
            mRegional = new JPPurchaseController();
        }
    }

    /**
     * The listener is registered before the billing request is made, so a completion that arrives
     * afterwards can find it. The key travels inside the payload and comes back as purchase.key in
     * notifyPurchaseCompletion. For example, key "abc" and unitPrice "100" give a payload with key
     * abc and unitPrice 100.
     */
    public void requestPurchase(BillingService billing, String key, String orderId, String itemId, String unitPrice, Service.OnDialogComplete listener) {
        String developerPayload = makeDeveloperPayload(key, orderId, unitPrice);
        registerOnPurchaseComplete(key, listener);
        MLog.d(TAG, "requestPurchase:" + developerPayload);
        billing.requestPurchase(itemId, developerPayload);
    }

    // developerPayload is like {key: xxx, unitPrice: 100}
    private String makeDeveloperPayload(String signature, String orderId, String unitPrice) {
        // Only key and unitPrice go into the payload, both as strings; if a put throws, the error
        // is logged and whatever was already added is still serialized and returned.
        JSONObject developerPayload = new JSONObject();
        try {
            developerPayload.put("key", signature);
            developerPayload.put("unitPrice", unitPrice);
        } catch (JSONException e) {
            MLog.e(TAG, "json serialize error:", e);
        }
        return developerPayload.toString();
    }

    /**
     * Any earlier dialog is dismissed first, so mProgress tracks at most one dialog. With no
     * current Activity nothing is shown and mProgress stays null. The dialog cannot be cancelled
     * by the user, so it stays up until dismissProgressDialog is called.
     */
    private void showProgressDialog(String message) {
        dismissProgressDialog();
        Activity current = ActivityStorage.getInstance().getCurrent();
        if (current != null) {
            mProgress = new ProgressDialog(current);
            mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgress.setMessage(message);
            mProgress.setCancelable(false);
            mProgress.show();
        }
    }

    /**
     * Nulling the field after dismissing makes repeated calls harmless.
     */
    private void dismissProgressDialog() {
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * Runs only for the GOOGLE_ANDROID_MARKET market code and only when a complete pair is saved.
     * Choosing yes starts a resend; choosing no keeps the data for the next check. If the dialog
     * cannot be shown, the failure is only logged and the saved pair is left as it is.
     */
    public void checkOrphanedReceipt() {
        if (Platform.getInstance().getMarketCode() == Ralnevan.MarketCode.GOOGLE_ANDROID_MARKET) {
            // Declared final so the anonymous listener below can read it when the user chooses
            // yes.
            final OrphanedData data = loadOrphanedData();
            if (data != null) {
                String title = mRegional.getText("送信確認");
                String message = mRegional.getText("処理が完了していない注文データがあります。いますぐデータを送信し、注文処理を完了させますか？");
                String yes = mRegional.getText("送信");
                String no = mRegional.getText("キャンセル");
                ConfirmDialogController.YesNoOnClickListener listener = new ConfirmDialogController.YesNoOnClickListener() {

                    @Override
                    public void onClickNo() {
                        MLog.i(TAG, "Resending orphaned receipt is canceled.");
                    }

                    @Override
                    public void onClickYes() {
                        MLog.i(TAG, "Resend orphaned receipt.");
                        resendOrphanedReceipt(data);
                    }
                };
                try {
                    ConfirmDialogController.getInstance().showConfirmYesNoDialog(title, message, yes, no, listener);
                } catch (SDKException e) {
                    MLog.e(TAG, "show resending dialog failed.", e);
                }
            }
        }
    }

    /**
     * The progress dialog shown here is the outer one, which onPostExecute dismisses. The argument
     * array follows the same layout as in purchaseStateChanged: doInBackground reads only index 1
     * (signed data) and index 2 (signature).
     */
    private void resendOrphanedReceipt(OrphanedData data) {
        showProgressDialog(mRegional.getText("購入データを\n送信中です..."));
        new PurchaseTask().execute(new String[] {
            "", data.signedData, data.signature
        });
    }

    /**
     * One preferences file holds a single signed-data/signature pair, so each store overwrites the
     * previous pair.
     */
    private static String ORPHANED_PREFS_NAME = "RalnevanNativeSdkOrphanedData";
    private static String KEY_ORPHANED_SIGNED_DATA = "signed_data";
    private static String KEY_ORPHANED_SIGNATURE = "signature";

    /**
     * Called from doInBackground, so commit blocks only the background thread. A failed write is
     * logged and the send still goes ahead, but then there is nothing to resend later. A current
     * Activity must exist when this runs.
     */
    private void storeOrphanedData(OrphanedData data) {
        Context context = ActivityStorage.getInstance().getCurrent();
        SharedPreferences prefs = context.getSharedPreferences(PurchaseController.ORPHANED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_ORPHANED_SIGNED_DATA, data.signedData);
        editor.putString(KEY_ORPHANED_SIGNATURE, data.signature);
        if (!editor.commit()) {
            MLog.e(TAG, "Writing orphanedData failed:" + data);
        }
    }

    /**
     * editor.clear removes every key in this preferences file, which means both halves of the
     * pair.
     */
    private void clearOrphanedData() {
        Context context = ActivityStorage.getInstance().getCurrent();
        SharedPreferences prefs = context.getSharedPreferences(PurchaseController.ORPHANED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        if (!editor.commit()) {
            MLog.e(TAG, "Clearing orphanedData failed");
        }
    }

    /**
     * Returns data only when both values are present. Nothing stored is logged as blank; a single
     * value is logged as broken. For example, signed_data set with no signature makes isValid
     * false and isBlank false, so the data is reported as broken and null is returned.
     */
    private OrphanedData loadOrphanedData() {
        Context context = ActivityStorage.getInstance().getCurrent();
        SharedPreferences prefs = context.getSharedPreferences(PurchaseController.ORPHANED_PREFS_NAME, Context.MODE_PRIVATE);
        OrphanedData data = new OrphanedData();
        data.signedData = prefs.getString(KEY_ORPHANED_SIGNED_DATA, null);
        data.signature = prefs.getString(KEY_ORPHANED_SIGNATURE, null);
        if (data.isValid()) {
            // ok
        } else {
            if (data.isBlank()) {
                MLog.i(TAG, "Stored orphanedData is blank");
            } else {
                MLog.e(TAG, "Stored orphanedData is broken:" + data);
            }
            data = null;
        }
        return data;
    }

    /**
     * isValid and isBlank are not opposites: when exactly one field is set, both return false.
     */
    public static class OrphanedData {
        public String signedData = null;
        public String signature = null;

        public boolean isValid() {
            return signedData != null && signature != null;
        }

        public boolean isBlank() {
            return signedData == null && signature == null;
        }
    }

    // ////////////////
    //
    // Handling callbacks

    // Register the Service.OnDialogComplete callback for the given key.
    private void registerOnPurchaseComplete(String key, Service.OnDialogComplete onDialogComplete) {
        // Putting a second listener under the same key replaces the first one, and the replaced
        // listener is never called.
        MLog.w(TAG, "OnPurchaseComplete callback registering:" + key);
        mOnPurchaseCompleteMap.put(key, onDialogComplete);
    }

    // Call onDialogComplete
    private void onPurchaseComplete(String key) {
        if (mOnPurchaseCompleteMap == null) {
            MLog.w(TAG, "OnPurchaseComplete map is not initialized:" + key);
        } else {
            // The listener is removed before it is called, so a second completion for the same key
            // only logs a warning.
            Service.OnDialogComplete onDialogComplete = mOnPurchaseCompleteMap.remove(key);
            if (onDialogComplete == null) {
                MLog.w(TAG, "OnPurchaseComplete callback is not registered:" + key);
            } else {
                MLog.d(TAG, "Call OnPurchaseComplete callback:" + key);
                onDialogComplete.onDismiss();
            }
        }
    }

    // Calls the registered callback of each purchase that has an orderId.
    private void notifyPurchaseCompletion(ArrayList<Security.VerifiedPurchase> verifiedPurchases) {
        MLog.d(TAG, "notifyPurchaseCompletion:");
        for (Security.VerifiedPurchase purchase : verifiedPurchases) {
            // A purchase without an orderId gets no callback, and its listener stays in the map.
            if (purchase.orderId != null) {
                MLog.d(TAG, "complete:" + purchase.orderId);
                onPurchaseComplete(purchase.key);
            } else {
                MLog.e(TAG, "There is no orderId:" + purchase.toString());
            }
        }
    }

    // ////////////////
    //
    // Networking with Purchase API

    /**
     * Sends the signed purchase data to the purchase API and handles the
     * response. The data is kept as orphaned data until the server has
     * accepted it.
     */
    public class PurchaseTask extends AsyncTask<String, Integer, String> {
        /**
         * Always set to 0 in doInBackground and passed unchanged to confirmNotifications.
         */
        private int mStartId;
        /**
         * Copied from the task arguments in doInBackground and read again on the UI thread by the
         * error handlers and by the retry dialog.
         */
        private String mSignedData;
        private String mSignature;
        /**
         * Shadows the outer mProgress, so the dismissProgressDialog calls inside this task act on
         * the outer field, not on this one.
         */
        private ProgressDialog mProgress;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground; with no current Activity, no dialog is
            // created.
            Context context = ActivityStorage.getInstance().getCurrent();
            MLog.i(TAG, "sending purchase data...");
            if (context != null) {
                mProgress = new ProgressDialog(context);
                mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgress.setMessage(mRegional.getText("購入データを送信中です..."));
                mProgress.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // The pair is saved before any network work, so a failed or interrupted send still
            // leaves it for checkOrphanedReceipt. The method returns the response body only for
            // HTTP 200. It returns null on request exceptions, on a missing response (for example
            // when ServerConfig is not initialized) and on any other status, and onPostExecute
            // treats null as a network error.
            mStartId = 0;
            mSignedData = params[1];
            mSignature = params[2];

            OrphanedData orphanedData = new OrphanedData();
            orphanedData.signedData = mSignedData;
            orphanedData.signature = mSignature;
            storeOrphanedData(orphanedData);

            String postBody = createPostBody(mSignedData, mSignature);
            MLog.d(TAG, "Http request body is " + postBody);

            HttpResponse response;
            try {
                response = doSendRequest(postBody);
            } catch (ClientProtocolException e) {
                MLog.e(TAG, "doSendRequest error", e);
                return null;
            } catch (IOException e) {
                MLog.e(TAG, "doSendRequest error", e);
                return null;
            }

            String http_result = null;
            // Only a 200 response has its body read; for any other status the headers are logged
            // and the result stays null.
            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                MLog.e(TAG, "sendPurchseRequest networking is ok.");
                HttpEntity http_entity = response.getEntity();
                try {
                    http_result = EntityUtils.toString(http_entity, "UTF-8");
                } catch (Exception e) {
                    MLog.e(TAG, "internal error", e);
                    return null;
                }
                MLog.e(TAG, "Http response is " + http_result);
            } else if (response == null) {
                MLog.e(TAG, "sendPurchseRequest network error: no response");
            } else {
                StringBuffer sb = new StringBuffer();
                for (Header h : response.getAllHeaders()) {
                    sb.append(h.getName() + ":" + h.getValue() + "\n");
                }
                MLog.e(TAG, "sendPurchseRequest network error:\n" + response.getStatusLine() + "\n" + sb);
            }
            return http_result;
        }

        private static final String API_CURRENCY_PURCHASE_PATH = "/_api_currency_purchase";
        private static final String APPLICATION_JSON = "application/json";

        // API request should be JSON object.
        private String createPostBody(String signedData, String signature) {
            String method = "google_checkout";
            JSONObject body = new JSONObject();
            try {
                body.put("method", method);
                body.put("signed_data", signedData);
                body.put("signature", signature);
            } catch (JSONException e) {
                MLog.e(TAG, "json serialize error:", e);
            }
            return body.toString();
        }

        /**
         * A new client is built for each call, with http on port 80 and https on port 443. The
         * POST line carries only the fixed API path, and the host, port and scheme come from the
         * IAB API URL through execute(httpHost, ...). When that URL has no port, Uri.getPort gives
         * -1, which HttpHost treats as the scheme's default port.
         */
        private HttpResponse doSendRequest(String postBody) throws ClientProtocolException, IOException {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
            schemeRegistry.register(new Scheme("https", sslFactory, 443));

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.path(API_CURRENCY_PURCHASE_PATH);
            DefaultHttpClient httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);

            HttpPost postRequest = new HttpPost(uriBuilder.build().toString());
            postRequest.setHeader("Content-Type", APPLICATION_JSON);

            String iabApiUrlString;
            try {
                iabApiUrlString = ServerConfig.getInstance().getIabApiUrl();
            } catch (SDKException e) {
                MLog.e(TAG, "SDK is not initialize yet", e);
                // Returning null here makes doInBackground log that no response was received and
                // return null, which ends in the network-error dialog.
                return null;
            }
            MLog.d(TAG, "IAB API URL is " + iabApiUrlString);
            Uri uri = Uri.parse(iabApiUrlString);
            HttpHost httpHost = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
            setupBasicAuthCredentialsForDevelopment(httpHost, httpClient, postRequest);

            StringEntity requestEntity = new StringEntity(postBody, "UTF-8");
            requestEntity.setContentEncoding(new BasicHeader("Content-Type", APPLICATION_JSON));
            postRequest.setEntity(requestEntity);

            MLog.d(TAG, "HTTP Post is " + postRequest);
            return httpClient.execute(httpHost, postRequest);
        }

        /**
         * Does nothing unless a development config exists. Each basicAuth entry's host is compared
         * with the target host name, and the first match sets credentials scoped to that host,
         * port and realm, then stops the loop. A missing array or a missing field throws
         * JSONException, which ends the search silently, so later entries are never checked. For
         * example, with entries for hosts a and b and target b, entry a is skipped and entry b
         * sets the credentials.
         */
        private void setupBasicAuthCredentialsForDevelopment(HttpHost httpHost, DefaultHttpClient httpClient,
                HttpPost postRequest) {
            JSONObject config = Ralnevan.loadDevelopmentConfig();
            if (config == null) return;
            
            try {
                JSONArray basicAuthes = config.getJSONArray("basicAuth");
                int len = basicAuthes.length();
                for (int i = 0; i < len; i++) {
                    JSONObject basicAuth = basicAuthes.getJSONObject(i);
                    MLog.v(TAG, "Auth Candidate:" + basicAuth.optString("host"));
                    String host = basicAuth.getString("host");
                    String realm = basicAuth.getString("realm");
                    String id = basicAuth.getString("id");
                    String password = basicAuth.getString("password");
                    if (host.equals(httpHost.getHostName())) {
                        httpClient.getCredentialsProvider().setCredentials(new AuthScope(httpHost.getHostName(), httpHost.getPort(), realm),
                                new UsernamePasswordCredentials(id, password));
                        break;
                    }
                }
            } catch (JSONException e) {
                // ignore
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            MLog.v(TAG, "PurchaseTask progress:" + progress[0]);
        }

        /**
         * The response is a JSON object. The server returns a non-zero value
         * in its "status" parameter on error.
         */
        @Override
        protected void onPostExecute(String jsonResult) {
            // Dismisses the outer dialog shown by resendOrphanedReceipt; on the
            // purchaseStateChanged path nothing was shown, so this call does nothing.
            dismissProgressDialog();
            if (jsonResult == null) {
                onNetworkError();
            } else {
                JSONObject json;
                try {
                    json = new JSONObject(jsonResult);
                } catch (JSONException e) {
                    MLog.e(TAG, "Http response is not right json:" + jsonResult);
                    onNetworkError();
                    return;
                }

                // When status is missing or not a number it defaults to 500, which goes to the
                // default branch. Statuses 100, 103 and unknown values keep the saved pair so it
                // can be resent. Status 200 also clears it and triggers notification confirmation
                // in onPurchaseError.
                int status = json.optInt("status", 500);
                switch (status) {
                case 0:
                    MLog.i(TAG, "This purchase data was processed successfully.");
                    onSuccess();
                    clearOrphanedData();  // This data is done
                    break;
                case 100:
                    MLog.e(TAG, "This purchase request was failed.");
                    onPurchaseError(status);
                    break;
                case 103:
                    MLog.e(TAG, "This purchase signature was invalid.");
                    onPurchaseError(status);
                    break;
                case 200: // already processed
                    MLog.w(TAG, "This purchase data was already processed.");
                    onPurchaseError(status);
                    clearOrphanedData(); 
                    break;
                default: // UNKNOWN
                    MLog.e(TAG, "Unknown purchase api response:" + json.toString());
                    onPurchaseError(status);
                    break;
                }
            }
        }

        /**
         * No further action is taken here, because the listeners were already called in
         * purchaseStateChanged before the send.
         */
        private void onSuccess() {
            // nothing to do anymore.
            MLog.i(TAG, "Purchase finished successfully.");
        }

        /**
         * Dismisses only the outer dialog, the same one that onPostExecute would have dismissed.
         */
        @Override
        protected void onCancelled() {
            MLog.v(TAG, "PurchaseTask cancelled.");
            dismissProgressDialog();
        }

        /**
         * Collects the notification ids of purchases that are non-null and have one, and sends
         * nothing when none are found. For example, purchases with ids n1, null and n2 lead to
         * confirming n1 and n2.
         */
        private void sendConfirmNotifications(ArrayList<Security.VerifiedPurchase> verifiedPurchases) {
            MLog.d(TAG, "sendConfirmNotifications:");
            if (verifiedPurchases == null || verifiedPurchases.isEmpty()) {
                MLog.w(TAG, "But no purchase in the data.");
                return;
            }

            ArrayList<String> notifyList = new ArrayList<String>();
            for (Security.VerifiedPurchase purchase : verifiedPurchases) {
                if (purchase != null && purchase.notificationId != null) {
                    // confirm notification for this purchase.
                    notifyList.add(purchase.notificationId);
                    MLog.d(TAG, "verified purchase:" + purchase.notificationId);
                }
            }
            if (!notifyList.isEmpty()) {
                String[] notifications = notifyList.toArray(new String[notifyList.size()]);
                confirmNotifications(mStartId, notifications);
            } else {
                MLog.w(TAG, "no valid purchase in signedData:" + mSignedData);
            }
        }

        /**
         * Retry goes back through purchaseStateChanged with the same data. That starts a new
         * PurchaseTask, and since earlier listeners were already removed, the repeated notify step
         * only logs warnings. Cancel shows a second, information-only dialog. In every case,
         * including when there is no current context, the saved pair stays for
         * checkOrphanedReceipt.
         */
        private void onNetworkError() {
            // should retry this purchase.
            MLog.e(TAG, "network error:" + mSignedData);
            final Context context = ActivityStorage.getInstance().getCurrent();
            if (context == null) return;

            DialogInterface.OnClickListener onClickRetry = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    MLog.d(TAG, "network error:retry.");
                    purchaseStateChanged(mSignedData, mSignature);
                }
            };
            DialogInterface.OnClickListener onClickCancel = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    MLog.d(TAG, "network error:cancel.");
                    String message = mRegional.getText("購入データが送信\nできませんでした。\n\n再送するため、\nネットワーク接続を確認して\n再度購入ボタンを押して下さい。");
                    try {
                        // Declared final so its own OK listener can dismiss it.
                        final AlertDialog cancelDialog = new AlertDialog.Builder(context).create();
                        DialogInterface.OnClickListener onClickOk = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                cancelDialog.dismiss();
                            }
                        };
                            
                        cancelDialog.setTitle(mRegional.getText("ネットワークエラー"));
                        cancelDialog.setMessage(message);
                        cancelDialog.setButton(AlertDialog.BUTTON_POSITIVE, mRegional.getText("OK"), onClickOk);
                        cancelDialog.setCancelable(false);
                        cancelDialog.show();
                    }
                    catch (WindowManager.BadTokenException e) {
                        MLog.w(TAG, "cannot show AlertDialog: " + "is your activity running?\n" + message, e);
                    }
                }
            };

            String message = mRegional.getText("購入データが送信\nできませんでした。\n\nネットワーク接続を確認して\n再試行してください。");

            try {
                new AlertDialog.Builder(context).setTitle(mRegional.getText("ネットワークエラー")).setMessage(message)
                    .setPositiveButton(mRegional.getText("再試行"), onClickRetry)
                    .setNegativeButton(mRegional.getText("キャンセル"), onClickCancel).setCancelable(false).show();
            }
            catch (WindowManager.BadTokenException e) {
                MLog.w(TAG, "cannot show AlertDialog: " + "is your activity running?\n" + message, e);
            }
        }

        /**
         * Status 200 is the only one that confirms notifications for the decoded purchases. The
         * message puts the status code between two localized pieces, so status 103 shows as the
         * text, then (103). Unlike the network-error dialog, this one can be cancelled.
         */
        private void onPurchaseError(int statusCode) {
            MLog.e(TAG, "purchase error:" + statusCode + ":" + mSignedData);
            ArrayList<Security.VerifiedPurchase> verifiedPurchases = Security.decodePurchase(mSignedData);
            if (statusCode == 200) {
                sendConfirmNotifications(verifiedPurchases);
            }

            final Context context = ActivityStorage.getInstance().getCurrent();
            if (context == null) return;

            String message = mRegional.getText("購入情報が正しくないか、\n既に購入済みです。\n(") + statusCode + mRegional.getText(")");
            try {
                DialogInterface.OnClickListener onClickOk = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MLog.w(TAG, "invalid purchase data or already processed");
                    }
                };

                new AlertDialog.Builder(context).setTitle(mRegional.getText("購入エラー")).setMessage(message)
                    .setPositiveButton(mRegional.getText("OK"), onClickOk).setCancelable(true).show();
            }
            catch (WindowManager.BadTokenException e) {
                MLog.w(TAG, "cannot show AlertDialog: " + "is your activity running?\n" + message, e);
            }
        }
    }

    // /////////////////////////
    //
    // IAB Notification

    private static final int CALLBACK_TIMING_EARLY = 0;
    /**
     * CALLBACK_TIMING and CALLBACK_TIMING_ON_BACK_FROM_AMP both equal 1, so the two cannot be told
     * apart by value.
     */
    private static final int CALLBACK_TIMING = CALLBACK_TIMING_EARLY + 1;
    private static final int CALLBACK_TIMING_ON_BACK_FROM_AMP = CALLBACK_TIMING_EARLY + 1;
    private static final int CALLBACK_TIMING_ON_COMPLETE = CALLBACK_TIMING_EARLY + 2;

    private void confirmNotifications(int startId, String[] notifications) {
        // Starts RalnevanBillingService with the CONFIRM_NOTIFICATION action and the ids in the
        // notification_id extra. The application context is taken from the current Activity, so a
        // current Activity must exist.
        Context context = ActivityStorage.getInstance().getCurrent().getApplicationContext();
        Intent intent = new Intent("com.ralnevan.android.iab.CONFIRM_NOTIFICATION");
        intent.setClass(context, RalnevanBillingService.class);
        intent.putExtra("notification_id", notifications);
        context.startService(intent);
    }

    // ////////////////
    //
    // PurchaseTask interface

    /**
     * Notifies the registered callbacks and sends the purchase data to the
     * server.
     */
    public void purchaseStateChanged(String signedData, String signature) {
        MLog.i(TAG, "purchaseStateChanged called back with data: " + signedData);
        // When the SDK is not initialized, the data is dropped here: no listener fires and nothing
        // is saved, because saving happens only inside PurchaseTask. Otherwise the listeners fire
        // before the server has confirmed the purchase, and this same path is used by the
        // network-error retry.
        boolean initialized = Ralnevan.isInitialized();

        if (initialized) {
            MLog.d(TAG, "send onPurchaseComplete callback");

            ArrayList<Security.VerifiedPurchase> purchases = Security.decodePurchase(signedData);

            notifyPurchaseCompletion(purchases);
            
            new PurchaseTask().execute(new String[] {
                    "", signedData, signature
            });
        } else {
            MLog.i(TAG, "Ralnevan system is not ready.");
        }
    }

}
