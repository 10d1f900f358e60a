/*
 * Parses a server reply listing notification messages into APNotificationMessageModel objects. It
 * uses the same bracket wrapping and constructor logging as the popicon parser.
 * AnalyzeHttpResponse stores Result, ResultCode and ResultDesc in fields. It builds a list from
 * the Messages array only when Result is true and the code is 1, and returns null in every other
 * case. The getters return those stored fields after logging them, so they are meaningful only
 * once AnalyzeHttpResponse has run.
 */
package com.IGAWorks.AdPOPcorn.cores.connect;

import android.util.Log;

import com.IGAWorks.AdPOPcorn.cores.common.APLogger;
import com.IGAWorks.AdPOPcorn.cores.notification.APNotificationMessageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APMessageJsonParserModel {

    private final String MESSAGE_JSON_TAG = "MESSAGE_JSON_TAG";

    private final String RESULT = "Result";
    /**
     * The constant is named ERRORCODE, but the key it reads is "ResultCode", the same field the
     * popicon parser treats as its result code.
     */
    private final String ERRORCODE = "ResultCode";
    private final String MESSAGES = "Messages";
    private final String BODY = "Body";
    private final String FROM = "From";
    private final String ID = "ID";
    private final String STATUS = "Status";
    private final String TIME = "Time";
    private final String TITLE = "Title";
    private final String TO = "To";
    private final String RESULTDESC = "ResultDesc";

    private boolean mResult;
    private int mErrorCode;
    private String mResultDesc;

    private String messageHttpResponse;
    private APLogger adPOPcornLog;
    private String logMessage;
    private StackTraceElement[] Trace;

    public APMessageJsonParserModel(String messageResponseString)
    {
        // For example, {"Result":false} becomes [{"Result":false}], so the array parse below sees
        // one object.
        this.messageHttpResponse = "[" + messageResponseString + "]";

        this.adPOPcornLog = new APLogger();

        logMessage = "HTTP Response = " + messageHttpResponse;
        Trace = new Throwable().getStackTrace();
        adPOPcornLog.Logging(MESSAGE_JSON_TAG, Trace, logMessage,
                Log.VERBOSE);
    }

    public List<APNotificationMessageModel> AnalyzeHttpResponse() throws JSONException
    {
        try
        {
            JSONArray jArray = new JSONArray(messageHttpResponse);
            JSONObject json_data = new JSONObject();
            // Only the last element is kept. An empty array leaves an empty object, whose first
            // required read throws JSONException.
            for(int i  = 0; i < jArray.length() ; i++){
             json_data = jArray.getJSONObject(i);
            }

            mResult = json_data.getBoolean(RESULT);
            mErrorCode = json_data.getInt(ERRORCODE);
            // ResultDesc is required here as well, so a reply without it throws before the Result
            // branch is reached.
            mResultDesc=json_data.getString(RESULTDESC);

            if(mResult)
            {
                logMessage = "Result = " + String.valueOf(mResult);
                Trace = new Throwable().getStackTrace();
                adPOPcornLog.Logging(MESSAGE_JSON_TAG, Trace, logMessage, Log.VERBOSE);

                // Because several outcomes return null, callers must use the getters to tell them
                // apart. A false Result, codes 100, 1000, 1100 and 5000, and unknown codes all
                // return null.
                switch(mErrorCode)
                {
                    case 1 :
                        JSONArray messageJsons = json_data.getJSONArray(MESSAGES);
                        // Capacity matches the JSON array, and an empty Messages array yields an
                        // empty list rather than null.
                        List<APNotificationMessageModel> returnModels = new ArrayList<APNotificationMessageModel>(messageJsons.length());
                        for(int i = 0; i < messageJsons.length(); i++)
                        {
                            // All seven message keys are required. One missing key in any entry
                            // throws JSONException and discards the whole list, with no partial
                            // result.
                            JSONObject messageJson = messageJsons.getJSONObject(i);
                            APNotificationMessageModel messageModel = new APNotificationMessageModel();
                            messageModel.setBody(messageJson.getString(BODY));
                            messageModel.setFrom(messageJson.getString(FROM));
                            messageModel.setId(messageJson.getString(ID));
                            messageModel.setStatus(messageJson.getString(STATUS));
                            messageModel.setTime(messageJson.getString(TIME));
                            messageModel.setTitle(messageJson.getString(TITLE));
                            messageModel.setTo(messageJson.getString((TO)));

                            returnModels.add(messageModel);
                        }
                        logMessage = "Error Code = " + String.valueOf(1);
                        Trace = new Throwable().getStackTrace();
                        adPOPcornLog.Logging(MESSAGE_JSON_TAG, Trace,
                                logMessage, Log.VERBOSE);
                        return returnModels;

                    case 100:
                    case 1000:
                    case 1100:
                    case 5000:
                        logMessage = "Error Code = " + String.valueOf(mErrorCode);
                        Trace = new Throwable().getStackTrace();
                        adPOPcornLog.Logging(MESSAGE_JSON_TAG, Trace,
                                logMessage, Log.VERBOSE);

                        return null;
                    default :
                        logMessage = "Undefined Error Code";
                        Trace = new Throwable().getStackTrace();
                        adPOPcornLog.Logging(MESSAGE_JSON_TAG, Trace,
                                logMessage, Log.VERBOSE);

                        // The log reports 100, but mErrorCode keeps the actual unknown value the
                        // server sent.
                        logMessage = "Error Code = " + String.valueOf(100);
                        adPOPcornLog.Logging(MESSAGE_JSON_TAG, Trace,
                                logMessage, Log.VERBOSE);

                        return null;
                }
            }
            else {
                // Result false returns null whatever the code, while mErrorCode and mResultDesc
                // still hold the values read above.
                logMessage = "Result" + String.valueOf(mResult);
                Trace = new Throwable().getStackTrace();
                adPOPcornLog.Logging(MESSAGE_JSON_TAG, Trace,
                        logMessage, Log.VERBOSE);

                logMessage = "Error Code = " + String.valueOf(100);
                adPOPcornLog.Logging(MESSAGE_JSON_TAG, Trace,
                        logMessage, Log.VERBOSE);

                return null;
            }
        }catch(JSONException e)
        {
            e.printStackTrace();
            logMessage = "JSONException";
            Trace = new Throwable().getStackTrace();
            // Logged at level 0, then rethrown so the caller can tell a malformed reply from a
            // null result.
            adPOPcornLog.Logging(MESSAGE_JSON_TAG, Trace,
                    logMessage, 0);

            throw e;
        }
    }

    public boolean GetMessageHttpResponseResult() {
        logMessage = "mResult = " + String.valueOf(mResult);
        Trace = new Throwable().getStackTrace();
        adPOPcornLog.Logging(MESSAGE_JSON_TAG, Trace, logMessage,
                Log.VERBOSE);

        return mResult;
    }

    public int GetMessageHttpResponseErrorCode() {
        logMessage = "mErrorCode = " + String.valueOf(mErrorCode);
        Trace = new Throwable().getStackTrace();
        adPOPcornLog.Logging(MESSAGE_JSON_TAG, Trace, logMessage,
                Log.VERBOSE);

        return mErrorCode;
    }

    public String GetMessageHttpReponseResultDesc() {
        logMessage = "mResultDesc = " + mResultDesc;
        Trace = new Throwable().getStackTrace();
        adPOPcornLog.Logging(MESSAGE_JSON_TAG, Trace, logMessage,
                Log.VERBOSE);

        return mResultDesc;
    }
}
