/*
 * Parses a server reply to a popicon request and keeps its fields for the getters. The constructor
 * wraps the raw text in brackets so it reads as a JSON array and logs it. AnalyzeHttpResponse must
 * run before the getters, which otherwise return defaults (false, 0, null). AnalyzeHttpResponse
 * also maps the reply to a result code the caller branches on. Every getter logs the value it
 * returns through the shared logging fields.
 */
package com.IGAWorks.AdPOPcorn.cores.connect;

import android.util.Log;

import com.IGAWorks.AdPOPcorn.cores.common.APLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APGetPopiconJsonParserModel {

	private final String ADPOPCORNJSON_TAG = "ADPOPCORNJSON_TAG";

	private final String RESULT = "Result";
	private final String MESSAGE = "Message";
	private final String RESULTCODE = "ResultCode";
	private final String DISPLAY = "Display";
	private final String REDIRECTURL = "RedirectURL";
	private final String POPICON_IMAGE_URL = "PopiconImage";
	/**
	 * POPICON_IMAGE_URL names the nested object, and POPICON_IMAGE is the key inside it that holds
	 * the URL.
	 */
	private final String POPICON_IMAGE = "ImageURL";

	private boolean mResult;
	private String mMessage;
	private int mResultCode;
	private boolean mDisplay;
	private String mRedirectUrl;
	private String mPopiconImageUrl;

	private String mHttpResponse;

	private APLogger adPOPcornLog;
	/**
	 * logMessage and Trace are scratch fields, overwritten before each Logging call. A new
	 * Throwable's stack trace is captured each time so the call site passed along is current.
	 */
	private String logMessage;
	private StackTraceElement[] Trace;

	public APGetPopiconJsonParserModel(String HttpResponse) {
		// For example, {"Result":true} becomes [{"Result":true}], a one-element array.
		mHttpResponse = "["+HttpResponse+"]";

		adPOPcornLog = new APLogger();

		logMessage = "HTTP Response = " + mHttpResponse;
		Trace = new Throwable().getStackTrace();
		adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace, logMessage,
				Log.VERBOSE);
	}

	public int AnalyzeHttpResponse() throws JSONException {
		try {
			JSONArray jArray = new JSONArray(mHttpResponse);
			JSONObject json_data = new JSONObject();
			// Only the last element survives the loop, and the bracket wrapping normally leaves
			// exactly one. An empty array leaves json_data as an empty object, so the first read
			// below throws JSONException.
			for (int i = 0; i < jArray.length(); i++) {
				json_data = jArray.getJSONObject(i);
			}

			// All five keys are required, and a missing or wrongly typed one throws JSONException.
			// Fields read before the failure keep their new values, while later fields keep their
			// previous ones.
			mResult = json_data.getBoolean(RESULT);
			mResultCode = json_data.getInt(RESULTCODE);
			mDisplay = json_data.getBoolean(DISPLAY);
			mRedirectUrl = json_data.getString(REDIRECTURL);
			mMessage = json_data.getString(MESSAGE);

			if (mResult) {
				logMessage = "Result = " + String.valueOf(mResult);
				Trace = new Throwable().getStackTrace();
				adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace,
						logMessage, Log.VERBOSE);

				// Codes 1, 100, 1000, 1100 and 5000 are returned unchanged, and any other code is
				// reported as 100. Only code 1 reads the nested image object, so mPopiconImageUrl
				// stays null for every other code.
				switch (mResultCode) {
				case 1:
					// Need to parse the imageURL when mResultCode is 1
					JSONObject sub_json_data = json_data
							.getJSONObject(POPICON_IMAGE_URL);
					mPopiconImageUrl = sub_json_data.getString(POPICON_IMAGE);

					logMessage = "Error Code = " + String.valueOf(1);
					Trace = new Throwable().getStackTrace();
					adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace,
							logMessage, Log.VERBOSE);
					return 1;

				case 1000:
					logMessage = "Error Code = " + String.valueOf(1000);
					Trace = new Throwable().getStackTrace();
					adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace,
							logMessage, Log.VERBOSE);

					return 1000;

				case 5000:
					logMessage = "Error Code = " + String.valueOf(5000);
					Trace = new Throwable().getStackTrace();
					adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace,
							logMessage, Log.VERBOSE);

					return 5000;

				case 1100:
					logMessage = "Error Code = " + String.valueOf(1100);
					Trace = new Throwable().getStackTrace();
					adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace,
							logMessage, Log.VERBOSE);

					return 1100;

				case 100:
					logMessage = "Error Code = " + String.valueOf(100);
					Trace = new Throwable().getStackTrace();
					adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace,
							logMessage, Log.VERBOSE);

					return 100;

				default:
					logMessage = "Undefined Error Code";
					Trace = new Throwable().getStackTrace();
					adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace,
							logMessage, Log.VERBOSE);

					// Logged with the Trace captured just above, not a new one.
					logMessage = "Error Code = " + String.valueOf(100);
					adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace,
							logMessage, Log.VERBOSE);

					return 100;
				}
			} else {
				// When Result is false, the parsed code is ignored and 100 is returned, though
				// mResultCode still holds the server value.
				logMessage = "Result" + String.valueOf(mResult);
				Trace = new Throwable().getStackTrace();
				adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace,
						logMessage, Log.VERBOSE);

				logMessage = "Error Code = " + String.valueOf(100);
				adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace,
						logMessage, Log.VERBOSE);

				return 100;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			logMessage = "JSONException";
			Trace = new Throwable().getStackTrace();
			// Logged at level 0 rather than a Log constant, then rethrown so the caller sees the
			// parse failure instead of a code.
			adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace, logMessage,
					0);

			throw e;
		}
	}

	public boolean GetHttpResponseResult() {
		logMessage = "mResult = " + String.valueOf(mResult);
		Trace = new Throwable().getStackTrace();
		adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace, logMessage,
				Log.VERBOSE);

		return mResult;
	}

	public int GetHttpResponseResultCode() {
		logMessage = "mResultCode = " + String.valueOf(mResultCode);
		Trace = new Throwable().getStackTrace();
		adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace, logMessage,
				Log.VERBOSE);

		return mResultCode;
	}

	public boolean GetHttpResponseDisplayEnable() {
		logMessage = "mDisplay = " + String.valueOf(mDisplay);
		Trace = new Throwable().getStackTrace();
		adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace, logMessage,
				Log.VERBOSE);

		return mDisplay;
	}

	public String GetHttpResponseRedirectUrl() {
		logMessage = "mRedirectUrl = " + mRedirectUrl;
		Trace = new Throwable().getStackTrace();
		adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace, logMessage,
				Log.VERBOSE);

		return mRedirectUrl;
	}

	public String GetPopiconImageUrl() {
		logMessage = "mPopiconImageUrl = " + mPopiconImageUrl;
		Trace = new Throwable().getStackTrace();
		adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace, logMessage,
				Log.VERBOSE);

		return mPopiconImageUrl;
	}

	public String GetMessage() {
		logMessage = "mMessage = " + mMessage;
		Trace = new Throwable().getStackTrace();
		adPOPcornLog.Logging(ADPOPCORNJSON_TAG, Trace, logMessage,
				Log.VERBOSE);

		return mMessage;
	}

}
